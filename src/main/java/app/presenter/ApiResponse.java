/*
 * Holds a server reply's result flag, message and error text. Gson fills it from the result,
 * message and error JSON keys, and it can be passed between Android components as a Parcelable.
 */
package app.presenter;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApiResponse implements Parcelable {

    /**
     * These defaults remain when the JSON omits a key: false and empty strings.
     */
    @SerializedName("result")
    @Expose
    private boolean result = false;
    @SerializedName("message")
    @Expose
    private String message = "";
    @SerializedName("error")
    @Expose
    private String error = "";

    /**
     * Reads the fields in the exact order writeToParcel writes them: the flag as one byte where 1
     * means true, then message, then error. Changing the order on one side only misaligns the
     * data.
     */
    protected ApiResponse(Parcel in) {
        result = in.readByte() == 1;
        message = (String) in.readValue(String.class.getClassLoader());
        error = (String) in.readValue(String.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (result ? 1 : 0));
        dest.writeValue(message);
        dest.writeValue(error);
    }

    public static final Creator<ApiResponse> CREATOR = new Creator<ApiResponse>() {
        @Override
        public ApiResponse createFromParcel(Parcel in) {
            return new ApiResponse(in);
        }

        @Override
        public ApiResponse[] newArray(int size) {
            return new ApiResponse[size];
        }
    };

    public ApiResponse() {
    }

    /**
     * @return The error
     */
    public String getError() {
        return error;
    }

    /**
     * @return The result
     */
    public boolean getResult() {
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
