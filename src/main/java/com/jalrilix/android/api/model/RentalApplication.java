/*
 * Builds a rental application: setters fill the customer, property, comments, floor plan, contact
 * preference, prequalification value and move-in value. Every field uses plain @Expose, so each
 * one is both written and read. The keys are snake_case, and the id key maps to applicationId.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RentalApplication extends BaseResponse2 {
    @Expose
    @SerializedName("id")
    private int applicationId;
    @Expose
    @SerializedName("customer_id")
    private int customerId;
    @Expose
    @SerializedName("property_id")
    private int propertyId;
    @Expose
    @SerializedName("comments")
    private String comments;
    @Expose
    @SerializedName("floor_plan")
    private String floorPlan;
    @Expose
    @SerializedName("preferred_contact")
    private int preferredContact;
    @Expose
    @SerializedName("prequalified")
    private int prequalified;
    /**
     * moveIn is a string sent exactly as given; no date parsing happens here.
     */
    @Expose
    @SerializedName("move_in")
    private String moveIn;

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public void setFloorPlan(String floorPlan) {
        this.floorPlan = floorPlan;
    }

    public void setMoveIn(String moveIn) {
        this.moveIn = moveIn;
    }

    public void setPreferredContact(int preferredContact) {
        this.preferredContact = preferredContact;
    }

    public void setPrequalified(int prequalified) {
        this.prequalified = prequalified;
    }

    public void setPropertyId(int propertyId) {
        this.propertyId = propertyId;
    }
}
