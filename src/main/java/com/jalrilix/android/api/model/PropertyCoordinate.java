/*
 * Gson model of one property as the server describes it: lock details, coordinates, builder,
 * display texts, opt-in notices and mode flags. Almost every field is marked @Expose
 * deserialize-only, while propertyId is the reverse, serialize-only under "propertyID". Gson
 * honours these marks only when built with excludeFieldsWithoutExposeAnnotation. In that case
 * propertyId never comes from a response and must be set with setPropertyId before the object is
 * sent. setLockSerial and setAccessTime let callers change those two values after parsing.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PropertyCoordinate extends BaseResponse2 {

    @Expose(deserialize = true, serialize = false)
    @SerializedName("step1Text")
    private String step1Text;

    @Expose(deserialize = true, serialize = false)
    @SerializedName("step2Text")
    private String step2Text;

    /**
     * Either the snake_case key or its camelCase alternate fills this field; when a response holds
     * both, Gson keeps the last one it reads.
     */
    @Expose(deserialize = true, serialize = false)
    @SerializedName(value = "opt_in_notice", alternate = {"optInNotice"})
    private String optInNotice;

    @Expose(deserialize = true, serialize = false)
    @SerializedName(value = "opt_in_notice_extension", alternate = {"optInNoticeExtension"})
    private String optInNoticeExtension;

    @Expose(deserialize = true, serialize = false)
    @SerializedName(value = "opt_in_notice_2", alternate = {"optInNotice2"})
    private String optInNotice2;

    @Expose(deserialize = true, serialize = false)
    @SerializedName(value = "requires_opt_in", alternate = {"requiresOptIn"})
    private boolean requiresOptIn = false;


    @Expose(deserialize = true, serialize = false)
    @SerializedName("secret_id")
    private String secretId;

    public String getSecretId() {
        return secretId;
    }

    public String getStep1Text() {
        return step1Text;
    }

    public String getStep2Text() {
        return step2Text;
    }


    @Expose(deserialize = true, serialize = false)
    @SerializedName("propertyDisposition")
    private String propertyDisposition;

    public String getPropertyDisposition() {
        return propertyDisposition;
    }

    /**
     * Filled from "lock_serial_number", separate from lockSerialNumber, which reads
     * "lockSerialNumber"; each has its own getter, and a response may fill one, both or neither.
     */
    @Expose(deserialize = true, serialize = false)
    @SerializedName("lock_serial_number")
    private String lockSerial;


    @Expose(deserialize = true, serialize = false)
    @SerializedName("academyActive")
    private boolean academyActive;

    /**
     * A primitive, so a missing "academyActive" key reads as false rather than null.
     */
    public boolean isAcademyActive() {
        return academyActive;
    }

    public boolean isRequiresOptIn() {
        return requiresOptIn;
    }

    public void setLockSerial(String lockSerial) {
        this.lockSerial = lockSerial;
    }

    @Expose(deserialize = true, serialize = false)
    @SerializedName("personaTemplateId")
    private String personaTemplateId;

    public String getPropertyId() {
        return propertyId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    @Expose(deserialize = false, serialize = true)
    @SerializedName("propertyID")
    private String propertyId;

    public String getBuilder() {
        return builder;
    }

    public String getBuilderId() {
        return builderId;
    }

    public String getLockSerial() {
        return lockSerial;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLockManufacturer() {
        return lockManufacturer;
    }

    public String getLockSerialNumber() {
        return lockSerialNumber;
    }

    public String getLongitude() {
        return longitude;
    }


    public String getOptInNotice() {
        return optInNotice;
    }

    public String getOptInNotice2() {
        return optInNotice2;
    }

    public String getOptInNoticeExtension() {
        return optInNoticeExtension;
    }

    public String getPersonaTemplateId() {
        return personaTemplateId;
    }

    @Expose(deserialize = true, serialize = false)
    @SerializedName("builder")
    private String builder;

    @Expose(deserialize = true, serialize = false)
    @SerializedName("builder_id")
    private String builderId;


    @Expose(deserialize = true, serialize = false)
    @SerializedName("lockSerialNumber")
    private String lockSerialNumber;


    /**
     * Coordinates stay strings as received, so numeric use needs parsing, and a missing key gives
     * null.
     */
    @Expose(deserialize = true, serialize = false)
    @SerializedName("latitude")
    private String latitude;


    @Expose(deserialize = true, serialize = false)
    @SerializedName("longitude")
    private String longitude;

    @Expose(deserialize = true, serialize = false)
    @SerializedName("lockStatus")
    private String lockStatus;

    @Expose(deserialize = true, serialize = false)
    @SerializedName("lockManufacturer")
    private String lockManufacturer;



    @Expose(deserialize = true, serialize = false)
    @SerializedName("title")
    private String title;
    @Expose(deserialize = true, serialize = false)
    @SerializedName("subtitle")
    private String subtitle;
    /**
     * "demo mode" lets a visitor in from any distance.
     */
    @Expose(deserialize = true, serialize = false)
    @SerializedName("propertyMode")
    private String propertyMode;
    @Expose(deserialize = true, serialize = false)
    @SerializedName("accessTime")
    private String accessTime;

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getPropertyMode() {
        return propertyMode;
    }

    public String getAccessTime() {
        return accessTime;
    }

    /**
     * Lets callers replace the parsed accessTime, for example with a locally computed value.
     */
    public void setAccessTime(String accessTime) {
        this.accessTime = accessTime;
    }
}
