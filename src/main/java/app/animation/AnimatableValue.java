/*
 * Contract for a keyframed value of type K that builds an animation yielding values of type A.
 */
package app.animation;

import java.util.List;

import keyframes.KeyframeAnimation;
import values.Keyframe;

public interface AnimatableValue<K, A> {
    KeyframeAnimation<K, A> createAnimation();

    List<Keyframe<K>> getKeyframes();

    boolean isStatic();
}
