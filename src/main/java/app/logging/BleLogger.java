/*
 * Routes log messages to Android logcat under one fixed tag through a singleton, but only after a
 * process-wide flag is switched on. The public debug and warn methods check that flag and hand off
 * to a private dispatcher, which maps a level to the matching Log call. The nested console logger
 * prints the same tag format to standard output with no flag check.
 */
package app.logging;

import android.util.Log;

import kotlin.Unit;

public final class BleLogger {
    public static final BleLogger instance;
    /**
     * Static, so setEnabled on the instance affects every caller. It starts false, so nothing is
     * logged until setEnabled(true) is called.
     */
    private static boolean enabled;

    static {
        instance = new BleLogger();
    }

    private BleLogger() {
    }

    public final void setEnabled(boolean enabled) {
        BleLogger.enabled = enabled;
    }

    /**
     * The throwable may be null when the call comes from a one-argument overload; it is passed to
     * Log unchanged.
     */
    private final void log(LogLevel level, Throwable throwable, String message) {
        if (level == LogLevel.D) {
            Log.d("acme-lock-log", message, throwable);
            return;
        }
        if (level == LogLevel.I) {
            Log.i("acme-lock-log", message, throwable);
            return;
        }
        if (level == LogLevel.W) {
            Log.w("acme-lock-log", message, throwable);
            return;
        }
        if (level == LogLevel.E) {
            Log.e("acme-lock-log", message, throwable);
        }
    }

    /**
     * Shorthand for logging without a throwable.
     */
    public final void debug(String message) {
        debug(null, message);
    }

    public final void warn(String message) {
        warn(null, message);
    }

    private enum LogLevel {
        D,
        I,
        W,
        E
    }

    /**
     * The enabled check happens before dispatch, so a disabled logger makes no logcat call. The
     * caller has still built the message string.
     */
    public final void debug(Throwable throwable, String message) {
        if (enabled) {
            log(LogLevel.D, throwable, message);
        }
    }

    public final void warn(Throwable throwable, String message) {
        if (enabled) {
            log(LogLevel.W, throwable, message);
        }
    }

    /**
     * Prints lines shaped like "D/acme-lock-log : message" to System.out and ignores the enabled
     * flag. Every method is static, so callers need no instance.
     */
    public static final class ConsoleLogger {
        public static final ConsoleLogger instance;

        static {
            instance = new ConsoleLogger();
        }

        private ConsoleLogger() {
        }

        /**
         * Shorthand for logging an error without a throwable.
         */
        public static final void error(String message) {
            error(null, message);
        }

        public static final void warn(String message) {
            warn(null, message);
        }

        public static final void debug(String message) {
            debug(null, message);
        }

        public static final void info(String message) {
            info(null, message);
        }

        /**
         * The Unit value only records whether the throwable branch ran. With a throwable, the
         * message and its stack trace go out in one println, separated by a newline. Without one,
         * only the message is printed.
         */
        public static final void debug(Throwable throwable, String message) {
            Unit unit;
            if (throwable != null) {
                System.out.println("D/acme-lock-log : " + message + '\n' + Log.getStackTraceString(throwable));
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                System.out.println("D/acme-lock-log : " + message);
            }
        }

        public static final void info(Throwable throwable, String message) {
            Unit unit;
            if (throwable != null) {
                System.out.println("I/acme-lock-log : " + message + '\n' + Log.getStackTraceString(throwable));
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                System.out.println("I/acme-lock-log : " + message);
            }
        }

        public static final void warn(Throwable throwable, String message) {
            Unit unit;
            if (throwable != null) {
                System.out.println("W/acme-lock-log : " + message + '\n' + Log.getStackTraceString(throwable));
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                System.out.println("W/acme-lock-log : " + message);
            }
        }

        public static final void error(Throwable throwable, String message) {
            Unit unit;
            if (throwable != null) {
                System.out.println("E/acme-lock-log : " + message + '\n' + Log.getStackTraceString(throwable));
                unit = Unit.INSTANCE;
            } else {
                unit = null;
            }
            if (unit == null) {
                System.out.println("E/acme-lock-log : " + message);
            }
        }
    }
}
