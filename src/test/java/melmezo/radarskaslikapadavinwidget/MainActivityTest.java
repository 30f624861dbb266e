/*
 * Launches MainActivity once, after RadarStandIn has started a local server and set the HTTP
 * proxy. It checks what a first launch leaves behind: the seeded preferences, the tab and pager
 * counts, the toolbar, the seek bar and the banner.
 */
package melmezo.radarskaslikapadavinwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.SharedPreferences;
import android.widget.SeekBar;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The README's start: a first launch from the manifest's launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void firstLaunchSeedsPrefsAndShowsTabsSeekBarAndBanner() throws Exception {
        // The proxy must point at the local server before the activity's pages request the radar
        // URL.
        RadarStandIn.start();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        SharedPreferences prefs = activity.getSharedPreferences(MainActivity.pref, 0);
        // The default of 0 means the assertion passes only if the launch actually wrote 3.
        assertEquals(3, prefs.getInt("speedPref", 0));
        // The default here is true, so the assertion passes only if the launch actually stored
        // false.
        assertFalse(prefs.getBoolean(MainActivity.purchPref, true));

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("", activity.getSupportActionBar().getTitle());
        assertNotNull(toolbar.getLogo());
        assertEquals(3, ((SeekBar) activity.findViewById(R.id.seekBar)).getProgress());
        // The banner is present and shows its fixed text, which shows that the ad view was not
        // removed for an unpaid user.
        assertEquals("Oglas", ((AdView) activity.findViewById(R.id.adView)).getText().toString());
    }
}
