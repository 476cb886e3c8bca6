/*
 * Lets a player enter a referral code or skip. A non-empty code is posted to the server with the
 * player id, and both skipping and a successful redeem move on through ReferralListener.next. A
 * non-cancelable loading dialog covers the request and is dismissed on every response or failure.
 * A successful redeem also records a referral_redeem analytics event carrying the code.
 */
package app.gameplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.lobby.ReferralRequest;
import app.model.response.StatusResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.ui.dialog.LoadingDialog;
import app.util2.AppUtils;
import app.util2.SoundEffectPlayer;

public class RedeemReferralFragment extends Fragment {

    public Context context;
    public TextView skipButton;
    public TextView headerText;
    public TextView messageText;
    public TextView referralLinkText;
    public EditText codeInput;
    public FrameLayout redeemButton;
    public ReferralListener listener;
    public LoadingDialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                   ViewGroup container,
                   Bundle savedInstanceState) {
        context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_redeem_referral, container, false);

        skipButton = view.findViewById(R.id.skip_button);
        headerText = view.findViewById(R.id.referral_header);
        messageText = view.findViewById(R.id.referral_message);
        referralLinkText = view.findViewById(R.id.referral_link);
        codeInput = view.findViewById(R.id.referral_code_edit_text);
        redeemButton = view.findViewById(R.id.redeem_button);

        // Skipping needs no server call and is ignored until a listener is set.
        skipButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            if (listener != null)
                listener.next();
        });

        redeemButton.setOnClickListener(v -> {
            SoundEffectPlayer.playClick();
            // Only emptiness is checked locally, so a code of spaces is sent as typed.
            if (!codeInput.getText().toString().isEmpty())
                redeemCode(codeInput.getText().toString());
            else
                Toast.makeText(context, getResources().getString(R.string.redeem_referral_error), Toast.LENGTH_SHORT).show();
        });

        return view;
    }

    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismissSafely();
    }

    public void redeemCode(String code) {
        showLoading();

        Gson gson = new Gson();

        ReferralRequest referralRequest = new ReferralRequest(Application.profile.userDetails.getPlayerId(), code);
        retrofit2.Call<StatusResponse> call = ApiClient.getRetrofit().create(ApiService.class).addReferral(AppUtils.parseJson(gson.toJson(referralRequest)));
        call.enqueue(new retrofit2.Callback<StatusResponse>() {
            @Override
            public void onResponse(retrofit2.Call<StatusResponse> call, retrofit2.Response<StatusResponse> response) {
                hideLoading();
                // Only a 200 reply is examined. An error string takes precedence and is shown;
                // otherwise a true success flag logs the event, shows the server message and
                // advances. Non-200 replies just close the dialog with no message.
                if (response.code() == 200) {
                    if (response.body().getError() != null) {
                        Toast.makeText(context, response.body().getError(), Toast.LENGTH_SHORT).show();
                    } else if (response.body().success) {
                        Bundle bundle = new Bundle();
                        bundle.putString("value", code);
                        FirebaseAnalytics.getInstance(context).logEvent("referral_redeem", bundle);
                        Toast.makeText(context, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        if (listener != null)
                            listener.next();
                    }
                }
            }

            @Override
            public void onFailure(retrofit2.Call<StatusResponse> call, Throwable t) {
                // Any failure Retrofit reports shows the generic no-internet message, after the
                // dialog is closed so the screen is usable again.
                hideLoading();
                Toast.makeText(context, R.string.no_internet_message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void setListener(ReferralListener listener) {
        this.listener = listener;
    }

    /**
     * Created on the first redeem and reused afterwards; setCancelable(false) keeps the back key
     * from dismissing it while the request is in flight.
     */
    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.showSafely();
    }

    public interface ReferralListener {
        void next();
    }
}
