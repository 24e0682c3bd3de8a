/*
 * Holds the data produced by pairing a lock and turns it into JSON and a readable string. The
 * constructor rejects a null name, admin key or advertising data, and any advertising data not
 * exactly 8 bytes long, then stores every argument as given, arrays included, with no copying.
 * equals and hashCode use the same fields, which leave out lockVersion and the advertising data
 * but take in sdkVersion and platform. toJson and toString write every field, binary ones through
 * bytes.NullableLong helpers.
 */
package lock.ble;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/** Data for pairing a lock. */
public final class PairingDataV5 {
	/** Name of the lock */
	private final String lockName;

	/** The vendor of the lock */
	private final int vendorId;

	/** The type of the lock */
	private final int lockType;

	/** The major protocol version of the device. */
	private final int protocolMajorVersion;

	/** The minor protocol version of the device. */
	private final int protocolMinorVersion;

	/** The DFU revision number of the device. */
	private final int revisionNumber;

	/** The admin key for this lock. Cannot be null. */
	private final byte[] adminKey;

	/** The password of this lock. May be null. */
	private final byte[] password;

	/** The PIN key of this lock. May be null. */
	private final byte[] pinKey;

	/** The master lock code. May be null. */
	private final String masterLockCode;

	/** GMT offset. May be null. */
	private final Integer gmtOffset;

	/** Lock and firmware versions */
	private final int lockVersion;
	/**
	 * May be null: hashCode skips it, toJson and toString write null, and Arrays.equals counts two
	 * nulls as equal.
	 */
	private final byte[] firmwareVersion;

	/** Bluetooth advertisement data */
	private final byte[] bluetoothAdvertisementData; // 8 bytes

	/**
	 * No constructor sets this, so it keeps the int default 0; it still feeds equals, hashCode and
	 * the JSON.
	 */
	private int platform;
	/**
	 * The same literal for every instance, so it never makes two records unequal, though it adds a
	 * fixed amount to every hash.
	 */
	private final String sdkVersion = "3.70.1";

	public PairingDataV5(
		final String lockName,
		final int vendorId,
		final int lockType,
		final int protocolMajorVersion,
		final int protocolMinorVersion,
		final int revisionNumber,
		final byte[] adminKey,
		final byte[] password,
		final byte[] pinKey,
		final String masterLockCode,
		final Integer gmtOffset,
		final int lockVersion,
		final byte[] bluetoothAdvertisingData,
		byte[] firmwareVersion
	) {
		// Only these three are required; password, pinKey, masterLockCode, gmtOffset and
		// firmwareVersion may be null.
		Intrinsics.checkNotNull(lockName, "lockName");
		Intrinsics.checkNotNull(adminKey, "adminKey");
		Intrinsics.checkNotNull(bluetoothAdvertisingData, "bluetoothAdvertisingData");

		// Runs before any field is set, so a 7- or 9-byte array throws a message-less
		// IllegalArgumentException and no object is built.
		if (bluetoothAdvertisingData.length != 8) {
			throw new IllegalArgumentException();
			}

		this.pinKey = pinKey;
		this.lockName = lockName;
		this.vendorId = vendorId;
		this.lockType = lockType;
		this.protocolMajorVersion = protocolMajorVersion;
		this.protocolMinorVersion = protocolMinorVersion;
		this.revisionNumber = revisionNumber;
		this.adminKey = adminKey;
		this.password = password;
		this.masterLockCode = masterLockCode;
		this.gmtOffset = gmtOffset;
		this.lockVersion = lockVersion;
		this.bluetoothAdvertisementData = bluetoothAdvertisingData;
		this.firmwareVersion = firmwareVersion;
	}

	/* Getters */
	public final String getLockName() {
		return lockName;
		}

	public final int getVendorId() {
		return vendorId;
		}

	public final int getLockType() {
		return lockType;
		}

	public final int getProtocolMajorVersion() {
		return protocolMajorVersion;
		}

	public final int getProtocolMinorVersion() {
		return protocolMinorVersion;
		}

	public final int getLockVersion() {
		return lockVersion;
		}

	public final int getRevisionNumber() {
		return revisionNumber;
		}

	/**
	 * Returns the stored array itself, so writes through it change this record, its equality and
	 * its hash.
	 */
	public final byte[] getAdminKey() {
		return adminKey;
		}

	public final byte[] getPassword() {
		return password;
		}

	public final byte[] getPinKey() {
		return pinKey;
		}

	public final String getMasterLockCode() {
		return masterLockCode;
		}

	public final Integer getGmtOffset() {
		return gmtOffset;
		}

	public final byte[] getBluetoothAdvertisementData() {
		return bluetoothAdvertisementData;
		}

	public final byte[] getFirmwareVersion() {
		return firmwareVersion;
		}

	@Override
	public boolean equals(Object other) {
		final boolean equals;

		if (other == null || !(other instanceof PairingDataV5)) {
			equals = false;
		} else {
			final PairingDataV5 casted = (PairingDataV5) other;

			// If the other password is null, ours must be null too; otherwise a null own password
			// is compared as an empty array, and pinKey follows the same pattern.
			if (
				Intrinsics.areEqual(casted.lockName, lockName) &&
				casted.vendorId == vendorId &&
				casted.lockType == lockType &&
				casted.protocolMajorVersion == protocolMajorVersion &&
				casted.protocolMinorVersion == protocolMinorVersion &&
				casted.revisionNumber == revisionNumber &&
				Arrays.equals(casted.adminKey, adminKey) &&
				(casted.password == null ? password == null : Arrays.equals(casted.password, password == null ? new byte[0] : password)) &&
				(casted.pinKey == null ? pinKey == null : Arrays.equals(casted.pinKey, pinKey == null ? new byte[0] : pinKey)) &&
				Intrinsics.areEqual(casted.masterLockCode, masterLockCode) &&
				Intrinsics.areEqual(casted.gmtOffset, gmtOffset) &&
				Intrinsics.areEqual(casted.sdkVersion, sdkVersion) &&
				casted.platform == this.platform &&
				Arrays.equals(casted.firmwareVersion, firmwareVersion)
			) {
				equals = true;
			} else {
				equals = false;
				}
			}

		return equals;
		}

	@Override
	public int hashCode() {
		// Sums the parts, so order does not matter: swapping vendorId 1 and lockType 2 gives the
		// same hash; int overflow wraps silently.
		int result = lockName.hashCode() +
			vendorId +
			lockType +
			protocolMajorVersion +
			protocolMinorVersion +
			revisionNumber +
			Arrays.hashCode(adminKey);

		// Each nullable field adds nothing when null.
		if (password != null) {
			result += Arrays.hashCode(password);
			}

		if (pinKey != null) {
			result += Arrays.hashCode(pinKey);
			}

		if (masterLockCode != null) {
			result += masterLockCode.hashCode();
			}

		if (gmtOffset != null) {
			result += gmtOffset.hashCode();
			}

		result += sdkVersion.hashCode() + platform;

		if (firmwareVersion != null) {
			result += Arrays.hashCode(firmwareVersion);
			}

		// Example: a running sum of 10 becomes 910; the multiply also wraps on overflow.
		result *= 91;
		return result;
		}

	// Serializes the pairing data to JSON
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();

		json.put("lockName", getLockName());
		// The Integer binds to put(String, Object) with no unboxing, so a null offset does not
		// throw; org.json then drops the key, as it does for each null put below.
		json.put("gmtOffset", getGmtOffset());
		json.put("lockType", getLockType());
		json.put("masterLockCode", getMasterLockCode());
		json.put("protocolMajorVersion", getProtocolMajorVersion());
		json.put("protocolMinorVersion", getProtocolMinorVersion());
		json.put("lockVersion", getLockVersion());
		json.put("dfuRevisionNumber", getRevisionNumber());
		json.put("vendorId", getVendorId());
		// Nullable arrays are tested first so the encoder only ever gets a non-null array;
		// adminKey and the advertising data are non-null from the constructor.
		json.put("adminKey", bytes.NullableLong.encode(getAdminKey()));
		json.put("password", getPassword() == null ? null : bytes.NullableLong.encode(getPassword()));
		json.put("pinKey", getPinKey() == null ? null : bytes.NullableLong.encode(getPinKey()));
		json.put("bluetoothAdvertisementData", bytes.NullableLong.encode(getBluetoothAdvertisementData()));
		json.put("platform", platform);
		json.put("sdkVersion", sdkVersion);
		// Firmware is written through toVersionString, not encode, unlike the other byte fields.
		json.put("firmwareVersion", getFirmwareVersion() == null ? null : bytes.NullableLong.toVersionString(getFirmwareVersion()));

		return json;
		}

	@Override
	public String toString() {
		// The label and the bluetoothAdvertisingData key differ from the JSON names; arrays go
		// through toDisplayString and absent ones print as null.
		return "PairingData.V5(" +
			"lockName=" + lockName +
			", vendorId=" + vendorId +
			", lockType=" + lockType +
			", protocolMajorVersion=" + protocolMajorVersion +
			", protocolMinorVersion=" + protocolMinorVersion +
			", revisionNumber=" + revisionNumber +
			", adminKey=" + bytes.NullableLong.toDisplayString(adminKey) +
			", password=" + (password == null ? null : bytes.NullableLong.toDisplayString(password)) +
			", pinKey=" + (pinKey == null ? null : bytes.NullableLong.toDisplayString(pinKey)) +
			", masterLockCode=" + masterLockCode +
			", gmtOffset=" + gmtOffset +
			", lockVersion=" + lockVersion +
			", bluetoothAdvertisingData=" + bytes.NullableLong.toDisplayString(bluetoothAdvertisementData) +
			", sdkVersion=" + sdkVersion +
			", platform=" + platform +
			", firmwareVersion=" + (firmwareVersion == null ? null : bytes.NullableLong.toVersionString(firmwareVersion)) +
			")";
	}
	}
