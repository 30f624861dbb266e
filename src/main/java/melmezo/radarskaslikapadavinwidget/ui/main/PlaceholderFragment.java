/*
 * Builds one radar page in code: an image view that loads the radar URL with its page number and
 * the shared speed, and a refresh button over it. Each created page puts its view model into the
 * static MainActivity.qPos queue and then rebinds the activity's seek bar. The seek bar's listener
 * stores the new speed in MainActivity's static speed and editor and pushes it to every page still
 * in the queue. Pages therefore share state through MainActivity's statics rather than through
 * each other.
 */
package melmezo.radarskaslikapadavinwidget.ui.main;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import melmezo.radarskaslikapadavinwidget.MainActivity;
import melmezo.radarskaslikapadavinwidget.R;
import melmezo.radarskaslikapadavinwidget.WrapContentDraweeView;

/**
 * A radar page with a reload button; it also joins the activity's seek bar to every page's view.
 */
public class PlaceholderFragment extends Fragment {

    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * The page number travels in the arguments bundle, so the framework restores it when it
     * recreates the fragment. SectionsPagerAdapter passes values 1 to 3.
     */
    public static PlaceholderFragment newInstance(int index) {
        PlaceholderFragment fragment = new PlaceholderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_SECTION_NUMBER, index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getContext());
        final WrapContentDraweeView imageView = new WrapContentDraweeView(getContext());
        root.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The page number decides which frames the view plays. FrameRulesTest checks that page 1
        // plays through, page 2 loops and page 3 holds frame 22.
        imageView.setPage(getArguments().getInt(ARG_SECTION_NUMBER));
        imageView.setSpeed(MainActivity.speed);
        imageView.setImageURI(Uri.parse(getString(R.string.radar_url)));

        FloatingActionButton fab = new FloatingActionButton(getContext());
        fab.setImageResource(R.drawable.ic_refresh);
        // The refresh button reloads only this page's view, not the other queued pages.
        fab.setOnClickListener(v -> imageView.reload());
        root.addView(fab, MainActivity.fabD);

        // The queue keeps the newest three pages, each once.
        PageViewModel pageViewModel = new ViewModelProvider(this).get(PageViewModel.class);
        pageViewModel.setImageView(imageView);
        // Removing before adding moves a model that is registered again to the tail instead of
        // listing it twice. The loop then drops from the head. Example: with [a, b, c] queued,
        // adding d gives four entries and poll drops a, leaving [b, c, d]. Adding b again gives
        // [a, c] then [a, c, b].
        MainActivity.qPos.remove(pageViewModel);
        MainActivity.qPos.add(pageViewModel);
        while (MainActivity.qPos.size() > 3) {
            MainActivity.qPos.poll();
        }

        // Each new page replaces the seek bar's listener. The listener walks the whole queue
        // rather than this page alone, so it does not matter which page installed it last.
        SeekBar seekBar = getActivity().findViewById(R.id.seekBar);
        seekBar.setProgress(MainActivity.speed);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A change updates the shared speed, persists it under speedPref and then calls
                // changeSpeed on each queued view after setting its speed. PagesTest sees each
                // view's controller id change after this call.
                MainActivity.speed = progress;
                MainActivity.editor.putInt("speedPref", progress);
                MainActivity.editor.apply();
                for (PageViewModel page : MainActivity.qPos) {
                    page.getImageView().setSpeed(progress);
                    page.getImageView().changeSpeed();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return root;
    }
}
