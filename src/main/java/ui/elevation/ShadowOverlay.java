/*
 * Tints surface colors by elevation, using colors and an on/off switch read from theme attributes.
 * elevationToAlpha turns an elevation into a blend fraction. applyShadow makes the color opaque,
 * blends the tint over it by that fraction, optionally layers a faint overlay, and restores the
 * original alpha. applyIfEnabled applies this only when the switch is on and the color matches the
 * ambient color.
 */
package ui.elevation;

import android.content.Context;
import android.graphics.Color;

import attrs.AttrResolver;
import colors.ColorBlend;
import theme.ThemeAttrs;

public class ShadowOverlay {
    /**
     * Math.round(5.1f) gives 5, the fixed alpha out of 255 used for the overlay layer.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(5.1f);
    private final boolean enabled;
    private final int tintColor;
    private final int overlayColor;
    private final int ambientColor;
    private final float density;

    public ShadowOverlay(Context context) {
        // Missing attributes fall back to disabled and color 0; density scales elevation inside
        // elevationToAlpha.
        this(AttrResolver.resolveBoolean(context, ThemeAttrs.shadowEnabled, false),
                ColorBlend.resolveColor(context, ThemeAttrs.shadowTintColor, 0),
                ColorBlend.resolveColor(context, ThemeAttrs.shadowOverlayColor, 0),
                ColorBlend.resolveColor(context, ThemeAttrs.shadowAmbientColor, 0),
                context.getResources().getDisplayMetrics().density);
    }

    public ShadowOverlay(boolean enabled, int tintColor, int overlayColor, int ambientColor, float density) {
        this.enabled = enabled;
        this.tintColor = tintColor;
        this.overlayColor = overlayColor;
        this.ambientColor = ambientColor;
        this.density = density;
    }

    public boolean getEnabled() {
        return enabled;
    }

    private boolean isAmbientColor(int color) {
        // Ignores the input's alpha, so 0x80121212 matches an ambient color of 0xFF121212; an
        // ambient color with alpha below 255 can never match.
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255) == ambientColor;
    }

    public float elevationToAlpha(float elevation) {
        // Maps the elevation to a blend fraction between 0 and 1.
        if (density <= 0f || elevation <= 0f) return 0f;
        // Example: elevation 8 at density 2 gives log1p(4) ≈ 1.609, times 4.5 ≈ 7.24, radius ≈
        // 9.24, fraction ≈ 0.092. The fraction reaches 1 only once the radius hits 100.
        float shadowSymmetricVerticalOffset = (float) Math.log1p(elevation / density) * 4.5f;
        float shadowRadius = shadowSymmetricVerticalOffset + 2f;
        return Math.min(shadowRadius / 100f, 1f);
    }

    public int applyShadow(int color, float elevation) {
        float alpha = elevationToAlpha(elevation);
        int origAlpha = Color.alpha(color);
        // Blending works on an opaque color, and origAlpha is put back at the end, so the caller's
        // translucency is unchanged.
        color = androidx.core.graphics.ColorUtils.setAlphaComponent(color, 255);
        color = ColorBlend.layerWithAlpha(color, tintColor, alpha);
        // Skipped when the fraction is 0 or when no overlay color is set (value 0).
        if (alpha > 0 && overlayColor != 0) {
            int overlay = androidx.core.graphics.ColorUtils.setAlphaComponent(overlayColor, OVERLAY_ALPHA);
            color = ColorBlend.layer(color, overlay);
        }
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, origAlpha);
    }

    public int applyIfEnabled(int color, float elevation) {
        return enabled && isAmbientColor(color) ? applyShadow(color, elevation) : color;
    }
}
