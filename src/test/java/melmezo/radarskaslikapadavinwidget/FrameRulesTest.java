/*
 * Tests WrapContentDraweeView by calling its image listener directly instead of loading a real
 * image. The animated case wraps a recording backend in AnimatedDrawable2. play sets the page and
 * the speed, delivers the drawable, then draws once per wait and returns the frames that were
 * requested; each test pins one page's expected sequence. The still case hands over a plain bitmap
 * and reads back the aspect ratio.
 */
package melmezo.radarskaslikapadavinwidget;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Sizing of a still image; speed and page rules on 30 frames of 100 ms, handed to the view's listener (no GIF decoder here). */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    /**
     * Records each frame number it is asked to draw, so the list it builds is exactly the sequence
     * the view's timing produced.
     */
    static class Frames extends AnimationBackendDelegate<AnimationBackend> {
        final List<Integer> drawn = new ArrayList<>();

        Frames() {
            super(null);
        }

        @Override
        public int getFrameCount() {
            return 30;
        }

        @Override
        public int getFrameDurationMs(int frameNumber) {
            return 100;
        }

        @Override
        public boolean drawFrame(Drawable parent, Canvas canvas, int frameNumber) {
            drawn.add(frameNumber);
            return true;
        }
    }

    /** Draws at the start and after each wait, at speed 3: 200 ms a frame. */
    private static List<Integer> play(int page) {
        // Fresco has to be initialized before a drawee view can be constructed.
        Fresco.initialize(RuntimeEnvironment.getApplication());
        WrapContentDraweeView view = new WrapContentDraweeView(RuntimeEnvironment.getApplication());
        view.setPage(page);
        view.setSpeed(3);
        Frames frames = new Frames();
        AnimatedDrawable2 drawable = new AnimatedDrawable2(frames);
        view.listener.onFinalImageSet("radar", null, drawable);
        // The view has already replaced the drawable's backend with one that doubles the 100 ms
        // frame duration, before any drawing happens.
        assertEquals(200, drawable.getAnimationBackend().getFrameDurationMs(0));

        drawable.start();
        drawable.draw(new Canvas());
        // The waits bring the elapsed time to 2400, 2400, 3400, 4400 and 4400 ms. At 200 ms per
        // frame that gives frames 12, 12, 17, 22 and 22, which follow the initial 0 in
        // pageOnePlaysEveryFrame.
        for (long wait : new long[]{2400, 0, 1000, 1000, 0}) {
            SystemClock.sleep(wait);
            drawable.draw(new Canvas());
        }
        return frames.drawn;
    }

    @Test
    public void pageOnePlaysEveryFrame() {
        assertEquals(asList(0, 12, 12, 17, 22, 22), play(1));
    }

    @Test
    public void pageTwoLoopsFramesTwelveToTwentyOne() {
        assertEquals(asList(0, 24, 12, 17, 22, 12), play(2));
    }

    @Test
    public void pageThreeStopsOnFrameTwentyTwo() {
        assertEquals(asList(22, 22, 22, 22, 22, 22), play(3));
    }

    @Test
    public void stillImageSizesTheView() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        WrapContentDraweeView view = new WrapContentDraweeView(RuntimeEnvironment.getApplication());
        view.listener.onFinalImageSet("radar", new CloseableStaticBitmap(Bitmap.createBitmap(800, 600,
                Bitmap.Config.ARGB_8888), b -> { }, ImmutableQualityInfo.FULL_QUALITY, 0), null);
        // 800 by 600 gives width over height, about 1.333.
        assertEquals(800 / 600f, view.getAspectRatio(), 0.001);
    }
}
