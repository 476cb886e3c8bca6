/*
 * Runs phone-number verification as a three-page pager that only code can move. Confirming the
 * number posts a status 0 registration to the server and asks Firebase to send an SMS code.
 * onCodeSent stores the verification id and moves from page 0 to page 1, where each text change
 * builds a credential from that id and signs in with it. A successful Firebase sign-in, or an
 * automatic one from onVerificationCompleted, posts a status 1 registration with the code, and
 * only when the server accepts it does the pager jump to page 2, whose next action opens
 * HomeActivity. currentPage, verificationId and pagerAdapter.input are shared by all these
 * callbacks, and the page change listener keeps currentPage equal to the page shown.
 */
package com.talreria.dominator.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.talreria.dominator.custom.classes.CustomViewPager;
import com.google.firebase.FirebaseException;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.banner.TabbedPagerAdapter;
import app.ui.dialog.LoadingDialog;
import app.lobby.OtpVerification;
import app.model.response.ActionResponse;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.util2.AppUtils;
import app.util2.SoundEffectPlayer;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VerificationActivity extends AppCompatActivity  {

    public int currentPage = 0;
    public CustomViewPager viewPager;
    public TabbedPagerAdapter pagerAdapter;  // pager adapter
    public String verificationId;
    public LoadingDialog progressDialog;
    /**
     * send verification code
     */
    private void sendVerificationCode(final String phoneNumber) {
        // The registration is sent with an empty code and status 0 before the SMS is requested;
        // its server replies raise no messages because those branches check for status 1, but a
        // network failure still shows the failure toast.
        postRegistration(pagerAdapter.input,"",0);
        // Firebase gets a 60-second timeout, and the callbacks are tied to this activity's
        // lifecycle.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String sentVerificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
                        super.onCodeSent(sentVerificationId, forceResendingToken);
                        verificationId = sentVerificationId;
                        // The pager moves forward only from page 0, so a second onCodeSent, for
                        // example after the number is confirmed again, just replaces the stored
                        // id.
                        if(currentPage == 0){
                            currentPage++;
                            viewPager.setCurrentItem(currentPage, true);
                        }
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
                        // On automatic verification the code field is filled from the credential
                        // and sign-in starts with no typing from the user.
                        pagerAdapter.stepTwoFragment.setNumberText(phoneAuthCredential.getSmsCode());
                        signInWithCredential(phoneAuthCredential);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        // Firebase errors are shown as a short toast with the exception message,
                        // and the pager stays where it is.
                        Toast.makeText(VerificationActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * register the phone number with the server
     */
    private void postRegistration(final String phoneNumber, final String otp, final int status) {
        // The request body is built by turning OtpVerification into JSON with Gson and parsing it
        // back through AppUtils.parseJson; the player id comes from the loaded Application
        // profile.
        Gson gson = new Gson();
        OtpVerification otpVerification = new OtpVerification(Application.profile.userDetails.getPlayerId(), phoneNumber,otp, status);
        //submit data
        showProgress();
        // showProgress above keeps a non-cancelable dialog up until either callback calls
        // hideProgress.
        Call<ActionResponse> request= ApiClient.getRetrofit().create(ApiService.class)
                .verifyPhone(AppUtils.parseJson(gson.toJson(otpVerification)));
        request.enqueue(new Callback<ActionResponse>() {
            @Override
            public void onResponse(Call<ActionResponse> call, Response<ActionResponse> response) {
                hideProgress();
                // Only HTTP 200 is handled; other codes answering the status 1 confirmation say it failed.
                if(response.code()==200){
                    // A server error message is shown only for the status 1 confirmation.
                    if(response.body().getError()!=null && status == 1){
                        Toast.makeText(VerificationActivity.this, (response.body().getError()),Toast.LENGTH_SHORT ).show();
                    }
                    else if(response.body().success && status == 1){
                        //set analytics
                        Bundle bundle = new Bundle();
                        bundle.putString("phone", phoneNumber);
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(VerificationActivity.this);
                        mFirebaseAnalytics.logEvent("phone_auth", bundle);
                        // The pager moves on to the last page only after the server accepts the
                        // status 1 confirmation, also when no code page was shown (instant verification).
                        viewPager.setCurrentItem(2, true);
                        SoundEffectPlayer.playSuccess();
                    }
                } else if(status == 1){
                    Toast.makeText(VerificationActivity.this, getResources().getString(R.string.error_phone_number_fail_registration), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<ActionResponse> call, Throwable t) {
                hideProgress();
                // Transport failures show the same failure message whatever the status, including
                // for the status 0 registration.
                Toast.makeText(VerificationActivity.this, getResources().getString(R.string.error_phone_number_fail_registration), Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * actions for incoming credential
     */
    private void signInWithCredential(PhoneAuthCredential credential) {
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // The listener is registered with this activity, so Firebase calls it in step with the
        // activity's lifecycle.
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener() {
                    @Override
                    public void onComplete(Task task) {
                        if (task.isSuccessful()) {
                            // The phone number sent is pagerAdapter.input, not the number passed
                            // to sendVerificationCode, and the code is taken from the credential
                            // that just succeeded.
                            postRegistration(pagerAdapter.input,credential.getSmsCode(),1);
                        } else {
                            Toast.makeText(VerificationActivity.this, getResources().getString(R.string.error_phone_number_verification), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * hide the loading dialog
     */
    public void hideProgress(){
        // Does nothing if showProgress was never called.
        if(progressDialog != null){
            progressDialog.dismissSafely();
        }
    }

    /**
     * show the loading dialog
     */
    public void showProgress(){
        // One dialog is created on first use and reused for every later request.
        if(progressDialog == null){
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.showSafely();
    }

    @Override
    public void onCreate(Bundle bundle){
        super.onCreate(bundle);
        //set view
        setContentView( R.layout.activity_verification);
        //view pager
        viewPager = findViewById(R.id.introViewPager);
        // Swiping is turned off, so pages change only through the setCurrentItem calls in this
        // class.
        viewPager.setPagingEnabled(false);
        viewPager.setCurrentItem(currentPage);
        //pager adapter
        pagerAdapter = new TabbedPagerAdapter(getSupportFragmentManager());
        //get intent object
        if(this.getIntent().hasExtra("phone_no")){
            // A number passed under the "phone_no" extra pre-fills the input.
            String phone = this.getIntent().getStringExtra("phone_no");
            pagerAdapter.setInitialText(phone);
        }
        //set pager listener
        pagerAdapter.setListener(new TabbedPagerAdapter.WizardListener() {
            @Override
            public void onTextChanged(String text) {
                // Every text change tries a sign-in with the id from onCodeSent, once a code was sent.
                if (verificationId == null) {
                    // A code typed before onCodeSent has stored an id only shows the verification
                    // error.
                    Toast.makeText(VerificationActivity.this, getResources().getString(R.string.error_phone_number_verification), Toast.LENGTH_SHORT).show();
                    return;
                }
                PhoneAuthCredential credential =PhoneAuthProvider.getCredential(verificationId, text);
                signInWithCredential(credential);
            }

            @Override
            public void onTextConfirmed(String text) {
                sendVerificationCode(text);
            }

            @Override
            public void onCancel() {
                // Cancel jumps straight to page 2, skipping verification; the change listener then
                // sets currentPage to 2.
                viewPager.setCurrentItem(2);
            }

            @Override
            public void onNext() {
                // On page 2 the next action opens HomeActivity and finishes this screen instead of
                // moving forward.
                if( currentPage == 2){
                    Intent intent = new Intent(VerificationActivity.this, HomeActivity.class);
                    intent.setComponent(new ComponentName(VerificationActivity.this, HomeActivity.class));
                    startActivity(intent);
                    finish();
                }
                else {
                    viewPager.setCurrentItem(++currentPage, true);
                }
            }

            @Override
            public void onPrevious() {
                // Going back stops at page 0, for example pressing back on page 0 keeps
                // currentPage 0.
                viewPager.setCurrentItem(currentPage > 0 ? --currentPage : 0);
            }
        });
        //set pager adapter
        viewPager.setAdapter(pagerAdapter);
        //set pager change listener
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                // Keeping currentPage here also covers jumps made by setCurrentItem(2) in
                // postRegistration and onCancel.
                currentPage = i;
                // Entering page 1 tells the adapter to apply the current input.
                if(i == 1)
                    pagerAdapter.applyInput();
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Reports this screen to Firebase Analytics under the name "VerificationActivity".
        mFirebaseAnalytics.setCurrentScreen(this, "VerificationActivity", null /* class override */);
    }

}
