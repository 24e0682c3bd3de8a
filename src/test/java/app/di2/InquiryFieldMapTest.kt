/*
 * Writes an InquiryFieldMap to a Parcel and reads it back through CREATOR, checking that the keys,
 * the values and their order all come through unchanged.
 */
package app.di2

import android.app.Application
import android.os.Parcel
import com.jalrador.sdk2.inquiry.InquiryField
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InquiryFieldMapTest {

    @Test
    fun fieldsSurviveAParcelInOrder() {
        // The linked map keeps insertion order, and the null boolean shows that an empty value
        // survives as well.
        val fields = linkedMapOf(
            "nameFirst" to InquiryField.StringField("Ada"),
            "age" to InquiryField.IntegerField(36),
            "verified" to InquiryField.BooleanField(null),
        )
        val parcel = Parcel.obtain()
        InquiryFieldMap(fields).writeToParcel(parcel, 0)
        // Writing leaves the position at the end, so it is reset before reading.
        parcel.setDataPosition(0)
        val read = InquiryFieldMap.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(fields.toList(), read.fields.toList())
    }
}
