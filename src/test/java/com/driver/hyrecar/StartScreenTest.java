/*
 * Checks where the start screen leads. With no stored token, its two links open the sign-up and
 * reset-code screens; with a token in the "token" preferences, it forwards to the menu and
 * finishes.
 */
package com.driver.hyrecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void withoutTokenOffersSignUpAndResetCodes() {
        StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();

        start.findViewById(R.id.tv_signupcode).performClick();
        // Robolectric does not launch the started activity; getNextStartedActivity reads and
        // removes the recorded intent, so the next check sees only the reset screen's intent.
        assertEquals(VerificationSignUp.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.tv_resetcode).performClick();
        assertEquals(VerifyForgetPassword.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedTokenGoesStraightToMenu() {
        // Any value under this key counts as signed in; commit stores it before the screen is
        // built.
        RuntimeEnvironment.getApplication().getSharedPreferences("token", Context.MODE_PRIVATE)
                .edit().putString("token", "any-token").commit();

        ActivityController<StartScreen> start = Robolectric.buildActivity(StartScreen.class).setup();

        assertEquals(Menu_activity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
        // Once it forwards, the start screen must finish itself.
        assertTrue(start.get().isFinishing());
    }
}
