package app.permissions

/**
 * The permission request step; it tells its parent the state the permission ended in.
 */
class PermissionRequestWorkflow {

    class PermissionState(val permission: String, val result: PermissionStatus)

    class Output(val permissionState: PermissionState)
}
