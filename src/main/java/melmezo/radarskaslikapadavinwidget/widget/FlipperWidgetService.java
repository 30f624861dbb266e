/*
 * Provides the widget's flipper with at most one item: the radar image, fetched over HTTP and
 * decoded to a bitmap. The widget host calls onDataSetChanged, where blocking work is allowed,
 * before it reads getCount and getViewAt. The shared WidgetActivity.requestUpdateDataChange flag
 * decides whether that call fetches again. A successful fetch clears the flag and records the
 * refresh time both in WidgetActivity's statics and in the shared preferences.
 */
package melmezo.radarskaslikapadavinwidget.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import melmezo.radarskaslikapadavinwidget.MainActivity;
import melmezo.radarskaslikapadavinwidget.R;

/**
 * Feeds the widget's flipper with the radar image.
 */
public class FlipperWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each call returns a new factory with an empty list, so that factory's first
        // onDataSetChanged always fetches.
        return new FlipperRemoteViewsFactory(getApplicationContext());
    }

    static class FlipperRemoteViewsFactory implements RemoteViewsFactory {

        private final Context mContext;
        private final List<WidgetItem> mItems = new ArrayList<>();

        FlipperRemoteViewsFactory(Context context) {
            mContext = context;
        }

        @Override
        public void onCreate() {
        }

        /**
         * Loads the image when an update was requested or there is none yet. A failed load keeps
         * the items as they were, so with none the widget shows its empty view.
         */
        @Override
        public void onDataSetChanged() {
            // The network is skipped unless the flag asks for new data. An empty list fetches
            // regardless, so a widget that has never received an image retries on every data
            // change.
            if (!WidgetActivity.requestUpdateDataChange && !mItems.isEmpty()) {
                return;
            }
            Bitmap bitmap;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(mContext.getString(R.string.radar_url)).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream returns null when the bytes are not an image. That case is
                    // dropped below in the same way as an IO failure.
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // The connection is disconnected after the stream is closed, including when
                    // reading throws.
                    connection.disconnect();
                }
            } catch (IOException e) {
                Log.w("FlipperWidgetService", "radar image not loaded", e);
                // Returning here leaves the flag set, so the next data change tries again.
                // WidgetTest checks that the old image stays once the server cannot be reached.
                return;
            }
            if (bitmap == null) {
                return;
            }
            // The list is replaced, not extended, so the count stays at one.
            mItems.clear();
            mItems.add(new WidgetItem(bitmap));
            // The flag is cleared only after a good image arrives. The same timestamp goes into
            // lastRefreshTime and into the preferences under tsPref, and WidgetTest compares the
            // two.
            WidgetActivity.requestUpdateDataChange = false;
            WidgetActivity.lastRefreshTime = System.currentTimeMillis();
            WidgetActivity.shrpref = mContext.getSharedPreferences(MainActivity.pref, Context.MODE_PRIVATE);
            WidgetActivity.editor = WidgetActivity.shrpref.edit();
            WidgetActivity.editor.putLong(WidgetActivity.tsPref, WidgetActivity.lastRefreshTime);
            WidgetActivity.editor.apply();
        }

        @Override
        public void onDestroy() {
            mItems.clear();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public RemoteViews getViewAt(int position) {
            RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_item);
            rv.setImageViewBitmap(R.id.widget_image, mItems.get(position).bitmap);
            return rv;
        }

        @Override
        public RemoteViews getLoadingView() {
            // Returning null makes the host use its default loading view.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are positions, which stay stable because the list never holds more than one
            // item.
            return true;
        }
    }
}
