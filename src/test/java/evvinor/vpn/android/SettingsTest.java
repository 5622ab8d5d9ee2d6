/*
 * Robolectric tests of the settings screen, reached the way a user reaches it. open clicks
 * ivSetting on main and builds SettingActivity from the intent main started. Row clicks are
 * checked through next, which names what each click started.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    private SettingActivity open(MainActivity main) {
        click(main, R.id.ivSetting);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        run();
        return settings;
    }

    private String next(SettingActivity settings) {
        Intent intent = shadowOf(settings).getNextStartedActivity();
        // Explicit intents give their class name and others give "action data", e.g. ACTION_VIEW
        // followed by the page URL. With no started activity the intent is null and this throws.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getDataString();
    }

    @Test
    public void settingsShowTheVersionTheBannerAndOpenTheirPages() {
        // Certificate version 3 and server version 12 are joined as "Version 3.12".
        sm.setCertificateVersion(3);
        sm.setServerVersion(12);
        SettingActivity settings = open(launchMain());
        assertEquals("Version 3.12", text(settings, R.id.tvVersion));
        RelativeLayout banner = settings.findViewById(R.id.adView);
        // The AdMob banner comes first and the Audience Network banner second in the adView
        // container.
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertTrue(banner.getChildAt(1) instanceof com.facebook.ads.AdView);
        click(settings, R.id.rlRestorePurchase);
        assertEquals(RestorePurchaseActivity.class.getName(), next(settings));
        click(settings, R.id.rlContactSupport);
        // Support mail goes through a chooser whose EXTRA_INTENT holds the ACTION_SEND intent.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        click(settings, R.id.rlMyPrivacy);
        assertEquals(Intent.ACTION_VIEW + " https://privacy-policy.example/pub", next(settings));
        RecyclerView apps = settings.findViewById(R.id.rvMoreApps);
        assertEquals(4, apps.getAdapter().getItemCount());
        // Row 2 of the four more-apps rows opens its store page.
        row(apps, 2).performClick();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.crownvpn.vaipanapps", next(settings));
    }

    @Test
    public void aLanguageChosenOnTheSheetIsStoredAndEveryScreenRestartsInIt() {
        SettingActivity settings = open(launchMain());
        click(settings, R.id.rlLanguage);
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.llGerman).performClick();
        assertEquals("de", sm.getLanguage());
        // Picking German stores "de" and finishes settings. Main, relaunched from the intent
        // settings started, then shows German texts, and so does a settings screen opened from it.
        assertTrue(settings.isFinishing());
        MainActivity main = launchMain(shadowOf(settings).getNextStartedActivity());
        assertEquals("Getrennt", text(main, R.id.tvStatus));
        assertEquals("Getrennt", main.getString(R.string.disconnected));
        assertEquals("Neu verbinden", open(main).getString(R.string.reconnect));
    }
}
