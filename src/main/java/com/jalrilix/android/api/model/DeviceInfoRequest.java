/*
 * Holds a property id, lot number and address under the JSON keys shown, and moves them between
 * components as a Parcelable of three strings. writeToParcel and the protected constructor must
 * keep the same field order, since the strings carry no names.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceInfoRequest extends BaseResponse2  implements android.os.Parcelable {


    public static final Creator<DeviceInfoRequest> CREATOR = new Creator<DeviceInfoRequest>() {


         @Override
        public DeviceInfoRequest createFromParcel(Parcel in) {
            return new DeviceInfoRequest(in);
        }

        public DeviceInfoRequest[] newArray(int size) {
            return (new DeviceInfoRequest[size]);
        }

    };

    @SerializedName("property_id")
    @Expose
    private String propertyId = "";

    @SerializedName("lotNumber")
    @Expose
    private String lotNumber = "";


    @SerializedName("address")
    @Expose
    private String address = "";


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLotNumber() {
        return lotNumber;
    }

    public void setLotNumber(String lotNumber) {
        this.lotNumber = lotNumber;
    }

    public String getPropertyId() {
        return propertyId;
    }



    /**
     * No null checks: a null argument is stored as null and replaces the empty-string default.
     */
    public DeviceInfoRequest(String propertyId, String lotNumber, String address) {
        this.propertyId = propertyId;
        this.lotNumber = lotNumber;
        this.address = address;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is propertyId, lotNumber, address and must match the reads in the parcel
        // constructor; writeString accepts null and readString returns it as null.
        dest.writeString(propertyId);
        dest.writeString(lotNumber);
        dest.writeString(address);
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Only this class's CREATOR, subclasses and the package can rebuild an instance from a parcel.
     */
    protected DeviceInfoRequest(Parcel in) {
        propertyId=in.readString();
        lotNumber=in.readString();
        address=in.readString();

    }
}
