package app.util;

/**
 * One row of the local log that Logger2 keeps until it is synced.
 */
public class LogEntry {
    private final long id;
    private final String tag;
    private final String message;
    private final String installId;

    public LogEntry(long id, String tag, String message, String installId) {
        this.id = id;
        this.tag = tag;
        this.message = message;
        this.installId = installId;
    }

    public long getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public String getInstallId() {
        return installId;
    }
}
