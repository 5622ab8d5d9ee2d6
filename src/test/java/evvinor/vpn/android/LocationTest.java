/*
 * Exercises the location picker opened from the main screen: its grouped server lists, the rule
 * that one general group is open at a time, how a pick is stored in sm and checked on reopening,
 * and the free-location shortcut. open() taps the main screen's location row and builds the picker
 * from the intent that was started. It keeps that intent in request so that receiveResult can
 * later hand the picker's result back to the main activity.
 */
package evvinor.vpn.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import evvinor.vpn.android.utils.Session;

public class LocationTest extends AppTestBase {

    /**
     * Holds the intent of the most recent picker launch; every call to open overwrites it.
     */
    private Intent request;

    private LocationActivity open(MainActivity main) {
        click(main, R.id.rlLocation);
        Intent intent = request = shadowOf(main).getNextStartedActivityForResult().intent;
        // Robolectric only records the started intent, so the picker is built here from that same
        // intent and then set up.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        run();
        return location;
    }

    private static RecyclerView servers(View row, int listId) {
        return row.findViewById(listId);
    }

    /**
     * Returns the drawable resource that the row's check icon was created from, so check and
     * uncheck can be compared as ids.
     */
    private static int mark(RecyclerView servers, int position) {
        ImageView check = row(servers, position).findViewById(R.id.ivVPNChecked);
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void oneGeneralGroupOpensAtATimeAndAPickIsStoredReturnedAndChecked() {
        MainActivity main = launchMain();
        LocationActivity location = open(main);
        // The bundled data has two specific groups and four general groups.
        assertEquals(2, ((RecyclerView) location.findViewById(R.id.rvSpecificUsage)).getAdapter().getItemCount());
        RecyclerView general = location.findViewById(R.id.rvGeneralUsage);
        assertEquals(4, general.getAdapter().getItemCount());
        row(general, 0).findViewById(R.id.rlGeneralUsage).performClick();
        run();
        assertEquals(View.VISIBLE, servers(row(general, 0), R.id.rvGeneralUsageSub).getVisibility());
        row(general, 1).findViewById(R.id.rlGeneralUsage).performClick();
        run();
        // Opening the second group closes the first.
        assertEquals(View.GONE, servers(row(general, 0), R.id.rvGeneralUsageSub).getVisibility());
        RecyclerView germany = servers(row(general, 1), R.id.rvGeneralUsageSub);
        assertEquals(View.VISIBLE, germany.getVisibility());
        row(germany, 1).performClick();
        run();
        assertEquals("Germany", sm.getContry());
        assertEquals(View.GONE, location.findViewById(R.id.ivFreeLocation).getVisibility());
        assertTrue(location.isFinishing());
        // The picker finishes with LOCATION_RESULT; its code and intent are passed back to the
        // main activity here, by hand.
        assertEquals(MainActivity.LOCATION_RESULT, shadowOf(location).getResultCode());
        shadowOf(main).receiveResult(request, shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
        assertEquals("Germany", text(main, R.id.tvLocationNmNew));

        LocationActivity reopened = open(main);
        RecyclerView picked = servers(row(reopened.findViewById(R.id.rvGeneralUsage), 1), R.id.rvGeneralUsageSub);
        // On reopening, only the stored pick at position 1 of the Germany group is checked.
        assertEquals(R.drawable.check, mark(picked, 1));
        assertEquals(R.drawable.uncheck, mark(picked, 0));

        // A pick in the specific list leaves the general list's mark where it was.
        row(servers(row(reopened.findViewById(R.id.rvSpecificUsage), 0), R.id.rvSpecificUsageSub), 0).performClick();
        run();
        LocationActivity third = open(main);
        picked = servers(row(third.findViewById(R.id.rvGeneralUsage), 1), R.id.rvGeneralUsageSub);
        assertEquals(R.drawable.check, mark(picked, 1));
        assertEquals(R.drawable.uncheck, mark(picked, 0));
        assertEquals(R.drawable.check, mark(servers(row(third.findViewById(R.id.rvSpecificUsage), 0), R.id.rvSpecificUsageSub), 0));
    }

    @Test
    public void freeLocationTakesTheFirstGeneralServerOrToastsWhenThereIsNone() {
        MainActivity main = launchMain();
        LocationActivity location = open(main);
        click(location, R.id.rlFreeLocation);
        // The free shortcut takes the address of the first country in the first general group.
        assertEquals(Session.getInstance().getGeneralUsageList().get(0).getCountries().get(0).getIp(), sm.getIp());
        assertEquals(View.VISIBLE, location.findViewById(R.id.ivFreeLocation).getVisibility());
        assertTrue(location.isFinishing());

        // Once the general list is emptied there is no server to take, so the shortcut only toasts
        // and the picker stays open.
        Session.getInstance().clearGeneralUsageList();
        LocationActivity empty = open(main);
        click(empty, R.id.rlFreeLocation);
        assertEquals("Please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(empty.isFinishing());
        // Only the exit button closes the empty picker.
        click(empty, R.id.ivLocationExit);
        assertTrue(empty.isFinishing());
    }
}
