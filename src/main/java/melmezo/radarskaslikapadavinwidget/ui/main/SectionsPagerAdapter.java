/*
 * Supplies the view pager with three pages. The page count and the tab titles both come from
 * TAB_TITLES, and each page is created as a PlaceholderFragment.
 */
package melmezo.radarskaslikapadavinwidget.ui.main;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import melmezo.radarskaslikapadavinwidget.R;

/**
 * Gives the three radar pages: the whole animation, its last frames in a loop and the last frame.
 */
public class SectionsPagerAdapter extends FragmentPagerAdapter {

    private static final int[] TAB_TITLES = new int[]{R.string.tab_text_1, R.string.tab_text_2, R.string.tab_text_3};
    private final Context mContext;

    public SectionsPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Page numbers are one-based: position 0 becomes page 1, so the fragments receive 1 to 3.
        return PlaceholderFragment.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position must be below TAB_TITLES.length. The pager stays within getCount, which
        // returns that same length.
        return mContext.getResources().getString(TAB_TITLES[position]);
    }

    @Override
    public int getCount() {
        return TAB_TITLES.length;
    }
}
