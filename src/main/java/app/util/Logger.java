package app.util;

import logging.LogSettings;

public class Logger {
    public static Logger instance;
    public LogSettings settings;

    private Logger() {
        if (settings == null) {
            settings = new LogSettings.Builder()
                    .showThreadInfo(true)
                    .showMethodInfo(true)
                    .showTimestamp(true)
                    .showLineNumbers(true)
                    .tag("[Android App] ").build();
        }
    }

    public static Logger getInstance() {
        if (instance == null) {
            instance = new Logger();
        }
        return instance;
    }
}
