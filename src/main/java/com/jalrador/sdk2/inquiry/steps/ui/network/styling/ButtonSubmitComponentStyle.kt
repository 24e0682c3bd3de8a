/*
 * Holds up to fifteen optional style wrappers for a button, which a Moshi-generated adapter fills
 * from JSON, and presents them through SubmitComponentStyleSpec as flat nullable values by reading
 * through each wrapper's value. Color getters prefer the primary color and fall back to the
 * alternate one, and the background hex falls back to a fixed string. The class also carries
 * itself across Parcels: writeToParcel writes each field as a presence flag followed by that
 * field's own parcel data, and the nested creator reads the fields back in exactly the same order.
 * The two methods must therefore change together.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import me.SubmitComponentStyleSpec

/**
 * Class that holds all of the attributes for styling Button components
 */
@JsonClass(generateAdapter = true)
public class ButtonSubmitComponentStyle(
    public val paddingStyle: AttributeStyles.ButtonBasedPaddingStyle?,
    public val marginStyle: AttributeStyles.ButtonBasedMarginStyle?,
    public val justifyStyle: AttributeStyles.ButtonBasedJustifyStyle?,
    public val fontFamilyStyle: AttributeStyles.ButtonBasedFontFamilyStyle?,
    public val fontSizeStyle: AttributeStyles.ButtonBasedFontSizeStyle?,
    public val fontWeightStyle: AttributeStyles.ButtonBasedFontWeightStyle?,
    public val letterSpacingStyle: AttributeStyles.ButtonBasedLetterSpacingStyle?,
    public val lineHeightStyle: AttributeStyles.ButtonBasedLineHeightStyle?,
    public val textColorStyle: AttributeStyles.ButtonBasedTextColorStyle?,
    public val heightStyle: AttributeStyles.ButtonBasedHeightStyle?,
    public val widthStyle: AttributeStyles.ButtonBasedWidthStyle?,
    public val backgroundColorStyle: AttributeStyles.ButtonBasedBackgroundColorStyle?,
    public val borderColorStyle: AttributeStyles.ButtonBasedBorderColorStyle?,
    public val borderRadiusStyle: AttributeStyles.ButtonBasedBorderRadiusStyle?,
    public val borderWidthStyle: AttributeStyles.ButtonBasedBorderWidthStyle?,
) : Parcelable, SubmitComponentStyleSpec {
    /**
     * Each getter chains safe calls, so a missing wrapper or a wrapper whose value is null gives
     * null instead of throwing.
     */
    override public val textColorHex: String?
        get() = textColorStyle?.value?.hex


    override public val fontWeight: StyleElements.FontWeight?
        get() = fontWeightStyle?.value?.fontWeight


    /**
     * Dimension getters read only the Double inside the wrapper's dpSize, so any other data on the
     * size object is dropped here.
     */
    override public val lineHeightValue: Double?
        get() = lineHeightStyle?.value?.dpSize?.value


    override public val widthValue: Double?
        get() = widthStyle?.value?.dpSize?.value


    override public val fontSizeValue: Double?
        get() = fontSizeStyle?.value?.dpSize?.value


    /**
     * Margin and padding return the whole size set instead of one number, so callers get each edge
     * separately.
     */
    override public val marginSet: StyleElements.DPSizeSet?
        get() = marginStyle?.value?.dpSizeSet


    override public val paddingSet: StyleElements.DPSizeSet?
        get() = paddingStyle?.value?.dpSizeSet


    /**
     * Returns primary when it is present and otherwise backgroundColorAlt, which is the same
     * wrapper's alt. For example, primary = null and alt = "X" gives "X". The result is null only
     * when both are missing.
     */
    override public val backgroundColorOrDefault: String?
        get() = backgroundColorStyle?.value?.primary ?: backgroundColorAlt


    override public val fontFamilyName: String?
        get() = fontFamilyStyle?.value?.name


    override public val heightValue: Double?
        get() = heightStyle?.value?.dpSize?.value


    /**
     * Uses the same fallback as the background color: borderColorStyle's primary first, then its
     * alt.
     */
    override public val borderColorOrDefault: String?
        get() = borderColorStyle?.value?.primary ?: borderColorAlt


    override public val textColorAlt: String?
        get() = textColorStyle?.value?.alt


    /**
     * Uses the same fallback: primary, then textColorAlt. The hex getters do not take part in this
     * chain.
     */
    override public val textColorOrDefault: String?
        get() = textColorStyle?.value?.primary ?: textColorAlt


    override public val borderRadiusValue: Double?
        get() = borderRadiusStyle?.value?.dpSize?.value


    override public val backgroundColorAlt: String?
        get() = backgroundColorStyle?.value?.alt


    override public val borderColorAlt: String?
        get() = borderColorStyle?.value?.alt


    override public val justifyType: StyleElements.PositionType?
        get() = justifyStyle?.value?.positionType


    override public val letterSpacingValue: Double?
        get() = letterSpacingStyle?.value?.dpSize?.value


    /**
     * This is the only non-null getter. When the wrapper, its value or its hex is missing, it
     * returns the literal "#D3D3D3", so callers always get some color string.
     */
    override public val backgroundColorHex: String
        get() = backgroundColorStyle?.value?.hex ?: "#D3D3D3"


    /**
     * Only the top edge of the border width size set is read. Widths given for the other edges
     * have no effect on this value.
     */
    override public val borderWidthValue: Double?
        get() = borderWidthStyle?.value?.dpSizeSet?.top?.value


    override public val borderColorHex: String?
        get() = borderColorStyle?.value?.hex


    /**
     * Fields are written in the constructor's parameter order. The creator below reads them back
     * positionally in that same order. Reordering, adding or removing a field here without the
     * same change in createFromParcel would misalign every read after that point.
     */
    override public fun writeToParcel(out: Parcel, flags: Int) {
        // Writes 0 for an absent field with no payload after it. A present field gets 1 followed
        // by its own serialized data, and the flags are passed through to it unchanged.
        if (paddingStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            paddingStyle.writeToParcel(out, flags)
        }

        if (marginStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            marginStyle.writeToParcel(out, flags)
        }

        if (justifyStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            justifyStyle.writeToParcel(out, flags)
        }

        if (fontFamilyStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontFamilyStyle.writeToParcel(out, flags)
        }

        if (fontSizeStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontSizeStyle.writeToParcel(out, flags)
        }

        if (fontWeightStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            fontWeightStyle.writeToParcel(out, flags)
        }

        if (letterSpacingStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            letterSpacingStyle.writeToParcel(out, flags)
        }

        if (lineHeightStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lineHeightStyle.writeToParcel(out, flags)
        }

        // The text color wrapper is written ninth. Its flag and payload sit between the line
        // height and height entries in the parcel.
        if (textColorStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            textColorStyle.writeToParcel(out, flags)
        }

        if (heightStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            heightStyle.writeToParcel(out, flags)
        }

        if (widthStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            widthStyle.writeToParcel(out, flags)
        }

        if (backgroundColorStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            backgroundColorStyle.writeToParcel(out, flags)
        }

        if (borderColorStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderColorStyle.writeToParcel(out, flags)
        }

        if (borderRadiusStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderRadiusStyle.writeToParcel(out, flags)
        }

        // The border width entry is written last, so it is also the last thing createFromParcel
        // reads.
        if (borderWidthStyle == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            borderWidthStyle.writeToParcel(out, flags)
        }
    }

    /**
     * Returns 0, so this object reports no special contents such as file descriptors to the Parcel
     * framework.
     */
    override public fun describeContents(): Int = 0

    public companion object {
        @JvmField
        public final val CREATOR: Parcelable.Creator<ButtonSubmitComponentStyle> =
            ButtonSubmitComponentStyleCreator()
    }

    /**
     * Rebuilds instances from a Parcel written by writeToParcel. It must mirror that method's
     * field order and flag convention.
     */
    public class ButtonSubmitComponentStyleCreator :
            Parcelable.Creator<ButtonSubmitComponentStyle> {
        /**
         * Kotlin evaluates named arguments in the order they are written, so each readInt and
         * nested createFromParcel runs in sequence down the parcel. Only a flag of exactly 0
         * yields null. Any other value is treated as present, and the field's payload is read
         * next.
         */
        public override fun createFromParcel(parcel: Parcel): ButtonSubmitComponentStyle =
            ButtonSubmitComponentStyle(paddingStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedPaddingStyle.CREATOR.createFromParcel(parcel)
            }, marginStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedMarginStyle.CREATOR.createFromParcel(parcel)
            }, justifyStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedJustifyStyle.CREATOR.createFromParcel(parcel)
            }, fontFamilyStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedFontFamilyStyle.CREATOR.createFromParcel(parcel)
            }, fontSizeStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedFontSizeStyle.CREATOR.createFromParcel(parcel)
            }, fontWeightStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedFontWeightStyle.CREATOR.createFromParcel(parcel)
            }, letterSpacingStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedLetterSpacingStyle.CREATOR.createFromParcel(parcel)
            }, lineHeightStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedLineHeightStyle.CREATOR.createFromParcel(parcel)
            }, textColorStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedTextColorStyle.CREATOR.createFromParcel(parcel)
            }, heightStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedHeightStyle.CREATOR.createFromParcel(parcel)
            }, widthStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedWidthStyle.CREATOR.createFromParcel(parcel)
            }, backgroundColorStyle = if (parcel.readInt() == 0) {
                null
            } else {
                // The background color payload is read by its own CREATOR from the current parcel
                // position. That position is valid only if every earlier field consumed exactly
                // the bytes it wrote.
                AttributeStyles.ButtonBasedBackgroundColorStyle.CREATOR.createFromParcel(parcel)
            }, borderColorStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedBorderColorStyle.CREATOR.createFromParcel(parcel)
            }, borderRadiusStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedBorderRadiusStyle.CREATOR.createFromParcel(parcel)
            }, borderWidthStyle = if (parcel.readInt() == 0) {
                null
            } else {
                AttributeStyles.ButtonBasedBorderWidthStyle.CREATOR.createFromParcel(parcel)
            })

        /**
         * Returns an array of the requested size with every slot null. The framework fills the
         * slots when it unparcels arrays of this type.
         */
        public override fun newArray(size: Int): Array<ButtonSubmitComponentStyle?> =
            arrayOfNulls(size)
    }
}
