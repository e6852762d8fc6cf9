/*
 * Binds the match-day manager's promo cards to image tiles in a RecyclerView. Each holder
 * remembers the link of the card it currently shows. Tapping the image logs a partner-ad click to
 * Firebase and an analytics event, then opens that link with an ACTION_VIEW intent.
 */
package matchday.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import au.com.belnebex.R;
import au.com.belnebex.api.model.azure.PromoCards;

import app.core.AnalyticsTracker2;
import app.core.FirebaseEventTracker;
import app.matchday.MatchDayManager;

import com.bumptech.glide.Glide;

import java.util.List;

public class PromoCardAdapter extends RecyclerView.Adapter<PromoCardAdapter.PromoCardViewHolder> {
    private List<PromoCards> promoCards;
    private Context context;

    public class PromoCardViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        String url;

        public PromoCardViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.md_pp_image);
        }

    }

    public PromoCardAdapter(Context context) {
        this.context = context;
        // The list is fetched once, here, and getItemCount and binding both read this same
        // reference.
        promoCards = MatchDayManager.getInstance().getPromoCards();
    }

    /**
     * A card without a link does nothing on tap and logs no events.
     */
    private void onPromoCardClicked(PromoCardViewHolder holder, View view) {
        String url = holder.url;
        if (url == null || url.length() == 0)
            return;

        FirebaseEventTracker tracker = new FirebaseEventTracker(context);
        tracker.logDisplayPartnerEvent("partner_ad_click", "promocard", url, "gameday", "url");

        //Track analytics click
        AnalyticsTracker2.getInstance().trackEvent("UI Action", "Button", "app/sponsor/gameday/promocard");

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(i);
    }

    @Override
    public void onBindViewHolder(@NonNull PromoCardViewHolder holder, int position) {
        PromoCards promoCard = promoCards.get(position);
        // The URL is stored on the holder so that the click handler opens the link of whichever
        // card the recycled holder is showing now.
        holder.url = promoCard.url;
        // A null or empty image URL is replaced by an empty string, and whenever the load fails
        // Glide shows the news-article background drawable instead.
        final String imageUrl = (!TextUtils.isEmpty(promoCard.imageUrl)) ? promoCard.imageUrl: "";
        Glide.with(context)
                .load(imageUrl)
                .error(R.drawable.bg_news_article_text)
                .into(holder.image);
        // The lambda reads holder.url at click time rather than capturing the URL when it binds.
        holder.image.setOnClickListener(item -> onPromoCardClicked(holder, item));
    }

    @Override
    public PromoCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.md_pp_card, parent, false);
        return new PromoCardViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return promoCards.size();
    }
}
