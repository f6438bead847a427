package vn.com.teltazo.core.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * This is a persistent data that will be saved on device
 */
public class UserSingleton {
    /**
     * Every value lives in the private "settings" preferences file (MODE_PRIVATE).
     */
    private static UserSingleton ourInstance = new UserSingleton();

    public static UserSingleton getInstance() {
        return ourInstance;
    }

    /**
     * getTeltaZoServer returns only this in-memory copy. It is null until setTeltaZoServer runs
     * in the current process.
     */
    private String TeltaZoAPIServerAddress;

    public void setTeltaZoServer(String teltaZoAPIServerAddress) {
        TeltaZoAPIServerAddress = teltaZoAPIServerAddress;
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putString("TeltaZoAPIServerAddress", TeltaZoAPIServerAddress);
        // apply() writes to disk asynchronously, but getValue sees the new value at once.
        editor.apply();
    }

    public String getTeltaZoServer() {
        return TeltaZoAPIServerAddress;
    }

    public void setValue(String key, String value) {
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public String getValue(String key) {
        // A missing key returns "" and never null.
        return MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * The locale is stored under the "Market" key.
     */
    public String getLocale() {
        return getValue("Market");
    }

    public void setLocale(String locale) {
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putString("Market", locale);
        editor.apply();
    }
}
