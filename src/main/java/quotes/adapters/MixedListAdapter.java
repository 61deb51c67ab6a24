/*
 * Renders category rows, each with a title and an image, followed by a share-and-rate footer, for
 * HomeActivity. The list holds Category objects with an AppLinks object in the last slot.
 * getItemViewType picks the holder type, onCreateViewHolder inflates the entry or footer layout,
 * and onBindViewHolder casts each element to match. Tapping a category or a footer action calls
 * into HomeActivity, so the Context must be one.
 */
package quotes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinks;
import app.model.Category;
import app.ui.AppUtils;

import com.belderen.khatushyamquotes.Acatimui.HomeActivity;
import com.belderen.khatushyamquotes.R;

import java.util.List;

public class MixedListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept by reference. When it has two or more elements, all but the last must be Category and
     * the last must be AppLinks, or onBindViewHolder throws ClassCastException.
     */
    private final List<Object> items;
    private final Context context;

    public MixedListAdapter(Context context, List<Object> items)
    {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // The last row (unless it is also the first) is the share/rate footer.
    @Override
    public int getItemViewType(int position) {
        // With three items, positions 0 and 1 are category rows and 2 is the footer; a single-item
        // list has no footer.
        if(position == 0){
            return 0;
        }
        if(position == items.size() - 1){
            return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType != 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_footer,parent, false);
            return new ShareViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_entry,parent, false);
            return new CategoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if(getItemViewType(position) != 0) {
            ShareViewHolder viewHolder = (ShareViewHolder) holder;
            AppLinks objectAppLinks = (AppLinks) items.get(position);
            viewHolder.shareCaption.setText(objectAppLinks.ShareApp);
            viewHolder.rateCaption.setText(objectAppLinks.RateApp);
        }
        else {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final Category category = (Category) items.get(position);
            // The title is parsed as HTML with no characters stripped first, unlike the item
            // descriptions in the other two lists.
            viewHolder.caption.setText(AppUtils.fromHtmlCompat(category.Title));
            // Resolves category.Image as a drawable name in this package; a name with no match
            // gives identifier 0.
            int drawable = context.getResources().getIdentifier(category.Image, "drawable", context.getPackageName());
            viewHolder.image.setImageResource(drawable);
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity)context).openCategory(category.CId, category.Title);
                }
            });
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView caption;
        private ImageView image;
        private CardView card;
        private TextView number;

        CategoryViewHolder(View itemView) {
            super(itemView);

            caption = itemView.findViewById(R.id.txtCaption);
            image = itemView.findViewById(R.id.imgCategory);
            number = itemView.findViewById(R.id.txtNumber);
            card = itemView.findViewById(R.id.card_view);

            caption.setTypeface(AppUtils.boldTypeface);

            image.setVisibility(View.VISIBLE);
            // The number view is looked up only so it can be hidden, because category rows show no
            // number.
            number.setVisibility(View.GONE);

        }
    }

    public class ShareViewHolder extends RecyclerView.ViewHolder {
        private TextView shareCaption;
        private TextView rateCaption;

        /**
         * Sets up only the share and rate actions and leaves the footer layout's load-more views
         * as the layout declares them.
         */
        ShareViewHolder(final View itemView) {
            super(itemView);

            shareCaption = itemView.findViewById(R.id.txtShareCaption);
            rateCaption = itemView.findViewById(R.id.txtRateCaption);

            shareCaption.setTypeface(AppUtils.boldTypeface);
            rateCaption.setTypeface(AppUtils.boldTypeface);

            shareCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.shareApp(context);
                }
            });

            // Rating goes through HomeActivity.rateApp, while sharing calls AppUtils.shareApp
            // directly with the context.
            rateCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((HomeActivity)context).rateApp();
                }
            });
        }

    }

}
