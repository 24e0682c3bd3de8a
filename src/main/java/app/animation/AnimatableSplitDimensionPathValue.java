/*
 * Animates a point whose x and y come from two separate float values. Each axis builds its own
 * animation, and the two are combined into one split-dimension path animation. There is no single
 * keyframe list to hand out, so getKeyframes throws instead of returning one.
 */
package app.animation;

import android.graphics.PointF;

import java.util.List;

import keyframes.KeyframeAnimation;
import keyframes.SplitDimensionPathKeyframeAnimation;
import values.Keyframe;

public class AnimatableSplitDimensionPathValue implements AnimatableValue<PointF, PointF> {
    private final AnimatableFloatValue xDimension;
    private final AnimatableFloatValue yDimension;

    public AnimatableSplitDimensionPathValue(AnimatableFloatValue xDimension, AnimatableFloatValue yDimension) {
        this.xDimension = xDimension;
        this.yDimension = yDimension;
    }

    @Override
    public KeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitDimensionPathKeyframeAnimation(this.xDimension.createAnimation(), this.yDimension.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        // Static only when both axes are static; one moving axis makes the point move.
        return this.xDimension.isStatic() && this.yDimension.isStatic();
    }
}
