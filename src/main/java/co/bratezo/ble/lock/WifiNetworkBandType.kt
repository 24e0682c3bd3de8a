/*
 * Declares the Wi-Fi band types with integer codes, plus a lookup from code to constant that
 * throws on unknown codes.
 */
package co.bratezo.ble.lock

enum class WifiNetworkBandType(internal val intValue: Int) {
    BandType_2_4G(0x00),
    BandType_5G(0x01),
    BandType_60G(0x02);

    companion object {
        private val valueMap = WifiNetworkBandType.values().associateBy(WifiNetworkBandType::intValue)

        fun fromIntValue(value: Int): WifiNetworkBandType {
            // Codes outside 0..2, such as 3 or -1, throw before the map lookup.
            if (value !in BandType_2_4G.intValue..BandType_60G.intValue) {
                throw IllegalArgumentException("No such WifiNetworkBandType available.")
            }

            // A code inside the range but absent from the map also throws, so this never returns
            // null.
            return valueMap[value] ?: throw IllegalArgumentException("No such WifiNetworkBandType available.")
        }
    }
}
