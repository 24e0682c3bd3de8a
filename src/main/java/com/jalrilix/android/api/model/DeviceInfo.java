/*
 * Holds a device's name, mac and rssi and passes them between Android components as a Parcelable.
 * writeToParcel writes the three values, and the Parcel constructor, called through CREATOR, reads
 * them back. The no-arg constructor leaves name and mac null and rssi 0.
 */
package com.jalrilix.android.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo implements Parcelable {
    private String name;
    private String mac;
    private int rssi;

    public DeviceInfo() {
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is name, mac, rssi, and the Parcel constructor reads in that same order; if
        // the two sides disagree, the two strings come back swapped.
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeInt(this.rssi);
    }

    public DeviceInfo(String name, String mac, int rssi) {
        this.name = name;
        this.mac = mac;
        this.rssi = rssi;
    }

    protected DeviceInfo(Parcel in) {
        this.name = in.readString();
        this.mac = in.readString();
        this.rssi = in.readInt();
    }

    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    @Override
    public String toString() {
        // Each string prints in single quotes, and a null one prints as 'null'.
        return "DeviceBean{" +
                "name='" + name + '\'' +
                ", mac='" + mac + '\'' +
                ", rssi=" + rssi +
                '}';
    }
}
