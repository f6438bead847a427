/*
 * Fetches the device's advertising ID off the main thread through Google Play services and hands
 * it to an optional listener. doInBackground yields the ID, or null when ad tracking is limited or
 * the lookup throws. onPostExecute runs on the UI thread, turns that result into a success flag
 * and calls the listener once.
 */
package vn.com.teltazo.app;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class GetGAIDTask extends AsyncTask<String, Integer, String> {

    public interface GAIDListener {
        /**
         * success is true only with a non-empty ID; on failure ga_id is null.
         */
        public void finishLoadGAID(boolean success, String ga_id);
    }

    Context mContext;
    GAIDListener mListener;

    public GetGAIDTask(Context context, GAIDListener listener) {
        mContext = context;
        mListener = listener;
    }

    @Override
    protected String doInBackground(String... params) {
        String ga_id = null;
        AdvertisingIdClient.Info adInfo = null;
        try {
            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext.getApplicationContext());
            // When the user limits ad tracking, the ID is never read and null is returned.
            if (adInfo.isLimitAdTrackingEnabled()) {
                return ga_id;
            }
            ga_id = adInfo.getId();
        } catch (IOException e) {
            // Unrecoverable error connecting to Google Play services.
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            // Google Play services is not available entirely.
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {

            // Each of the three failure types only prints its trace, so the method falls through
            // and returns null.
            e.printStackTrace();
        }
        return ga_id;
    }

    @Override
    protected void onPostExecute(String ga_id) {
        boolean success = false;

        // An empty ID counts as a failure just like null, and the listener then receives null.
        if (ga_id != null && !ga_id.equalsIgnoreCase("")) {
            success = true;
            if (mListener != null) {
                mListener.finishLoadGAID(success, ga_id);
            }
        } else if (mListener != null) {
            mListener.finishLoadGAID(success, null);
        }
    }
}
