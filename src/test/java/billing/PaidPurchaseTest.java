/*
 * Buys a product in the shop with the billing flag set to paid. It then checks that both the
 * profile the app shows and the one the server sends carry the credit.
 */
package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.GamesActivity;
import content.spin.SpinWheelTest;
import host.AppHost;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void unpaid() {
        // The flag is static, so it is reset after each test to keep later tests unpaid.
        IabHelper.paid = false;
    }

    @Test
    public void aPaidPurchaseCreditsItsProduct() {
        IabHelper.paid = true;
        AppHost host = new AppHost();
        host.startAsGuest("Buyer");
        ShopTest.buy(host, ShopTest.openShop(host), "500 Apples");
        assertTrue(host.runUntil(GamesActivity.class, 30000) instanceof GamesActivity);

        // the store's purchase stays owned until the server approves it: the shop reports it when opened again
        ShopTest.openShop(host);
        // A new guest has 10 gems, as ShopTest asserts, so 500 Apples brings the total to 510.
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Gem == 510, 30000));
        assertEquals(8, Statics.MyProfileViewModel.mDPPlayerInfo.Spin);
        assertEquals(510, SpinWheelTest.me().optLong("gem"));
        // The time is taken in seconds to match AdTimeStamp. The purchase must set it one week
        // (604,800 s) ahead, within a minute.
        long now = System.currentTimeMillis() / 1000;
        assertTrue(Math.abs(Statics.MyProfileViewModel.mDPPlayerInfo.AdTimeStamp - (now + 7 * 24 * 3600)) < 60);
    }
}
