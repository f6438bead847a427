/*
 * Application that keeps a static reference to itself so that static code can get a Context. In
 * onCreate it creates a fresh VBundle and initialises the cache, device info and location
 * singletons with that reference.
 */
package vn.com.teltazo.core.app;

import android.app.Application;
import android.content.Context;

import vn.com.teltazo.core.communicator.LocationRequest;
import vn.com.teltazo.core.datamodel.VBundle;
import vn.com.teltazo.core.utils.DeviceInfo;
import vn.com.teltazo.core.utils.TeltaZoCache;

public class MainApplication extends Application {
    VBundle appData;
    static MainApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        appData = new VBundle();
        // This must come before the UserSingleton call below, which reaches preferences through
        // getContext; until it runs, getContext fails on a null application.
        application = this;
        TeltaZoCache.initCache(application);
        DeviceInfo.initInstance(application);
        LocationRequest.initInstance(application);
        // Đặt avail audiences network sẵn
        UserSingleton.getInstance().setValue("AudienceNetworkLoaded", Boolean.toString(false));
    }

    public VBundle getAppData() {
        return appData;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static MainApplication getApplication() {
        return application;
    }

}
