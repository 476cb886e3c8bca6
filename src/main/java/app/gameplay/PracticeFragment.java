/*
 * Builds the practice lobby: a three-column grid of game modes, a shuffled banner carousel with a
 * page indicator, and an optional banner ad. Game taps open GameInfoActivity, and banner taps are
 * forwarded to HomeActivity when that is the host. The ad loads only when the app config enables
 * banners for the practice screen and the host supplies an ad size. A loading dialog is created on
 * first use and reused afterwards.
 */
package app.gameplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.activities.GameInfoActivity;
import com.talreria.dominator.activities.HomeActivity;
import com.rd.PageIndicatorView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import app.adapter.PracticeAdapter;
import app.adapter.banner.BannerPagerAdapter;
import app.banner.Banner;
import app.base.BaseRewardActivity;
import app.model.PlayerSlot;
import app.ui.dialog.LoadingDialog;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class PracticeFragment extends Fragment
        implements PracticeAdapter.OnGameSelectListener {

    public Context context;
    public AdView adView;
    public FrameLayout adContainer;
    public PracticeAdapter adapter;
    public RecyclerView lobbyRecyclerView;
    public RecyclerView.LayoutManager layoutManager;
    public LoadingDialog loadingDialog;
    public ViewPager bannersPager;
    public PageIndicatorView pageIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {

        context = getContext();

        View view = inflater.inflate(R.layout.fragment_practice, container, false);

        lobbyRecyclerView = view.findViewById(R.id.practiceLobbyRecyclerView);
        bannersPager = view.findViewById(R.id.bannersViewPager);
        pageIndicator = view.findViewById(R.id.pageIndicatorView);
        adContainer = view.findViewById(R.id.adaptive_banner_frame_top);

        // Three columns per row; the fragment itself receives game taps through onGameSelected.
        layoutManager = new GridLayoutManager(context, 3);
        lobbyRecyclerView.setLayoutManager(layoutManager);

        adapter = new PracticeAdapter(context, AppUtils.getGameModes(), this);
        lobbyRecyclerView.setAdapter(adapter);

        setupBanners();
        loadAd();

        return view;
    }

    private void loadAd() {
        // Each link of the config chain is checked in turn before the section value is read, and a
        // section of 0 disables the ad. Any exception, including a ClassCastException when the
        // host is not a BaseRewardActivity, is logged and leaves the container empty.
        try {
            if (
                    ComponentLists.appConfig != null &&
                            ComponentLists.appConfig.getBannerAdsScreen() != null &&
                            ComponentLists.appConfig.getBannerAdsScreen().containsKey(AppConstants.GAME_CODE_PRACTICE) &&
                            ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRACTICE) != null &&
                            Objects.requireNonNull(ComponentLists.appConfig.getBannerAdsScreen().get(AppConstants.GAME_CODE_PRACTICE)).section != 0
            ) {
                AdSize adSize = ((BaseRewardActivity) context).getAdSize();
                // A null size from the host skips the ad entirely, so no AdView is added.
                if (adSize != null) {
                    AdRequest.Builder builder = new AdRequest.Builder();
                    AdRequest request = builder.build();

                    adView = new AdView(context);
                    // TRUE_FLAG chooses between the real and the test ad unit id.
                    adView.setAdUnitId(AppConstants.TRUE_FLAG ? AppConstants.ADMOB_BANNER_ID : AppConstants.TEST_ADMOB_BANNER_ID);
                    adView.setAdSize(adSize);
                    adContainer.addView(adView);
                    adView.loadAd(request);
                }

            }
        } catch (Exception ex) {
            CrashLogger.logException(ex);
        }
    }

    /**
     * Init and Load the Banners in Image Scroller
     */
    private void setupBanners() {
        // Shuffles a copy, so the shared trendingBanners list keeps its order. The indicator count
        // comes from the same copy, so the dots match the pages.
        ArrayList<Banner> items = new ArrayList<>(ComponentLists.trendingBanners);
        Collections.shuffle(items);
        BannerPagerAdapter slideAdapter = new BannerPagerAdapter(context, items,
                new BannerPagerAdapter.BannerClickListener() {
                    @Override
                    public void onBannerClick(Banner banner) {
                        onBannerSelected(banner);
                    }
                });
        bannersPager.setAdapter(slideAdapter);
        bannersPager.setClipToPadding(false);
        // 20 px between pages; turning off padding clipping lets neighbouring pages be drawn in
        // the pager's padding area.
        bannersPager.setPageMargin(20);
        pageIndicator.setViewPager(bannersPager);
        pageIndicator.setCount(items.size());
    }

    public void onBannerSelected(Banner banner) {
        SoundEffectPlayer.playClick();
        // Banner taps do nothing when the host is not a HomeActivity.
        if (context != null && context instanceof HomeActivity)
            ((HomeActivity) context).handleBannerClick(banner);
    }

    @Override
    public void onGameSelected(PlayerSlot playerSlot) {
        SoundEffectPlayer.playClick();
        Intent intent = new Intent(context, GameInfoActivity.class);
        // GameInfoActivity receives the slot's name under the "gameType" extra.
        intent.putExtra("gameType", playerSlot.name);
        context.startActivity(intent);
    }

    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismissSafely();
    }

    /**
     * The dialog is built once and made non-cancelable so the back key cannot dismiss it, then
     * reused on later calls. hideLoading does nothing before the first show.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSafely();
    }
}
