/*
 * Exercises the verification screens: entering a sign-up or reset code, and choosing a new
 * password with a code passed in the intent. enterCode and enterPasswords build a screen, fill its
 * fields and press its button without waiting. Each test then waits with Await.until for finishing
 * or a toast, and reads the next started intent, the stored token or the latest toast. The last
 * test chains two screens to show that a reset code, once used to set a password, is refused
 * afterwards.
 */
package com.driver.hyrecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The sign-up code, the password-reset code and the new password, against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class VerificationTest {

    @Before
    public void server() {
        Await.server();
    }

    private static <T extends Activity> T enterCode(Class<T> screen, String code) {
        T activity = Robolectric.buildActivity(screen).setup().get();
        ((EditText) activity.findViewById(R.id.editText_verifycode)).setText(code);
        // VerificationSignUp and VerifyForgetPassword both use the id tv_completesignup for their
        // button, so one helper serves both.
        activity.findViewById(R.id.tv_completesignup).performClick();
        return activity;
    }

    private static SetNewPassword enterPasswords(String code, String password, String repeat) {
        // SetNewPassword takes its code from the "code" extra, the same extra VerifyForgetPassword
        // puts on the intent it starts.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetNewPassword.class).putExtra("code", code);
        SetNewPassword screen = Robolectric.buildActivity(SetNewPassword.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.editText_password)).setText(password);
        ((EditText) screen.findViewById(R.id.editText_confirmpassword)).setText(repeat);
        screen.findViewById(R.id.tv_setpassword).performClick();
        return screen;
    }

    @Test
    public void signUpCodeStoresTokenAndOpensMenu() {
        VerificationSignUp screen = enterCode(VerificationSignUp.class, "482913");
        Await.until("the verify answer", screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Menu_activity.class.getName(), next.getComponent().getClassName());
        // These two flags clear the task, so going back from the menu does not return to the
        // verification screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        // The token from the server's answer is stored under key "token" in the "token"
        // preferences, the place StartScreen and the menu read.
        assertEquals("tok-priya-c27e90", RuntimeEnvironment.getApplication()
                .getSharedPreferences("token", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void wrongSignUpCodeShowsServerMessage() {
        VerificationSignUp screen = enterCode(VerificationSignUp.class, "111111");
        Await.until("the error toast", () -> ShadowToast.getTextOfLatestToast() != null);

        // The toast shows the server's error list as sent, brackets and quotes included.
        assertEquals("[\"The verification code is incorrect\"]", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void resetCodeOpensSetNewPasswordWithCode() {
        VerifyForgetPassword screen = enterCode(VerifyForgetPassword.class, "615027");
        Await.until("the forgot answer", screen::isFinishing);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SetNewPassword.class.getName(), next.getComponent().getClassName());
        assertEquals("615027", next.getStringExtra("code"));
    }

    @Test
    public void resetCodeWithoutConnectionShowsNoConnection() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, the screen treats itself as offline before sending any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        VerifyForgetPassword screen = enterCode(VerifyForgetPassword.class, "615027");
        // No request goes out, so idling the main looper is enough for the snackbar to appear;
        // there is no server answer to wait for.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No Connection", ((TextView) screen.findViewById(R.id.snackbar_text)).getText().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void differingPasswordsAreRefused() {
        SetNewPassword screen = enterPasswords("730154", "blue-Harbor7", "blue-Harbor8");

        // The mismatch is caught on the screen itself, so the toast is already there when the
        // click returns.
        assertEquals("The passwords do not match", ShadowToast.getTextOfLatestToast());
        // A dialog would mean a request had started.
        assertNull("no request was sent", ShadowDialog.getLatestDialog());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void newPasswordGoesBackToStartAndIsTakenByServer() {
        SetNewPassword screen = enterPasswords("730154", "blue-Harbor7", "blue-Harbor7");
        Await.until("the reset answer", screen::isFinishing);
        assertEquals(StartScreen.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The server has used the code up for this password: it opens no second reset.
        enterCode(VerifyForgetPassword.class, "730154");
        Await.until("the forgot answer", () -> ShadowToast.getTextOfLatestToast() != null);
        // The code that has just set the password is now refused on the reset screen.
        assertEquals("[\"The security code is incorrect\"]", ShadowToast.getTextOfLatestToast());
    }
}
