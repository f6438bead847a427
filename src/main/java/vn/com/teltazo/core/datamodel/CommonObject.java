package vn.com.teltazo.core.datamodel;

import com.google.gson.Gson;

/**
 * Base of the server's records: every reply carries an error code, 0 when the call succeeded.
 */
public class CommonObject {

    public int err;

    /**
     * Builds an object of the given type from JSON text. Returns null when the text does not parse.
     */
    public static Object fromJSONString(String json, Class<?> type) {
        try {
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    public static String toJSONString(Object object) {
        return new Gson().toJson(object);
    }
}
