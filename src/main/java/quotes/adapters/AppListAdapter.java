/*
 * Shows a list of promoted apps, each row displaying an item's caption and opening a view intent
 * for that app's store page when tapped. RecyclerView calls getItemCount, then onCreateViewHolder
 * to inflate an item_app row, then onBindViewHolder to fill it. Every row shares the app list and
 * the Context given to the constructor.
 */
package quotes.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinkItem;
import app.ui.AppUtils;

import com.belderen.khatushyamquotes.Acatimui.PromoAppsActivity;
import com.belderen.khatushyamquotes.R;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppViewHolder> {

    /**
     * Public and held by reference, so a caller may replace or change it; getItemCount reads it
     * again on each call.
     */
    public List<AppLinkItem> apps;
    /**
     * The click handler uses this to start the view intent.
     */
    private Context context;
    public AppListAdapter(Context context, List<AppLinkItem> apps) {
        this.apps = apps;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // A null list yields zero rows, so RecyclerView asks for no bindings while it stays null.
        if (apps != null) {
            return apps.size();
        } else return 0;
    }
    @Override
    public void onBindViewHolder(AppViewHolder holder, final int position) {

        // Any exception thrown while binding, such as an index past the end of the list, is
        // printed to standard output instead of reaching RecyclerView.
        try {
            if(apps != null) {
                holder.caption.setText(apps.get(position).getCaption());

                // Each rebind of a recycled holder sets a new listener that replaces the old one,
                // so a click always uses the position from the latest bind.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured when bound, so the click reads apps at that
                        // index at click time; the context must be a PromoAppsActivity for the
                        // transition call.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + apps.get(position).getLink())));
                        ((PromoAppsActivity)context).overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                    }
                });

            }

        } catch (Exception e)
        {
            System.out.println("Error" + e);
        }
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
        return new AppViewHolder(view);
    }


    public class AppViewHolder extends RecyclerView.ViewHolder {
        public TextView caption;
        public AppViewHolder(View view) {
            super(view);

            ImageView icon = view.findViewById(R.id.icon);
            caption = view.findViewById(R.id.txtCaption);

            // The shared bold typeface from AppUtils is applied once per holder, when its row view
            // is created, not on every bind.
            caption.setTypeface(AppUtils.boldTypeface);
        }
    }
}
