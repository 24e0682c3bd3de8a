/*
 * Immutable value object holding an NB status: a numeric result, a required imei, and fourteen
 * optional identifiers and signal figures. Equality, hashing and toString all draw on the same
 * sixteen fields. Two instances built from identical values therefore compare equal and hash
 * alike.
 */
package lock.ble;

import kotlin.jvm.internal.Intrinsics;

public final class NbStatus {

	@Override
	public String toString() {
		// Built by string concatenation, so a null field prints as the text null.
		return "NBStatus(" +
				"result=" + this.result +
				", imei=" + this.imei +
				", iccid=" + this.iccid +
				", imsi=" + this.imsi +
				", moduleFwVersion=" + this.moduleFwVersion +
				", networkProvider=" + this.networkProvider +
				", roaming=" + this.roaming +
				", networkType=" + this.networkType +
				", freqBand=" + this.freqBand +
				", rsrp=" + this.rsrp +
				", rssi=" + this.rssi +
				", rsrq=" + this.rsrq +
				", sinr=" + this.sinr +
				", plmn=" + this.plmn +
				", tac=" + this.tac +
				", cellId=" + this.cellId + ")";
	}

	private final int result;

	private final String imei;

	private final String iccid;

	private final String imsi;

	private final String moduleFwVersion;

	private final String networkProvider;

	private final Boolean roaming;

	private final Integer networkType;

	private final Integer freqBand;

	private final Integer rsrp;

	private final Integer rssi;

	private final Integer rsrq;

	private final Integer sinr;

	private final String plmn;

	private final String tac;

	private final String cellId;

	/**
	 * Only imei is checked for null, and only after result has been assigned; every other field
	 * accepts null. hashCode depends on this check, since it calls imei.hashCode() without a
	 * guard.
	 */
	public NbStatus(int result, String imei, String iccid, String imsi,
					String moduleFwVersion, String networkProvider, Boolean roaming,
					Integer networkType, Integer freqBand, Integer rsrp, Integer rssi,
					Integer rsrq, Integer sinr, String plmn, String tac, String cellId) {
		this.result = result;
		Intrinsics.checkNotNullParameter(imei, "imei");
		this.imei = imei;
		this.iccid = iccid;
		this.imsi = imsi;
		this.moduleFwVersion = moduleFwVersion;
		this.networkProvider = networkProvider;
		this.roaming = roaming;
		this.networkType = networkType;
		this.freqBand = freqBand;
		this.rsrp = rsrp;
		this.rssi = rssi;
		this.rsrq = rsrq;
		this.sinr = sinr;
		this.plmn = plmn;
		this.tac = tac;
		this.cellId = cellId;

	}

	/**
	 * Compares all sixteen fields: result by value, the rest with Intrinsics.same. A new field must be
	 * added here, in hashCode and in toString together.
	 */
	@Override
	public boolean equals(Object other) {
		// instanceof also returns false for null, and because the class is final it matches only
		// NbStatus itself.
		if (this == other) {
			return true;
		} else if (!(other instanceof NbStatus)) {
			return false;
		} else {
			NbStatus that = (NbStatus) other;
			// result is a primitive int compared with !=. The other fields are objects compared by
			// value through Intrinsics.areEqual, which treats two nulls as equal.
			if (this.result != that.result) {
				return false;
			} else if (!Intrinsics.areEqual(this.imei, that.imei)) {
				return false;
			} else if (!Intrinsics.areEqual(this.iccid, that.iccid)) {
				return false;
			} else if (!Intrinsics.areEqual(this.imsi, that.imsi)) {
				return false;
			} else if (!Intrinsics.areEqual(this.moduleFwVersion, that.moduleFwVersion)) {
				return false;
			} else if (!Intrinsics.areEqual(this.networkProvider, that.networkProvider)) {
				return false;
			} else if (!Intrinsics.areEqual(this.roaming, that.roaming)) {
				return false;
			} else if (!Intrinsics.areEqual(this.networkType, that.networkType)) {
				return false;
			} else if (!Intrinsics.areEqual(this.freqBand, that.freqBand)) {
				return false;
			} else if (!Intrinsics.areEqual(this.rsrp, that.rsrp)) {
				return false;
			} else if (!Intrinsics.areEqual(this.rssi, that.rssi)) {
				return false;
			} else if (!Intrinsics.areEqual(this.rsrq, that.rsrq)) {
				return false;
			} else if (!Intrinsics.areEqual(this.sinr, that.sinr)) {
				return false;
			} else if (!Intrinsics.areEqual(this.plmn, that.plmn)) {
				return false;
			} else if (!Intrinsics.areEqual(this.tac, that.tac)) {
				return false;
			} else return Intrinsics.areEqual(this.cellId, that.cellId);
		}
	}

	@Override
	public int hashCode() {
		// A 31-multiplier fold starting from result, where each null field contributes 0. For
		// result 1, the first step gives 31 + imei.hashCode(). Fields are folded in the same order
		// equals checks them, and int overflow simply wraps.
		int result = this.result;
		result = result * 31 + this.imei.hashCode();
		result = result * 31 + (iccid == null ? 0 : iccid.hashCode());
		result = result * 31 + (imsi == null ? 0 : imsi.hashCode());
		result = result * 31 + (moduleFwVersion == null ? 0 : moduleFwVersion.hashCode());
		result = result * 31 + (networkProvider == null ? 0 : networkProvider.hashCode());
		result = result * 31 + (roaming == null ? 0 : roaming.hashCode());
		result = result * 31 + (networkType == null ? 0 : networkType.hashCode());
		result = result * 31 + (freqBand == null ? 0 : freqBand.hashCode());
		result = result * 31 + (rsrp == null ? 0 : rsrp.hashCode());
		result = result * 31 + (rssi == null ? 0 : rssi.hashCode());
		result = result * 31 + (rsrq == null ? 0 : rsrq.hashCode());
		result = result * 31 + (sinr == null ? 0 : sinr.hashCode());
		result = result * 31 + (plmn == null ? 0 : plmn.hashCode());
		result = result * 31 + (tac == null ? 0 : tac.hashCode());
		result = result * 31 + (cellId == null ? 0 : cellId.hashCode());
		return result;
	}
}
