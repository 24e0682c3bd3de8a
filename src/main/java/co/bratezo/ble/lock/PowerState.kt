/*
 * Holds battery level, external power state and battery presence, any of which may be null.
 */
package co.bratezo.ble.lock

data class PowerState(val batteryLevel: Int?, val externalPowerState: Int?, val batteryInstalled: Boolean?)
