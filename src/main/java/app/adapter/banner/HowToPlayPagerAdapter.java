/*
 * Shows a list of drawable resource ids, one image per page, for swiping through instructions.
 * Each page is inflated, bound to its image and added to the pager's container, and the view
 * itself serves as the page key.
 */
package app.adapter.banner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.brain.puzzle.battle.R;

import java.util.ArrayList;

public class HowToPlayPagerAdapter extends PagerAdapter {
    public Context context;
    public ArrayList<Integer> images;

    public HowToPlayPagerAdapter(Context context, ArrayList<Integer> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_banner_layout, container, false);
        // The Integer from the list is unboxed into bindImage's int parameter, so a null entry
        // would fail here.
        bindImage(view, images.get(position));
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

    private void bindImage(View view, int resId) {
        ImageView imageView = view.findViewById(R.id.how_to_play_image);
        // Sets a local resource directly, with no loader or placeholder, so the image appears at
        // once.
        imageView.setImageResource(resId);
    }
}
