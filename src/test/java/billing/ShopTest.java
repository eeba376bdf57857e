package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import content.PurchaseActivity;
import content.spin.SpinWheelTest;
import host.AppHost;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theShopListsItsProductsAndAnUnpaidPurchaseCreditsNothing() {
        AppHost host = new AppHost();
        host.startAsGuest("Browser");
        Activity shop = openShop(host);
        // every product is listed (the list lays out the rows that fit), with the ad-free time it gives
        ListView list = shop.findViewById(R.id.listView1);
        assertEquals(1 + 1 + 4, list.getAdapter().getCount());
        List<String> texts = AppHost.texts(shop);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("100 Apples", "1 Spins", "500 Apples", "5 Spins", "No ads for 1 week")));

        // the billing stand-in ends it unpaid: the shop stays, nothing is reported or credited
        buy(host, shop, "100 Apples");
        host.settle(3000);
        assertTrue(host.top() instanceof PurchaseActivity);
        assertEquals(10, Statics.MyProfileViewModel.mDPPlayerInfo.Gem);
        assertEquals(10, SpinWheelTest.me().optLong("gem"));
    }

    /** The shop from the games screen's bottom bar, with its products listed. */
    static Activity openShop(AppHost host) {
        AppHost.tap(host.top().findViewById(R.id.tab5));
        Activity shop = host.runUntil(PurchaseActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.find(shop, R.id.textValue, "100 Apples") != null, 60000));
        return shop;
    }

    /** A product's buy button, then Buy on the confirmation. */
    static void buy(AppHost host, Activity shop, String product) {
        ListView list = shop.findViewById(R.id.listView1);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView value = row.findViewById(R.id.textValue);
            if (value != null && value.getText().toString().equals(product))
                row.findViewById(R.id.button1).performClick();
        }
        assertTrue(host.waitFor(() -> confirmation() != null, 30000));
        confirmation().findViewById(R.id.pop_button_1).performClick();
    }

    /** The shown yes/no popup, or null. */
    private static View confirmation() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && popup.getContentView().findViewById(R.id.pop_button_1) != null ? popup.getContentView() : null;
    }
}
