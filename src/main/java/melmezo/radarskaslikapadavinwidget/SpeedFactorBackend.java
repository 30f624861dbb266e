/*
 * Wraps a Fresco animation backend and multiplies each frame's duration by a fixed integer factor,
 * so a factor of 2 plays the animation at half speed; all other calls pass through to the wrapped
 * backend.
 */
package melmezo.radarskaslikapadavinwidget;

import com.facebook.fresco.animation.backend.AnimationBackend;
import com.facebook.fresco.animation.backend.AnimationBackendDelegate;

public class SpeedFactorBackend<T extends AnimationBackend> extends AnimationBackendDelegate<T> {

    public SpeedFactorBackend(final T backend, final int speedFactor) {
        super(backend);
        mFactor = speedFactor;
    }
    private final int mFactor;
    @Override
    public int getFrameDurationMs(final int frameNumber) {
        return super.getFrameDurationMs(frameNumber) * mFactor;
    }
}
