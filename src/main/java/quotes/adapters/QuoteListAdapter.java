/*
 * Renders numbered quote rows without images, followed by a footer with load-more, share and rate
 * actions, inside QuoteListActivity. The list holds Item objects with an AppLinks object in the
 * last slot. getItemViewType chooses between the entry and footer holders, and onBindViewHolder
 * casts each element to the type that rule implies. Row clicks open the quote by Id and footer
 * clicks call back into the activity, so the Context must be a QuoteListActivity.
 */
package quotes.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.AppLinks;
import app.model.Item;
import app.ui.AppUtils;

import com.belderen.khatushyamquotes.Acatimui.QuoteListActivity;
import com.belderen.khatushyamquotes.R;

import java.util.List;

public class QuoteListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by reference. When it has two or more elements, all but the last must be Item and the
     * last must be AppLinks, or the casts in onBindViewHolder fail.
     */
    private final List<Object> items;
    private final Context context;

    public QuoteListAdapter(Context context, List<Object> items)
    {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    // The last row (unless it is also the first) is the load-more/share/rate footer.
    @Override
    public int getItemViewType(int position) {
        // With four items, positions 0 to 2 are quote rows and 3 is the footer. A list of one has
        // no footer, and an empty list asks for no types at all.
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
            return new LoadMoreViewHolder(view);
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_entry,parent, false);
            return new CategoryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        // The type is recomputed from the position using the same rule RecyclerView used to pick
        // the holder, so the cast below matches.
        if(getItemViewType(position) != 0) {
            LoadMoreViewHolder viewHolder = (LoadMoreViewHolder) holder;
            AppLinks objectAppLinks = (AppLinks) items.get(position);
            viewHolder.shareCaption.setText(objectAppLinks.ShareApp);
            viewHolder.rateCaption.setText(objectAppLinks.RateApp);
        }
        else {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;
            final Item item = (Item) items.get(position);
            // Strips every "~", "$" and "^" before the HTML is parsed; unlike the category list,
            // literal backslash-n pairs are kept. Description must not be null.
            viewHolder.caption.setText(AppUtils.fromHtmlCompat(item.Description.replace("~", "").replace("$", "").replace("^","")));
            viewHolder.number.setText(String.valueOf(item.Id));

            // The listener captures the final item, so each click opens the quote whose Id was
            // last bound to that holder.
            viewHolder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((QuoteListActivity)context).openQuote(item.Id);
                }
            });
        }
    }

    /**
     * Holds no image view, so this list never looks up or sets the entry layout's image.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView caption;
        private CardView card;
        private TextView number;

        CategoryViewHolder(View itemView) {
            super(itemView);

            caption = itemView.findViewById(R.id.txtCaption);
            number = itemView.findViewById(R.id.txtNumber);
            card = itemView.findViewById(R.id.card_view);

            caption.setTypeface(AppUtils.boldTypeface);
            number.setTypeface(AppUtils.boldTypeface);
        }
    }

    public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        private TextView shareCaption;
        private TextView rateCaption;
        private TextView loadMore;
        private TextView loadMoreDescription;

        /**
         * Footer views and listeners are set up once here, reading the adapter's context through
         * the inner class; each bind changes only the two captions.
         */
        LoadMoreViewHolder(final View itemView) {
            super(itemView);

            LinearLayout layVAD = itemView.findViewById(R.id.layVAD) ;
            shareCaption = itemView.findViewById(R.id.txtShareCaption);
            rateCaption = itemView.findViewById(R.id.txtRateCaption);
            loadMore = itemView.findViewById(R.id.txtLoadMore);
            loadMoreDescription = itemView.findViewById(R.id.txtLoadMoreDescription);

            loadMore.setTypeface(AppUtils.boldTypeface);
            loadMoreDescription.setTypeface(AppUtils.regularTypeface);

            // Every capital "G" in avd_caption becomes AppUtils.itemLimitStep; with a step of 10,
            // each "G" reads "10".
            loadMore.setText(context.getString(R.string.avd_caption).replace("G", String.valueOf(AppUtils.itemLimitStep)));

            shareCaption.setTypeface(AppUtils.boldTypeface);
            rateCaption.setTypeface(AppUtils.boldTypeface);

            // layVAD is shown only when isVadEnabled is false; when it is true, the group keeps
            // the layout's own visibility.
            if(!AppUtils.isVadEnabled(context))
                layVAD.setVisibility(View.VISIBLE);

            // Load-more here calls requestCategoryReset on the activity directly, with no ad step
            // inside this adapter.
            loadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((QuoteListActivity)context).requestCategoryReset();
                }
            });

            shareCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.shareApp(context);
                }
            });

            rateCaption.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((QuoteListActivity)context).openAppStoreListing();
                }
            });
        }

    }
}
