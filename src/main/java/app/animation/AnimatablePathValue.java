/*
 * Wraps a list of shape keyframes and turns them into a shape keyframe animation that yields Path
 * values. Keyframe storage and the static check come from the shared base class.
 */
package app.animation;

import android.graphics.Path;

import java.util.List;

import keyframes.KeyframeAnimation;
import keyframes.ShapeKeyframeAnimation;
import models.ShapeData;
import values.Keyframe;

public class AnimatablePathValue extends AnimatableValueBase<ShapeData, Path> {
    public AnimatablePathValue(List<Keyframe<ShapeData>> list) {
        super(list);
    }

    @Override
    public KeyframeAnimation<ShapeData, Path> createAnimation() {
        return new ShapeKeyframeAnimation(this.keyframes);
    }
}
