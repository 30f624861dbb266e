package melmezo.radarskaslikapadavinwidget.widget;

import android.graphics.Bitmap;

/**
 * Holds a bitmap to be shown as an item in the widget's collection.
 */
public class WidgetItem {
    public Bitmap bitmap;
    /**
     * Stores the given reference as is; null is accepted.
     */
    public WidgetItem(Bitmap bmp){
        this.bitmap = bmp;
    }
}
