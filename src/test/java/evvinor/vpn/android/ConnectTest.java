/*
 * Drives the main screen under Robolectric through connecting, disconnecting, the free-user time
 * limit, rewards and the rating sheet. Each test launches the main activity, acts on its views or
 * answers the activities it starts, then moves the clock forward. It then asserts on the screen
 * text, on the session values kept in sm, on vpn's state, on the stored profiles, and on the
 * notifications and dialogs shown. The order of steps matters: a connect tap first asks for VPN
 * permission, and the tunnel only follows once that request is answered through receiveResult.
 * Disconnect results are read only after the clock has passed the disconnecting status.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.revenuecat.purchases.Purchases;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;
import org.strongswan.android.logic.VpnStateService.State;

import java.lang.reflect.Field;

import de.baumann.browser.activity.BrowserActivity;
import evvinor.vpn.android.galleryviewpager.GalleryViewPager;

public class ConnectTest extends AppTestBase {

    /**
     * Reads the notification count from Robolectric's shadow of the system NotificationManager;
     * the limit tests use it to see when the warning is posted.
     */
    private int notices() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void freeUserConnectsToAFreeServer() {
        MainActivity main = launchMain();
        // Ten minutes pass before connecting, so the connection-time check at the end can tell a
        // clock started at connect from one started at launch.
        minutes(10);
        connect(main);
        assertEquals(main.getString(R.string.connected), text(main, R.id.tvStatus));
        assertEquals("192.0.2.10", text(main, R.id.tvYourIp));
        assertEquals("Stop", text(main, R.id.tvConnectionTxt));
        assertEquals(View.VISIBLE, main.findViewById(R.id.lottieGreenConnected).getVisibility());
        // Matches by class name against every service intent the application has started, so any
        // start of CharonVpnService counts.
        assertTrue(shadowOf(app).getAllStartedServices().stream().anyMatch(i -> CharonVpnService.class.getName().equals(i.getComponent().getClassName())));
        VpnProfileDataSource source = new VpnProfileDataSource(app);
        source.open();
        // The active profile must have been written to the profile database under its UUID; the
        // disconnect test checks that the same UUID is gone afterwards.
        assertNotNull(source.getVpnProfile(vpn.getProfile().getUUID().toString()));
        assertTrue(dialogWith(R.id.btnBrowser).isShowing());
        advance(3000);
        String[] shown = text(main, R.id.tvConnectionTime).split(":");
        // Turns the HH:MM:SS display into seconds; for example "00:00:03" gives 0*3600 + 0*60 + 3
        // = 3.
        long seconds = Long.parseLong(shown[0]) * 3600 + Long.parseLong(shown[1]) * 60 + Long.parseLong(shown[2]);
        // The value must cover at least the 3 seconds just advanced. It must stay under 600, which
        // the ten idle minutes before connect would exceed if counted. It must also be within one
        // second of the uptime since sm's recorded start time.
        assertTrue(seconds >= 3 && seconds < 600 && Math.abs(seconds - (SystemClock.uptimeMillis() - sm.getStartTime()) / 1000) <= 1);
    }

    @Test
    public void premiumServerOpensThePurchaseScreenForFreeUsers() {
        MainActivity main = launchMain();
        ((GalleryViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 holds a premium server, as the pager test in MainScreenTest shows by its premium
        // badge, so a free user's tap must not connect.
        advance(1000);
        click(main, R.id.llConnectDisconnect);
        // A free user is sent to RestorePurchaseActivity instead, and the state service stays
        // DISABLED.
        assertEquals(RestorePurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(State.DISABLED, vpn.getState());
    }

    @Test
    public void offlineTapToastsInternetRequired() {
        MainActivity main = launchMain();
        // A null active network stands for the device being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(main, R.id.llConnectDisconnect);
        assertEquals(main.getString(R.string.internet_required), ShadowToast.getTextOfLatestToast());
        // No VPN permission request is started while offline; only the toast appears.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void refusedVpnPermissionPutsTheButtonBackToStart() {
        MainActivity main = launchMain();
        click(main, R.id.llConnectDisconnect);
        // The connect tap started the VPN consent activity for result; answering it with
        // RESULT_CANCELED stands for the user refusing.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        advance(1000);
        assertEquals("Start", text(main, R.id.tvConnectionTxt));
        assertEquals(State.DISABLED, vpn.getState());
    }

    /**
     * Both not-supported cases show a DialogFragment tagged "Dialog" and differ only in the
     * message text read here.
     */
    private static String notSupportedMessage(MainActivity main) {
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("Dialog");
        return ((TextView) dialog.getDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void withoutAVpnAppTheNotSupportedDialogShows() {
        MainActivity main = launchMain();
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so the
        // VPN consent screen cannot be started and the app reports that VPN is not supported.
        shadowOf(app).checkActivities(true);
        click(main, R.id.llConnectDisconnect);
        assertEquals(main.getString(R.string.vpn_not_supported), notSupportedMessage(main));
    }

    /** A device in always-on lockdown with another VPN refuses to prepare this one. */
    @Implements(VpnService.class)
    public static class LockdownVpnService {
        @Implementation
        protected static Intent prepare(Context context) {
            // Every call to VpnService.prepare throws, which is how the lockdown case reaches the
            // app.
            throw new IllegalStateException("lockdown");
        }
    }

    @Test
    @Config(shadows = LockdownVpnService.class)
    public void duringLockdownTheNotSupportedDialogShows() {
        MainActivity main = launchMain();
        click(main, R.id.llConnectDisconnect);
        assertEquals(main.getString(R.string.vpn_not_supported_during_lockdown), notSupportedMessage(main));
    }

    @Test
    public void freeUsersAreWarnedFiveMinutesBeforeTheLimitAndCutAtIt() {
        MainActivity main = launchMain();
        connect(main);
        // At 24 minutes after connecting, no warning has been posted yet.
        minutes(24);
        assertEquals(0, notices());
        minutes(1);
        // At 25 minutes, five before the 30-minute limit that getDisconnectMinute reports, exactly
        // one notification is posted and sm's flag records it.
        assertEquals(1, notices());
        assertTrue(sm.isNotificationFlag());
        minutes(5);
        assertEquals(30, sm.getDisconnectMinute());
        // At 30 minutes the clock resets to zero, and the state service then goes down.
        assertEquals("00:00:00", text(main, R.id.tvConnectionTime));
        waitFor(() -> vpn.getState() == State.DISABLED);
    }

    @Test
    public void purchasersHaveNoLimit() {
        // The entitlement is granted before launch, because the purchase flag is set while the
        // activity starts.
        Purchases.testGrantEntitlement("pro", "evvinor.vpn.android.monthly");
        MainActivity main = launchMain();
        connect(main);
        // Ninety minutes is three times the free limit, yet no warning is posted and the tunnel
        // stays up.
        minutes(90);
        assertEquals(0, notices());
        assertEquals(State.CONNECTED, vpn.getState());
    }

    /**
     * Checks the intermediate "disconnecting" status right after the tap; only after one more
     * second does the status read "disconnected".
     */
    private void disconnect(MainActivity main) {
        main.findViewById(R.id.llConnectDisconnect).performClick();
        assertEquals(main.getString(R.string.disconnecting), text(main, R.id.tvStatus));
        advance(1000);
        assertEquals(main.getString(R.string.disconnected), text(main, R.id.tvStatus));
    }

    /**
     * Robolectric keeps every dialog shown during the test in this list, dismissed or not, so the
     * count is cumulative.
     */
    private static int ratingSheets() {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof BottomSheetDialog) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void disconnectDeletesTheProfileResetsTheClockAndRatesEveryOtherTime() {
        MainActivity main = launchMain();
        connect(main);
        String uuid = vpn.getProfile().getUUID().toString();
        disconnect(main);
        VpnProfileDataSource source = new VpnProfileDataSource(app);
        source.open();
        assertNull(source.getVpnProfile(uuid));
        assertEquals("00:00:00", text(main, R.id.tvConnectionTime));
        // The first disconnect shows one rating sheet, the second adds none (still 1) and the
        // third adds another (2), so the sheet appears every other time.
        assertEquals(1, ratingSheets());
        // Dismissing the sheet does not remove it from the cumulative count.
        dialogWith(R.id.tvRating1).dismiss();
        connect(main);
        disconnect(main);
        assertEquals(1, ratingSheets());
        connect(main);
        disconnect(main);
        assertEquals(2, ratingSheets());
    }

    @Test
    public void lowRatingsMailSupportAndFiveStarsOpenTheStoreOnce() {
        // Registers a mail activity for ACTION_SENDTO with the mailto scheme, so the intent that a
        // low rating sends can resolve.
        ComponentName mail = new ComponentName("mail.example", "Compose");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(mail, filter);
        MainActivity main = launchMain();
        main.showAppRating();
        // A rating of three counts as low and opens the mail composer instead of the store.
        tap(dialogWith(R.id.tvRating3), R.id.tvRating3);
        assertEquals(Intent.ACTION_SENDTO, shadowOf(main).getNextStartedActivity().getAction());
        main.showAppRating();
        tap(dialogWith(R.id.tvRating5), R.id.tvRating5);
        assertEquals("market://details?id=evvinor.vpn.android", shadowOf(main).getNextStartedActivity().getDataString());
        // A five-star rating opens the store page and clears sm's rating flag.
        assertFalse(sm.isRating());
        connect(main);
        disconnect(main);
        // The two sheets counted are the ones opened by showAppRating; with the flag cleared, the
        // disconnect adds none.
        assertEquals(2, ratingSheets());
    }

    @Test
    public void connectedDialogShowsTheServerOpensTheBrowserAndDisconnects() {
        MainActivity main = launchMain();
        connect(main);
        Dialog dialog = dialogWith(R.id.btnBrowser);
        // The connected dialog repeats the server name and the same connection-time string that
        // the main screen shows.
        assertEquals("United States", ((TextView) dialog.findViewById(R.id.tvLocationNm)).getText().toString());
        assertEquals(text(main, R.id.tvConnectionTime), ((TextView) dialog.findViewById(R.id.tvConnectionTimeDialog)).getText().toString());
        tap(dialog, R.id.btnBrowser);
        assertEquals(BrowserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(dialog, R.id.btnDisconnect);
        // Disconnecting from the dialog closes it, and the tunnel then goes down.
        assertFalse(dialog.isShowing());
        waitFor(() -> vpn.getState() == State.DISABLED);
        advance(1000);
        connect(main);
        // Reconnecting shows the same dialog instance again.
        assertTrue(dialog.isShowing());
        tap(dialog, R.id.ivClose);
        assertFalse(dialog.isShowing());
        // The close icon only hides the dialog; the tunnel stays up.
        assertEquals(State.CONNECTED, vpn.getState());
    }

    @Test
    public void switchingServerWhileConnectedDisconnectsAFreeUser() {
        MainActivity main = launchMain();
        connect(main);
        ((GalleryViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 is the Germany server. For a free user, switching while connected stores the new
        // server's address and updates both name fields.
        advance(1000);
        assertEquals("198.51.100.10", sm.getIp());
        assertEquals("Germany", text(main, R.id.tvLocationName));
        assertEquals("Germany", text(main, R.id.tvLocationNmNew));
        waitFor(() -> vpn.getState() == State.DISABLED);
        advance(1000);
        // The tunnel goes down and is still down a second later, so a free user is not
        // reconnected.
        assertEquals(State.DISABLED, vpn.getState());
    }

    @Test
    public void aPurchaserIsReconnectedToThePanelPick() {
        Purchases.testGrantEntitlement("pro", "evvinor.vpn.android.monthly");
        MainActivity main = launchMain();
        connect(main);
        // The panel's second group lists its servers in a nested list; its second row is the pick.
        RecyclerView games = row(main.findViewById(R.id.rvAllServers), 1).findViewById(R.id.rvSpecificUsageSub);
        row(games, 1).performClick();
        run();
        assertEquals("198.51.100.20", sm.getIp());
        // A purchaser's pick starts a new permission request, which must be answered OK before the
        // reconnect to the picked gateway.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        advance(800);
        waitFor(() -> vpn.getState() == State.CONNECTED && "198.51.100.20".equals(vpn.getProfile().getGateway()));
    }

    @Test
    public void aRewardAfterTheNoticeAddsAFreePeriod() {
        MainActivity main = launchMain();
        connect(main);
        // Twenty-six minutes is past the warning at 25, so resuming brings up the reward offer.
        minutes(26);
        resume(main);
        // MobileAds.testFill is set before the tap, so the offer's button is followed by a
        // rewarded ad.
        MobileAds.testFill = true;
        tap(dialogWith(R.id.ivExit), R.id.btnClose);
        advance(100);
        assertEquals(2, sm.getRewardAdsCount());
        minutes(30);
        // Fifty-six minutes after connecting the tunnel is still up, well past the original
        // 30-minute limit.
        assertEquals(State.CONNECTED, vpn.getState());
    }

    @Test
    public void aFailedRewardFallbackStillAddsAPeriodAndConnectsAgain() {
        MainActivity main = launchMain();
        connect(main);
        minutes(26);
        resume(main);
        Dialog offer = dialogWith(R.id.ivExit);
        // Without testFill, the offer stays open while the limit passes at 31 minutes and the
        // tunnel goes down.
        minutes(5);
        waitFor(() -> vpn.getState() == State.DISABLED);
        tap(offer, R.id.btnClose);
        advance(100);
        assertEquals(2, sm.getRewardAdsCount());
        // Even so, tapping the offer adds a period and asks for VPN permission again; answering OK
        // reconnects.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        advance(800);
        waitFor(() -> vpn.getState() == State.CONNECTED);
    }

    /** How many runs of the task wait in the main thread's queue. */
    private static int queued(Runnable task) throws Exception {
        // Reads MessageQueue's private linked list of pending messages by reflection, starting at
        // mMessages and following each Message's next field.
        Field head = MessageQueue.class.getDeclaredField("mMessages");
        Field next = Message.class.getDeclaredField("next");
        head.setAccessible(true);
        next.setAccessible(true);
        int count = 0;
        for (Message m = (Message) head.get(Looper.getMainLooper().getQueue()); m != null; m = (Message) next.get(m)) {
            // A message counts only when its callback is this exact Runnable instance.
            count += m.getCallback() == task ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theClockRunsOnceAcrossReturnsAndDestroyReleasesItAndTheBinding() throws Exception {
        MainActivity main = launchMain();
        connect(main);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnStart(main);
        advance(200);
        // A stop followed by a start must not post the clock task a second time: exactly one copy
        // is queued.
        assertEquals(1, queued(main.runnable));
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnDestroy(main);
        // Destroying the activity removes every queued copy of the clock task.
        assertEquals(0, queued(main.runnable));
        // From here on, binding to VpnStateService fails, so the second activity never gets the
        // service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, VpnStateService.class));
        MainActivity neverConnected = launchMain();
        instrumentation.callActivityOnStop(neverConnected);
        instrumentation.callActivityOnDestroy(neverConnected);
        // One unbind is recorded for each activity, including the one whose bind failed.
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
    }
}
