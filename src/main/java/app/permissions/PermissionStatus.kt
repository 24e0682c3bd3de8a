package app.permissions

/**
 * How a request for a runtime permission ended.
 */
sealed class PermissionStatus {
    object PermissionGranted : PermissionStatus()

    object PermissionRejected : PermissionStatus()

    /** The user was sent to the system settings to grant it there. */
    object SettingsLaunched : PermissionStatus()
}
