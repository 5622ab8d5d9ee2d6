/*
 * Runs the splash with frames held, moving the clock by hand, then follows the intent it started
 * into MainActivity. show prints a screen's visible texts and saves its picture. collect gathers
 * those texts.
 */
package evvinor.vpn.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (not part of the test run): launches SplashActivity as the launcher
 * does, lets its animation end and lands in MainActivity with the VPN state service bound; prints
 * the texts of each screen and saves its picture as target/screens/&lt;screen&gt;.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        advance(1000);
        // The first drawing starts the app name's fade-in; the picture is taken once it has run.
        View decor = splash.getWindow().getDecorView();
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        // In clock totals, the splash picture is taken at 2500 ms and the main intent is taken at
        // 5000 ms.
        advance(1500);
        show(splash, "splash");
        advance(2500);
        MainActivity main = launchMain(shadowOf(splash).getNextStartedActivity());
        // Waits until tvYourIp reads PUBLIC_IP, then waits 1000 ms more before the picture.
        waitFor(() -> PUBLIC_IP.equals(text(main, R.id.tvYourIp)));
        advance(1000);
        show(main, "main");
    }

    private static void show(Activity activity, String screen) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collect(root, texts);
        // Printed as one line, e.g. "== main: [first] [second]" in view-tree order.
        System.out.println("== " + screen + ":" + texts);
        // Bitmap.createBitmap throws for a zero width or height, so the window must be laid out by
        // this point.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File("target/screens/" + screen + ".png");
        // mkdirs creates target/screens if needed, and an existing folder is fine.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: " + file);
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not VISIBLE hides its whole subtree, so nothing under it is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, and children are walked depth first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
