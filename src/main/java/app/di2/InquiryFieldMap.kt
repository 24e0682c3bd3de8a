/*
 * Carries a map of string keys to InquiryField through an Android Parcel. Writing stores the entry
 * count, then each key followed by its field. Reading repeats that order into a LinkedHashMap, so
 * entries come back in the order they were written.
 */
package app.di2

import android.os.Parcel
import android.os.Parcelable
import com.jalrador.sdk2.inquiry.InquiryField

internal class InquiryFieldMap(
  val fields: Map<String, InquiryField>
): Parcelable {
  override fun describeContents(): Int = 0

  override fun writeToParcel(
    out: Parcel,
    flags: Int
  ) = with(out) {
    writeInt(fields.size)
    fields.forEach { (key, value) ->
      writeString(key)
      writeParcelable(value, flags)
    }
  }

  private class InquiryFieldMapCreator : Parcelable.Creator<InquiryFieldMap> {
    @Suppress("UNCHECKED_CAST")
    override fun createFromParcel(source: Parcel) = with(source) {
      // The count written first says how many key and field pairs follow, so reads must match the
      // write order exactly.
      val size = readInt()
      val map = LinkedHashMap<String?, InquiryField?>(size).apply {
        repeat(size) {
          // Each field is loaded with this class's class loader.
          put(readString(), readParcelable<InquiryField>(InquiryFieldMap::class.java.classLoader))
        }
      }
      return@with InquiryFieldMap(map as Map<String, InquiryField>)
    }

    override fun newArray(size: Int): Array<InquiryFieldMap?> = arrayOfNulls(size)
  }

  companion object {
    @JvmField
    val CREATOR: Parcelable.Creator<InquiryFieldMap> = InquiryFieldMapCreator()
  }
}
