/*
 * Checks what the main screen loads and shows at start. This covers the bundled server lists and
 * their default, the looping server pager, remote config values with newer server and certificate
 * lists, and the purchase flag. It also covers intents that start or stop a named profile, Play
 * Store update prompts and back handling. Tests seed sm, the remote values and the files in bucket
 * before launching, because the activity reads them while it starts. The profile intents instead
 * bring a tunnel up directly in the state service first, then launch with the intent and answer
 * its confirm dialog or permission request.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.revenuecat.purchases.Purchases;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;
import org.strongswan.android.data.VpnProfile;
import org.strongswan.android.data.VpnProfileDataSource;
import org.strongswan.android.data.VpnType;
import org.strongswan.android.logic.StrongSwanApplication;
import org.strongswan.android.logic.VpnStateService.State;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.UUID;

import evvinor.vpn.android.galleryviewpager.GalleryViewPager;
import evvinor.vpn.android.utils.Session;

public class MainScreenTest extends AppTestBase {

    /**
     * Holds two server sections. The tests show that the first replaces the specific list (its
     * first group is "Europe") and the second replaces the general list (its first country is
     * "Toronto").
     */
    private static final String REMOTE_SERVERS = "{\"servers\":[{\"items\":[{\"name\":\"Europe\",\"icon\":\"fr.png\",\"countries\":["
            + "{\"name\":\"France\",\"flag\":\"fr.png\",\"ip\":\"203.0.113.50\",\"un\":\"u\",\"ps\":\"p\",\"isFree\":\"Y\"}]}]},"
            + "{\"items\":[{\"name\":\"Canada\",\"icon\":\"ca.png\",\"countries\":["
            + "{\"name\":\"Toronto\",\"flag\":\"ca.png\",\"ip\":\"203.0.113.60\",\"un\":\"u\",\"ps\":\"p\",\"isFree\":\"Y\"}]}]}]}";

    /**
     * Opens the keystore of type "LocalCertificateStore" with no stream and no password; its size
     * and entries show what the certificate import stored.
     */
    private static KeyStore store() throws Exception {
        KeyStore store = KeyStore.getInstance("LocalCertificateStore");
        store.load(null, null);
        return store;
    }

    @Test
    public void showsBundledServersWithFirstAsDefaultAndTheAnsweredIp() {
        MainActivity main = launchMain();
        // Waits until the public-address answer reaches the screen.
        waitFor(() -> PUBLIC_IP.equals(text(main, R.id.tvYourIp)));
        Session session = Session.getInstance();
        assertEquals("Streaming", session.getSpecificUsageList().get(0).getName());
        assertEquals("United States", session.getGeneralUsageList().get(0).getName());
        assertEquals("192.0.2.10", sm.getIp());
        GalleryViewPager pager = main.findViewById(R.id.viewpager);
        // Four real pages with one copy at each end for wrapping: page 5 maps back to 1, and page
        // 0 maps back to 4.
        assertEquals(4 + 2, pager.getAdapter().getCount());
        assertEquals("United States", text(main, R.id.tvLocationName));
        assertEquals("United States", text(main, R.id.tvLocationNmNew));
        assertEquals(View.GONE, main.findViewById(R.id.ivPrimeConnection).getVisibility());
        assertNotNull(((ImageView) main.findViewById(R.id.ivLocationFlag)).getDrawable());
        // The panel lists the two specific groups.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.rvAllServers)).getAdapter().getItemCount());
    }

    @Test
    public void pagerWrapCopiesMapBackToTheRealPagesAndShowThePremiumBadge() {
        MainActivity main = launchMain();
        GalleryViewPager pager = main.findViewById(R.id.viewpager);
        // Page 5 is the end copy of page 1; after settling, the pager sits on 1, the premium
        // server, with its badge shown.
        pager.setCurrentItem(5);
        advance(1000);
        assertEquals("United Kingdom", text(main, R.id.tvLocationName));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPrimeConnection).getVisibility());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        advance(1000);
        // Page 0 is the copy of page 4, a free server, so the badge is hidden again.
        assertEquals(4, pager.getCurrentItem());
        assertEquals("192.0.2.10", sm.getIp());
        assertEquals(View.GONE, main.findViewById(R.id.ivPrimeConnection).getVisibility());
    }

    @Test
    public void remoteValuesLandAndNewerListsAreDownloadedAndStored() throws Exception {
        // Announces a 45-minute disconnect limit, certificate version 2 and server version 3; the
        // files below are what gets downloaded.
        remoteValues("remoteVpnDisconnectMinKey=45\nremoteCertificateVersionKey=2\nremoteServerVersionKey=3\nremoteAdShow=ironsource\n");
        Files.write(bucket.toPath().resolve("servers_final.json"), REMOTE_SERVERS.getBytes(StandardCharsets.UTF_8));
        // The bundled CA list serves as the downloaded certificate list.
        Files.copy(Paths.get("src/main/assets/ca-cert.json"), bucket.toPath().resolve("ca-cert.json"));
        MainActivity main = launchFromSplash();
        // Waits until both the server version and the replaced specific list are stored.
        waitFor(() -> sm.getServerVersion() == 3 && "Europe".equals(Session.getInstance().getSpecificUsageList().get(0).getName()));
        run();
        TextView panelGroup = row(main.findViewById(R.id.rvAllServers), 0).findViewById(R.id.tvSpecificNameNew);
        assertEquals("Europe", panelGroup.getText().toString());
        assertEquals(45, StrongSwanApplication.remoteVpnDisconnectMinKey);
        assertEquals("ironsource", StrongSwanApplication.remoteAdShow);
        assertEquals(2, sm.getCertificateVersion());
        assertTrue(sm.getCertificateList().contains("BEGIN CERTIFICATE"));
        assertTrue(sm.getServerList().contains("203.0.113.50"));
        assertEquals("Toronto", Session.getInstance().getGeneralUsageList().get(0).getCountries().get(0).getName());
        // Exactly one certificate ends up in the store.
        assertEquals(1, store().size());
    }

    @Test
    public void aCertificateListThatCannotBeFetchedLeavesTheVersionAndStillBinds() throws Exception {
        // Version 2 is announced but no certificate file exists in bucket, so the fetch fails; the
        // version stays 0 and connecting still works.
        remoteValues("remoteCertificateVersionKey=2\n");
        MainActivity main = launchFromSplash();
        assertEquals(0, sm.getCertificateVersion());
        connect(main);
    }

    @Test
    public void withoutNewerVersionsOrParsableStoredListsTheBundledFilesServe() throws Exception {
        // Server version 3 is announced with no file, the stored server list is blank and the
        // stored certificate list holds no entries, so the bundled files are used.
        remoteValues("remoteServerVersionKey=3\n");
        sm.setServerList("  ");
        sm.setCertificateList("{}");
        launchMain();
        assertEquals(0, sm.getServerVersion());
        assertEquals("Streaming", Session.getInstance().getSpecificUsageList().get(0).getName());
        X509Certificate cert = (X509Certificate) store().getCertificate(store().aliases().nextElement());
        // The bundled certificate's subject shows that it came from the bundled file.
        assertTrue(cert.getSubjectX500Principal().getName().contains("Example VPN CA"));
    }

    @Test
    public void unparsableCertificateToastsImportFailed() {
        // A certificate entry whose value cannot be parsed leads to the import-failed toast.
        sm.setCertificateList("{\"certificate\":[{\"value\":\"not a certificate\"}]}");
        MainActivity main = launchMain();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(main.getString(R.string.cert_import_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void purchaseFlagFollowsActiveEntitlements() {
        // The active entitlement sets the purchase flag, hides the ad view and lets page 1, the
        // premium server, connect to its own gateway.
        Purchases.testGrantEntitlement("pro", "evvinor.vpn.android.monthly");
        MainActivity main = launchMain();
        assertTrue(sm.isInAppPurchase());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        ((GalleryViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        run();
        connect(main);
        assertEquals("192.0.2.20", vpn.getProfile().getGateway());
    }

    @Test
    public void lapsedPurchaseIsCleared() {
        // The stored flag is true but no entitlement is active, so launching clears it.
        sm.setInAppPurchase(true);
        launchMain();
        assertFalse(sm.isInAppPurchase());
    }

    /**
     * Inserts an IKEv2 EAP profile named after its gateway, with a random UUID and fixed
     * credentials, then closes the data source.
     */
    private VpnProfile storedProfile(String gateway) {
        VpnProfile profile = new VpnProfile();
        profile.setName(gateway);
        profile.setGateway(gateway);
        profile.setVpnType(VpnType.IKEV2_EAP);
        profile.setUUID(UUID.randomUUID());
        profile.setUsername("u");
        profile.setPassword("p");
        VpnProfileDataSource source = new VpnProfileDataSource(app);
        source.open();
        source.insertProfile(profile);
        source.close();
        return profile;
    }

    /**
     * Builds a MainActivity intent carrying the given action and profile id; the id may be null.
     */
    private Intent action(String action, String uuid) {
        return new Intent(app, MainActivity.class).setAction(action).putExtra(MainActivity.EXTRA_VPN_PROFILE_ID, uuid);
    }

    /** Brings a profile up in the state service alone, as another screen of the client would. */
    private VpnProfile upInService(String gateway) {
        // The profile is stored first, because the state service looks it up by the "_uuid"
        // argument.
        VpnProfile profile = storedProfile(gateway);
        Bundle args = new Bundle();
        args.putString("_uuid", profile.getUUID().toString());
        vpn.connect(args, true);
        waitFor(() -> vpn.getState() == State.CONNECTED);
        return profile;
    }

    /**
     * Presses the positive button of the alert inside the fragment tagged "Dialog".
     */
    private static void confirm(MainActivity main) {
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("Dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run();
    }

    // Each launch below is the test's first while the tunnel is up: an activity that saw CONNECTED
    // runs its clock for good, and Robolectric's launch idles the main looper.
    @Test
    public void startProfileIntentWithUnknownProfileToastsAndCloses() {
        // A random UUID matches no stored profile, so the screen toasts and finishes.
        MainActivity unknown = launchMain(action(MainActivity.START_PROFILE, UUID.randomUUID().toString()));
        assertEquals(unknown.getString(R.string.profile_not_found), ShadowToast.getTextOfLatestToast());
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void startProfileIntentAsksBeforeReplacingTheActiveProfile() {
        upInService("203.0.113.8");
        VpnProfile profile = storedProfile("203.0.113.9");
        MainActivity main = launchMain(action(MainActivity.START_PROFILE, profile.getUUID().toString()));
        // With another profile up, launching only asks first; the tunnel stays on the old profile
        // until the confirm button is pressed.
        assertEquals(State.CONNECTED, vpn.getState());
        confirm(main);
        // Confirming leads to a VPN permission request; answering OK brings up the new profile.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        advance(800);
        waitFor(() -> vpn.getState() == State.CONNECTED && vpn.getProfile().equals(profile));
    }

    @Test
    public void disconnectIntentClosesWhenNothingIsUp() {
        // With nothing connected, the disconnect intent finishes at once.
        assertTrue(launchMain(action(MainActivity.DISCONNECT, null)).isFinishing());
    }

    @Test
    public void disconnectIntentEndsTheNamedActiveProfileAndCloses() {
        VpnProfile active = upInService("203.0.113.8");
        MainActivity named = launchMain(action(MainActivity.DISCONNECT, active.getUUID().toString()));
        // When the named profile is the active one, the screen finishes without asking and the
        // tunnel goes down.
        assertTrue(named.isFinishing());
        waitFor(() -> vpn.getState() == State.DISABLED);
    }

    @Test
    public void disconnectIntentForAnotherProfileAsksFirst() {
        upInService("203.0.113.8");
        // When the named profile is not the active one, the tunnel stays up until the confirm
        // button is pressed.
        MainActivity other = launchMain(action(MainActivity.DISCONNECT, storedProfile("203.0.113.9").getUUID().toString()));
        assertEquals(State.CONNECTED, vpn.getState());
        confirm(other);
        waitFor(() -> vpn.getState() == State.DISABLED);
    }

    /** The Play Store's answers, from Play Core's own FakeAppUpdateManager. */
    @Implements(AppUpdateManagerFactory.class)
    public static class PlayStoreUpdates {
        /**
         * Shared between the test and the shadow's create, so it must be set before launch; each
         * test assigns a fresh fake.
         */
        static FakeAppUpdateManager store;

        @Implementation
        protected static AppUpdateManager create(Context context) {
            return store;
        }
    }

    @Test
    @Config(shadows = PlayStoreUpdates.class, instrumentedPackages = "com.google.android.play.core.appupdate")
    public void anAvailableUpdateStartsTheImmediateFlowAndADownloadedOneRestartsFromTheSnackbar() {
        FakeAppUpdateManager store = PlayStoreUpdates.store = new FakeAppUpdateManager(app);
        // With an update available, launching starts the immediate update flow.
        store.setUpdateAvailable(99);
        MainActivity first = launchMain();
        assertTrue(store.isImmediateFlowVisible());

        // A flexible update that the user accepted earlier has finished downloading.
        store = PlayStoreUpdates.store = new FakeAppUpdateManager(app);
        store.setUpdateAvailable(99);
        // Drives the fake through a flexible flow: the user accepts, then the download starts and
        // completes.
        store.startUpdateFlowForResult(store.getAppUpdateInfo().getResult(), AppUpdateType.FLEXIBLE, first, 1);
        store.userAcceptsUpdate();
        store.downloadStarts();
        store.downloadCompletes();
        MainActivity main = launchMain();
        // A launch that finds a downloaded update shows the snackbar.
        assertEquals("Update Downloaded", text(main, com.google.android.material.R.id.snackbar_text));
        assertFalse(store.isInstallSplashScreenVisible());
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        run();
        // The snackbar action completes the update, which the fake shows as its install splash
        // screen.
        assertTrue(store.isInstallSplashScreenVisible());
    }

    @Test
    public void backCollapsesTheOpenServerPanelThenCloses() {
        MainActivity main = launchMain();
        SlidingUpPanelLayout panel = main.findViewById(R.id.activity_main);
        panel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        advance(1000);
        main.onBackPressed();
        advance(1000);
        // The first back press only collapses the expanded panel.
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, panel.getPanelState());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // The second back press, with the panel collapsed, finishes the activity.
        assertTrue(main.isFinishing());
    }
}
