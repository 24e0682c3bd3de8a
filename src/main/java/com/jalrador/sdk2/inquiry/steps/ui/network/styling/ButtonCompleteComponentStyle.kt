/*
 * Holds the styling for a button-like submit component, as Moshi decodes it from JSON, and
 * flattens it for the SubmitComponentStyleSpec interface. Each getter walks one nullable attribute
 * down to a single value, so a missing link anywhere in the chain yields null. The only exceptions
 * are the colour getters that prefer a dark override and the background default, which falls back
 * to a fixed hex string. Parcelable support writes all fifteen attributes in a fixed order and
 * reads them back in that same order, so the writer and reader must be changed together.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.JsonClass
import componentstyle.SubmitComponentStyleSpec

/**
 * Moshi's generated adapter builds instances through the primary constructor, so every parameter's
 * name and order is part of the JSON contract. Each attribute is nullable, which lets JSON leave
 * out any style.
 */
@JsonClass(generateAdapter = true)
class ButtonCompleteComponentStyle(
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
   * Getters like this read only the attribute's base entry and convert nothing. For example,
   * fontSize with base.size.dp = 14.0 gives 14.0, and a fontSize that is absent or has no base
   * gives null.
   */
  override val fontSizeDp: Double?
    get() = fontSize?.base?.size?.dp
  override val borderColorDark: String?
    get() = borderColor?.base?.dark
  override val paddingSizes: StyleElements.DPSizeSet?
    get() = padding?.base?.sizes
  override val fontFamilyName: String?
    get() = fontFamily?.base?.name
  override val widthDp: Double?
    get() = width?.base?.size?.dp
  override val justifyType: StyleElements.PositionType?
    get() = justify?.base?.type
  override val letterSpacingDp: Double?
    get() = letterSpacing?.base?.size?.dp
  /**
   * Picks darkOverride first and otherwise falls back to the plain dark value. For example,
   * darkOverride = null and dark = "#000000" gives "#000000". With backgroundColor absent, both
   * sides are null.
   */
  override val backgroundColorResolved: String?
    get() = backgroundColor?.base?.darkOverride ?: backgroundColorDark
  /**
   * Unlike the other getters, this one never returns null; an absent attribute or base value
   * yields the fixed hex string instead.
   */
  override val backgroundColorDefault: String?
    get() = backgroundColor?.base?.base ?: "#D3D3D3"
  override val textColorValue: String?
    get() = textColor?.base?.base
  override val fontWeightValue: StyleElements.FontWeight?
    get() = fontWeight?.base?.weight
  /**
   * Takes only the top edge of the size set as the single border width, so the right, bottom and
   * left values are ignored here.
   */
  override val borderWidthDp: Double?
    get() = borderWidth?.base?.sizes?.top?.dp

  override val borderColorValue: String?
    get() = borderColor?.base?.base
  override val heightDp: Double?
    get() = height?.base?.size?.dp
  override val textColorDark: String?
    get() = textColor?.base?.dark
  /**
   * Same override-then-dark rule as backgroundColorResolved, applied to the border colour.
   */
  override val borderColorResolved: String?
    get() = borderColor?.base?.darkOverride ?: borderColorDark
  override val marginSizes: StyleElements.DPSizeSet?
    get() = margin?.base?.sizes
  /**
   * Same override-then-dark rule, applied to the text colour.
   */
  override val textColorResolved: String?
    get() = textColor?.base?.darkOverride ?: textColorDark
  override val borderRadiusDp: Double?
    get() = borderRadius?.base?.size?.dp
  override val backgroundColorDark: String?
    get() = backgroundColor?.base?.dark
  override val lineHeightDp: Double?
    get() = lineHeight?.base?.size?.dp

  /**
   * Zero tells Parcel that no file descriptors are written.
   */
  override fun describeContents(): Int = 0

  /**
   * For each attribute it writes an int presence flag, 0 for null and 1 for present, and only
   * after a 1 does it write the attribute's own data. ParcelCreator consumes the flags and
   * payloads in exactly this field order, so reordering, adding or removing a block without the
   * matching change there would misalign every later read.
   */
  override fun writeToParcel(out: Parcel, flags: Int) {
    if (padding == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      // Kotlin smart-casts the val to non-null inside this branch, so no null check is needed
      // here.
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
    // This is the last block written, matching borderWidth being the last field read in
    // createFromParcel.
    if (borderWidth == null) {
      out.writeInt(0)
    } else {
      out.writeInt(1)
      borderWidth.writeToParcel(out, flags)
    }
  }

  companion object {
    @JvmField val CREATOR: Parcelable.Creator<ButtonCompleteComponentStyle> = ParcelCreator()
  }

  class ParcelCreator : Parcelable.Creator<ButtonCompleteComponentStyle> {
    /**
     * Named arguments are evaluated in source order, so each readInt flag is followed immediately
     * by its own payload read, mirroring writeToParcel.
     */
    override fun createFromParcel(parcel: Parcel): ButtonCompleteComponentStyle =
      ButtonCompleteComponentStyle(
        padding =
          if (parcel.readInt() == 0) {
            // A flag of 0 means nothing else was written for this field, so no payload is read.
            null
          } else {
            // Any nonzero flag is treated as present, and the nested CREATOR consumes exactly the
            // bytes that the matching writeToParcel produced.
            AttributeStyles.ButtonBasedPaddingStyle.CREATOR.createFromParcel(parcel)
          },
        margin =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedMarginStyle.CREATOR.createFromParcel(parcel)
          },
        justify =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedJustifyStyle.CREATOR.createFromParcel(parcel)
          },
        fontFamily =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedFontFamilyStyle.CREATOR.createFromParcel(parcel)
          },
        fontSize =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedFontSizeStyle.CREATOR.createFromParcel(parcel)
          },
        fontWeight =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedFontWeightStyle.CREATOR.createFromParcel(parcel)
          },
        letterSpacing =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedLetterSpacingStyle.CREATOR.createFromParcel(parcel)
          },
        lineHeight =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedLineHeightStyle.CREATOR.createFromParcel(parcel)
          },
        textColor =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedTextColorStyle.CREATOR.createFromParcel(parcel)
          },
        height =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedHeightStyle.CREATOR.createFromParcel(parcel)
          },
        width =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedWidthStyle.CREATOR.createFromParcel(parcel)
          },
        backgroundColor =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedBackgroundColorStyle.CREATOR.createFromParcel(parcel)
          },
        borderColor =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedBorderColorStyle.CREATOR.createFromParcel(parcel)
          },
        borderRadius =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedBorderRadiusStyle.CREATOR.createFromParcel(parcel)
          },
        borderWidth =
          if (parcel.readInt() == 0) {
            null
          } else {
            AttributeStyles.ButtonBasedBorderWidthStyle.CREATOR.createFromParcel(parcel)
          }
      )

    /**
     * Returns an array filled with nulls; Parcel fills in the slots afterwards when it reads
     * arrays of this type.
     */
    override fun newArray(size: Int): Array<ButtonCompleteComponentStyle?> = arrayOfNulls(size)
  }
}
