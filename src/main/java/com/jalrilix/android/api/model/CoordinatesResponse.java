/*
 * Carries one "message" string that Gson reads from JSON and that can be passed between Android
 * components as a Parcelable. The parcel form is just that value, written by writeToParcel and
 * read back by the protected constructor. equals, hashCode and toString all depend on message
 * alone, so two instances with the same text compare equal.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CoordinatesResponse implements android.os.Parcelable {

    /**
     * Android calls this to rebuild instances from a Parcel; newArray returns an array of the
     * given size filled with nulls.
     */
    public static final Creator<CoordinatesResponse> CREATOR = new Creator<CoordinatesResponse>() {


        @SuppressWarnings({
                "unchecked"
        })
        public CoordinatesResponse createFromParcel(Parcel in) {
            return new CoordinatesResponse(in);
        }

        public CoordinatesResponse[] newArray(int size) {
            return (new CoordinatesResponse[size]);
        }

    };

    @SerializedName("message")
    @Expose
    private String message;


    public String getMessage() {
        return message;
    }

    protected CoordinatesResponse(Parcel in) {
        // Must mirror writeValue in writeToParcel; a null message is written with its own marker
        // and comes back as null.
        this.message = ((String) in.readValue((String.class.getClassLoader())));
    }

    public CoordinatesResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(message);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // This produces, for example,
        // "com.jalrilix.android.api.model.CoordinatesResponse@1b6d3586[message=ok]". The trailing
        // comma appended after the last field becomes the closing bracket.
        sb.append(CoordinatesResponse.class.getName()).append('@').append(Integer.toHexString(System.identityHashCode(this))).append('[');
        sb.append("message");
        sb.append('=');
        sb.append(((this.message == null) ? "<null>" : this.message));
        sb.append(',');
        // Always true here because a comma was just appended, so that comma is swapped for the
        // closing bracket.
        if (sb.charAt((sb.length() - 1)) == ',') {
            sb.setCharAt((sb.length() - 1), ']');
        } else {
            sb.append(']');
        }
        return sb.toString();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Example: message "ok" gives 31 + 3548 = 3579; a null message gives 31.
        result = ((result * 31) + ((this.message == null) ? 0 : this.message.hashCode()));
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if ((other instanceof CoordinatesResponse) == false) {
            return false;
        }
        CoordinatesResponse rhs = ((CoordinatesResponse) other);
        // Uses instanceof, so a subclass instance with the same message also counts as equal; two
        // null messages are equal.
        return ((this.message == rhs.message) || ((this.message != null) && this.message.equals(rhs.message)));
    }

}
