/*
 * Receives a time split into year, month, day, hour and minute, each held as a string, marked
 * deserialize-only, and given a getter. No numeric parsing happens here, so callers convert the
 * strings themselves.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeValue extends BaseResponse2 {
    @Expose(serialize = false, deserialize = true)
    @SerializedName("year")
    private String year;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("month")
    private String month;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("day")
    private String day;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("hour")
    private String hour;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("minute")
    private String minute;

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getMonth() {
        return month;
    }

    public String getYear() {
        return year;
    }

    @Override
    public String toString() {
        // Each value prints inside single quotes, and a missing one prints as 'null'; for example,
        // an empty response gives Time{year='null', month='null', ...}.
        return "Time{" +
                "year='" + year + '\'' +
                ", month='" + month + '\'' +
                ", day='" + day + '\'' +
                ", hour='" + hour + '\'' +
                ", minute='" + minute + '\'' +
                '}';
    }
}
