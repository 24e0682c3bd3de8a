/*
 * Holds point keyframes and picks an animation type for them: a plain point animation when the
 * first keyframe is static, otherwise a path-following animation.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import keyframes.KeyframeAnimation;
import keyframes.PathKeyframeAnimation;
import keyframes.PointKeyframeAnimation;
import values.Keyframe;

public class AnimatablePointValue implements AnimatableValue<PointF, PointF> {
    private final List<Keyframe<PointF>> keyframes;

    public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // Unlike the base class, an empty list is not static here; it takes exactly one static
        // keyframe.
        return this.keyframes.size() == 1 && this.keyframes.get(0).isStatic();
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        // Only the first keyframe decides. An empty list makes get(0) throw
        // IndexOutOfBoundsException.
        if (this.keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(this.keyframes);
        }
        return new PathKeyframeAnimation(this.keyframes);
    }
}
