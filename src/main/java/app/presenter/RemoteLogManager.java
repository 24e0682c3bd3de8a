/*
 * Keeps one instance in a public static field that each init call replaces. The constructor
 * overwrites sessionId with the current time in milliseconds, so its initial literal never
 * survives construction.
 */
package app.presenter;

import com.jalrilix.android.api.RemoteLogService;

public class RemoteLogManager extends BaseErrorHandler {
    public static RemoteLogManager instance;

    private RemoteLogService service;
    private String sessionId = "init";

    public static void init(RemoteLogService service) {
        instance = new RemoteLogManager(service);
    }

    private RemoteLogManager(RemoteLogService service) {
        this.service = service;
        sessionId = String.valueOf(System.currentTimeMillis());
    }
}
