package id

/**
 * What the verification read from an id: its type, number and expiry.
 */
data class IdData(val type: String?, val number: String?, val expiration: String?)
