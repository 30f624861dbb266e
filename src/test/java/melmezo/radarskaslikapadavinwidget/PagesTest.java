/*
 * Launches MainActivity against the local radar server, makes its window visible and selects the
 * third tab so that all three pages get created. It then collects their image views from
 * MainActivity.qPos in queue order. The tests read the views' private fields and controllers by
 * reflection. They check each page's number, speed and URL, that a seek bar change reaches every
 * view, and that the reload button starts a new request without blocking.
 */
package melmezo.radarskaslikapadavinwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

import melmezo.radarskaslikapadavinwidget.ui.main.PageViewModel;
import radar.RadarServer;

/** The radar pages, the speed seek bar and the reload button. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    private MainActivity activity;
    private int served;
    private final List<WrapContentDraweeView> views = new ArrayList<>();

    @Before
    public void launchWithAllPages() throws Exception {
        RadarStandIn.start();
        // served is the server's request count before this test. The first test waits for the
        // count to grow past it.
        served = RadarServer.served.get();
        // qPos is static and outlives earlier tests' activities, so it is cleared before this
        // launch fills it again.
        MainActivity.qPos.clear();
        activity = Robolectric.setupActivity(MainActivity.class);
        // The window stays hidden under Robolectric until told otherwise, and drawees attach only then.
        ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        // Idling the main looper runs the pending work that creates the newly selected pages.
        shadowOf(Looper.getMainLooper()).idle();
        // Queue order is creation order here, so views.get(i) holds page i + 1, as the first test
        // asserts.
        for (PageViewModel page : MainActivity.qPos) {
            views.add(page.getImageView());
        }
    }

    @Test
    public void eachPageRequestsTheRadarAnimationWithItsPageAndSpeed() throws Exception {
        assertEquals(3, views.size());
        for (int i = 0; i < 3; i++) {
            WrapContentDraweeView view = views.get(i);
            assertEquals(i + 1, (int) ReflectionHelpers.getField(view, "page"));
            assertEquals(3, (int) ReflectionHelpers.getField(view, "speed"));
            Uri uri = ReflectionHelpers.callInstanceMethod(view.getController(), "getMainUri");
            assertEquals(activity.getString(R.string.radar_url), uri.toString());
        }
        // Polls up to 100 times with 100 ms sleeps, about ten seconds in total, and idles the
        // looper on each pass so the request can proceed.
        for (int i = 0; i < 100 && RadarServer.served.get() == served; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(RadarServer.served.get() > served);
    }

    /** The builder re-initializes the same controller under a new id for each new request. */
    private static String id(WrapContentDraweeView view) {
        return ((AbstractDraweeController) view.getController()).getId();
    }

    @Test
    public void seekBarStoresTheSpeedAndAppliesItToEveryPage() {
        List<String> before = new ArrayList<>();
        for (WrapContentDraweeView view : views) {
            before.add(id(view));
        }
        ((SeekBar) activity.findViewById(R.id.seekBar)).setProgress(1);

        // setProgress reaches the listener that the last created page installed, and that listener
        // updates all three views.
        assertEquals(1, MainActivity.speed);
        assertEquals(1, activity.getSharedPreferences(MainActivity.pref, 0).getInt("speedPref", 0));
        for (int i = 0; i < 3; i++) {
            assertEquals(1, (int) ReflectionHelpers.getField(views.get(i), "speed"));
            // A changed controller id shows that the speed change issued a new request.
            assertNotEquals(before.get(i), id(views.get(i)));
        }
    }

    @Test
    public void reloadButtonReloadsItsPage() {
        WrapContentDraweeView view = views.get(0);
        String before = id(view);
        // The click has to return within 500,000,000 ns, which is half a second, so a reload
        // cannot wait on the network on the UI thread.
        long start = System.nanoTime();
        ((ViewGroup) view.getParent()).getChildAt(1).performClick();
        assertTrue("blocks the UI thread", System.nanoTime() - start < 500_000_000L);
        assertNotEquals(before, id(view));
    }
}
