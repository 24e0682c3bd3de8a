package bleerror;

import error.RequestError;

/**
 * Stand-in for the BLE client library's GATT status error (not served on Maven Central): the
 * status an Android GATT callback reported, e.g. 133 when a connection attempt failed.
 */
public class StatusRequestError extends RequestError {

    private final int status;

    public StatusRequestError(int status) {
        super(status, "Gatt status " + status);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
