/*
 * Holds the document step's style settings, which Moshi parses from JSON and Android passes
 * between components as Parcelables. DocumentStepStyle is the root, and every field it has is a
 * nullable wrapper. Its getters unwrap those wrappers through chains of safe calls, so a missing
 * level at any depth gives null instead of an exception. The nested text and title styles supply
 * its text getters. Each class writes a presence flag and then the field's own data for each
 * field, and its Creator reads them back in the same order, so writeToParcel, createFromParcel and
 * the constructor must list fields in one shared order.
 */
package com.jalrador.sdk2.inquiry.steps.ui.network.styling

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import stepstyle.StepStyle
import stepstyle.createBackgroundImageDrawable

/**
 * Serves as a namespace here, because none of the three nested classes extends it.
 */
sealed class StepStyles {
    /**
     * Root style for the document step, with every property optional. The JSON key textColor fills
     * headerButtonColor; no field is named textColor.
     */
    @JsonClass(generateAdapter = true)
    class DocumentStepStyle(
        @Json(name = "textColor") val headerButtonColor: AttributeStyles.HeaderButtonColorStyle?,
        val backgroundColor: StepBackgroundColorStyle?,
        val backgroundImage: StepBackgroundImageStyle?,
        val titleStyle: DocumentStepTitleComponentStyle?,
        val textStyle: DocumentStepTextBasedComponentStyle?,
        val buttonPrimaryStyle: StepPrimaryButtonComponentStyle?,
        val buttonSecondaryStyle: StepSecondaryButtonComponentStyle?,
        val strokeColor: DocumentStepStrokeColor?,
        val fillColor: DocumentStepFillColor?,
        val borderColor: DocumentStepBorderColor?,
        val borderRadius: DocumentStepBorderRadius?,
        val borderWidth: DocumentStepBorderWidth?,
        val imageLocalStyle: DocumentStepImageLocalStyle?,
        val padding: StepPaddingStyle?
    ) : StepStyle {

        /**
         * Unwraps two nested base levels and yields null if padding or either inner level is
         * absent.
         */
        override fun getPaddingSet(): StyleElements.DPSizeSet? {
            return padding?.base?.base
        }

        /**
         * Returns the raw color string of the base variant as it arrived in JSON, with no parsing
         * or validation here.
         */
        override fun getBackgroundColorValue(): String? {
            return backgroundColor?.base?.base?.value
        }

        /**
         * Only the image name reaches the helper. If any level is missing the helper receives
         * null, and what it returns in that case is up to createBackgroundImageDrawable.
         */
        override fun createBackgroundDrawable(context: Context): Drawable? {
            return createBackgroundImageDrawable(context, backgroundImage?.base?.base?.name)
        }

        /**
         * Uses the base variant of fillColor. The four getters below read the other variants.
         */
        override fun getBaseFillColor(): String? {
            return fillColor?.base?.base?.value
        }

        /**
         * The alternate, secondary, tertiary and quaternary getters each read a different
         * fillColor variant but the same inner base value. A fill style that sets only base
         * returns null from all four.
         */
        fun getFillColorAlternate(): String? {
            return fillColor?.alternate?.base?.value
        }

        fun getFillColorSecondary(): String? {
            return fillColor?.secondary?.base?.value
        }

        fun getFillColorTertiary(): String? {
            return fillColor?.tertiary?.base?.value
        }

        fun getFillColorQuaternary(): String? {
            return fillColor?.quaternary?.base?.value
        }

        /**
         * Reads the secondary variant of strokeColor, not base. getBaseStrokeColor is the getter
         * that returns the base value.
         */
        fun getStrokeColorValue(): String? {
            return strokeColor?.secondary?.base?.value
        }

        override fun getBaseStrokeColor(): String? {
            return strokeColor?.base?.base?.value
        }

        fun getStrokeColorAlternate(): String? {
            return strokeColor?.alternate?.base?.value
        }

        fun getBorderColorValue(): String? {
            return borderColor?.base?.base?.value
        }

        /**
         * The radius comes back as a dp Double. Converting it to pixels is left to the caller.
         */
        fun getBorderRadiusSize(): Double? {
            return borderRadius?.base?.base?.dp
        }

        /**
         * Reads only the top side of the width set, so other sides in the set do not affect the
         * result.
         */
        fun getBorderWidthSize(): Double? {
            return borderWidth?.base?.base?.top?.dp
        }

        fun getHeaderButtonColorValue(): String? {
            return headerButtonColor?.base?.base?.value
        }

        /**
         * The primary button style unwraps to the submit style, and the secondary one below
         * unwraps to the cancel style.
         */
        override fun getSubmitButtonComponentStyle(): ButtonSubmitComponentStyle? {
            return buttonPrimaryStyle?.base?.base
        }

        override fun getCancelButtonComponentStyle(): ButtonCancelComponentStyle? {
            return buttonSecondaryStyle?.base?.base
        }

        /**
         * Returns exactly the same value as getCancelButtonComponentStyle, because both unwrap
         * buttonSecondaryStyle the same way.
         */
        fun getCancelButtonStyle(): ButtonCancelComponentStyle? {
            return buttonSecondaryStyle?.base?.base
        }

        /**
         * Reads the base text container, while getBodyTextStyle reads the documentProcessingText
         * container of the same textStyle.
         */
        override fun getTextBasedComponentStyle(): TextBasedComponentStyle? {
            return textStyle?.base?.base
        }

        override fun getBodyTextStyle(): TextBasedComponentStyle? {
            return textStyle?.documentProcessingText?.base
        }

        /**
         * Reads the base title container, while getTitleTextBasedStyle reads
         * documentProcessingTitle.
         */
        override fun getTitleTextStyle(): TextBasedComponentStyle? {
            return titleStyle?.base?.base
        }

        override fun getTitleTextBasedStyle(): TextBasedComponentStyle? {
            return titleStyle?.documentProcessingTitle?.base
        }

        fun getLocalImageStyle(): LocalImageComponentStyle? {
            return imageLocalStyle?.base?.base
        }

        /**
         * A value of 0 tells Android that the parcel content includes no file descriptors.
         */
        override fun describeContents(): Int {
            return 0
        }

        // Each nullable field is preceded by a 0/1 presence flag.
        override fun writeToParcel(out: Parcel, flags: Int) {
            // Inside this block, this and out are the same Parcel, so flags and nested payloads
            // all go to one stream in sequence.
            with(out) {
                // For example, a style with only backgroundColor and padding set writes 0, then 1
                // plus the backgroundColor data, then eleven 0s, then 1 plus the padding data, for
                // 14 flags in all.
                if (headerButtonColor == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    // The nested style writes its own data right after its flag, and
                    // DocumentStepStyleCreator expects it at exactly that position.
                    headerButtonColor.writeToParcel(this, flags)
                }
                if (backgroundColor == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    backgroundColor.writeToParcel(this, flags)
                }
                if (backgroundImage == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    backgroundImage.writeToParcel(this, flags)
                }
                if (titleStyle == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    titleStyle.writeToParcel(this, flags)
                }
                if (textStyle == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    textStyle.writeToParcel(this, flags)
                }
                if (buttonPrimaryStyle == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    buttonPrimaryStyle.writeToParcel(this, flags)
                }
                if (buttonSecondaryStyle == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    buttonSecondaryStyle.writeToParcel(this, flags)
                }
                if (strokeColor == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    strokeColor.writeToParcel(this, flags)
                }
                if (fillColor == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    fillColor.writeToParcel(this, flags)
                }
                if (borderColor == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    borderColor.writeToParcel(this, flags)
                }
                if (borderRadius == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    borderRadius.writeToParcel(this, flags)
                }
                if (borderWidth == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    borderWidth.writeToParcel(this, flags)
                }
                if (imageLocalStyle == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    imageLocalStyle.writeToParcel(this, flags)
                }
                // Padding is written last, and createFromParcel reads it last.
                if (padding == null) {
                    out.writeInt(0)
                } else {
                    out.writeInt(1)
                    padding.writeToParcel(this, flags)
                }
            }
        }

        /**
         * Rebuilds a DocumentStepStyle from data that writeToParcel produced, reading fields in
         * the same fixed order.
         */
        class DocumentStepStyleCreator : Parcelable.Creator<DocumentStepStyle> {
            override fun createFromParcel(parcel: Parcel): DocumentStepStyle {
                // Only a flag of 0 maps to null, so any other value is read as present. Parcel
                // data carries no field names, so if this order differed from writeToParcel, one
                // style's data would be handed to another style's creator.
                val headerButtonColorStyleVal =
                    if (parcel.readInt() == 0) null else AttributeStyles.HeaderButtonColorStyle.CREATOR.createFromParcel(parcel)
                val backgroundColorStyleVal =
                    if (parcel.readInt() == 0) null else StepBackgroundColorStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val backgroundImageStyleVal =
                    if (parcel.readInt() == 0) null else StepBackgroundImageStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepTitleComponentStyleVal =
                    if (parcel.readInt() == 0) null else DocumentStepTitleComponentStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepTextBasedComponentStyleVal =
                    if (parcel.readInt() == 0) null else DocumentStepTextBasedComponentStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val stepPrimaryButtonComponentStyleVal =
                    if (parcel.readInt() == 0) null else StepPrimaryButtonComponentStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val stepSecondaryButtonComponentStyleVal =
                    if (parcel.readInt() == 0) null else StepSecondaryButtonComponentStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepStrokeColorVal =
                    if (parcel.readInt() == 0) null else DocumentStepStrokeColor.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepFillColorVal =
                    if (parcel.readInt() == 0) null else DocumentStepFillColor.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepBorderColorVal =
                    if (parcel.readInt() == 0) null else DocumentStepBorderColor.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepBorderRadiusVal =
                    if (parcel.readInt() == 0) null else DocumentStepBorderRadius.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepBorderWidthVal =
                    if (parcel.readInt() == 0) null else DocumentStepBorderWidth.CREATOR.createFromParcel(
                        parcel
                    )
                val documentStepImageLocalStyleVal =
                    if (parcel.readInt() == 0) null else DocumentStepImageLocalStyle.CREATOR.createFromParcel(
                        parcel
                    )
                val stepPaddingStyleVal =
                    if (parcel.readInt() == 0) null else StepPaddingStyle.CREATOR.createFromParcel(parcel)
                // Arguments are positional and follow the constructor's declaration order, which
                // is also the parcel order.
                return DocumentStepStyle(
                    headerButtonColorStyleVal,
                    backgroundColorStyleVal,
                    backgroundImageStyleVal,
                    documentStepTitleComponentStyleVal,
                    documentStepTextBasedComponentStyleVal,
                    stepPrimaryButtonComponentStyleVal,
                    stepSecondaryButtonComponentStyleVal,
                    documentStepStrokeColorVal,
                    documentStepFillColorVal,
                    documentStepBorderColorVal,
                    documentStepBorderRadiusVal,
                    documentStepBorderWidthVal,
                    documentStepImageLocalStyleVal,
                    stepPaddingStyleVal
                )
            }

            /**
             * Returns an array of the requested size with every slot null, as Parcelable.Creator
             * requires for typed arrays.
             */
            override fun newArray(size: Int): Array<DocumentStepStyle?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<DocumentStepStyle> = DocumentStepStyleCreator()
        }
    }

    /**
     * Holds three text containers. DocumentStepStyle reads base through getTextBasedComponentStyle
     * and documentProcessingText through getBodyTextStyle.
     */
    @JsonClass(generateAdapter = true)
    class DocumentStepTextBasedComponentStyle(
        val base: StepTextBasedComponentStyleContainer?,
        val documentProcessingText: StepTextBasedComponentStyleContainer?,
        val imageName: StepTextBasedComponentStyleContainer?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes three flagged fields in the order base, documentProcessingText, imageName, and
         * the creator below reads them in that order.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
            if (documentProcessingText == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                documentProcessingText.writeToParcel(out, flags)
            }
            if (imageName == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                imageName.writeToParcel(out, flags)
            }
        }

        class DocumentStepTextBasedComponentStyleCreator :
            Parcelable.Creator<DocumentStepTextBasedComponentStyle> {
            /**
             * All three fields share the container type, so only their order tells them apart.
             * Swapping two reads here would swap the styles without any error.
             */
            override fun createFromParcel(parcel: Parcel): DocumentStepTextBasedComponentStyle {
                val stepTextBasedComponentStyleContainerVal =
                    if (parcel.readInt() == 0) null else StepTextBasedComponentStyleContainer.CREATOR.createFromParcel(
                        parcel
                    )
                val documentProcessingTextVal =
                    if (parcel.readInt() == 0) null else StepTextBasedComponentStyleContainer.CREATOR.createFromParcel(
                        parcel
                    )
                val imageNameVal =
                    if (parcel.readInt() == 0) null else StepTextBasedComponentStyleContainer.CREATOR.createFromParcel(
                        parcel
                    )
                return DocumentStepTextBasedComponentStyle(
                    stepTextBasedComponentStyleContainerVal,
                    documentProcessingTextVal,
                    imageNameVal
                )
            }

            /**
             * Fills a requested-size array with nulls for Parcel's typed array reads.
             */
            override fun newArray(size: Int): Array<DocumentStepTextBasedComponentStyle?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * This is the static CREATOR field that Parcel finds by name for this class.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DocumentStepTextBasedComponentStyle> =
                DocumentStepTextBasedComponentStyleCreator()
        }
    }

    /**
     * Holds two title containers. DocumentStepStyle reads base through getTitleTextStyle and
     * documentProcessingTitle through getTitleTextBasedStyle.
     */
    @JsonClass(generateAdapter = true)
    class DocumentStepTitleComponentStyle(
        val base: StepTextBasedComponentStyleContainer?,
        val documentProcessingTitle: StepTextBasedComponentStyleContainer?
    ) : Parcelable {

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Writes the flag and data for base first and for documentProcessingTitle second. No other
         * fields are written.
         */
        override fun writeToParcel(out: Parcel, flags: Int) {
            if (base == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                base.writeToParcel(out, flags)
            }
            if (documentProcessingTitle == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                documentProcessingTitle.writeToParcel(out, flags)
            }
        }

        class DocumentStepTitleComponentStyleCreator :
            Parcelable.Creator<DocumentStepTitleComponentStyle> {
            /**
             * Reads in the same order as writeToParcel, so base comes first and
             * documentProcessingTitle second. Each 0 flag leaves that field null.
             */
            override fun createFromParcel(parcel: Parcel): DocumentStepTitleComponentStyle {
                val stepTextBasedComponentStyleContainerVal =
                    if (parcel.readInt() == 0) null else StepTextBasedComponentStyleContainer.CREATOR.createFromParcel(
                        parcel
                    )
                val documentProcessingTitleVal =
                    if (parcel.readInt() == 0) null else StepTextBasedComponentStyleContainer.CREATOR.createFromParcel(
                        parcel
                    )
                return DocumentStepTitleComponentStyle(
                    stepTextBasedComponentStyleContainerVal,
                    documentProcessingTitleVal
                )
            }

            /**
             * Returns a null-filled array of the requested size.
             */
            override fun newArray(size: Int): Array<DocumentStepTitleComponentStyle?> {
                return arrayOfNulls(size)
            }
        }

        companion object {
            /**
             * CREATOR is exposed statically so that Parcel can rebuild this title style when it is
             * nested inside DocumentStepStyle.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<DocumentStepTitleComponentStyle> =
                DocumentStepTitleComponentStyleCreator()
        }
    }
}
