package vn.com.teltazo.app;

import android.os.AsyncTask;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import vn.com.teltazo.core.datamodel.VKey;
import vn.com.teltazo.core.utils.Utils;

public class MainApplication extends vn.com.teltazo.core.app.MainApplication {

    private Tracker mTracker;

    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.enableAdvertisingIdCollection(true);
            mTracker = analytics.newTracker("UA-XXXXXXXX-X");
            mTracker.enableAdvertisingIdCollection(true);
        }
        return mTracker;
    }

    public static void sendGAScreen(String vf_cat, String vf_label0) {
        try {
            String msg = vf_cat + " - " + vf_label0;
            Utils.log("[GA]", msg);

            MainApplication app = (MainApplication) MainApplication.getApplication();

            if (app != null) {
                Tracker mTracker = app.getDefaultTracker();
                mTracker.setScreenName(msg);
                mTracker.send(new HitBuilders.ScreenViewBuilder().build());
            }

        } catch (Exception ex) {
            Utils.log(ex, false);
        }
    }

    public static void sendGA(String vf_cat, String vf_label0, String vf_label1, Long vf_count) {
        try {
            Utils.log("[GA]", vf_cat + "," + vf_label0 + "," + vf_label1 + "," + vf_count);

            MainApplication app = (MainApplication) MainApplication.getApplication();

            if (app != null) {
                Tracker mTracker = app.getDefaultTracker();
                HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder();
                if (vf_cat != null) {
                    builder.setCategory(vf_cat);
                }
                if (vf_label0 != null) {
                    builder.setAction(vf_label0);
                }
                if (vf_label1 != null) {
                    builder.setLabel(vf_label1);
                }
                if (vf_count != null) {
                    builder.setValue(vf_count);
                }

                mTracker.send(builder.build());
            }
        } catch (Exception ex) {
            Utils.log(ex, false);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String ad_id = Utils.getPrefString(VKey.KeyAPI_ADS_ID);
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
