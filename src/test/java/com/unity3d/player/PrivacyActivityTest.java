/*
 * Robolectric tests of the consent dialog that PrivacyActivity shows at launch. Each test launches
 * the activity, clicks one dialog button, drains the main looper, then checks finishing, started
 * activities and shown dialogs. A second launch checks whether the choice carried over.
 */
package com.unity3d.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {
    /**
     * setup() runs the full create-start-resume sequence, so the dialog is already showing when
     * the activity is returned.
     */
    private PrivacyActivity launch() {
        return Robolectric.buildActivity(PrivacyActivity.class).setup().get();
    }

    /**
     * Idling the main looper runs work posted by the click before the caller asserts.
     */
    private AlertDialog click(int button) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        d.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void acceptEntersUnityNowAndOnLaterLaunches() {
        PrivacyActivity a = launch();
        AlertDialog d = click(AlertDialog.BUTTON_POSITIVE);
        assertEquals("用户协议", shadowOf(d).getTitle());
        assertFalse(shadowOf(d).isCancelable());
        assertTrue(a.isFinishing());
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a = launch();
        // No new dialog appears and Unity starts at once, so acceptance outlived the first
        // activity.
        assertNotNull(shadowOf(a).getNextStartedActivity());
        assertSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rejectStartsNothingAndNextLaunchAsksAgain() {
        PrivacyActivity a = launch();
        AlertDialog d = click(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        launch();
        // After a rejection, a fresh dialog replaces the old one.
        assertNotSame(d, ShadowDialog.getLatestDialog());
    }

    @Test
    public void policyButtonShowsFullPolicyOverAgreement() {
        launch();
        AlertDialog d = click(AlertDialog.BUTTON_NEUTRAL);
        AlertDialog p = (AlertDialog) ShadowDialog.getLatestDialog();
        // The policy dialog's view is a WebView, so its loaded HTML is searched for expected text.
        assertTrue(shadowOf((WebView) shadowOf(p).getView()).getLastLoadData().data.contains("存档"));
        // Both dialogs stay showing, so the policy opens on top of the agreement rather than
        // replacing it.
        assertTrue(d.isShowing() && p.isShowing());
    }
}
