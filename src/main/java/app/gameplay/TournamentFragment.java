/*
 * Shows the player's tournaments in a list, fetching them from the backend through Retrofit and
 * refreshing them while the fragment is resumed. onResume starts a timer whose ticks run
 * loadTournaments on the UI thread, and onPause cancels it. loadTournaments puts the fetched list
 * into both this fragment and the adapter, or shows an empty-state view with a reload button.
 * Tapping a row logs an analytics event and opens either a form screen for a result or a details
 * screen. Tapping info shortens a deep link, saves the tournament image to a file and opens a
 * share chooser, and a successful form result marks the matching row as joined locally.
 */
package app.gameplay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.activities.FormActivity;
import com.talreria.dominator.activities.TournamentDetailsActivity;
import com.talreria.dominator.custom.views.EmptyStateView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import sdk.core.AppContextProvider;
import app.adapter.TournamentAdapter;
import app.ui.dialog.LoadingDialog;
import app.image.ImageLoader;
import app.model.UserWallet;
import app.tourney.Tourney;
import app.tourney.TourneyList;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppUtils;
import app.util2.CrashLogger;
import app.util2.DeepLinks;
import app.util2.SoundEffectPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TournamentFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public Context context;
    public EmptyStateView emptyStateView;
    public TournamentAdapter tournamentAdapter;
    public ProgressBar progressBar;
    /**
     * Starts as the same list instance handed to the adapter; loadTournaments later replaces this
     * reference and the adapter's together, so the two must stay in step.
     */
    public ArrayList<Tourney> tournaments = new ArrayList<>();
    public UserWallet wallet;
    public String screenName = "FragmentsTournaments";
    /**
     * Time of the last successful fetch. It is only compared once the list is non-empty, so the
     * first load always goes to the network.
     */
    public long lastLoadTime = 0L;
    /**
     * Non-null only between startRefreshTimer and onPause; the null check in startRefreshTimer
     * relies on onPause clearing it.
     */
    public Timer refreshTimer;
    public LoadingDialog loadingDialog;
    /**
     * Tags the form activity launch so onActivityResult can tell its result from others.
     */
    public int requestCode = 665;

    /**
     * Applies a join locally instead of refetching: the first row with the same room id is flagged
     * as registered and its count goes up by one, e.g. 7 becomes 8. Later duplicates are left
     * alone because of the break.
     */
    private void markJoined(Tourney t) {
        for (Tourney to : tournaments) {
            if (to.tourneyRoomId.equals(t.tourneyRoomId)) {
                to.playerRegistered = true;
                to.regCount = to.regCount + 1;
                tournamentAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Does nothing if rows exist, so a failed refresh never hides a list already on screen.
     */
    private void showEmptyState() {
        if (tournaments.size() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
            ImageView emptyStateImage = emptyStateView.getEmptyStateImage();
            app.util.AppUtils.setImageFromResource(context, R.drawable.tournament_icon, emptyStateImage);
            emptyStateView.getEmptyStateTitle().setText(R.string.nothing_to_show);
            emptyStateView.getEmptyStateText().setText(R.string.error_no_tournaments);
            emptyStateView.getButtonAction().setText(context.getResources().getString(R.string.reload));
            emptyStateView.show();
        }
    }

    /**
     * Adds analytics parameters to the given bundle and returns that same bundle. A "real" buy-in
     * is reported in diamonds, while "free" and any other type are reported in coins; the price is
     * the buy-in either way. Id, name, prize pool and team size are added only when non-empty or
     * non-zero.
     */
    private Bundle fillEventBundle(Bundle bundle, Tourney t) {
        if (t == null) return bundle;
        // Price handling
        if ("real".equals(t.buyinType)) {
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "diamonds");
            bundle.putInt(FirebaseAnalytics.Param.PRICE, t.buyin);
        } else if ("free".equals(t.buyinType)) {
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            bundle.putInt(FirebaseAnalytics.Param.PRICE, t.buyin);
        } else {
            bundle.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "coins");
            bundle.putInt(FirebaseAnalytics.Param.PRICE, t.buyin);
        }
        // Guards against a null or empty room id so the parameter is left out instead of logged
        // blank.
        if (t.tourneyRoomId != null && !t.tourneyRoomId.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, t.tourneyRoomId);
        }
        if (t.name != null && !t.name.isEmpty()) {
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, t.name);
        }
        if (t.prizePool != 0) {
            bundle.putInt(FirebaseAnalytics.Param.VALUE, t.prizePool);
        }
        if (t.teamSize != 0) {
            bundle.putInt(FirebaseAnalytics.Param.QUANTITY, t.teamSize);
        }
        return bundle;
    }

    /**
     * The null check stops repeated resumes from stacking timers. A cancelled java.util.Timer
     * cannot take new tasks, which is why onPause drops the reference and a fresh Timer is built
     * here.
     */
    private void startRefreshTimer() {
        if (refreshTimer == null) {
            refreshTimer = new Timer(); // At this line a new Thread will be created.
            // Runs first at once (delay 0) and then every 30 seconds. The task runs on the timer's
            // own thread, so the load is posted to the activity's UI thread because it touches
            // views and the adapter.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    ((Activity)context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadTournaments();
                        }
                    });
                }
            }, 0L, AppUtils.secondsToMillis(30));
        }
    }

    /**
     * Decodes the image at the URL into a Bitmap through the image loader, using the app-wide
     * context rather than the fragment's. It reports the outcome to the callback, which may be
     * null.
     */
    private void loadBitmap(String picUrl, final ImageLoadCallback callback) {
        ImageLoader.with(AppContextProvider.getContext())
                .asBitmap()
                .load(picUrl)
                .into(new com.bumptech.glide.request.target.SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                        if (callback != null) {
                            callback.onSuccess(resource);
                        }
                    }
                });
    }

    /**
     * Sharing continues whether or not the image loads. On failure, or on a write error,
     * startShareIntent gets a null image URI and shares text only.
     */
    private void shareWithImage(final Tourney tourney, final Uri shareUri) {
        final String imageUri = tourney.imageUrl;
        loadBitmap(imageUri, new ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // Prepare temporary share folder
                File sharePath = new File(context.getFilesDir(), "app-share");
                if (!sharePath.exists()) sharePath.mkdirs();
                File finalShareFile = new File(sharePath, "tournament.png");
                try {
                    FileOutputStream stream = new FileOutputStream(finalShareFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream); // Bitmap to file
                    stream.close();
                    // Other apps get the file through a FileProvider content URI, whose authority
                    // must match the one declared for the app's provider.
                    Uri uri = FileProvider.getUriForFile(context, getResources().getString(R.string.file_provider_auth), finalShareFile);
                    startShareIntent(shareUri.toString(), uri, tourney);
                } catch (IOException e) {
                    e.printStackTrace();
                    startShareIntent(shareUri.toString(), null, tourney);
                }
            }

            @Override
            public void onFailure() {
                startShareIntent(shareUri.toString(), null, tourney);
            }
        });
    }

    /**
     * Throttles network use: with rows loaded and under 30000 ms since the last success it only
     * redraws. For example, after a response at 0.5 s, a tick at 30 s sees 29.5 s and only
     * redraws, and the tick at 60 s fetches. With an empty list it always fetches and shows the
     * spinner.
     */
    private void loadTournaments() {
        if (tournaments.size() > 0 && (System.currentTimeMillis() - lastLoadTime < 30000L)) {
            tournamentAdapter.notifyDataSetChanged();
            return;
        }
        if (tournaments.size() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        ApiService apiService = ApiClient.getRetrofit().create(ApiService.class);
        Call<TourneyList> call = apiService.getTourneys(Application.profile.userDetails.getPlayerId());
        call.enqueue(new Callback<TourneyList>() {
            @Override
            public void onResponse(Call<TourneyList> call, Response<TourneyList> response) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // A 404 is treated as an unknown player and signs the user out. Other non-200
                    // codes only hide the spinner.
                    if (response.code() == 404) {
                        AppUtils.signOut(context);
                    } else if (response.code() == 200) {
                        // A 200 can still carry an error message in the body. That message is
                        // toasted and the current list is kept.
                        if (response.body().getError() != null) {
                            Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                        } else {
                            // The timestamp moves only on a good list, so errors do not delay the
                            // next attempt.
                            lastLoadTime = System.currentTimeMillis();
                            tournaments = response.body().getTourneys();
                            tournamentAdapter.tournaments = tournaments;
                            tournamentAdapter.notifyDataSetChanged();
                            if (tournaments.size() == 0) {
                                showEmptyState();
                            } else {
                                emptyStateView.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }

            @Override
            public void onFailure(Call<TourneyList> call, Throwable t) {
                try {
                    progressBar.setVisibility(View.GONE);
                    // Empty state
                    if (tournaments.size() == 0) {
                        showEmptyState();
                    }
                } catch (Exception e) {
                    CrashLogger.logException(e);
                }
            }
        });
    }

    /**
     * The message template's %name and %link placeholders are replaced with the tournament name
     * and the short link. The chooser is wrapped so that a failure to launch shows an error toast
     * instead of crashing.
     */
    private void startShareIntent(String shortLink, Uri uri, Tourney tourney) {
        // Closes the dialog shown by onInfoClick, on both the image and the text-only paths.
        hideLoadingDialog();
        ArrayList<Uri> imageUriArray = new ArrayList<>();
        imageUriArray.add(uri);
        String msg = getString(R.string.tournament_share_msg);
        msg = msg.replace("%name", tourney.name);
        msg = msg.replace("%link", shortLink);
        Intent intentItem = new Intent();
        intentItem.setAction(Intent.ACTION_SEND_MULTIPLE);
        // The image stream is attached only when there is a file URI; the text and subject are
        // always sent.
        if (uri != null) intentItem.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUriArray);
        intentItem.putExtra(Intent.EXTRA_TEXT, msg);
        intentItem.putExtra(Intent.EXTRA_SUBJECT, "Share Tournament");
        intentItem.setType("*/*");
        // Lets the receiving app read the FileProvider URI.
        intentItem.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intentItem, "Share Tournament"));
        } catch (Throwable thr) {
            Toast.makeText(context, getResources().getString(R.string.tournament_share_error), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            context = getContext();
            rootView = inflater.inflate(R.layout.fragment_tournament, container, false);
            wallet = Application.profile.userWallet;
            // Assignments
            recyclerView = rootView.findViewById(R.id.tournamentRecyclerView);
            emptyStateView = rootView.findViewById(R.id.noResultView);
            progressBar = rootView.findViewById(R.id.progress_bar);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            tournamentAdapter = new TournamentAdapter(tournaments, context, new TournamentAdapter.TournamentClickListener() {
                @Override
                public void onItemClick(Tourney tourney) {
                    SoundEffectPlayer.playClick();
                    // For analytics
                    Bundle eventBundle = new Bundle();
                    eventBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, "FragmentTournaments");
                    Bundle analyticsBundle = fillEventBundle(eventBundle, tourney);
                    FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.VIEW_ITEM, analyticsBundle);
                    // Third-party tournaments that have not ended open the form for a result,
                    // which onActivityResult uses to mark the row joined. All others open the
                    // details screen. Either way, the tournament goes as Gson JSON under the
                    // "tournament" key.
                    if (tourney.isThirdParty && !tourney.tourneyEnded) {
                        Intent intent = new Intent(context, FormActivity.class);
                        Gson gson = new Gson();
                        String tourneyString = gson.toJson(tourney);
                        intent.putExtra("tournament",tourneyString);
                        startActivityForResult(intent, requestCode);
                    } else {
                        Intent intent = new Intent(context, TournamentDetailsActivity.class);
                        Gson gson = new Gson();
                        String tourneyString = gson.toJson(tourney);
                        intent.putExtra("tournament", tourneyString);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onInfoClick(final Tourney tourney) {
                    SoundEffectPlayer.playClick();
                    // Stays up through link shortening and image loading until startShareIntent or
                    // the null-link branch closes it.
                    showLoadingDialog();
                    DeepLinks.getInstance().shortenTournamentLink(context, tourney.tourneyRoomId, new DeepLinks.LinkCallback() {
                        @Override
                        public void onLinkReady(Uri uri) {
                            // A null link means shortening failed, so the dialog is closed here
                            // because no share will follow.
                            if (uri != null) {
                                shareWithImage(tourney, uri);
                            } else {
                                hideLoadingDialog();
                                Toast.makeText(context, getResources().getString(R.string.tournament_share_error), Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            });
            recyclerView.setAdapter(tournamentAdapter);
            emptyStateView.setVisibility(View.GONE);
            emptyStateView.setCallback(new EmptyStateView.EmptyStateCallback() {
                @Override
                public void onRetry() {
                    SoundEffectPlayer.playClick();
                    // Callback when empty reload button is touched
                    emptyStateView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loadTournaments();
                }
            });
        }
        return rootView;
    }

    /**
     * Creates the dialog lazily and reuses it. It is not cancelable, so the user cannot dismiss it
     * while a share is being prepared.
     */
    public void showLoadingDialog()
    {
        if(loadingDialog == null)
        {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSafely();
    }

    public void hideLoadingDialog()
    {
        if(loadingDialog != null)
        loadingDialog.dismissSafely();
    }

    /**
     * Stops periodic refreshes while the fragment is not in the foreground. purge drops cancelled
     * tasks, cancel ends the timer thread, and nulling lets onResume start a new one.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (refreshTimer != null) {
            refreshTimer.purge();
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    /**
     * The new timer fires at once, so returning to the screen refreshes it, subject to the
     * 30-second throttle in loadTournaments.
     */
    @Override
    public void onResume() {
        super.onResume();
        startRefreshTimer();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts only the form's own request code with RESULT_OK and a returned "tournament"
        // extra. The JSON is decoded back into a Tourney and matched by room id.
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK && data.hasExtra("tournament")) {
            Gson gson = new Gson();
            String tourneyJson = data.getStringExtra("tournament");
            Tourney tourney = gson.fromJson(tourneyJson, Tourney.class);
            markJoined(tourney);
        }
    }

    /**
     * Reports the result of loadBitmap: a decoded bitmap on success, or a plain failure signal.
     */
    public interface ImageLoadCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }
}
