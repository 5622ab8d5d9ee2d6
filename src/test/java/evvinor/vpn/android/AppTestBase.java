/*
 * Base class for Robolectric tests that drive the real screens. Before each test it starts a local
 * HTTP server that answers as the IP-echo service, points Firebase storage at an empty temporary
 * folder, turns ad fill off and binds a live VpnStateService. The helpers move the main looper and
 * the clock in frame-sized steps, wait for background threads with real sleeps, and open
 * MainActivity either directly or through the splash. A test must launch a screen before it uses
 * click, tap or connect on it.
 */
package evvinor.vpn.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.ironsource.mediationsdk.IronSource;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.strongswan.android.logic.VpnStateService;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import evvinor.vpn.android.utils.Session;
import evvinor.vpn.android.utils.SessionManager;

/** Starts the app's screens as Android would here: local IP service, local bucket, bound VPN state service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * The address the local IP service returns, so tests can compare it with what the screens
     * show.
     */
    static final String PUBLIC_IP = "198.51.100.77";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected Application app;
    protected VpnStateService vpn;
    /**
     * Uses the same preferences file as the app, so values set here are what the screens read.
     */
    protected SessionManager sm;
    protected File bucket;
    private HttpServer ipServer;

    @Before
    public void startHost() throws Exception {
        // A shown activity's window is visible, as on a device; Lottie plays only in a visible window.
        System.setProperty("robolectric.areWindowsMarkedVisible", "true");
        app = RuntimeEnvironment.getApplication();
        sm = new SessionManager(app);
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        ipServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        ipServer.createContext("/", exchange -> {
            // Every path gets the same plain-text address, with status 200 and an exact content
            // length.
            byte[] body = PUBLIC_IP.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        ipServer.start();
        // IPAsync reads this property, so its request goes to the local server.
        System.setProperty("ip.service.url", "http://localhost:" + ipServer.getAddress().getPort() + "/");
        bucket = tmp.newFolder("bucket");
        // Each test gets an empty bucket folder, passed in through the firebase.storage.dir
        // property.
        System.setProperty("firebase.storage.dir", bucket.getPath());
        // Cleared, so only a test that calls remoteValues supplies fetched values.
        System.clearProperty("firebase.remoteconfig.file");
        // No network fills an ad unless the test turns it on.
        MobileAds.testFill = false;
        AudienceNetworkAds.testFill = false;
        IronSource.testFill = false;
        Session session = Session.getInstance();
        // Session is a process-wide singleton that outlives a test, so its picks are reset to -1
        // here.
        session.selectedList = session.mainPosition = session.subPosition = -1;
        vpn = Robolectric.buildService(VpnStateService.class).create().get();
        // Any bindService call for this component receives this service's binder, so activities
        // bind to the same instance whose state the tests read.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, VpnStateService.class), vpn.onBind(null));
    }

    @After
    public void stopHost() {
        // Stops at once without waiting for open exchanges, which frees the port.
        ipServer.stop(0);
    }

    /** Remote config values that the next fetch brings. */
    protected void remoteValues(String text) throws Exception {
        // Each call writes a new file, so a later call changes which file is read instead of
        // editing the first. The text takes lines such as "remoteAdShow=ironsource".
        File file = tmp.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.remoteconfig.file", file.getPath());
    }

    /** Lets one frame pass: a view change holds other messages until its frame is drawn. */
    protected static void run() {
        // 17 ms is just over one 16 ms step, so advance takes a 16 ms step and then a 1 ms step.
        advance(17);
    }

    /**
     * Moves the clock a frame at a time, running what falls due. Drawn frames move it too, and the
     * connection clock reposts itself at once, so each step runs a bounded number of tasks.
     */
    protected static void advance(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // The last step takes only the remainder. For advance(100) that is six steps of 16 ms and
        // one of 4 ms.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(Math.min(16, millis - t)));
            // At most 40 tasks run per step, so tasks that keep reposting can't spin the loop
            // forever. Tasks left over run in later steps.
            for (int i = 0; i < 40 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    protected static void minutes(long minutes) {
        // Jumps the clock without running anything, then moves the last 100 ms in frame steps, so
        // every task that came due during the jump runs then. minutes(5) jumps 299,900 ms.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(minutes).minusMillis(100));
        advance(100);
    }

    /** The user leaves the app and comes back to it. */
    protected static void resume(MainActivity main) {
        // Going through the instrumentation runs the activity's real onPause and onResume, in that
        // order.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        advance(100);
    }

    /** Waits for work of background threads (AsyncTask, downloads) to reach the main thread. */
    protected static void waitFor(BooleanSupplier done) {
        // Up to 500 rounds of one frame plus a 20 ms real sleep, which is at least about 10 s of
        // wall time before the test fails.
        for (int i = 0; i < 500; i++) {
            run();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // A real sleep, because background threads run on real time and not on the shadow
                // clock.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("condition not reached");
    }

    /** MainActivity as Android opens it, once its delayed start, certificate import and service binding ran. */
    protected MainActivity launchMain(Intent intent) {
        // Launching idles the main looper; with frames held, the activity's delayed start waits for the test.
        ShadowChoreographer.setPaused(true);
        // setup runs the activity through create, start, resume and visible while frames are held.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowChoreographer.setPaused(false);
        advance(100);
        // certificateManager is set once the certificate import has run, and the launch goes on
        // only after that.
        waitFor(() -> main.certificateManager != null);
        advance(200);
        return main;
    }

    /** The launcher's way in: the splash fetches the remote config, then opens MainActivity. */
    protected MainActivity launchFromSplash() {
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash's animation loads off the main thread, so the clock starts moving only once
        // its composition is there.
        waitFor(() -> ((LottieAnimationView) splash.findViewById(R.id.lottieSplash)).getComposition() != null);
        // Five seconds of frames, after which the splash is expected to have started MainActivity.
        advance(5000);
        // The intent the splash started with is reused, so MainActivity receives the same extras
        // it would on a device.
        return launchMain(shadowOf(splash).getNextStartedActivity());
    }

    protected MainActivity launchMain() {
        return launchMain(new Intent(app, MainActivity.class));
    }

    protected static String text(Activity activity, int id) {
        // The view must be a TextView, or the cast throws.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // The frame after the click lets the view change it caused be drawn, so messages held
        // behind it can run.
        run();
    }

    /** A list's row, once the list is laid out as on a phone's screen. */
    protected static View row(RecyclerView list, int position) {
        // The list is measured at exactly 1080 × 2000, so only the rows that fit get bound. A
        // position outside them has no holder, and the call throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest shown dialog that holds the view. */
    protected static Dialog dialogWith(int viewId) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // getShownDialogs lists dialogs in the order they were shown, so scanning from the end
        // finds the newest one that holds the view.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        // Null when no shown dialog holds the view, so a caller that chains findViewById on the
        // result throws.
        return null;
    }

    protected static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        run();
    }

    /** Taps Start and grants the VPN permission as the system dialog would; returns once CONNECTED. */
    protected void connect(MainActivity main) {
        // Without VPN permission, the tap starts the system's prepare activity for a result.
        click(main, R.id.llConnectDisconnect);
        Intent prepare = shadowOf(main).getNextStartedActivityForResult().intent;
        // RESULT_OK on that same intent is what the activity receives when the user grants
        // permission.
        shadowOf(main).receiveResult(prepare, Activity.RESULT_OK, null);
        // Gives the connection start time to run before waiting on the service's state.
        advance(800);
        // The service reaches CONNECTED on other threads, so the test waits with real sleeps.
        waitFor(() -> vpn.getState() == VpnStateService.State.CONNECTED);
        // One more frame lets the screen show the connected state.
        run();
    }
}
