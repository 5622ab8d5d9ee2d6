/*
 * Robolectric tests of the splash screen with frames held. launch waits for the Lottie
 * composition. The tests then check the stored language, the app name's fade-in, the start of
 * MainActivity, and the offline dialog with its retry, close and back paths.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

public class SplashTest extends AppTestBase {

    /** Frames come only as the test moves the clock, so the animation's progress is the test's to set. */
    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Returns once the Lottie view has a composition, so the clock moves below act on a loaded
     * animation.
     */
    private SplashActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LottieAnimationView lottie = splash.findViewById(R.id.lottieSplash);
        waitFor(() -> lottie.getComposition() != null);
        return splash;
    }

    @Test
    public void firstLaunchStoresLanguageFadesInNameAndOpensMain() {
        SplashActivity splash = launch();
        // With no language stored, the device default's language code is stored.
        assertEquals(Locale.getDefault().getLanguage(), sm.getLanguage());
        // The name is hidden at first and visible after 600 ms, with no screen started yet.
        assertEquals(View.INVISIBLE, splash.findViewById(R.id.tvSplashText).getVisibility());
        advance(600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tvSplashText).getVisibility());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // By 4600 ms in all, MainActivity has been started and the splash is finishing.
        advance(4000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertFalse(ShadowLog.getLogsForTag("firebase").isEmpty());
    }

    @Test
    public void storedLanguageIsKeptAndApplied() {
        sm.setLanguage("de");
        SplashActivity splash = launch();
        assertEquals("de", sm.getLanguage());
        // The stored "de" is kept and applied, so resources resolve to German.
        assertEquals("Verbunden", splash.getString(R.string.connected));
    }

    @Test
    public void offlinePausesWithDialogRetryChecksAgainAndCloseLeaves() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        LottieAnimationView lottie = splash.findViewById(R.id.lottieSplash);
        // Offline, a dialog shows within 1000 ms and the animation is paused. Retry hides the
        // dialog and resumes the animation.
        advance(1000);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(lottie.isAnimating());
        dialog.findViewById(R.id.btnRetry).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(lottie.isAnimating());
        // Still offline, the next check 1000 ms later shows a new dialog instance rather than
        // reusing the first.
        advance(1000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, again);
        assertTrue(again.isShowing());
        // Close finishes the splash without starting MainActivity.
        again.findViewById(R.id.btnClose).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void retryAndBackAfterOfflineCheckAgainAndOpenMainOnce() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity splash = launch();
        advance(1000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRetry).performClick();
        advance(1000);
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back on the second dialog, after the network is restored, also checks again and leads to
        // MainActivity.
        ShadowDialog.getLatestDialog().onBackPressed();
        advance(5000);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // A second null start shows that MainActivity was started only once.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
