/*
 * Single Logger created on first use, whose config turns on thread, method, timestamp and
 * line-number output under a fixed tag.
 */
package app.util;

import logging.LogSettings;

public class Logger {
    public static Logger instance;
    public LogSettings config;

    private Logger() {
        if (config == null) {
            config = new LogSettings.Builder()
                    .showThreadInfo(true)
                    .showMethodInfo(true)
                    .showTimestamp(true)
                    .showLineNumbers(true)
                    .tag("[Android App] ").build();
        }
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, as long as the
     * public field is not reassigned.
     */
    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }
}
