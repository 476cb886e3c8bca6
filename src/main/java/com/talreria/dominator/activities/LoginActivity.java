/*
 * Signs the player in with Google, Facebook or an email and password, and signs up new players
 * with an email form. onCreate wires the views and click listeners and creates the Google and
 * Facebook clients. Google results arrive in onActivityResult and go through handleGoogleAccount;
 * Facebook results go through the registered callback, fetchFacebookProfile and
 * fetchFacebookPicture. Both paths end in submitSocialLogin, while the email forms call
 * loginWithEmail or signUpWithEmail. On success each path saves the session cookie, stores the
 * profile in Application.profile and calls navigateAfterLogin. The shared authMode field chooses
 * which screen the button, switch text and back key act on, and onStart reads the saved provider
 * to resume a social sign-in.
 */
package com.talreria.dominator.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import com.brain.puzzle.battle.R;
import com.talreria.dominator.Application;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import app.model.Credentials;
import app.model.UserDetails;
import app.lobby.LoginRequest;
import app.lobby.SignUpRequest;
import app.model.response.LobbyPlayersResult;
import app.battle.network.ApiClient;
import app.battle.network.ApiService;
import app.ui.dialog.LoadingDialog;
import app.util2.AppConstants;
import app.util2.AppUtils;
import app.util2.ComponentLists;
import app.util2.CrashLogger;
import app.util2.SoundEffectPlayer;

import java.util.Arrays;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {

    /**
     * Value for the screen that shows the social buttons and neither form. It differs from
     * MODE_LOGIN (0) and MODE_SIGN_UP (1), so onBackPressed can tell all three screens apart.
     */
    public final static int REQUEST_STATE_DEFAULT = 2;
    public final static int MODE_LOGIN = 0;
    public final static int MODE_SIGN_UP = 1;

    /**
     * Request code for the Google sign-in intent; onActivityResult matches it to pick out the
     * Google result.
     */
    public static final int RC_GOOGLE_SIGN_IN = 100;

    public GoogleSignInClient googleSignInClient;
    public CallbackManager callbackManager;

    /**
     * Set on the social button clicks and not cleared anywhere in this class. When onStart resumes
     * a saved login, both are false, so submitSocialLogin records no analytics login event.
     */
    public boolean isGoogleLogin = false, isFacebookLogin = false;

    /**
     * emailInput and passwordInput belong to the login form; the other fields belong to the
     * sign-up form.
     */
    public EditText usernameField, emailField, passwordField, retypePasswordField, numberField, lastNameField, firstNameField, emailInput, passwordInput;
    public TextView headerText, subText, optionText, switchText, otherLoginButtonText, privacyPolicyText;
    public LinearLayout otherSignInLayouts, googleSignInButton, facebookSignInButton, otherLoginOptionLayout, termsPrivacyLayout;
    public RelativeLayout loginLayout, googleSignInLayout;
    public NestedScrollView signUpLayout;
    public Button loginButton;
    public CheckBox privacyCheckBox;
    /**
     * Starts on the social-button screen; showLoginForm, showSignUpForm and showSocialButtons each
     * set it when they change the layout.
     */
    public int authMode = REQUEST_STATE_DEFAULT;
    /**
     * Created on the first showProgress call and reused after that.
     */
    public LoadingDialog progressDialog;

    public String TAG = LoginActivity.class.getSimpleName();
    public static String GOOGLE_PROVIDER = "google";
    public static String FACEBOOK_PROVIDER = "facebook";
    /**
     * loginType sent for email login and sign-up, beside the static google and facebook names used
     * for social requests.
     */
    public String CUSTOM_PROVIDER = "custom";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        googleSignInLayout = findViewById(R.id.googleSignInLayout);
        otherSignInLayouts = findViewById(R.id.other_sign_in_layouts);
        headerText = findViewById(R.id.headerTextView);
        subText = findViewById(R.id.subTextView);
        optionText = findViewById(R.id.optionText);
        switchText = findViewById(R.id.switchText);
        otherLoginButtonText = findViewById(R.id.otherLoginButtonTextView);

        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        firstNameField = findViewById(R.id.firstNameField);
        lastNameField = findViewById(R.id.lastNameField);
        usernameField = findViewById(R.id.usernameField);
        emailField = findViewById(R.id.emailField);
        numberField = findViewById(R.id.numberField);
        passwordField = findViewById(R.id.passwordField);
        retypePasswordField = findViewById(R.id.retypePasswordField);
        loginButton = findViewById(R.id.loginButton);

        loginLayout = findViewById(R.id.loginLayout);
        signUpLayout = findViewById(R.id.signUpLayout);

        googleSignInButton = findViewById(R.id.googleSignInButton);
        facebookSignInButton = findViewById(R.id.facebookLogInButton);
        otherLoginOptionLayout = findViewById(R.id.otherLoginOptionLayout);
        termsPrivacyLayout = findViewById(R.id.ll_tnc_privacy);
        privacyCheckBox = findViewById(R.id.pp_checkbox);
        privacyPolicyText = findViewById(R.id.tv_privacy_policy);

        // Both social buttons do nothing but show a toast until the privacy checkbox is ticked.
        googleSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                if(privacyCheckBox.isChecked()) {
                    isGoogleLogin = true;
                    launchGoogleSignIn();
                } else
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_privacy_policy), Toast.LENGTH_SHORT).show();
            }
        });
        // Leaves the social screen for the email login form. showLoginForm also sets MODE_LOGIN,
        // so the assignment just before it gives the same result.
        otherLoginButtonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                googleSignInLayout.setVisibility(View.GONE);
                otherSignInLayouts.setVisibility(View.VISIBLE);
                authMode = MODE_LOGIN;
                showLoginForm();
            }
        });
        // Toggles between the two email forms. From the social screen this branch shows the
        // sign-up form, but the switch text sits inside the form layouts.
        switchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                if (authMode == MODE_SIGN_UP)
                    showLoginForm();
                else
                    showSignUpForm();
            }
        });
        // One button serves both forms; authMode picks the request. In the default state it goes
        // to signUpWithEmail.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                if (authMode == MODE_LOGIN)
                    loginWithEmail();
                else
                    signUpWithEmail();
            }
        });

        facebookSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                if(privacyCheckBox.isChecked()) {
                    isFacebookLogin = true;
                    // Starts the Facebook SDK login with the email read permission. The result
                    // comes back through onActivityResult into callbackManager and then to the
                    // callback registered in initFacebookCallbacks.
                    LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("email"));
                } else
                    Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_privacy_policy), Toast.LENGTH_SHORT).show();
            }
        });
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundEffectPlayer.playClick();
                // If the app config has not been loaded, a new default AppConfigResponse supplies
                // the privacy policy URL.
                AppUtils.openUrl(LoginActivity.this, (ComponentLists.appConfig != null ? ComponentLists.appConfig : new app.model.response.AppConfigResponse()).getPrivacyPolicyUrl());
            }
        });
        // callbackManager must exist before any result reaches onActivityResult, which calls it
        // without a null check. Creating it here in onCreate covers that.
        initGoogleClient();
        initFacebookCallbacks();
        FirebaseAnalytics.getInstance(this).logEvent("app_open", null);
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, LoginActivity.this.TAG, null);
    }

    /** Facebook callbacks handled here*/
    private void initFacebookCallbacks() {
        // Connects the Facebook LoginManager to this activity; onActivityResult forwards every
        // result to this manager.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // The profile request starts asynchronously, then the provider name is saved. The
                // next onStart reads it and resumes through the Facebook path.
                fetchFacebookProfile(loginResult.getAccessToken());
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                editor.putString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, FACEBOOK_PROVIDER);
                editor.apply();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(LoginActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
                Log.d(TAG, "onError: " + error.getMessage());
            }

            @Override
            public void onCancel() {
                Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_canceled), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initGoogleClient() {
        // Asks for an ID token for the given server client id and for the email.
        // handleGoogleAccount needs both: it sends the token to the server and stops if the email
        // is missing.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(getString(R.string.server_client_id)).requestEmail().build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    /** Fetches Facebook profile from graph API. Gets basic info and profile picture*/
    private void fetchFacebookProfile(final AccessToken currentAccessToken) {
        // The dialog is hidden in onCompleted before either branch runs. A Graph error is only
        // logged, so the screen stays as it was.
        showProgress();
        GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                hideProgress();
                if(response.getError() != null) {
                    Log.d(TAG, "onCompleted: " + response.getError().getErrorMessage());
                    CrashLogger.log(response.getError().getErrorMessage());
                } else {
                    try {
                        LoginRequest loginRequest = new LoginRequest();
                        // Reparses the Graph result into a new JSONObject. Optional keys are
                        // copied only when present, so missing ones stay unset in the request.
                        final JSONObject json = new JSONObject(object.toString());
                        if (json.has("id"))
                            loginRequest.userId = json.getString("id");
                        if (json.has("email"))
                            loginRequest.email = json.getString("email");
                        if (json.has("first_name"))
                            loginRequest.firstName = json.getString("first_name");
                        if (json.has("last_name"))
                            loginRequest.lastName = json.getString("last_name");
                        // org.json getJSONObject throws JSONException for a missing key instead of
                        // returning null. A response without picture therefore lands in the catch
                        // below and shows the login error toast.
                        if (json.getJSONObject("picture") != null && json.getJSONObject("picture").getJSONObject("data") != null && json.getJSONObject("picture").getJSONObject("data").has("url"))
                            loginRequest.imageUrl = json.getJSONObject("picture").getJSONObject("data").getString("url");
                        // The Facebook access token is sent as the login token, with loginType set
                        // to the facebook provider name.
                        loginRequest.token = currentAccessToken.getToken();
                        loginRequest.loginType = FACEBOOK_PROVIDER;

                        // The request is not sent yet. fetchFacebookPicture first tries to replace
                        // imageUrl with the large picture, then submits.
                        fetchFacebookPicture(currentAccessToken, loginRequest);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, getResources().getString(R.string.error_login), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        Bundle parameters = new Bundle();
        // Fields read by the callback above; picture gives the small image URL used until the
        // large one is fetched.
        parameters.putString("fields", "id, email, first_name, last_name, picture");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /** Builds the social login request from the Google account*/
    private void handleGoogleAccount(GoogleSignInAccount account) {
        // A null account, for example when onStart finds no last signed-in Google account, falls
        // back to the social buttons without a request.
        LoginRequest loginRequest = new LoginRequest();
        if (account != null) {
            String email = account.getEmail();
            // Email is the one required field; an account without email returns to the social
            // buttons. Other missing values are left unset.
            if (email != null)
                loginRequest.email = email;
            else {
                showSocialButtons();
                return;
            }
            String id = account.getId();
            if (id != null)
                loginRequest.userId = id;
            String firstName = account.getGivenName();
            if (firstName != null)
                loginRequest.firstName = firstName;
            String lastName = account.getFamilyName();
            if (lastName != null)
                loginRequest.lastName = lastName;
            Uri imageUrl = account.getPhotoUrl();
            if (imageUrl != null)
                loginRequest.imageUrl = imageUrl.toString();
            // The ID token exists because initGoogleClient requested it; it is sent as the login
            // token.
            String idToken = account.getIdToken();
            if (idToken != null)
                loginRequest.token = idToken;
            loginRequest.loginType = GOOGLE_PROVIDER;

            submitSocialLogin(loginRequest);
        } else
            showSocialButtons();
    }

    /** Opens the home screen, or the phone verification when the user has no phone number yet*/
    private void navigateAfterLogin(String phoneNumber) {
        // The choice depends on the phone number in the stored profile, not on the parameter. The
        // parameter is only passed on to the verification screen. For example, a sign-up with the
        // number field filled but no phone in the returned profile opens VerificationActivity with
        // phone_no set.
        if(Application.profile.userDetails.getPhoneNumber() != null) {
            Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
            // A notification launch passes its flag and payload to the home screen; otherwise any
            // deep-link data from the launching intent is passed on.
            if (getIntent().hasExtra(getResources().getString(R.string.is_notification))) {
                String extra = getIntent().getStringExtra(getResources().getString(R.string.notification_object));
                intent.putExtra(getResources().getString(R.string.is_notification), true);
                intent.putExtra(getResources().getString(R.string.notification_object), extra);
            }
            else if (getIntent().getData() != null)
                intent.setData(getIntent().getData());
            startActivity(intent);
        }

        else {
            Intent intent = new Intent(LoginActivity.this, VerificationActivity.class);
            // CLEAR_TOP with SINGLE_TOP reuses an existing VerificationActivity in the task and
            // clears the activities above it, rather than stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Login paths pass an empty string, so only sign-up with a typed number adds the
            // phone_no extra.
            if (phoneNumber != null && !phoneNumber.isEmpty())
                intent.putExtra("phone_no", phoneNumber);
            startActivity(intent);
        }
        // Finishing in both branches keeps back from the next screen from returning to the login
        // screen.
        finish();
    }

    /** Launches google sign in process*/
    private void launchGoogleSignIn() {
        // The result comes back to onActivityResult under RC_GOOGLE_SIGN_IN.
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
    }

    /** Firebase event tracking*/
    private void trackLogin(UserDetails userDetails, String loginType, boolean isSignUp) {
        // isSignUp picks the Firebase SIGN_UP or LOGIN event; loginType is sent as the method
        // parameter.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.METHOD, loginType);
        if(isSignUp)
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
        else
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);

        mFirebaseAnalytics.setUserId(userDetails.getPlayerId());

        // Each user property defaults to an empty string when the profile value is null, so every
        // property is set on each login.
        String email = "";
        if(userDetails.getEmail() != null) email = userDetails.getEmail();
        mFirebaseAnalytics.setUserProperty("email", email);

        String username = "";
        if(userDetails.getUsername() != null) username = userDetails.getUsername();
        mFirebaseAnalytics.setUserProperty("username", username);

        String phoneNumber = "";
        if(userDetails.getPhoneNumber() != null) phoneNumber = userDetails.getPhoneNumber();
        mFirebaseAnalytics.setUserProperty("phone", phoneNumber);

        String name = "";
        if(userDetails.getName() != null) name = userDetails.getName();
        mFirebaseAnalytics.setUserProperty("name", name);

        String referralCode = "";
        if(userDetails.getReferralKey() != null) referralCode = userDetails.getReferralKey();
        mFirebaseAnalytics.setUserProperty("referral_code", referralCode);

        String grade = "";
        if(userDetails.getGrade() != null) grade = userDetails.getGrade();
        mFirebaseAnalytics.setUserProperty("grade", grade);
    }

    private void loginWithEmail() {
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();

        // Sends a request only when both fields have text. With an empty field, nothing is sent;
        // from the default state this re-shows the social buttons, and in MODE_LOGIN it does
        // nothing.
        if(!email.isEmpty() && !password.isEmpty()) {
            showProgress();
            Gson gson = new Gson();
            LoginRequest loginRequest = new LoginRequest(email, password);
            loginRequest.loginType = CUSTOM_PROVIDER;

            // The request is serialized with Gson and converted by AppUtils.parseJson into the
            // body passed to the ApiService login call.
            ApiService callService = ApiClient.getRetrofit().create(ApiService.class);
            callService.login(AppUtils.parseJson(gson.toJson(loginRequest))).enqueue(new Callback<LobbyPlayersResult>() {
                @Override
                public void onResponse(Call<LobbyPlayersResult> call, Response<LobbyPlayersResult> response) {
                    hideProgress(); //stops the loading dialog
                    // A response code other than 200 only hides the dialog; no message is shown.
                    if (response.code() == 200) { //checks whether the call is successfully served or not
                        if (response.body().getErr() != null) { //when login data is wrong it gives error in body
                            // The screen falls back to the social buttons only when the attempt
                            // started in the default state, as after a failed Google sign-in. In
                            // MODE_LOGIN the form stays open so the user can retry.
                            if(LoginActivity.this.authMode == REQUEST_STATE_DEFAULT)
                                showSocialButtons();
                            Toast.makeText(LoginActivity.this, response.body().getErr(), Toast.LENGTH_SHORT).show(); //error displays here
                        }
                        else { //everything is perfect then it goes here
                            // The session cookie and profile are saved before navigating, so the
                            // next screen starts with the cookie in ApiClient and the profile in
                            // Application.profile.
                            saveSessionCookies(response.headers());
                            Application.profile = response.body().getData(); //the returned data after successful login
                            Credentials credentials = new Credentials(email, null); // the password is never stored
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                            // The saved email JSON is read back by showLoginForm to prefill the
                            // email field.
                            editor.putString(AppConstants.LOCAL_AUTH_KEY, new Gson().toJson(credentials));
                            editor.apply();

                            trackLogin(response.body().getData().userDetails, "non-social", false);
                            String phoneNumber = "";
                            navigateAfterLogin(phoneNumber);
                        }
                    }
                }

                @Override
                public void onFailure(Call<LobbyPlayersResult> call, Throwable t) {
                    //the request failed
                    hideProgress();
                    if(LoginActivity.this.authMode == REQUEST_STATE_DEFAULT)
                        showSocialButtons();
                    Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show(); //error displays here in toast
                }
            });
        }
        else if(authMode == REQUEST_STATE_DEFAULT)
            showSocialButtons();
    }

    private void signUpWithEmail() {
        // Only the two password fields are compared before sending; other fields go to the server
        // as typed, empty or not.
        if (!passwordField.getText().toString().equals(retypePasswordField.getText().toString()))
            Toast.makeText(LoginActivity.this, getResources().getString(R.string.login_page_password_error), Toast.LENGTH_SHORT).show();
        else {
            Gson gson = new Gson();
            SignUpRequest signUpRequest = new SignUpRequest(firstNameField.getText().toString(), //making a request body
                    lastNameField.getText().toString(), usernameField.getText().toString(), numberField.getText().toString(),
                    emailField.getText().toString(), passwordField.getText().toString());
            signUpRequest.loginType = CUSTOM_PROVIDER;

            showProgress();
            ApiService callService = ApiClient.getRetrofit().create(ApiService.class);
            callService.signUp(AppUtils.parseJson(gson.toJson(signUpRequest))).enqueue(new Callback<LobbyPlayersResult>() {
                @Override
                public void onResponse(Call<LobbyPlayersResult> call, Response<LobbyPlayersResult> response) {
                    hideProgress();
                    if (response.code() == 200) {
                        if (response.body().getErr() != null) { //the server rejected the sign up
                            Toast.makeText(LoginActivity.this, response.body().getErr(), Toast.LENGTH_SHORT).show(); //it shows error here
                        }
                        else {
                            // This is the only path that records a sign-up event rather than a
                            // login.
                            trackLogin(response.body().getData().userDetails, "non-social", true);
                            saveSessionCookies(response.headers()); //get your session cookies from here
                            Application.profile = response.body().getData(); //the returned data after successful login

                            // The email is taken from the request just sent, not from the field,
                            // and is saved under the same key as on login.
                            Credentials credentials = new Credentials(signUpRequest.getEmail(), null);
                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                            editor.putString(AppConstants.LOCAL_AUTH_KEY, new Gson().toJson(credentials));
                            editor.apply();

                            String phoneNumber = "";
                            // A typed number is forwarded so the verification screen can show it.
                            if(!numberField.getText().toString().isEmpty())
                                phoneNumber = numberField.getText().toString();
                            navigateAfterLogin(phoneNumber);
                        }
                    } else
                        Toast.makeText(LoginActivity.this, String.valueOf(response.code()), Toast.LENGTH_SHORT).show(); //shows the response code
                }

                @Override
                public void onFailure(Call<LobbyPlayersResult> call, Throwable t) {
                    hideProgress();
                    Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show(); //the request failed
                }
            });
        }
    }

    /** Logs in on the server with a social account*/
    private void submitSocialLogin(LoginRequest loginRequest) {
        showProgress();
        Gson gson = new Gson();
        ApiService callService = ApiClient.getRetrofit().create(ApiService.class);
        callService.socialSignIn(AppUtils.parseJson(gson.toJson(loginRequest))).enqueue(new Callback<LobbyPlayersResult>() {
            @Override
            public void onResponse(Call<LobbyPlayersResult> call, Response<LobbyPlayersResult> response) {
                hideProgress();
                if(response.code() == 200) {
                    // A rejected social login returns to the social buttons, whatever screen was
                    // showing.
                    if(response.body().getErr() != null) {
                        showSocialButtons();
                        Toast.makeText(LoginActivity.this, response.body().getErr(), Toast.LENGTH_SHORT).show(); //error displays here
                    } else {
                        saveSessionCookies(response.headers());
                        Application.profile = response.body().getData();

                        // Without a social button click in this run, both flags are false and no
                        // login event is tracked.
                        if(isGoogleLogin || isFacebookLogin)
                            trackLogin(response.body().getData().userDetails, isGoogleLogin ? GOOGLE_PROVIDER : FACEBOOK_PROVIDER, false);
                        String phoneNumber = "";
                        navigateAfterLogin(phoneNumber);
                    }
                }
            }

            @Override
            public void onFailure(Call<LobbyPlayersResult> call, Throwable t) {
                hideProgress();
                showSocialButtons(); //the request failed
                Toast.makeText(LoginActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show(); //error displays here in toast
            }
        });

    }

    private void fetchFacebookPicture(final AccessToken currentAccessToken, final LoginRequest loginRequest) {
        // redirect=false makes the Graph API return JSON holding data.url instead of the image.
        // The path uses the user id read from the profile response.
        GraphRequest req = GraphRequest.newGraphPathRequest(currentAccessToken, "/" + loginRequest.userId + "/picture?type=large&redirect=false", new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                // Replaces imageUrl only when the response has a non-empty data.url; otherwise the
                // small picture URL from the profile is kept.
                if(response.getError() == null) {
                    try {
                        JSONObject json = response.getJSONObject();
                        if (json.has("data") && json.get("data") != null && json.getJSONObject("data").has("url") && json.getJSONObject("data").getString("url") != null && !json.getJSONObject("data").getString("url").isEmpty())
                            loginRequest.imageUrl = json.getJSONObject("data").getString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whether or not the picture lookup succeeded, so a failed picture fetch
                // still signs the user in.
                submitSocialLogin(loginRequest);
            }
        });
        req.executeAsync();
    }

    /** Keeps the session cookie sent by the server*/
    private void saveSessionCookies(Headers headers) {
        // Each Set-Cookie value containing sessionid goes to ApiClient.setCookie, in header order;
        // other cookies are ignored.
        if (headers.names().contains("Set-Cookie")) {
            for (String cookie : headers.values("Set-Cookie")) {
                if (cookie.contains("sessionid"))
                    ApiClient.setCookie(cookie);
            }
        }
    }

    private void showSocialButtons() {
        // Resets to the default state so the back key then leaves the activity and failure
        // handlers see the default mode. The email form layouts are hidden here as well.
        authMode = REQUEST_STATE_DEFAULT;
        headerText.setVisibility(View.VISIBLE);
        subText.setVisibility(View.VISIBLE);
        otherSignInLayouts.setVisibility(View.GONE);
        googleSignInLayout.setVisibility(View.VISIBLE);
        googleSignInButton.setVisibility(View.VISIBLE);
        facebookSignInButton.setVisibility(View.VISIBLE);
        otherLoginOptionLayout.setVisibility(View.VISIBLE);
        termsPrivacyLayout.setVisibility(View.VISIBLE);
    }

    private void showLoginForm() {
        authMode = MODE_LOGIN;
        signUpLayout.setVisibility(View.GONE);
        loginLayout.setVisibility(View.VISIBLE);

        headerText.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        optionText.setText(getResources().getString(R.string.login_page_switch_string_1));
        switchText.setText(getResources().getString(R.string.login_page_switch_button_text_1));
        loginButton.setText(getResources().getString(R.string.login_page_button_text_sign_in));

        // Prefills the form from credentials saved after an earlier email login or sign-up. The
        // empty default means nothing has been saved, and the fields are left as they are.
        String savedCredentials = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(AppConstants.LOCAL_AUTH_KEY, "");
        if(!savedCredentials.isEmpty()) {
            Gson gson = new Gson();
            Credentials credentials = gson.fromJson(savedCredentials, Credentials.class);
            emailInput.setText(credentials.getId());
            passwordInput.setText(credentials.getPassword());
        }
    }

    private void showSignUpForm() {
        authMode = MODE_SIGN_UP;
        signUpLayout.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);

        headerText.setVisibility(View.GONE);
        subText.setVisibility(View.GONE);
        optionText.setText(getResources().getString(R.string.login_page_switch_string_2));
        switchText.setText(getResources().getString(R.string.login_page_switch_button_text_2));
        loginButton.setText(getResources().getString(R.string.login_page_button_text_sign_up));
    }

    public void showProgress() {
        // The dialog is not cancelable, so the user cannot dismiss it while a request is pending;
        // each callback hides it.
        if(progressDialog == null) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.showSafely();
    }

    public void hideProgress() {
        // Safe to call before any showProgress, because the dialog may not exist yet.
        if(progressDialog != null)
            progressDialog.dismissSafely();
    }

    /** Called when returned from another activity*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callbackManager first, whatever the request code, so
        // Facebook login results reach the callback from initFacebookCallbacks.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_GOOGLE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the status
                // code then chooses the toast text.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                handleGoogleAccount(account);
                // handleGoogleAccount has already started its asynchronous request when the
                // provider is saved. The next onStart uses the saved provider to resume with the
                // last signed-in Google account.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).edit();
                editor.putString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, GOOGLE_PROVIDER);
                editor.apply();
            } catch (ApiException e) {
                Log.w(TAG, "signInResult:failed code=" + e.getStatusCode());
                String message;
                // Three Google sign-in codes get fixed messages; any other code uses the common
                // status code name.
                switch (e.getStatusCode()) {
                    case GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS:
                        message = "Sign-in in progress";
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_FAILED:
                        message = "A non-recoverable sign in failure occurred";
                        break;
                    case GoogleSignInStatusCodes.SIGN_IN_CANCELLED:
                        message = "Sign in action cancelled";
                        break;
                    default:
                        message = CommonStatusCodes.getStatusCodeString(e.getStatusCode());
                }
                Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
                showSocialButtons();
                // showSocialButtons has just set the default state. With empty email fields,
                // loginWithEmail only shows the social buttons again; with both fields filled, it
                // sends an email login using them.
                loginWithEmail();
            }
        }
    }

    /** Called when back button is pressed*/
    @Override
    public void onBackPressed() {
        SoundEffectPlayer.playClick();
        // Back walks sign-up to login to social buttons. Only from the social screen does the
        // default handling close the activity.
        if (authMode == MODE_SIGN_UP)
            showLoginForm();
        else if(authMode == MODE_LOGIN)
            showSocialButtons();
        else
            super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The provider saved by the last social sign-in picks the silent resume path; an empty
        // value, such as on a fresh install, shows the social buttons.
        String socialClientName = PreferenceManager.getDefaultSharedPreferences(LoginActivity.this).getString(AppConstants.SOCIAL_LOGIN_TYPE_KEY, "");
        if(socialClientName.equals(GOOGLE_PROVIDER))
            handleGoogleAccount(GoogleSignIn.getLastSignedInAccount(LoginActivity.this));
        else if(socialClientName.equals(FACEBOOK_PROVIDER)) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // Without a valid token, nothing is called here, so the layout stays as inflated.
            if(accessToken != null && !accessToken.isExpired())
                fetchFacebookProfile(accessToken);
        }
        else
            showSocialButtons();
    }
}
