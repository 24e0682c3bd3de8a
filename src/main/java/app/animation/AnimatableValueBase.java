/*
 * Shared base for animatable values. It stores the keyframe list and supplies a debug string and a
 * static check that subclasses inherit.
 */
package app.animation;

import java.util.Arrays;
import java.util.List;

import values.Keyframe;

abstract class AnimatableValueBase<V, O> implements AnimatableValue<V, O> {
    final List<Keyframe<V>> keyframes;

    AnimatableValueBase(List<Keyframe<V>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An empty list gives an empty string rather than "values=[]".
        if (!keyframes.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(this.keyframes.toArray()));
        }
        return sb.toString();
    }

    @Override
    public List<Keyframe<V>> getKeyframes() {
        return this.keyframes;
    }

    @Override
    public boolean isStatic() {
        // No keyframes, or a single static keyframe, both count as static.
        return this.keyframes.isEmpty() || (this.keyframes.size() == 1 && this.keyframes.get(0).isStatic());
    }
}
