/*
 * Converts an int code to a WifiNetworkBandType via its Companion's fromIntValue lookup.
 */
package lock.ble;

import co.bratezo.ble.lock.WifiNetworkBandType;

public final class WifiBandTypes {

    public static final WifiNetworkBandType fromValue(int value) {
        return WifiNetworkBandType.Companion.fromIntValue(value);
    }

}
