/*
 * Feeds a RecyclerView a mixed list in which Tournament entries become head-to-head cards and any
 * other entry is treated as a list of banners shown in a swipeable pager. getItemViewType picks
 * the type by checking each item's class, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder casts the holder and item back and hands them to the holder's bind method. Card
 * taps and banner taps are both forwarded to the OnHeadToHeadListener given through setListener,
 * which must be set before rows are tapped.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brain.puzzle.battle.R;
import com.rd.PageIndicatorView;

import app.adapter.banner.BannerPagerAdapter;
import app.banner.Banner;
import app.model.Tournament;
import app.util.AppUtils;

import java.util.ArrayList;

public class HeadToHeadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    /**
     * Each element is either a Tournament or an ArrayList of Banner. Nothing else is checked,
     * because any non-Tournament item is cast to a banner list when it is bound.
     */
    public ArrayList<Object> items;

    /**
     * These values are returned by getItemViewType and read back in onCreateViewHolder and
     * onBindViewHolder, so all three must agree.
     */
    public static int TYPE_HEAD_TO_HEAD = 1;
    public static int TYPE_BANNERS = 0;

    /**
     * Banner taps check this for null before forwarding. Card taps call it directly.
     */
    public OnHeadToHeadListener listener;

    public void setListener(OnHeadToHeadListener listener) {
        this.listener = listener;
    }

    public interface OnHeadToHeadListener {
        void onHeadToHeadClick(Tournament tournament);
        void onBannerClick(Banner banner);
    }

    public HeadToHeadAdapter(Context context,ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {

        // An empty list gives 0 on either branch, so the count is always the list size.
        if (items.size() > 0) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Banners get type 0 and head-to-head cards get type 1. There is no third type.
        if (items.get(position) instanceof Tournament) {
            return TYPE_HEAD_TO_HEAD;
        } else {
            return TYPE_BANNERS;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The holder's own type is the one it was created with, so the cast below matches the
        // layout that was inflated.
        if (holder.getItemViewType() == TYPE_HEAD_TO_HEAD) {
            HeadToHeadViewHolder h2hViewHolder = (HeadToHeadViewHolder) holder;
            h2hViewHolder.bindHeadToHead((Tournament) items.get(position), position);

        } else {
            BannersViewHolder bannerViewHolder = (BannersViewHolder) holder;
            // This unchecked cast holds only if the non-Tournament item really is an ArrayList of
            // Banner.
            bannerViewHolder.setupBanners((ArrayList<Banner>) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD_TO_HEAD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_head_to_head, parent, false);
            return new HeadToHeadViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banners_list_view, parent, false);
            return new BannersViewHolder(view);
        }
    }

    /**
     * Only delegates to the superclass. No per-holder cleanup is done on recycling.
     */
    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    public class HeadToHeadViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout cardLayout;

        public TextView nameText;

        public TextView entryFeeText;

        public TextView gamesCountText;

        public ImageView entryFeeIcon;

        public ImageView winIcon;

        public TextView prizeText;

        public ImageView ruleIcon1;

        public ImageView ruleIcon2;

        public ImageView ruleIcon3;

        public TextView moreCountText;

        public HeadToHeadViewHolder(@NonNull View itemView) {
            super(itemView);
            cardLayout = itemView.findViewById(R.id.h2hCard);
            nameText = itemView.findViewById(R.id.name);
            entryFeeText = itemView.findViewById(R.id.entryFeeTextView);
            gamesCountText = itemView.findViewById(R.id.gamesCountTextView);
            entryFeeIcon = itemView.findViewById(R.id.entryFeeImageView);
            winIcon = itemView.findViewById(R.id.winIconImageView);
            prizeText = itemView.findViewById(R.id.prizeTextView);
            ruleIcon1 = itemView.findViewById(R.id.icon_1);
            ruleIcon2 = itemView.findViewById(R.id.icon_2);
            ruleIcon3 = itemView.findViewById(R.id.icon_3);
            moreCountText = itemView.findViewById(R.id.moreCount);
        }

        /**
         * Fills one card from a tournament: name, buy-in, game count, first prize, currency icons
         * and up to three game icons. It also sets the tap handler.
         */
        public void bindHeadToHead(final Tournament h2hData, final int position) {

            nameText.setText(String.valueOf(h2hData.getName()));

            entryFeeText.setText(String.valueOf(h2hData.getBuyin()));

            // Any count of 1 or less, including 0, shows the singular "1 Game".
            gamesCountText.setText(h2hData.getNumOfGames() > 1 ? h2hData.getNumOfGames()+" Games" : "1 Game");


            // Only the first prize-pool entry's winAmt is shown, so prizePool must hold at least
            // one entry.
            prizeText.setText(String.valueOf(h2hData.prizePool.get(0).winAmt));

            // Real-money tournaments show the diamond on both the fee and the prize icon. All
            // others show the free coin on both.
            if(h2hData.isReal())
            {
                AppUtils.setImageFromResource(context, R.drawable.diamond, entryFeeIcon);
                AppUtils.setImageFromResource(context, R.drawable.diamond, winIcon);
            }
            else {
                AppUtils.setImageFromResource(context, R.drawable.free_coin, entryFeeIcon);
                AppUtils.setImageFromResource(context, R.drawable.free_coin, winIcon);
            }

            cardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tournament is looked up again from items at tap time, using the position
                    // captured when the row was bound.
                    listener.onHeadToHeadClick((Tournament) items.get(position));
                }
            });

            // Everything is hidden first, so a recycled card does not keep icons or a "more" label
            // from its earlier tournament.
            ruleIcon1.setVisibility(View.GONE);
            ruleIcon2.setVisibility(View.GONE);
            ruleIcon3.setVisibility(View.GONE);
            moreCountText.setVisibility(View.GONE);

            // at most three game icons are shown
            for (int i = 0; i < h2hData.getGameList().size(); i++) {

                if (i >= 3)
                    break;

                if(i==1)
                {
                    loadRuleIcon(ruleIcon2, h2hData.getGameList().get(i));
                    ruleIcon2.setVisibility(View.VISIBLE);
                    continue;
                }
                if(i==2)
                {
                    loadRuleIcon(ruleIcon3, h2hData.getGameList().get(i));
                    ruleIcon3.setVisibility(View.VISIBLE);
                    continue;
                }
                loadRuleIcon(ruleIcon1, h2hData.getGameList().get(i));
                ruleIcon1.setVisibility(View.VISIBLE);
            }

            // This uses getNumOfGames, not the game-list size. For example, 5 games shows the
            // more-games string formatted with 2.
            if(h2hData.getNumOfGames() > 3)
            {
                String moreCountTxt = String.format(context.getResources().getString(R.string.more_games_count),h2hData.getNumOfGames() - 3);
                moreCountText.setText(moreCountTxt);
                moreCountText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a game code to its drawable, and some codes share one: COD and SORT, QE and MG, AA and
     * CC, TTN and TTNP. An unknown code sets nothing, so the view keeps whatever image it held. A
     * null code makes the String switch throw NullPointerException.
     */
    private void loadRuleIcon(ImageView ruleIcon, String ruleCode) {
        switch (ruleCode) {
            case "OP":
                AppUtils.setImageFromResource(context, R.drawable.operations, ruleIcon);
                break;
            case "COD":
                AppUtils.setImageFromResource(context, R.drawable.rapid_sort, ruleIcon);
                break;
            case "SORT":
                AppUtils.setImageFromResource(context, R.drawable.rapid_sort, ruleIcon);
                break;
            case "QE":
                AppUtils.setImageFromResource(context, R.drawable.matching, ruleIcon);
                break;
            case "MG":
                AppUtils.setImageFromResource(context, R.drawable.matching, ruleIcon);
                break;
            case "FTA":
                AppUtils.setImageFromResource(context, R.drawable.flick_master, ruleIcon);
                break;
            case "AA":
                AppUtils.setImageFromResource(context, R.drawable.card_calculation, ruleIcon);
                break;
            case "HL":
                AppUtils.setImageFromResource(context, R.drawable.high_low, ruleIcon);
                break;
            case "TTN":
                AppUtils.setImageFromResource(context, R.drawable.touch_the_number, ruleIcon);
                break;
            case "TTNP":
                AppUtils.setImageFromResource(context, R.drawable.touch_the_number, ruleIcon);
                break;
            case "CONC":
                AppUtils.setImageFromResource(context, R.drawable.concentration, ruleIcon);
                break;
            case "SMPCT":
                AppUtils.setImageFromResource(context, R.drawable.simplicity, ruleIcon);
                break;
            case "CC":
                AppUtils.setImageFromResource(context, R.drawable.card_calculation, ruleIcon);
                break;
        }
    }

    /**
     * Holds a ViewPager of banners and a page indicator tied to it.
     */
    public class BannersViewHolder extends RecyclerView.ViewHolder {
        public ViewPager bannerPager;
        public PageIndicatorView bannerIndicator;
        public BannersViewHolder(@NonNull View itemView)
        {
            super(itemView);

            bannerPager = itemView.findViewById(R.id.bannersViewPager);

            bannerIndicator = itemView.findViewById(R.id.pageIndicatorView);
        }

        /**
         * A new BannerPagerAdapter is built on every bind, so a recycled holder always shows the
         * banner list of its current row.
         */
        private void setupBanners(ArrayList<Banner>banners) {

            BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(context, banners, new BannerPagerAdapter.BannerClickListener() {
                @Override
                public void onBannerClick(Banner banner) {
                    if (listener != null) {
                        listener.onBannerClick(banner);
                    }
                }
            });

            bannerPager.setAdapter(bannerPagerAdapter);

            // Lets neighbouring pages draw inside the pager's padding instead of being clipped at
            // it.
            bannerPager.setClipToPadding(false);

            // The margin is in pixels, so the visible gap changes with screen density.
            bannerPager.setPageMargin(20);

            // The indicator is linked to the pager first, and then its count is set explicitly to
            // the number of banners.
            bannerIndicator.setViewPager(bannerPager);

            bannerIndicator.setCount(banners.size());
        }
    }
}
