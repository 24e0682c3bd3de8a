/*
 * Carries a property's master, sales and trade backup codes, which are only ever read from a
 * reply.
 */
package com.jalrilix.android.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BackupCodes extends BaseResponse2 {

	@Expose(deserialize = true, serialize = false)
	@SerializedName("masterCode")
	private String masterCode;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("salesCode")
	private String salesCode;


	@Expose(deserialize = true, serialize = false)
	@SerializedName("tradeCode")
	private String tradeCode;




	public BackupCodes() {
	}

	public String getMasterCode() {return masterCode;}
	public String getSalesCode() {return salesCode;}
	public String getTradeCode() {return tradeCode;}


}
