/*
 * Exercises Moshi adapters for error, UI option, styling and page types directly, each built from
 * a Moshi that carries KotlinJsonAdapterFactory for the nested types the adapters ask it for. Each
 * test reads JSON into an object and checks its fields, then writes objects back and compares the
 * exact JSON string. assertThrows demands a JsonDataException where a required field is missing or
 * null.
 */
package com.jalrador.sdk2.inquiry

import com.jalrador.sdk2.inquiry.internal.network.NextStep_GovernmentId_Pages_PassportNfcScanReadyPageJsonAdapter
import com.jalrador.sdk2.inquiry.network.ErrorResponse
import com.jalrador.sdk2.inquiry.network.ErrorResponse_Error_FieldNotFoundErrorJsonAdapter
import com.jalrador.sdk2.inquiry.steps.ui.network.UiComponent_InputSelect_OptionJsonAdapter
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.AttributeStyles
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.AttributeStyles_LocalImageFillColorStyleJsonAdapter
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.AttributeStyles_HorizontalStackBorderWidthStyleJsonAdapter
import com.jalrador.sdk2.inquiry.steps.ui.network.styling.StyleElements
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class JsonAdaptersTest {
    /**
     * The factory supplies reflective adapters for Kotlin classes that the adapters under test
     * look up through this Moshi.
     */
    private val moshi = Moshi.Builder().add(KotlinJsonAdapterFactory()).build()

    @Test
    fun errorReadsKnownFieldsSkipsOthersAndWritesBoth() {
        val adapter = ErrorResponse_Error_FieldNotFoundErrorJsonAdapter(moshi)
        // The unknown "extra" object, nested array and all, must be skipped, and an explicit null
        // for details reads as null.
        val error = adapter.fromJson("""{"extra":{"a":[1]},"title":"Missing","details":null}""")!!
        assertEquals("Missing", error.title)
        assertNull(error.details)
        // Written fields follow the adapter's order, title before details, and the expected string
        // fixes that order.
        assertEquals(
            """{"title":"Missing","details":"x"}""",
            adapter.toJson(ErrorResponse.Error.FieldNotFoundError("Missing", "x"))
        )
    }

    @Test
    fun optionRoundTripsAndRejectsMissingOrNullFields() {
        val adapter = UiComponent_InputSelect_OptionJsonAdapter(moshi)
        val json = """{"text":"Passport","value":"pp"}"""
        val option = adapter.fromJson(json)!!
        assertEquals("pp", option.value)
        assertEquals(json, adapter.toJson(option))
        // A required field fails both when it is absent and when it is an explicit null.
        assertThrows { adapter.fromJson("""{"text":"Passport"}""") }
        assertThrows { adapter.fromJson("""{"text":null,"value":"pp"}""") }
    }

    @Test
    fun styleReadsNestedElementsAndWritesNullBase() {
        val colors = AttributeStyles_LocalImageFillColorStyleJsonAdapter(moshi)
        val style = colors.fromJson("""{"base":{"value":"#fff"},"background":{"value":"#000"}}""")!!
        // Both nested colour objects are read through the Moshi passed to the adapter.
        assertEquals("#fff", style.base!!.value)
        assertEquals("#000", style.background!!.value)

        val widths = AttributeStyles_HorizontalStackBorderWidthStyleJsonAdapter(moshi)
        val width = widths.fromJson("""{"base":{"top":{"dp":2.0}}}""")!!
        assertEquals(2.0, width.base!!.top!!.dp!!, 0.0)
        // Nulls are left out of the output by default; serializeNulls makes the null base appear
        // as "base":null.
        assertEquals("""{"base":null}""", widths.serializeNulls().toJson(AttributeStyles.HorizontalStackBorderWidthStyle(null)))
        // Without serializeNulls the three null sides of the measurement set are dropped, leaving
        // only top.
        assertEquals(
            """{"base":{"top":{"dp":1.5}}}""",
            widths.toJson(AttributeStyles.HorizontalStackBorderWidthStyle(
                StyleElements.DPMeasurementSet(StyleElements.DPMeasurement(1.5), null, null, null)))
        )
    }

    @Test
    fun passportPageNeedsUiStep() {
        val adapter = NextStep_GovernmentId_Pages_PassportNfcScanReadyPageJsonAdapter(moshi)
        val page = adapter.fromJson("""{"uiStep":{"name":"passport_nfc_ready"}}""")!!
        assertEquals("passport_nfc_ready", page.uiStep.name)
        // An absent componentNameMapping reads as null, while uiStep has to be present.
        assertNull(page.componentNameMapping)
        // An explicit null for the mapping is accepted, but the missing uiStep makes the read
        // fail.
        assertThrows { adapter.fromJson("""{"componentNameMapping":null}""") }
    }

    /**
     * Only JsonDataException passes: any other exception propagates and fails the test, and no
     * exception at all ends in an AssertionError.
     */
    private fun assertThrows(block: () -> Unit) {
        try {
            block()
        } catch (expected: JsonDataException) {
            return
        }
        throw AssertionError("expected JsonDataException")
    }
}
