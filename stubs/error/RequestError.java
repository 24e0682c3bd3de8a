package error;

/**
 * Stand-in for the BLE client library's request error (not served on Maven Central): a code and a
 * description. Descriptions of GATT-level errors start with "Gatt", which BLELoader checks.
 */
public class RequestError {

    private final int code;

    private final String description;

    public RequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
