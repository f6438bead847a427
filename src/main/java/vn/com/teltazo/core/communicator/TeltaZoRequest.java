/*
 * Runs one network request for a subclass on an AsyncTask background thread and hands the request
 * bundle back to a RequestCallback on the UI thread. The bundle passed to execute goes to
 * doInBackground, which calls the subclass's request(VBundle). That method may use requestBuilder
 * to turn bundle strings into a query string, and request(String, OutputStream, VBundle) to send
 * the request with OkHttp. The send method writes the response body to the stream and returns a
 * CommunicationCode ordinal. On failure it also writes ResponseResult and KeyResponseMessage into
 * the same bundle, so that bundle carries both the input and the outcome to onPostExecute.
 */
package vn.com.teltazo.core.communicator;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import vn.com.teltazo.core.callback.RequestCallback;
import vn.com.teltazo.core.datamodel.VBundle;
import vn.com.teltazo.core.datamodel.VKey;
import vn.com.teltazo.core.utils.Utils;

/**
 * Object represents a request. Should not be used directly but only called indirectly by using API methods
 * in Teltazo.
 */
public abstract class TeltaZoRequest extends AsyncTask<VBundle, Integer, VBundle> {
    // Communication error type
    public static final int SUCCESS = 0;
    /**
     * These int codes are plain constants; the methods in this class report CommunicationCode
     * ordinals instead of returning them.
     */
    public static final int NETWORK_ERROR = 2;
    public static final int INVALID_PARAM_VALUE = 3;
    public static final int PERMISSION_DENIED = 4;
    public static final int UNKNOWN_ERROR = 10;

    public static final int SEARCH_BAD_REQUEST = -1100;
    public static final int SEARCH_NULL_KEYWORD = -1101;


    public static final int FB_CANNOT_LOGIN = -1;
    public static final int INVALID_SESION = -2;
    public static final int USERNAME_EXIST = -101;
    public static final int EMAIL_EXIST = -102;
    public static final int WRONG_PASSWORD = -103;
    public static final int USERNAME_NOT_EXIST = -104;
    public static final int LOCK_ACCOUNT = -105;
    public static final int NOT_ACTIVATE = -106;
    public static final int EMAIL_NOT_EXIST = -107;
    public static final int VIDEO_HAS_BEEN_RATED = -108;
    public static final int VIDEO_HAS_BEEN_SENT_FBEMO = -109;
    public static final int TAG_EXIST = -110;
    public static final int TAG_NOT_EXIST = -111;
    public static final int CREATE_ID_ERROR = -112;
    public static final int EMPTY_VALUE = -113;
    public static final int OBJECT_NOT_FOUND = -114;
    public static final int IS_SUBSCRIBED = -115;
    public static final int IS_NOT_SUBSCRIBED = -116;
    public static final int USERNAME_INVALID = -117;
    public static final int EMAIL_INVALID = -118;
    public static final int PASSWORD_INVALID = -119;
    public static final int BIRTHDAY_INVALID = -120;
    public static final int FACEBOOK_ERROR = -121;
    /**
     * Has the same value, -121, as FACEBOOK_ERROR, so a comparison against either name matches
     * both, and a switch cannot list them as separate cases.
     */
    public static final int FB_SESSION_TIMEOUT = -121;
    public static final int SESSION_TIMEOUT = -122;
    public static final int FB_NEED_REGISTER = -123;
    public static final int EMAIL_IN_USE = -124;

    public static final int NO_INTERNET = -1000;

    //GENERAL ERROR TYPE
    public static final int GENERAL_ERROR       = -99999;
    public static final int NET_ERROR           = -99997;
    public static final int API_ERROR           = -99998;

    public static final int SESSION_INVALID     = -130;

    public static final int EMPTY_DATA = 201;

    /**
     * request(String, OutputStream, VBundle) picks the body by comparing mMethod to these
     * constants with ==, which tests reference identity, so a subclass must assign the constants
     * themselves.
     */
    public static final String METHOD_GET               = "METHOD_GET";
    public static final String METHOD_POST              = "METHOD_POST";
    public static final String METHOD_POST_MULTIPART    = "METHOD_POST_MULTIPART";

    RequestCallback requestCallback;

    protected String TAG = getClass().getSimpleName();

    /**
     * Any value other than the two POST constants leaves the OkHttp builder at its default GET
     * with no body.
     */
    protected String mMethod = METHOD_GET;

    VBundle m_pBundle;

    public TeltaZoRequest(RequestCallback listener) {
        requestCallback = listener;
    }

    @Override
    protected VBundle doInBackground(VBundle... params) {
        // Only the first bundle passed to execute is used, and that same object is returned, so
        // onPostExecute sees whatever request(VBundle) stored in it.
        VBundle bundle = params[0];
        // The boolean result is discarded, so success or failure has to be written into the
        // bundle.
        request(bundle);
        return bundle;

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(VBundle vBundle) {
        // The callback gets onSuccess even when the request failed, so it has to inspect the
        // bundle, for example the ResponseResult key; a null callback drops the result.
        if (requestCallback != null) {
            requestCallback.onSuccess(vBundle);
        }
    }

    /**
     * Subclass hook that runs on the background thread, does the blocking work and stores its
     * results in params.
     */
    protected abstract boolean request(VBundle params);


    private OkHttpClient mClient;
    private Call mCall;

    private VBundle mBundle;

    /**
     * Blocks until done and returns 12 (ConnectionSuccess), 5 (ConnectionTimedOut) or 10
     * (GeneralError). These numbers come from the enum order, so reordering CommunicationCode
     * changes them.
     */
    protected int request(String strURL, OutputStream output, VBundle params) {

        mBundle = params;
        int timeoutConn = mBundle.getInt(VKey.RequestConnectionTimeout);
        int timeoutRead = mBundle.getInt(VKey.RequestConnectionTimeout);
        int timeoutWrite = mBundle.getInt(VKey.RequestConnectionTimeout);

        // Bundle.getInt returns 0 for a missing key, so 0 means unset and becomes 30 seconds.
        if (timeoutConn == 0) timeoutConn = 30;
        if (timeoutRead == 0) timeoutRead = 30;
        if (timeoutWrite == 0) timeoutWrite = 30;

        // Check if URL is good
        String strTemp = strURL.toLowerCase(Locale.US);
        if (!strTemp.contains("http://") && !strTemp.contains("https://")) {
            strTemp = "http://" + strURL;
            strURL = strTemp;
        }

        Utils.log(TAG,"[START] " + strURL);

        try {

            Request.Builder requestBuilder = new Request.Builder().url(strURL);


            // Sends the RequestFormData String-to-String map, stored with VBundle.put, as a
            // URL-encoded form. A missing map throws NullPointerException, which the outer catch
            // reports as GeneralError.
            if (mMethod == METHOD_POST) {

                FormBody.Builder builder = new FormBody.Builder();

                HashMap<String, String> map = (HashMap<String, String>) mBundle.get(VKey.RequestFormData);

                Set<String> keys = map.keySet();

                for (String key : keys) {
                    builder.add(key, map.get(key));
                }

                RequestBody formBody = builder.build();

                requestBuilder.post(formBody);

            } else if (mMethod == METHOD_POST_MULTIPART) {

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                HashMap<String, String> map = (HashMap<String, String>) mBundle.get(VKey.RequestFormData);
                Set<String> keys = map.keySet();

                for (String key : keys) {

                    String value =  map.get(key);

                    // The avatar entry's value is a file path, and that file is sent as image/png
                    // under the fixed name avatar.png. Every other entry becomes a text field.
                    if (key.compareTo("avatar")==0) {

                        File file = new File(value);
                        String filename = "avatar.png";

                        builder.addFormDataPart(key, filename, RequestBody.create(MediaType.parse("image/png"), file));
                        continue;
                    }
                    builder.addFormDataPart(key, value);
                }
                RequestBody multipartBody = builder.build();
                requestBuilder.post(multipartBody);

            }

            // A new client is built on each call, so every request gets the timeouts from its own
            // bundle.
            mClient = new OkHttpClient()
                    .newBuilder()
                    .connectTimeout(timeoutConn, TimeUnit.SECONDS)
                    .writeTimeout(timeoutWrite, TimeUnit.SECONDS)
                    .readTimeout(timeoutRead, TimeUnit.SECONDS)
                    .build();

            Request request = requestBuilder.build();

            try {

                mCall = mClient.newCall(request);
                Response response = mCall.execute();
                // The body is read fully as text and re-encoded with the platform default charset.
                // The HTTP status code is not examined, so any response with a body counts as
                // ConnectionSuccess.
                String data = response.body().string();
                byte[] bData = data.getBytes();
                output.write(bData, 0, bData.length);

                return CommunicationCode.ConnectionSuccess.ordinal();

            } catch (SocketTimeoutException e) {

                // SocketTimeoutException extends IOException, so this catch must stay before the
                // IOException one, or timeouts would be reported as GeneralError.
                mBundle.putInt("ResponseResult", CommunicationCode.ConnectionTimedOut.ordinal());
                mBundle.putString("KeyResponseMessage", e.getLocalizedMessage());

                return CommunicationCode.ConnectionTimedOut.ordinal();

            } catch (IOException e) {

                e.printStackTrace();

                // Other I/O failures, such as a refused connection, become GeneralError with the
                // exception's message.
                mBundle.putInt("ResponseResult", CommunicationCode.GeneralError.ordinal());
                mBundle.putString("KeyResponseMessage", e.getLocalizedMessage());

                return CommunicationCode.GeneralError.ordinal();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Catches failures while the request is being built, such as a malformed URL or a form
            // map that is missing or of the wrong type.
            mBundle.putInt("ResponseResult", CommunicationCode.GeneralError.ordinal());
            mBundle.putString("KeyResponseMessage", e.getLocalizedMessage());

            return CommunicationCode.GeneralError.ordinal();
        } finally {
            Utils.log(TAG, "[END] " + strURL);
        }

    }


    /**
     * request(String, OutputStream, VBundle) returns ordinals of these constants, from 0 for
     * ConnectionFailed to 12 for ConnectionSuccess; this class produces only ConnectionSuccess,
     * ConnectionTimedOut and GeneralError.
     */
    public enum CommunicationCode {
        ConnectionFailed("ConnectionFailed"),
        ConnectionAborted("ConnectionAborted"),
        ConnectionInvalidInput("ConnectionInvalidInput"),
        ConnectionMalformedURL("ConnectionMalformedURL"),
        ConnectionInterrupt("ConnectionInterrupt"),
        ConnectionTimedOut("ConnectionTimedOut"),
        ConnectionOpenInput("ConnectionOpenInput"),
        ConnectionOpenOutput("ConnectionOpenOutput"),
        ConnectionReadInput("ConnectionReadInput"),
        ConnectionWriteOutput("ConnectionWriteOutput"),
        GeneralError("GeneralError"),
        APIError("APIError"),
        ConnectionSuccess("ConnectionSuccess");

        private final String name;

        private CommunicationCode(String s) {
            name = s;
        }

        public String toString() {
            return name;
        }
    }


    /**
     * Builds a query string from a fixed list of keys, in list order, with UTF-8 URL-encoded
     * values and unencoded keys. For example, id "5" and keyword "a b" give id=5&keyword=a+b. If
     * no key matches, the result is an empty string.
     */
    String requestBuilder(VBundle bundle) {

        String strUrlParams = "";

        // Only these keys are sent; other names, and entries stored with VBundle.put, are ignored.
        List<String> arrayParams = Arrays.asList("id", "type", "p", "c", "userid", "channel_id",
                "category_id", "parts", "tag", "order", "orderby", "playlist", "aged", "keyword",
                "playlist_id", "video_id", "index", "count", "status", "hide_empty", "username",
                "password", "access_token", "session_key", "old-passwd", "new-passwd",
                "clear-sessions", "email", "user_login", "action", "groupedplaylist_id",
                "display-name", "day", "month", "year", "gender", "title", "desc", "tags", "from_id",
                "os_name", "os_version", "device_name", "device_branch", "app_version", VKey.KeyAPI_ADS_ID,
                "item_id", VKey.KeyAPI_GeoCode, VKey.KeyAPI_GeoUrl);

        for (String param : arrayParams) {
            String value = bundle.getString(param);
            // Keys that are absent, or that hold a value that is not a string, read as null and
            // are skipped.
            if (null != value) {
                try {
                    strUrlParams += param + "=" + URLEncoder.encode(value, "UTF-8") + "&";
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }


        // Removes the trailing ampersand the loop leaves behind; the length check stops an empty
        // result from failing in charAt.
        if (strUrlParams.length() > 0) {
            if (strUrlParams.charAt(strUrlParams.length() - 1) == '&') {
                strUrlParams = strUrlParams.substring(0, strUrlParams.length() - 1);
            }
        }

        return strUrlParams;
    }

}
