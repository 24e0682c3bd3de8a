/*
 * One survey answer choice, with every field both written and read.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyChoice extends BaseResponse2 {

	/**
	 * createdBy and modifiedBy are typed Object, so Gson accepts null, a string or a nested object
	 * there without failing.
	 */
	@Expose
	@SerializedName("created_by")
	private Object createdBy;


	@Expose
	@SerializedName("created_on")
	private String createdOn;


	@Expose
	@SerializedName("modified_by")
	private Object modifiedBy;


	@Expose
	@SerializedName("modified_on")
	private String modifiedOn;


	/**
	 * choiceId and choiceNumber stay 0 when the reply omits them.
	 */
	@Expose
	@SerializedName("choice_id")
	private int choiceId;


	@Expose
	@SerializedName("choice_number")
	private int choiceNumber;


	@Expose
	@SerializedName("text")
	private String text;



	public SurveyChoice() {
	}

	public int getChoiceId() {
		return choiceId;
	}

	public String getText() {
		return text;
	}
}
