package app.permissions

/**
 * Asks for a runtime permission; its results name the permission and how the request ended.
 */
class PermissionController {

    class PermissionResult(val permission: String, val status: PermissionStatus)

    class PermissionRequest(val result: PermissionResult)

    class Output(val result: PermissionResult)
}
