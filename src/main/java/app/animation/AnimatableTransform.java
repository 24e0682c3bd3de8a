/*
 * Bundles the animatable parts of a transform: anchor point, position, scale, rotation, opacity,
 * skew, skew angle, and start and end opacity. createAnimator passes this object to a transform
 * keyframe animation, which reads the parts through the getters. Any part may be null, as the
 * no-argument constructor shows, so readers of the getters must handle missing parts. It is a
 * content model, yet it returns no content for a layer.
 */
package app.animation;

import android.graphics.PointF;

import content.Content;
import keyframes.TransformKeyframeAnimation;
import layers.BaseLayer;
import models.ContentModel;

public class AnimatableTransform implements ContentModel {
    private final AnimatablePointValue anchorPoint;
    private final AnimatableFloatValue endOpacity;
    private final AnimatableIntegerValue opacity;
    /**
     * Typed as the general interface, so either a keyframed point value or a split x/y value fits
     * here.
     */
    private final AnimatableValue<PointF, PointF> position;
    private final AnimatableFloatValue rotation;
    private final AnimatableScaleValue scale;
    private final AnimatableFloatValue skew;
    private final AnimatableFloatValue skewAngle;
    private final AnimatableFloatValue startOpacity;

    /**
     * Creates a transform with every part absent.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null, null, null, null, null);
    }

    /**
     * The argument order differs from the field order: position comes second, and the two opacity
     * ranges come last.
     */
    public AnimatableTransform(AnimatablePointValue anchorPoint, AnimatableValue<PointF, PointF> position, AnimatableScaleValue scale, AnimatableFloatValue rotation, AnimatableIntegerValue opacity, AnimatableFloatValue skew, AnimatableFloatValue skewAngle, AnimatableFloatValue startOpacity, AnimatableFloatValue endOpacity) {
        this.anchorPoint = anchorPoint;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.startOpacity = startOpacity;
        this.endOpacity = endOpacity;
    }

    /**
     * Each call builds a new animation over this object's parts; nothing is cached.
     */
    public TransformKeyframeAnimation createAnimator() {
        return new TransformKeyframeAnimation(this);
    }

    @Override
    public Content toContent(com.airbnb.lottie.a_2 lottie, BaseLayer layer) {
        return null;
    }

    public AnimatablePointValue getAnchorPoint() {
        return this.anchorPoint;
    }

    public AnimatableFloatValue getSkewAngle() {
        return this.skewAngle;
    }

    public AnimatableIntegerValue getOpacity() {
        return this.opacity;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return this.position;
    }

    public AnimatableFloatValue getRotation() {
        return this.rotation;
    }

    public AnimatableScaleValue getScale() {
        return this.scale;
    }

    public AnimatableFloatValue getStartOpacity() {
        return this.startOpacity;
    }

    public AnimatableFloatValue getEndOpacity() {
        return this.endOpacity;
    }

    public AnimatableFloatValue getSkew() {
        return this.skew;
    }
}
