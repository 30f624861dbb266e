/*
 * A SimpleDraweeView that sizes itself to the loaded image's aspect ratio and controls how
 * animated images play. setImageURI installs a controller whose listener, once the final image
 * arrives, wraps the animation backend in SpeedFactorBackend using the speed field. For page
 * values above 1, the listener also adds callbacks that limit or freeze playback. speed is read
 * only when the final image is set, so setSpeed must come before setImageURI, changeSpeed or
 * reload to take effect.
 */
package melmezo.radarskaslikapadavinwidget;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class WrapContentDraweeView extends SimpleDraweeView {

    private int speed;
    private int page;

    public WrapContentDraweeView(Context context) {
        super(context);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The same listener instance is attached by setImageURI, so every controller built from that
     * builder reports back here.
     */
    final public ControllerListener listener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
            updateViewSize(imageInfo);
        }

        @Override
        public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
            // Still images only need resizing; only AnimatedDrawable2 gets speed and frame
            // control.
            if (!(animatable instanceof AnimatedDrawable2)) {
                updateViewSize(imageInfo);
                return;
            }
            AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2) animatable;
            animatedDrawable.setAnimationBackend(
                    new SpeedFactorBackend<>(animatedDrawable.getAnimationBackend(),speedInverse(speed)));
            // Page values 0 and 1 keep plain looping playback; higher values get the callbacks
            // below, which read page live on each event.
            if (page > 1) {
                animatedDrawable.setAnimationListener(new AnimationListener() {
                    @Override
                    public void onAnimationStart(AnimatedDrawable2 drawable) {
                        // On page 3 the animation halts on frame 22 as soon as it starts, showing
                        // one still frame.
                        if (page == 3) {
                            drawable.stop();
                            drawable.jumpToFrame(22);
                        }
                    }

                    @Override
                    public void onAnimationStop(AnimatedDrawable2 drawable) {
                        // Restarts playback whenever it stops, except on page 3, where the stop is
                        // intended.
                        if (page != 3) {
                            drawable.start();
                        }
                    }

                    @Override
                    public void onAnimationReset(AnimatedDrawable2 drawable) {
                    }

                    @Override
                    public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                    }

                    @Override
                    public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                        if (page == 2) {
                            // On page 2 playback is held to frames 12 through 21: any frame
                            // outside that range jumps back to 12.
                            if (frameNumber > 21 || frameNumber < 12) {
                                drawable.jumpToFrame(12);
                            }
                        }
                    }
                });
            }
            updateViewSize(imageInfo);
        }
    };

    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        // Skipping the disk cache makes each load fetch the image again instead of showing a
        // stored copy.
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                .disableDiskCache()
                .build();
        AbstractDraweeController ctrl = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setImageRequest(request)
                .setAutoPlayAnimations(true)
                .setOldController(getController())
                .setControllerListener(listener)
                .setCallerContext(callerContext)
                .setUri(uri)
                .build();
        setController(ctrl);
    }

    public void setSpeed(int speed){
        this.speed = speed;
    }

    public void reload(){
        // Builds a new controller from the builder and applies it twice, the second time 500 ms
        // later.
        AbstractDraweeController ctrl = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setOldController(getController()).build();
        setController(ctrl); // Programatically apply controller
        postDelayed(() -> setController(ctrl), 500);
    }

    public void changeSpeed(){
        // A new controller makes onFinalImageSet run again, which wraps the backend with the
        // current speed; call setSpeed first.
        AbstractDraweeController ctrl = ((PipelineDraweeControllerBuilder) getControllerBuilder())
                .setOldController(getController())
                .build();
        setController(ctrl);
    }

    void updateViewSize(ImageInfo imageInfo) {
        if (imageInfo != null) {
            float width = imageInfo.getWidth();
            float height = imageInfo.getHeight();
            // For example, an 800x600 image gives a ratio of about 1.33, and the view's height
            // follows its width.
            setAspectRatio(width / height);
        }
    }

    public void setPage(int page){
        this.page = page;
    }

    // turns the speed setting into a frame duration factor: a higher speed gives shorter frames
    private static int speedInverse(int s){
        // Maps speed s to the factor 5 - s: speed 1 gives 4 (slowest), speed 3 gives 2, and speed
        // 4 gives 1 (the original frame timing).
        return 4-s+1;
    }

}
