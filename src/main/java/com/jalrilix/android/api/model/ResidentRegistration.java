package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Name and address fields are only sent, each through its setter. email, ssnLastDigits and
 * evsResponse are only read from the response, and evsResponse is the only one with a getter.
 */
public class ResidentRegistration extends BaseResponse2 {
    @Expose(serialize = true, deserialize = false)
    @SerializedName("zipCode")
    private String zipCode;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("street")
    private String street;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("firstName")
    private String firstName;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("lastName")
    private String lastName;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("email")
    private String email;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("ssnLastDigits")
    private String ssnLastDigits;
    @Expose(serialize = false, deserialize = true)
    @SerializedName("evsResponse")
    private String evsResponse;

    public String getEvsResponse() {
        return evsResponse;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }


}
