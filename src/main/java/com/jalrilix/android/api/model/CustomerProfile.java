/*
 * Carries a customer's name, address, phone and visit status ids out to the server and holds a few
 * values that come back. Most fields are marked serialize-only and are filled through setters.
 * customerId, evsFailCount and token use plain @Expose, so they can be both written and read.
 * active has no annotation and serves as local state only.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomerProfile extends Credentials {
    @Expose(serialize = true, deserialize = false)
    @SerializedName("firstName")
    private String firstName;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("lastName")
    private String lastName;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("street")
    private String street;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("zipCode")
    private String zipCode;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("ssnLastDigits")
    private String ssnLastDigits;
    /**
     * propertyId and the two status ids below are primitive ints, so if their setters are never
     * called they still go out as 0 instead of being left out.
     */
    @Expose(serialize = true, deserialize = false)
    @SerializedName("propertyId")
    private int propertyId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("visitorStatusId")
    private int visitorStatusId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("visitorContactStatusId")
    private int visitorContactStatusId;
    private boolean active = false;
    @Expose
    @SerializedName("customerId")
    private int customerId;
    @Expose
    @SerializedName("evsFailCount")
    private int evsFailCount;
    @Expose
    @SerializedName("token")
    private String token;

    public int getEvsFailCount() {
        return evsFailCount;
    }


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getStreet() {
        return street;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setVisitorContactStatusId(int visitorContactStatusId) {
        this.visitorContactStatusId = visitorContactStatusId;
    }

    public void setVisitorStatusId(int visitorStatusId) {
        this.visitorStatusId = visitorStatusId;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
