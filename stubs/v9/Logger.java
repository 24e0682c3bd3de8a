// Stand-in for the logging library behind app.http.HttpGetRequest (its package is renamed and not
// served): getLogger() gives the one logger, and i writes an info line to the Android log.
package v9;

import android.util.Log;

public class Logger {
    private static final Logger logger = new Logger();

    public static Logger getLogger() {
        return logger;
    }

    public void i(String message) {
        Log.i("Logger", message);
    }
}
