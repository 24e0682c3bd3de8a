/*
 * Holds the button styling of a combined step as fifteen optional attribute wrappers and exposes
 * them as plain values through the SubmitComponentStyleSpec getters. Each getter unwraps its
 * wrapper through a chain of safe get() calls, so any missing link yields null. Moshi builds
 * instances from JSON through the constructor parameters. To pass through an Android Parcel,
 * writeToParcel writes a presence flag for each field, followed by the field's own parcel data.
 * The nested creator must then read those fields back in exactly the same order.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import componentstyle.SubmitComponentStyleSpec

/**
 * Used only by backgroundColorOrDefault, when there is no background style or its primaryValue is
 * null.
 */
private const val FALLBACK_BACKGROUND_COLOR = "#D3D3D3"

/**
 * The generated adapter reads JSON keys that match these parameter names, and the parcel code
 * relies on their order as well.
 */
@JsonClass(generateAdapter = true)
class ButtonCombinedStepComponentStyle(
    val padding: AttributeStyles.ButtonBasedPaddingStyle?,
    val margin: AttributeStyles.ButtonBasedMarginStyle?,
    val justify: AttributeStyles.ButtonBasedJustifyStyle?,
    val fontFamily: AttributeStyles.ButtonBasedFontFamilyStyle?,
    val fontSize: AttributeStyles.ButtonBasedFontSizeStyle?,
    val fontWeight: AttributeStyles.ButtonBasedFontWeightStyle?,
    val letterSpacing: AttributeStyles.ButtonBasedLetterSpacingStyle?,
    val lineHeight: AttributeStyles.ButtonBasedLineHeightStyle?,
    val textColor: AttributeStyles.ButtonBasedTextColorStyle?,
    val height: AttributeStyles.ButtonBasedHeightStyle?,
    val width: AttributeStyles.ButtonBasedWidthStyle?,
    val backgroundColor: AttributeStyles.ButtonBasedBackgroundColorStyle?,
    val borderColor: AttributeStyles.ButtonBasedBorderColorStyle?,
    val borderRadius: AttributeStyles.ButtonBasedBorderRadiusStyle?,
    val borderWidth: AttributeStyles.ButtonBasedBorderWidthStyle?,
) : Parcelable, SubmitComponentStyleSpec {
    /**
     * The number of get() levels differs per attribute. Padding and margin unwrap twice to reach a
     * DPSizeSet, while borderWidth unwraps three times.
     */
    override val paddingValue: StyleElements.DPSizeSet?
        get() = padding?.get()?.get()

    override val marginValue: StyleElements.DPSizeSet?
        get() = margin?.get()?.get()

    /**
     * Justify, font family and font weight unwrap only once and then read value, rather than
     * calling get() a second time.
     */
    override val justifyValue: StyleElements.PositionType?
        get() = justify?.get()?.value

    /**
     * The numeric getters take countableValue from the innermost wrapper. A missing style at any
     * level returns null rather than a zero.
     */
    override val lineHeightValue: Double?
        get() = lineHeight?.get()?.get()?.countableValue

    override val heightValue: Double?
        get() = height?.get()?.get()?.countableValue

    override val widthValue: Double?
        get() = width?.get()?.get()?.countableValue

    /**
     * This is the only getter here that never returns null. For example, with backgroundColor
     * absent it returns "#D3D3D3". It reads primaryValue, not preferredValue.
     */
    override val backgroundColorOrDefault: String
        get() = backgroundColor?.get()?.primaryValue ?: FALLBACK_BACKGROUND_COLOR

    /**
     * This is the raw color with no fallback. backgroundColorOrFallback uses it as its second
     * choice.
     */
    override val backgroundColorValue: String?
        get() = backgroundColor?.get()?.value

    /**
     * The preferred value is tried first, then value. The result is null only when the style is
     * absent or both values are null.
     */
    override val backgroundColorOrFallback: String?
        get() = backgroundColor?.get()?.preferredValue ?: backgroundColorValue

    override val fontFamilyValue: String?
        get() = fontFamily?.get()?.value

    override val fontSizeValue: Double?
        get() = fontSize?.get()?.get()?.countableValue

    override val fontWeightValue: StyleElements.FontWeight?
        get() = fontWeight?.get()?.value

    override val letterSpacingValue: Double?
        get() = letterSpacing?.get()?.get()?.countableValue

    /**
     * Unlike the background color, the primary text color has no default and may be null.
     */
    override val textColorPrimary: String?
        get() = textColor?.get()?.primaryValue

    override val textColorValue: String?
        get() = textColor?.get()?.value

    /**
     * This follows the same order as backgroundColorOrFallback: preferredValue first, then
     * textColorValue.
     */
    override val textColorOrFallback: String?
        get() = textColor?.get()?.preferredValue ?: textColorValue

    /**
     * The primary border color is null when there is no border style. No fallback color is
     * supplied.
     */
    override val borderColorPrimary: String?
        get() = borderColor?.get()?.primaryValue

    /**
     * Returns the border color value based on the provided styles. If no style is provided
     * the value will be null.
     */
    override val borderColorValue: String? get() = borderColor?.get()?.value

    /**
     * Returns the preferred border color of the provided styles. If it is not set
     * then [borderColorValue] is used.
     */
    override val borderColorOrFallback: String?
        get() = borderColor?.get()?.preferredValue ?: borderColorValue

    /**
     * The border width sits one wrapper deeper than the other numeric attributes, so it needs a
     * third get() before countableValue.
     */
    override val borderWidthValue: Double?
        get() = borderWidth?.get()?.get()?.get()?.countableValue

    override val borderRadiusValue: Double?
        get() = borderRadius?.get()?.get()?.countableValue

    /**
     * Returns 0, meaning the parcel content is marked as holding no special objects such as file
     * descriptors.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes the fields in constructor order, from padding to borderWidth. Each field starts with
     * an int flag: 0 for null, or 1 followed by the wrapper's own data. createFromParcel reads the
     * fields in this same sequence, so reordering or adding a field here without matching it there
     * misaligns every later read.
     */
    override fun writeToParcel(
        out: Parcel,
        flags: Int,
    ) {
        // Because padding is a val property of this class, it smart-casts to non-null in the else
        // branch, so no explicit null assertion is needed.
        if (padding == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The nested wrapper receives the same flags that the caller passed in.
            padding.writeToParcel(out, flags)
        }

        if (margin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            margin.writeToParcel(out, flags)
        }

        if (justify == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            justify.writeToParcel(out, flags)
        }

        if (fontFamily == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontFamily.writeToParcel(out, flags)
        }

        if (fontSize == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontSize.writeToParcel(out, flags)
        }

        if (fontWeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontWeight.writeToParcel(out, flags)
        }

        if (letterSpacing == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            letterSpacing.writeToParcel(out, flags)
        }

        if (lineHeight == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lineHeight.writeToParcel(out, flags)
        }

        if (textColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textColor.writeToParcel(out, flags)
        }

        if (height == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            height.writeToParcel(out, flags)
        }

        if (width == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            width.writeToParcel(out, flags)
        }

        // backgroundColor is the twelfth entry. Its position matters only for keeping the reads
        // and writes in step.
        if (backgroundColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            backgroundColor.writeToParcel(out, flags)
        }

        if (borderColor == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderColor.writeToParcel(out, flags)
        }

        if (borderRadius == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderRadius.writeToParcel(out, flags)
        }

        // borderWidth is written last. Any new field should be appended here and read last in
        // createFromParcel.
        if (borderWidth == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderWidth.writeToParcel(out, flags)
        }
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparceling. All calls are delegated to a fresh creator instance.
     */
    companion object CREATOR :
        Parcelable.Creator<ButtonCombinedStepComponentStyle> by ButtonCombinedStepComponentStyleCreator()

    /**
     * Its createFromParcel must mirror writeToParcel field by field, because the parcel carries no
     * field names.
     */
    class ButtonCombinedStepComponentStyleCreator : Parcelable.Creator<ButtonCombinedStepComponentStyle> {
        /**
         * Each readInt returns the presence flag, and any nonzero value counts as present. Named
         * arguments are evaluated in source order, which keeps the reads in the order they were
         * written.
         */
        override fun createFromParcel(source: Parcel): ButtonCombinedStepComponentStyle {
            return ButtonCombinedStepComponentStyle(
                padding =
                if (source.readInt() != 0) {
                    // The nested creator consumes the wrapper's data, which moves the parcel
                    // position to the next field's flag.
                    AttributeStyles.ButtonBasedPaddingStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                margin =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedMarginStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                justify =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedJustifyStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                fontFamily =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedFontFamilyStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                fontSize =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedFontSizeStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                fontWeight =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedFontWeightStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                letterSpacing =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedLetterSpacingStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                lineHeight =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedLineHeightStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                textColor =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedTextColorStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                height =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedHeightStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                width =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedWidthStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                backgroundColor =
                if (source.readInt() != 0) {
                    // When the flag is 0, no wrapper data follows and nothing else is read for
                    // this field.
                    AttributeStyles.ButtonBasedBackgroundColorStyle.CREATOR
                        .createFromParcel(
                            source,
                        )
                } else {
                    null
                },
                borderColor =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedBorderColorStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                borderRadius =
                if (source.readInt() != 0) {
                    AttributeStyles.ButtonBasedBorderRadiusStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
                borderWidth =
                if (source.readInt() != 0) {
                    // This is the final read and matches the last write in writeToParcel. Any data
                    // left after it belongs to whatever the caller wrote next.
                    AttributeStyles.ButtonBasedBorderWidthStyle.CREATOR.createFromParcel(source)
                } else {
                    null
                },
            )
        }

        /**
         * Returns an array of the requested size with every slot null, for the platform to fill
         * with unparceled instances.
         */
        override fun newArray(size: Int): Array<ButtonCombinedStepComponentStyle?> =
            arrayOfNulls(size)
    }
}
