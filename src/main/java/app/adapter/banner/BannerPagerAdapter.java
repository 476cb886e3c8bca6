/*
 * Builds one swipeable page per Banner, inflating a shared layout and filling it in one of two
 * ways: a lone rounded image when the banner carries an image address, or a composed card with
 * hero image, HTML text, optional terms line and a gradient picked by a numeric code. The pager
 * calls instantiateItem and destroyItem as pages enter and leave, and each page view is its own
 * key object. Taps on the image or the card go to an optional BannerClickListener with the banner
 * that was bound.
 */
package app.adapter.banner;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.brain.puzzle.battle.R;

import app.banner.Banner;
import app.image.ImageLoader;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<Banner> banners;
    public BannerClickListener bannerListener;

    public BannerPagerAdapter(Context context, ArrayList<Banner> banners, BannerClickListener listener) {
        this.context = context;
        this.banners = banners;
        bannerListener = listener;
    }

    @Override
    public int getCount() {
        // The list is kept by reference, so later changes to it only reach the pager after
        // notifyDataSetChanged.
        return banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // Inflated with attachToRoot false and then added by hand, so the returned view is the
        // exact child that destroyItem removes and isViewFromObject compares.
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner_layout, container, false);
        bindBanner(view, banners.get(position));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        // The object here is the view returned by instantiateItem, which is why the cast holds.
        container.removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because the key object and the page view are the same instance.
        return view == object;
    }

    private void bindBanner(View view, final Banner banner) {
        ImageView standAloneImage = view.findViewById(R.id.standAloneBannerImage);
        ConstraintLayout bannerDetailsLayout = view.findViewById(R.id.bannerDetailsLayout);
        TextView subTextView = view.findViewById(R.id.subTextView);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView ctaButton = view.findViewById(R.id.button_cta);
        TextView tncTextView = view.findViewById(R.id.tncTextView);
        ImageView bannerImage = view.findViewById(R.id.bannerImage);

        // A non-empty bannerAsImage wins over every other field: the card fields are never read,
        // and only the lone image gets a click handler.
        if(banner.bannerAsImage != null && !banner.bannerAsImage.isEmpty()) {
            standAloneImage.setVisibility(View.VISIBLE);
            // The radius comes from a dimension resource in pixels; CenterCrop runs before
            // RoundedCorners so the corners are cut on the already cropped bitmap.
            int radius = context.getResources().getDimensionPixelSize(R.dimen.banner_img_rounded_corner_radius);
            ImageLoader.with(context).load(banner.bannerAsImage)
                    .transform(new CenterCrop(), new RoundedCorners(radius))
                    .placeholder(context.getResources().getDrawable(R.drawable.gradient_background_2))
                    .into(standAloneImage);
            standAloneImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (bannerListener != null) {
                        bannerListener.onBannerClick(banner);
                    }
                }
            });
            // Returning here leaves the card layout without a background or a click handler.
            return;
        }

        // The hero image is loaded with no empty check, unlike the text fields below.
        ImageLoader.with(context).load(banner.heroImage).centerCrop().into(bannerImage);
        // Null or empty text keeps whatever the layout already shows; non-empty text is parsed as
        // HTML, so markup in the title is rendered and not shown literally.
        if(banner.title != null && !banner.title.isEmpty()) {
            titleTextView.setText(Html.fromHtml(banner.title));
        }
        if(banner.subText != null && !banner.subText.isEmpty()) {
            subTextView.setText(Html.fromHtml(banner.subText));
        }
        if(banner.buttonText != null && !banner.buttonText.isEmpty()) {
            ctaButton.setText(Html.fromHtml(banner.buttonText));
        }
        if(banner.showTnc) {
            tncTextView.setVisibility(View.VISIBLE);
        } else {
            tncTextView.setVisibility(View.GONE);
        }
        // Codes 2 to 5 map to their own gradients, for example 4 gives gradient_background_5. Any
        // other value, such as 0 or 1, falls to gradient_background_2, the same drawable used as
        // the image placeholder.
        switch (banner.bg) {
            case 5:
                bannerDetailsLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_1));
                break;
            case 4:
                bannerDetailsLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_5));
                break;
            case 3:
                bannerDetailsLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_4));
                break;
            case 2:
                bannerDetailsLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_3));
                break;
            default:
                bannerDetailsLayout.setBackground(context.getResources().getDrawable(R.drawable.gradient_background_2));
                break;
        }

        // The whole card is the tap target, and the listener may be null.
        bannerDetailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bannerListener != null) {
                    bannerListener.onBannerClick(banner);
                }
            }
        });
    }

    /**
     * Receives the tapped banner, so the caller needs no position lookup.
     */
    public interface BannerClickListener {
        void onBannerClick(Banner banner);
    }
}
