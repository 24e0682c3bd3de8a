/*
 * Static helpers for string cleanup, a time-window check, unit and time conversion, alert dialogs,
 * SHA-1 hashing and hex output. The methods do not call each other, and each is used on its own.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.R;
import com.jalrilix.android.api.model.TimeValue;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;

public class AppUtils {
    /**
     * Null and the string -1 both count as missing and become an empty string.
     */
    public static String emptyIfInvalid(String s) {
        if (s != null && !s.equalsIgnoreCase("-1")) {
            return s;
        } else {
            return "";
        }
    }

    /**
     * Removes every case-sensitive occurrence of NONE, e.g. ANONEB gives AB; null, empty and -1
     * come back unchanged, so null stays null.
     */
    public static String removeNoneToken(String s) {
        String newValue;
        if (s != null && !s.isEmpty() && !s.equalsIgnoreCase("-1")) {
            newValue = s.replace("NONE", "");
        } else {
            newValue = s;
        }
        return newValue;
    }

    /**
     * Returns true when currentTime exceeds lastGeneratedTime by at most 120000, including when
     * currentTime is earlier; e.g. 1000 and 121000 give true, 1000 and 121001 give false.
     */
    public static boolean isWithinTimeLimit(long lastGeneratedTime, long currentTime) {
        AppSession.SessionPrefs.load();
        Log.e("GENERATION_TIME_LIMIT", "Time ->120000  ----  currentTime =   ----  " + currentTime + "  ----  lasttime = " + lastGeneratedTime);
        if ((currentTime - lastGeneratedTime) > 120000L) {
            Log.e("FieldUtils", "compareLastCodeGeneratedTime: return false");
            return false;
        } else {
            Log.e("FieldUtils", "compareLastCodeGeneratedTime: return true");
            return true;
        }
    }

    /**
     * Multiplies by miles per metre, e.g. 1609.344 metres gives about 1.0.
     */
    public static double metersToMiles(float meters) {
        return (double) meters * 0.000621371192;
    }

    /**
     * Titles the dialog with the app_name string resource; the OK button only dismisses it.
     */
    public static void showAlert(Context context, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(context.getResources().getString(R.string.app_name));
        alertDialogBuilder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Unlike showAlert, a touch outside the dialog does not dismiss it.
     */
    public static void showAlertWithTitle(Context context, String title, String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        alertDialogBuilder.setTitle(title);
        alertDialogBuilder.setMessage(message).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Null and whitespace-only strings count as blank.
     */
    public static boolean isBlank(String value) {
        return (value == null || value.trim().length() == 0);
    }

    /**
     * ISO-8859-1 gives one byte per character, so s.length() equals the encoded byte count; a null
     * s throws NullPointerException.
     */
    public static byte[] sha1(String s) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(s.getBytes("iso-8859-1"), 0, s.length());
        byte[] sha1hash = digest.digest();
        return sha1hash;
    }

    /**
     * Fields 1, 2, 5, 11 and 12 are Calendar YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY and MINUTE,
     * and MONTH is zero-based, hence the minus one. The default time zone applies, and non-numeric
     * parts throw NumberFormatException.
     */
    public static long toMillis(TimeValue timeValue) {
        Calendar c = Calendar.getInstance();
        c.set(1, Integer.parseInt(timeValue.getYear()));
        c.set(2, Integer.parseInt(timeValue.getMonth()) - 1);
        c.set(5, Integer.parseInt(timeValue.getDay()));
        c.set(11, Integer.parseInt(timeValue.getHour()));
        c.set(12, Integer.parseInt(timeValue.getMinute()));
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * Reads the bytes as an unsigned number and pads to two hex digits per byte so leading zero
     * bytes survive, e.g. {0x0a, 0xff} gives 0aff.
     */
    public static String toHex(byte[] bytes) {
        BigInteger bi = new BigInteger(1, bytes);
        return String.format("%0" + (bytes.length << 1) + "x", bi);
    }
}
