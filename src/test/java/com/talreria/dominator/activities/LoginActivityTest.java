package com.talreria.dominator.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brain.puzzle.battle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void launcherShowsTheLoginScreenWithItsSignInButtons() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.googleSignInButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.facebookLogInButton).getVisibility());
        assertTrue(activity.findViewById(R.id.otherLoginButtonTextView).isShown());
    }
}
