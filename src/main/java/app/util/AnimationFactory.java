/*
 * Builds fade and rotation animations with a set duration. The shorter methods all funnel into the
 * two WithListener builders, which attach a listener only when one is given.
 */
package app.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public final class AnimationFactory {
   public static AlphaAnimation createFadeAnimationWithListener(float startAlpha, float endAlpha, long durationMs, Animation.AnimationListener listener) {
      AlphaAnimation animation = new AlphaAnimation(startAlpha, endAlpha);
      animation.setDuration(durationMs);
      if (listener != null) {
         animation.setAnimationListener(listener);
      }

      return animation;
   }

   /**
    * Pivot types and values go straight to RotateAnimation, so they follow its constants.
    */
   public static RotateAnimation createRotateAnimationWithListener(float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue, long durationMs, Animation.AnimationListener listener) {
      RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue);
      animation.setDuration(durationMs);
      if (listener != null) {
         animation.setAnimationListener(listener);
      }

      return animation;
   }

   public static AlphaAnimation createFadeAnimation(float startAlpha, float endAlpha, long durationMs) {
      return createFadeAnimationWithListener(startAlpha, endAlpha, durationMs, null);
   }

   public static RotateAnimation createSpinAnimation(long durationMs) {
      return createSpinAnimationWithListener(durationMs, null);
   }

   public static RotateAnimation createSpinAnimationWithListener(long durationMs, Animation.AnimationListener listener) {
      // Pivot type 1 with value 0.5 on both axes turns the view around its own centre; the turn
      // runs from 0 to 359 degrees.
      return createRotateAnimationWithListener(0.0F, 359.0F, 1, 0.5F, 1, 0.5F, durationMs, listener);
   }
}
