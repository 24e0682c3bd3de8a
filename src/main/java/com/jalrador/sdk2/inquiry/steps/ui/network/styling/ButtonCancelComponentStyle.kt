/*
 * Holds the optional style settings for a cancel button. Moshi builds it from JSON, and it travels
 * between Android components as a Parcelable. Every field is a nullable wrapper. The
 * SubmitComponentStyleSpec accessors each unwrap one field through value() and return null when
 * any link in the chain is null. Parceling writes an int flag before each field in a fixed order,
 * and CREATOR reads the flags back in that same order, so the two lists must always change
 * together.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.os.Parcel
import android.os.Parcelable
import buttonstyle.SubmitComponentStyleSpec
import com.squareup.moshi.JsonClass

/**
 * Moshi's generated adapter fills this constructor from JSON. Every parameter is nullable, so an
 * attribute the JSON leaves out ends up as null.
 */
@JsonClass(generateAdapter = true)
class ButtonCancelComponentStyle(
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
    val borderWidth: AttributeStyles.ButtonBasedBorderWidthStyle?
) : Parcelable, SubmitComponentStyleSpec {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ButtonCancelComponentStyle> = object : Parcelable.Creator<ButtonCancelComponentStyle> {
            // For each field, reads an int flag: 0 means null, and any other value means the
            // nested style's data follows, which that type's own CREATOR then reads. The order
            // must match writeToParcel exactly. For example, with padding null and margin set, the
            // parcel holds 0, then 1, then margin's data, and so on.
            override fun createFromParcel(parcel: Parcel): ButtonCancelComponentStyle {
                return ButtonCancelComponentStyle(
                    padding = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedPaddingStyle.CREATOR.createFromParcel(parcel),
                    margin = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedMarginStyle.CREATOR.createFromParcel(parcel),
                    justify = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedJustifyStyle.CREATOR.createFromParcel(parcel),
                    fontFamily = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedFontFamilyStyle.CREATOR.createFromParcel(parcel),
                    fontSize = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedFontSizeStyle.CREATOR.createFromParcel(parcel),
                    fontWeight = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedFontWeightStyle.CREATOR.createFromParcel(parcel),
                    letterSpacing = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedLetterSpacingStyle.CREATOR.createFromParcel(parcel),
                    lineHeight = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedLineHeightStyle.CREATOR.createFromParcel(parcel),
                    textColor = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedTextColorStyle.CREATOR.createFromParcel(parcel),
                    height = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedHeightStyle.CREATOR.createFromParcel(parcel),
                    width = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedWidthStyle.CREATOR.createFromParcel(parcel),
                    backgroundColor = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedBackgroundColorStyle.CREATOR.createFromParcel(parcel),
                    borderColor = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedBorderColorStyle.CREATOR.createFromParcel(parcel),
                    borderRadius = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedBorderRadiusStyle.CREATOR.createFromParcel(parcel),
                    borderWidth = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedBorderWidthStyle.CREATOR.createFromParcel(parcel)
                )
            }

            // Returns an array of the requested size filled with nulls, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<ButtonCancelComponentStyle?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each accessor is a chain of safe calls, so a null field or a null inner value yields null
     * instead of throwing. The size-based accessors go one step further, through size() or
     * sizes(), to reach the number.
     */
    override fun paddingSizes() = padding?.value()?.sizes()
    override fun marginSizes() = margin?.value()?.sizes()
    override fun justifyType() = justify?.value()?.value()
    override fun fontFamilyName() = fontFamily?.value()?.value()
    override fun fontSizeValue() = fontSize?.value()?.size()?.value()
    override fun fontWeightValue() = fontWeight?.value()?.value()
    override fun letterSpacingValue() = letterSpacing?.value()?.size()?.value()
    override fun lineHeightValue() = lineHeight?.value()?.size()?.value()
    override fun textColorValue() = textColor?.value()?.value()
    override fun heightValue() = height?.value()?.size()?.value()
    override fun widthValue() = width?.value()?.size()?.value()
    override fun backgroundColorHex() = backgroundColor?.value()?.hex()
    /**
     * This is the only accessor with a non-null fallback. It returns "#D3D3D3" when
     * backgroundColor or its inner value is null, whereas backgroundColorHex returns null in that
     * case.
     */
    override fun backgroundColorOrDefault() =
        backgroundColor?.value()?.value() ?: "#D3D3D3" // light gray
    override fun borderColorHex() = borderColor?.value()?.hex()
    override fun borderColorValue() = borderColor?.value()?.value()
    override fun borderRadiusValue() = borderRadius?.value()?.size()?.value()
    /**
     * Only the top side of the border sizes is read. The other sides are ignored.
     */
    override fun borderWidthValue() = borderWidth?.value()?.sizes()?.top()?.value()

    override fun textColorHex() = textColor?.value()?.hex()

    /**
     * Prefers the resolved colour and falls back to the hex string. The result is null only when
     * both are null.
     */
    override fun textColorResolved() = textColor?.value()?.resolved() ?: textColorHex()

    /**
     * Uses the same resolved-then-hex fallback as textColorResolved.
     */
    override fun backgroundColorResolved() = backgroundColor?.value()?.resolved() ?: backgroundColorHex()

    /**
     * Uses the same resolved-then-hex fallback as textColorResolved.
     */
    override fun borderColorResolved() = borderColor?.value()?.resolved() ?: borderColorHex()

    /**
     * Returns 0, meaning this object flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in constructor order. Each field gets either 1 followed by its own data,
     * or 0 alone when it is null. Reordering or adding a field here without the same change in
     * createFromParcel shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        padding?.let {
            parcel.writeInt(1)
            // Because padding is a val, it is smart-cast to non-null inside let, and its data is
            // written directly after the flag.
            padding.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        margin?.let {
            parcel.writeInt(1)
            margin.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        justify?.let {
            parcel.writeInt(1)
            justify.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        fontFamily?.let {
            parcel.writeInt(1)
            fontFamily.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        fontSize?.let {
            parcel.writeInt(1)
            fontSize.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        fontWeight?.let {
            parcel.writeInt(1)
            fontWeight.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        letterSpacing?.let {
            parcel.writeInt(1)
            letterSpacing.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        lineHeight?.let {
            parcel.writeInt(1)
            lineHeight.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        textColor?.let {
            parcel.writeInt(1)
            textColor.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        height?.let {
            parcel.writeInt(1)
            height.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        width?.let {
            parcel.writeInt(1)
            width.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        backgroundColor?.let {
            parcel.writeInt(1)
            backgroundColor.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        borderColor?.let {
            parcel.writeInt(1)
            borderColor.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        borderRadius?.let {
            parcel.writeInt(1)
            borderRadius.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
        // borderWidth comes last, matching the last argument read in createFromParcel.
        borderWidth?.let {
            parcel.writeInt(1)
            borderWidth.writeToParcel(parcel, flags)
        } ?: run { parcel.writeInt(0) }
    }
}
