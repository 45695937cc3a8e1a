package application.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

/**
 * Static helpers shared by the screens. Local values live in the private "PREF" file, the same
 * file the removeLocalStringVariable methods of the activities clear.
 */
public class Util {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    /**
     * Shows a dialog with the given title and message and an OK button that closes it.
     */
    public static void showAlertDialog(Context context, String message, String title) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getLocalStringVariable(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        return pref.getString(key, null);
    }

    public static void setLocalStringVariable(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        pref.edit().putString(key, value).commit();
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getSessionId(Activity activity) {
        return GlobalData.getInstance().getSessionId();
    }

    /**
     * The user name stored at login.
     */
    public static String getUserName(Activity activity) {
        return getLocalStringVariable(activity, "username");
    }

    /**
     * Clears the stored session and user id and the session values held in GlobalData.
     */
    public static void logout(Activity activity) {
        SharedPreferences pref = activity.getSharedPreferences("PREF", Context.MODE_PRIVATE);
        pref.edit().remove("session_id").remove("user_id").commit();
        GlobalData.getInstance().setSessionId(null);
        GlobalData.getInstance().setUser_id(null);
        GlobalData.getInstance().setUserType(null);
        GlobalData.getInstance().setUserMobileNo(null);
    }
}
