/*
 * Checks the round trip between the more-info screen and the country selector. The caller's
 * country field starts the selector for a result with request code 1. Picking a row sets the
 * result and finishes the selector, and feeding that result back must update the caller's text.
 * The selector is built twice from the same intent, one instance for each pick.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import content.login.MoreInfoActivity;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CountrySelectorActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void pickingACountryReturnsItsCodeAndNameToTheCallerAndTheFirstRowIsAllCountries() {
        Activity caller = Robolectric.buildActivity(MoreInfoActivity.class).setup().get();
        caller.findViewById(R.id.textCountry).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(1, asked.requestCode);

        Activity all = Robolectric.buildActivity(CountrySelectorActivity.class, asked.intent).setup().get();
        shadowOf((ListView) all.findViewById(R.id.listView)).performItemClick(0);
        // Row 0 is the all-countries entry, and its CODE extra comes back empty.
        assertEquals("", shadowOf(all).getResultIntent().getStringExtra("CODE"));

        Activity selector = Robolectric.buildActivity(CountrySelectorActivity.class, asked.intent).setup().get();
        shadowOf((ListView) selector.findViewById(R.id.listView)).clickFirstItemContainingText("Japan");
        assertTrue(selector.isFinishing());
        Intent result = shadowOf(selector).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        assertEquals("JP", result.getStringExtra("CODE"));
        assertEquals("Japan", result.getStringExtra("NAME"));
        // receiveResult hands the caller the result for the same intent the selector was started
        // with, as a return from the selector would.
        shadowOf(caller).receiveResult(asked.intent, Activity.RESULT_OK, result);
        assertEquals("Japan", ((TextView) caller.findViewById(R.id.textCountry)).getText().toString());
    }
}
