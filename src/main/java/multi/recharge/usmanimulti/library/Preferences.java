package multi.recharge.usmanimulti.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored strings (see Constants for the keys). set() saves a value in the background;
 * commit() saves at once.
 */
public class Preferences {
    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences(Constants.APP_NAME, Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void set(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void commit() {
        editor.commit();
    }
}
