/*
 * Application class that lazily builds one shared Analytics tracker, offers static helpers that
 * send screen views and events through it, and fetches and stores the advertising ID at startup
 * when none is saved. Both helpers look up the running application, log the hit and swallow any
 * Exception, so reporting failures never propagate to the caller.
 */
package vn.com.teltazo.app;

import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vn.com.teltazo.core.datamodel.VKey;
import vn.com.teltazo.core.utils.Utils;

public class MainApplication extends vn.com.teltazo.core.app.MainApplication {

    private Tracker mTracker;

    /**
     * synchronized so concurrent first calls build only one tracker; later calls return that same
     * instance with advertising ID collection already on.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.enableAdvertisingIdCollection(true);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public static void sendGAScreen(String category, String label) {
        try {
            // The screen name joins both parts, e.g. "Home" and "Top" give "Home - Top".
            String msg = category + " - " + label;
            Utils.log("[GA]", msg);

            MainApplication app = (MainApplication) MainApplication.getApplication();

            // Nothing is sent when no application instance is available.
            if (app != null) {
                Tracker tracker = app.getDefaultTracker();
                tracker.setScreenName(msg);
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

        } catch (Exception ex) {
            Utils.log(ex, false);
        }
    }

    public static void sendGA(String category, String action, String label, Long value) {
        try {
            Utils.log("[GA]", category + "," + action + "," + label + "," + value);

            MainApplication app = (MainApplication) MainApplication.getApplication();

            if (app != null) {
                Tracker tracker = app.getDefaultTracker();
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                // Only non-null fields are set on the event, so a null value leaves it unset.
                if (category != null) {
                    builder.setCategory(category);
                }
                if (action != null) {
                    builder.setAction(action);
                }
                if (label != null) {
                    builder.setLabel(label);
                }
                if (value != null) {
                    builder.setValue(value);
                }

                tracker.send(builder.build());
            }
        } catch (Exception ex) {
            Utils.log(ex, false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String ad_id = Utils.getPrefString(VKey.KeyAPI_ADS_ID);
        // The lookup runs only while the stored ID is empty. The listener ignores success and
        // writes ga_id as delivered, which is null when the task found no ID.
        if (ad_id.length() == 0) {
            GetGAIDTask task = new GetGAIDTask(getContext(), new GetGAIDTask.GAIDListener() {
                @Override
                public void finishLoadGAID(boolean success, String ga_id) {
                    Utils.setPrefString(VKey.KeyAPI_ADS_ID, ga_id);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }
}
