package melmezo.radarskaslikapadavinwidget.ui.main;

import androidx.lifecycle.ViewModel;

import melmezo.radarskaslikapadavinwidget.WrapContentDraweeView;

/**
 * One radar page as the seek bar reaches it through MainActivity.qPos: the page's image view.
 */
public class PageViewModel extends ViewModel {

    private WrapContentDraweeView imageView;

    public void setImageView(WrapContentDraweeView imageView) {
        this.imageView = imageView;
    }

    public WrapContentDraweeView getImageView() {
        return imageView;
    }
}
