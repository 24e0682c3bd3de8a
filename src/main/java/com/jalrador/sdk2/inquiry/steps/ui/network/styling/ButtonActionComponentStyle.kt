/*
 * Holds the optional style attributes of a button-like submit component and exposes them through
 * SubmitComponentStyleSpec as plain values. The class is built from JSON through a Moshi adapter,
 * or read back from a Parcel. The Parcel format gives each of the fifteen attributes, in
 * declaration order, an int presence flag followed by that attribute's own parcel data. The spec
 * getters never change state. Each one follows a chain of nullable nested fields and returns null
 * as soon as any link in that chain is missing.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import me.SubmitComponentStyleSpec

/**
 * The Moshi adapter is generated from this constructor, so renaming a parameter changes the JSON
 * key it reads unless that key is mapped some other way.
 */
@JsonClass(generateAdapter = true)
internal class ButtonActionComponentStyle(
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

    /**
     * CREATOR and writeToParcel must stay in step: same fields, same order, same flag values;
     * otherwise every field read after the mismatch is taken from the wrong bytes.
     */
    companion object {
        // Each style is read as a presence flag followed by its contents when the flag is non-zero.
        @JvmField
        val CREATOR = object : Parcelable.Creator<ButtonActionComponentStyle> {
            // Kotlin evaluates named arguments in the order they are written, so the reads run
            // padding through borderWidth. For example, when only margin is set, the stream is 0,
            // 1, the margin data, then thirteen 0 flags. Any nonzero flag counts as present, but
            // writeToParcel only ever writes 1.
            override fun createFromParcel(parcel: Parcel) = ButtonActionComponentStyle(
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
                borderWidth = if (parcel.readInt() == 0) null else AttributeStyles.ButtonBasedBorderWidthStyle.CREATOR.createFromParcel(parcel),
            )
            // The framework uses newArray to build typed arrays for parcelled collections; every
            // slot starts as null.
            override fun newArray(size: Int): Array<ButtonActionComponentStyle?> = arrayOfNulls(size)
        }
    }

    /**
     * The size getters return the innermost base value. A missing style, a missing outer base or a
     * missing inner base all give null.
     */
    override val paddingSizes: StyleElements.DPSizeSet? get() = padding?.base?.base
    override val marginSizes: StyleElements.DPSizeSet? get() = margin?.base?.base
    override val justifyPosition: StyleElements.PositionType? get() = justify?.base?.base
    /**
     * The numeric getters go one level further and return the dp of the base entry, so a set size
     * with a null dp still gives null.
     */
    override val fontSizeValue: Double? get() = fontSize?.base?.base?.dp
    override val fontFamilyName: String? get() = fontFamily?.base?.base
    override val fontWeightValue: StyleElements.FontWeight? get() = fontWeight?.base?.base
    override val letterSpacingValue: Double? get() = letterSpacing?.base?.base?.dp
    override val lineHeightValue: Double? get() = lineHeight?.base?.base?.dp
    override val textColorString: String? get() = textColor?.base?.base
    /**
     * This getter reads the disabled entry of the text color, not its base entry.
     */
    override val textColorValue: String? get() = textColor?.base?.disabled
    /**
     * Active wins over base. For example, if active is null and base is "#000000", the result is
     * "#000000"; if neither is set, the result is null.
     */
    override val textColorOrFallback: String? get() = textColor?.base?.active ?: textColorString
    override val heightValue: Double? get() = height?.base?.base?.dp
    override val widthValue: Double? get() = width?.base?.base?.dp
    override val backgroundColorString: String? get() = backgroundColor?.base?.base
    /**
     * The same active-then-base fallback as the text color, reusing backgroundColorString for the
     * second step.
     */
    override val backgroundColorValue: String? get() = backgroundColor?.base?.active ?: backgroundColorString
    /**
     * This is the only getter that cannot return null: when the disabled entry or anything above
     * it is missing, it returns the fixed literal.
     */
    override val backgroundColorOrDefault: String get() = backgroundColor?.base?.disabled ?: "#D3D3D3"
    /**
     * Like textColorValue, this reads the disabled entry, while borderColorString reads base.
     */
    override val borderColorRaw: String? get() = borderColor?.base?.disabled
    override val borderColorString: String? get() = borderColor?.base?.base
    override val borderColorOrFallback: String? get() = borderColor?.base?.active ?: borderColorString
    override val borderRadiusValue: Double? get() = borderRadius?.base?.base?.dp
    /**
     * Border width has one more nesting level than the other sizes: base, base, primary, then dp.
     * Any null along that chain gives null.
     */
    override val borderWidthValue: Double? get() = borderWidth?.base?.base?.primary?.dp

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int = 0

    /**
     * For each field, a null writes only a 0 flag; a present value writes 1 and then lets the
     * nested style write itself with the same flags.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        // run makes out the receiver, so the bare writeInt calls write to out; the nested writes
        // still pass out explicitly.
        out.run {
            if (padding == null) {
                writeInt(0)
            } else {
                writeInt(1)
                // padding is a val checked just above, so the smart cast allows the call without a
                // null assertion; the same holds for each branch below.
                padding.writeToParcel(out, flags)
            }
            if (margin == null) {
                writeInt(0)
            } else {
                writeInt(1)
                margin.writeToParcel(out, flags)
            }
            if (justify == null) {
                writeInt(0)
            } else {
                writeInt(1)
                justify.writeToParcel(out, flags)
            }
            if (fontFamily == null) {
                writeInt(0)
            } else {
                writeInt(1)
                fontFamily.writeToParcel(out, flags)
            }
            if (fontSize == null) {
                writeInt(0)
            } else {
                writeInt(1)
                fontSize.writeToParcel(out, flags)
            }
            if (fontWeight == null) {
                writeInt(0)
            } else {
                writeInt(1)
                fontWeight.writeToParcel(out, flags)
            }
            if (letterSpacing == null) {
                writeInt(0)
            } else {
                writeInt(1)
                letterSpacing.writeToParcel(out, flags)
            }
            if (lineHeight == null) {
                writeInt(0)
            } else {
                writeInt(1)
                lineHeight.writeToParcel(out, flags)
            }
            if (textColor == null) {
                writeInt(0)
            } else {
                writeInt(1)
                textColor.writeToParcel(out, flags)
            }
            if (height == null) {
                writeInt(0)
            } else {
                writeInt(1)
                height.writeToParcel(out, flags)
            }
            if (width == null) {
                writeInt(0)
            } else {
                writeInt(1)
                width.writeToParcel(out, flags)
            }
            if (backgroundColor == null) {
                writeInt(0)
            } else {
                writeInt(1)
                backgroundColor.writeToParcel(out, flags)
            }
            if (borderColor == null) {
                writeInt(0)
            } else {
                writeInt(1)
                borderColor.writeToParcel(out, flags)
            }
            if (borderRadius == null) {
                writeInt(0)
            } else {
                writeInt(1)
                borderRadius.writeToParcel(out, flags)
            }
            // borderWidth is written last, matching the last read in createFromParcel. A new
            // attribute must take the same position in the constructor order, the reads and these
            // writes.
            if (borderWidth == null) {
                writeInt(0)
            } else {
                writeInt(1)
                borderWidth.writeToParcel(out, flags)
            }
        }
    }
}
