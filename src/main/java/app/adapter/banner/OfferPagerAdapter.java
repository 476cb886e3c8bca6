/*
 * Builds one swipeable page per Offer, showing its info text with the rupee sign substituted, its
 * coupon code and a gradient picked by the offer's background code. The pager creates and removes
 * page views through instantiateItem and destroyItem, using each view as its own key. A tap
 * anywhere on the offer background passes the bound offer to the OfferClickListener given to the
 * constructor.
 */
package app.adapter.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brain.puzzle.battle.R;

import app.banner.Offer;

import java.util.ArrayList;

public class OfferPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<Offer> offers;
    public OfferClickListener offerListener;

    public OfferPagerAdapter(Context context, ArrayList<Offer> offers, OfferClickListener listener) {
        this.context = context;
        this.offers = offers;
        offerListener = listener;
    }

    @Override
    public int getCount() {
        return offers.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated without attaching, then added explicitly, so the same view can be returned as
        // the key and later removed by destroyItem.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_offer_layout, container, false);
        bindOffer(view, offers.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    private void bindOffer(View view, final Offer offer) {
        RelativeLayout offerBackground = view.findViewById(R.id.offerLayout);
        TextView offerInfo = view.findViewById(R.id.offerInfo);
        TextView offerCode = view.findViewById(R.id.offerCode);
        // "%rs" placeholder is shown as the rupee sign
        offerInfo.setText(offer.getOfferInfo().replace("%rs", "\u20b9"));
        // The code is shown as given, with no placeholder substitution.
        offerCode.setText(offer.getCouponCode());

        // Uses the same code-to-gradient table as the banner card: 5, 4, 3 and 2 pick their own
        // gradients, and any other code, for example 0, gets gradient_background_2.
        switch (offer.getBg()) {
            case 5:
                offerBackground.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_1));
                break;
            case 4:
                offerBackground.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_5));
                break;
            case 3:
                offerBackground.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_4));
                break;
            case 2:
                offerBackground.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_3));
                break;
            default:
                offerBackground.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_2));
                break;
        }

        // The whole background layout is the tap target, so taps on the info and code text also
        // trigger the callback.
        offerBackground.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                offerListener.onOfferClick(offer);
            }
        });
    }

    /**
     * Receives the tapped offer rather than its position.
     */
    public interface OfferClickListener {
        void onOfferClick(Offer offer);
    }
}
