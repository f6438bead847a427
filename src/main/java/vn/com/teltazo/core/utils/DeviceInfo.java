package vn.com.teltazo.core.utils;

import android.content.Context;

/**
 * Process-wide holder of the application context for device details.
 */
public class DeviceInfo {

    private static volatile DeviceInfo sInstance = null;
    Context mContext;

    private DeviceInfo(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance; later calls change nothing.
     */
    public static void initInstance(Context context) {
        if (sInstance == null) {
            synchronized (DeviceInfo.class) {
                if (sInstance == null) {
                    sInstance = new DeviceInfo(context);
                }
            }
        }
    }
}
