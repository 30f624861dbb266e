/*
 * Shows the info string in a padded text view inside a scroll view, so text taller than the screen
 * can be scrolled; the screen has no other controls.
 */
package melmezo.radarskaslikapadavinwidget;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Text about the app and where its radar images come from.
 */
public class InfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(40, 40, 40, 40);
        text.setText(R.string.info_text);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
