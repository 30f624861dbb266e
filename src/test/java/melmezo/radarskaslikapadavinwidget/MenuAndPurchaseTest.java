/*
 * Drives MainActivity's options menu and BuyActivity under Robolectric. Purchases are supplied
 * through the static BillingClient.PURCHASES list, which the @After method empties after each
 * test. The helpers read the third menu title, read the stored purchase flag and click the buy
 * button by its position in BuyActivity's layout. The tests cover the menu's intents, a buy with
 * no recorded purchase, a buy that records one and restarts MainActivity, and a purchase already
 * present at launch.
 */
package melmezo.radarskaslikapadavinwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

/** The menu, the info and buy screens, and the purchase through the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MenuAndPurchaseTest {

    @After
    public void unpaid() {
        // PURCHASES is static, so an entry left behind would make later tests' launches find a
        // purchase.
        BillingClient.PURCHASES.clear();
    }

    private static String thirdItem(MainActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        // Titles are trimmed before comparing, so whitespace around the menu text does not affect
        // the result.
        return menu.findItem(3).getTitle().toString().trim();
    }

    private static boolean purchased(MainActivity activity) {
        // A missing flag reads as false, so it counts as unpaid.
        return activity.getSharedPreferences(MainActivity.pref, 0).getBoolean(MainActivity.purchPref, false);
    }

    /** Clicks BuyActivity's button, the second view of its screen. */
    private static void buy() {
        BuyActivity buy = Robolectric.setupActivity(BuyActivity.class);
        ((ViewGroup) ((ViewGroup) buy.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void menuItemsOpenSourceInfoAndBuy() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertEquals(activity.getString(R.string.menu_buy), thirdItem(activity));

        // With no activity able to view http links, clicking item 1 starts nothing. After a
        // browser-like activity with a matching http filter is registered, the same click opens
        // the source page.
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName browser = new ComponentName("browser", "browser.Main");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, filter);
        assertTrue(shadowOf(activity).clickMenuItem(1));
        assertEquals("http://meteo.arso.gov.si/met/sl/weather/observ/radar/",
                shadowOf(activity).getNextStartedActivity().getDataString());

        assertTrue(shadowOf(activity).clickMenuItem(2));
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shadowOf(activity).clickMenuItem(3));
        assertEquals(BuyActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidPurchaseFlowKeepsTheBanner() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        buy();
        assertFalse(purchased(activity));
        // No intent was started, so MainActivity was not restarted.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void purchaseRestartsMainWithoutTheBanner() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The recorded purchase uses the same product id that BuyActivity queries.
        BillingClient.PURCHASES.add(new Purchase(activity.getString(R.string.remove_ads_product)));
        buy();

        assertTrue(purchased(activity));
        // The purchase finishes MainActivity and starts it again. Building the new instance from
        // that intent shows that it has neither the ad view nor its layout.
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNull(restarted.findViewById(R.id.adView));
        assertNull(restarted.findViewById(R.id.adLayout));
        assertEquals(activity.getString(R.string.buy_done_msg) + " \uD83D\uDC4D", ShadowToast.getTextOfLatestToast());
        // The third menu item now carries the bought title instead of the buy title.
        assertEquals(activity.getString(R.string.menu_bought), thirdItem(restarted));
        // After the purchase, BuyActivity finds the flag set and shows only its text, so the
        // layout has one child.
        BuyActivity bought = Robolectric.setupActivity(BuyActivity.class);
        assertEquals(1, ((ViewGroup) ((ViewGroup) bought.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void launchSyncStoresAndAcknowledgesARecordedPurchase() {
        // The purchase exists before the launch, so MainActivity's own start-up must store the
        // flag and acknowledge the purchase without any click.
        Purchase purchase = new Purchase("remove_ads");
        BillingClient.PURCHASES.add(purchase);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(purchased(activity));
        assertTrue(purchase.isAcknowledged());
        assertNull(activity.findViewById(R.id.adView));
    }
}
