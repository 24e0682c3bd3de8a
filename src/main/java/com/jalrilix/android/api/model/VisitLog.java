/*
 * Sends a visit record with the Credentials fields and reads back the visit id. The record holds a
 * customer, a property, remarks and two status ids, all as strings. customerVisitId is the only
 * field marked for reading; the rest are serialize-only.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VisitLog extends Credentials {
    @Expose(serialize = true, deserialize = true)
    @SerializedName(value = "customerVisitID", alternate = "visitId")
    private String customerVisitId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("customerID")
    private String customerId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("propertyId")
    private String propertyId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("remarks")
    private String remarks;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("visitStatusId")
    private String visitStatusId;
    @Expose(serialize = true, deserialize = false)
    @SerializedName("visitorContactStatusId")
    private String visitorContactStatusId;

    public String getCustomerVisitId() {
        return customerVisitId;
    }

    public void setPropertyId(String propertyId) {
        this.propertyId = propertyId;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setVisitStatusId(String visitStatusId) {
        this.visitStatusId = visitStatusId;
    }

    public void setVisitorContactStatusId(String visitorContactStatusId) {
        this.visitorContactStatusId = visitorContactStatusId;
    }

    @Override
    public String toString() {
        // Prints only customerId, propertyId, customerVisitId and remarks; the two status ids are
        // left out, and unset values print as 'null'.
        return "VisitLog{" +
                "customerId='" + customerId + '\'' +
                ", propertyId='" + propertyId + '\'' +
                ", customerVisitId='" + customerVisitId + '\'' +
                ", remarks='" + remarks + '\'' +
                '}';
    }
}
