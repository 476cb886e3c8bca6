/*
 * Runs LoginActivity under Robolectric against a test server started before each test, covering
 * the launcher buttons, email sign-up and login, Google and Facebook sign-in, the privacy-policy
 * link and the refusal messages. The form helpers tick the privacy checkbox and open the email
 * form by clicking, as a user would, and sign-up adds the switch click on top of that. Sign-in is
 * judged on both sides: the server's session table must map the app's cookie value to the player,
 * and Application.profile must carry the same player id. Social accounts come from system
 * properties, which each test sets and which are cleared after every test.
 */
package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.brain.puzzle.battle.R;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.talreria.dominator.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.battle.network.ApiClient;
import app.util2.ComponentLists;
import gameserver.Player;
import gameserver.State;
import testsupport.Server;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void startServer() {
        Server.start();
    }

    @After
    public void forgetSocialAccounts() {
        // The properties name the email the Google and Facebook sign-ins report; clearing them
        // keeps one test's social account from leaking into the next test's launch.
        System.clearProperty(GoogleSignIn.EMAIL_PROPERTY);
        System.clearProperty(LoginManager.EMAIL_PROPERTY);
    }

    @Test
    public void launcherShowsTheLoginScreenWithItsSignInButtons() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googleSignInButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLogInButton).getVisibility());
        assertTrue(activity.findViewById(R.id.otherLoginButtonTextView).isShown());
    }

    @Test
    public void emailSignUpKeepsTheSessionAndOpensThePhoneVerification() {
        String name = unique("ann");
        LoginActivity activity = signUpForm();
        fillSignUp(activity, name, "pw1", "pw1");
        Intent next = nextStarted(activity);
        // The password must appear nowhere in the default shared preferences, so the whole map is
        // checked through its string form.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().toString().contains("pw1"));
        assertEquals(VerificationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9876543210", next.getStringExtra("phone_no"));
        assertSignedInAs(state().byEmail(name + "@example.test"));
    }

    @Test
    public void emailLoginOpensHomeAndTheStoredEmailFillsTheFormNextTimeButNeverThePassword() {
        Player player = Server.signedIn();
        player.phone = "+919800000001";
        // Server.signedIn leaves a session cookie in ApiClient; clearing it makes the login go
        // through the form instead of starting already signed in.
        ApiClient.clearCookie();
        LoginActivity activity = loginForm();
        type(activity, R.id.et_email, player.email);
        type(activity, R.id.et_password, "secret");
        click(activity, R.id.loginButton);
        assertEquals(HomeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertSignedInAs(player);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getAll().toString().contains("secret"));
        // A fresh activity reads the stored email back, while the password field must stay empty.
        LoginActivity again = loginForm();
        assertEquals(player.email, text(again, R.id.et_email));
        assertEquals("", text(again, R.id.et_password));
    }

    @Test
    public void googleAndFacebookSignInOnTheServerAndTheNextStartSignsInSilently() {
        String gmail = unique("gina.g") + "@example.test";
        System.setProperty(GoogleSignIn.EMAIL_PROPERTY, gmail);
        LoginActivity google = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without this tick the sign-in buttons only show a toast, as
        // refusalsShowTheCodesOrTheServersMessage checks.
        click(google, R.id.pp_checkbox);
        click(google, R.id.googleSignInButton);
        // Google sign-in starts an activity for a result; answering RESULT_OK with an empty intent
        // completes it with the account from the system property.
        Intent signIn = shadowOf(google).getNextStartedActivityForResult().intent;
        shadowOf(google).receiveResult(signIn, Activity.RESULT_OK, new Intent());
        assertEquals(VerificationActivity.class.getName(), nextStarted(google).getComponent().getClassName());
        assertSignedInAs(state().byEmail(gmail));

        // Clearing the preferences drops the stored Google session, so the Facebook launch starts
        // signed out.
        PreferenceManager.getDefaultSharedPreferences(google).edit().clear().commit();
        String fbmail = unique("fred.f") + "@example.test";
        System.setProperty(LoginManager.EMAIL_PROPERTY, fbmail);
        LoginActivity facebook = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(facebook, R.id.pp_checkbox);
        click(facebook, R.id.facebookLogInButton);
        nextStarted(facebook);
        Player fred = state().byEmail(fbmail);
        assertTrue(fred.socialId.startsWith("facebook:"));

        // With the cookie and profile gone, only the preferences left by the Facebook login
        // remain, and a new launch must sign Fred in from them with no clicks.
        ApiClient.clearCookie();
        Application.profile = null;
        LoginActivity nextStart = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(VerificationActivity.class.getName(), nextStarted(nextStart).getComponent().getClassName());
        assertSignedInAs(fred);
    }

    @Test
    public void privacyPolicyLinkOpensThePolicyBeforeAnyConfigIsLoaded() {
        // The link must work with no loaded config, so the URL cannot come from appConfig.
        ComponentLists.appConfig = null;
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.tv_privacy_policy);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://app.example/privacy-policy/", view.getDataString());
    }

    @Test
    public void refusalsShowTheCodesOrTheServersMessage() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.googleSignInButton);
        assertEquals(activity.getString(R.string.error_privacy_policy), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        LoginActivity signUp = signUpForm();
        fillSignUp(signUp, unique("bob"), "pw1", "pw2");
        // Mismatched passwords are refused in the app before any request, so the toast is there at
        // once and needs no wait.
        assertEquals(signUp.getString(R.string.login_page_password_error), ShadowToast.getTextOfLatestToast());

        Player taken = Server.signedIn();
        // The sign-up form is reused: the password is still pw1, so retyping pw1 makes the pair
        // match and the server then refuses the taken email.
        type(signUp, R.id.emailField, taken.email);
        type(signUp, R.id.retypePasswordField, "pw1");
        click(signUp, R.id.loginButton);
        // Server replies arrive asynchronously, so the toast is polled instead of read at once.
        Server.waitFor(() -> "An account with this email already exists".equals(ShadowToast.getTextOfLatestToast()));

        LoginActivity login = loginForm();
        type(login, R.id.et_email, taken.email);
        type(login, R.id.et_password, "wrong");
        click(login, R.id.loginButton);
        Server.waitFor(() -> "Invalid email or password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity loginForm() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(activity, R.id.pp_checkbox);
        click(activity, R.id.otherLoginButtonTextView);
        return activity;
    }

    private static LoginActivity signUpForm() {
        LoginActivity activity = loginForm();
        click(activity, R.id.switchText);
        return activity;
    }

    private static void fillSignUp(LoginActivity activity, String name, String password, String retype) {
        type(activity, R.id.firstNameField, "Ann");
        type(activity, R.id.lastNameField, "Lee");
        type(activity, R.id.usernameField, name);
        type(activity, R.id.numberField, "9876543210");
        type(activity, R.id.emailField, name + "@example.test");
        type(activity, R.id.passwordField, password);
        type(activity, R.id.retypePasswordField, retype);
        click(activity, R.id.loginButton);
    }

    /** The session cookie the app keeps is the player's, and the app holds the player's profile. */
    private static void assertSignedInAs(Player player) {
        // Splitting on '=' and ';' takes the first cookie's value; for example "sid=abc; Path=/"
        // gives ["sid", "abc", " Path", "/"], and "abc" is the key the server's sessions map gives
        // a player id for.
        assertEquals(player.id, state().sessions.get(ApiClient.getCookie().split("[=;]")[1]));
        assertEquals(player.id, Application.profile.userDetails.getPlayerId());
    }

    private static Intent nextStarted(Activity activity) {
        // peek leaves the queue untouched while polling; only an intent with an explicit component
        // ends the wait, and the get below removes it so the next call sees the following start.
        Server.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && shadowOf(activity).peekNextStartedActivity().getComponent() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static State state() {
        // Server.start() is called again here only to reach the server's state.
        return Server.start().state;
    }

    private static String unique(String name) {
        // The suffix keeps emails and usernames apart across tests that share the server state,
        // for example nanoTime 123456789012 gives "ann789012".
        return name + System.nanoTime() % 1000000;
    }

    private static void click(Activity activity, int id) {
        // performClick runs the view's click listener synchronously, with no touch events.
        activity.findViewById(id).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
