// Small replacement for the logging library behind app.util.Logger (not served): its settings
// say what each line carries, and info, error and d write the line to the Android log.
package logging;

import android.util.Log;

public class LogSettings {
    private final boolean threadInfo;
    private final boolean methodInfo;
    private final boolean timestamp;
    private final boolean lineNumbers;
    private final String tag;

    private LogSettings(Builder builder) {
        threadInfo = builder.threadInfo;
        methodInfo = builder.methodInfo;
        timestamp = builder.timestamp;
        lineNumbers = builder.lineNumbers;
        tag = builder.tag;
    }

    public void info(String message) {
        Log.i(tag, line(message));
    }

    public void error(String message) {
        Log.e(tag, line(message));
    }

    public void d(String message) {
        Log.d(tag, line(message));
    }

    private String line(String message) {
        StringBuilder line = new StringBuilder();
        if (timestamp) line.append(System.currentTimeMillis()).append(' ');
        if (threadInfo) line.append('[').append(Thread.currentThread().getName()).append("] ");
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        if (methodInfo) line.append(caller.getClassName()).append('.').append(caller.getMethodName());
        if (lineNumbers) line.append(':').append(caller.getLineNumber());
        if (methodInfo || lineNumbers) line.append(' ');
        return line.append(message).toString();
    }

    public static class Builder {
        private boolean threadInfo;
        private boolean methodInfo;
        private boolean timestamp;
        private boolean lineNumbers;
        private String tag = "";

        public Builder showThreadInfo(boolean show) {
            threadInfo = show;
            return this;
        }

        public Builder showMethodInfo(boolean show) {
            methodInfo = show;
            return this;
        }

        public Builder showTimestamp(boolean show) {
            timestamp = show;
            return this;
        }

        public Builder showLineNumbers(boolean show) {
            lineNumbers = show;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        public LogSettings build() {
            return new LogSettings(this);
        }
    }
}
