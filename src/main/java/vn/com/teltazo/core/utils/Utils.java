/*
 * Static helpers shared across the app: stream reading, number, duration and relative-date
 * formatting, image URL rewriting, dp/pixel conversion, SharedPreferences access, dialogs, toasts
 * and keyboard control. Preference helpers use the "settings" file, and search history uses the
 * "search" file under the key "search_history". Most helpers reach the application Context through
 * MainApplication.getContext(). showProgress and hideProgress share the static mProgressDialog, so
 * one progress dialog is tracked at a time. Parsing helpers such as atoi, atol and checkVersion
 * send failures to log, which writes the stack trace at error level, and then return a default.
 */
package vn.com.teltazo.core.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vn.com.teltazo.core.app.MainApplication;

public class Utils {

    public static boolean MOCKUP_DATA = true;

    /**
     * The one dialog tracked by showProgress and hideProgress. Because it is static, any caller
     * can dismiss a dialog that another caller showed.
     */
    protected static ProgressDialog mProgressDialog;

    /**
     * Case-insensitive ordering used by getSearchHistory. Both arguments are cast to String, so
     * any other element type throws ClassCastException.
     */
    static class SortIgnoreCase implements Comparator<Object> {
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;
            return s1.toLowerCase().compareTo(s2.toLowerCase());
        }
    }

    /**
     * Shared empty string. getImageUrlFrom and buildViewString compare against it, and
     * checkNotNull passes it as a filler format argument.
     */
    public final static String EMPTY_ARGUMENTS = "";

    /**
     * Preset widths for getImageUrlFrom, which maps a requested width of -1 to SMALL_IMAGE_WIDTH.
     */
    public final static int SMALL_IMAGE_WIDTH = 240;
    public final static int MEDIUM_IMAGE_WIDTH = 320;
    public final static int LARGE_IMAGE_WIDTH = 640;
    public final static int XLARGE_IMAGE_WIDTH = 1024;

    /**
     * Lines are joined without separators, then Html.fromHtml strips markup and decodes entities.
     * The result is null if that conversion throws, and a read error keeps whatever was read so
     * far.
     */
    public static String readStringFromStream(InputStream in) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder total = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                total.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        String cookedString = null;

        try {
            cookedString = Html.fromHtml(total.toString()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cookedString;
    }

    /**
     * An invalid dateFormat pattern makes the SimpleDateFormat constructor throw
     * IllegalArgumentException. The returned Date is built from milliSeconds alone.
     */
    public static Date getDate(long milliSeconds, String dateFormat)
            throws IllegalArgumentException
    {
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return calendar.getTime();
    }

    /**
     * Checks Wi-Fi, then mobile, then the active network, returning true as soon as one reports
     * connected. It returns false only when none does.
     */
    public static boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) MainApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

    /**
     * DENSITY_DEFAULT is 160 dpi, so 10 dp on a 480 dpi screen gives 10 * 480 / 160 = 30 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float) metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Inverse of convertDpToPixel: 30 px at 480 dpi gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / ((float) metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
    }

    /**
     * Today's date gives "Hôm nay", and any other date under 48 hours old gives "Hôm qua". Beyond
     * that, years compare calendar fields while weeks and days come from elapsed time. So a date
     * ten days back in the previous calendar year yields "1 năm trước", and one ten days back in
     * the same month yields "1 tuần trước".
     */
    public static String relativeDateStringForDate(Date date) {
        String result = "";
        if(DateUtils.isToday(date.getTime()))
            result = "Hôm nay";
        else {

            Date nowDate = new Date();
            long now = nowDate.getTime();
            long last = date.getTime();
            if(now - last < 2 * DateUtils.DAY_IN_MILLIS)
                result = "Hôm qua";
            else {
                int diffInDays = (int) ((now - last )  / DateUtils.DAY_IN_MILLIS);
                int diffWeek  = diffInDays / 7;

                Calendar a = new GregorianCalendar();
                a.setTime(date);
                Calendar b = new GregorianCalendar();
                b.setTime(nowDate);

                int diffYear = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
                // Months count calendar boundaries. The month branch also needs more than 28
                // elapsed days and diffWeek above 3, so 35 days crossing one month boundary gives
                // "1 tháng trước".
                int diffMonth = diffYear * 12 + b.get(Calendar.MONTH) - a.get(Calendar.MONTH);

                if(diffYear > 0)
                    result = iToCurrency(diffYear) + " năm trước";
                else if( (diffMonth > 0) && (diffWeek > 3) && (diffInDays > 28) )
                    result = iToCurrency(diffMonth) + " tháng trước";
                else if(diffWeek > 0)
                    result = iToCurrency(diffWeek) + " tuần trước";
                else if(diffInDays > 0)
                    result = iToCurrency(diffInDays) + " ngày trước";
            }
        }
        return result;
    }

    public static String viewCountFromInt(int viewCount) {

        return EMPTY_ARGUMENTS;

    }

    /**
     * The pattern matches the run of word characters and hyphens that follows "v/", "V/", "be/",
     * "?v=", "&v=" or "embed/". For "watch?v=ab_12-x&t=5", the first match is "ab_12-x". No match
     * returns "".
     */
    public static String extractYoutubeIdFromLink(String rawLink) {

        String pattern = "((?<=(v|V)/)|(?<=be/)|(?<=(\\?|\\&)v=)|(?<=embed/))([\\w-]++)";

        String strExtractedContent = "";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(rawLink);
        if (m.find(0)) {
            strExtractedContent = m.group();
        }
        return strExtractedContent;
    }

    /**
     * 3,725,000 ms gives 3725 s, so hours 1, minutes 2, seconds 5 and "1:02:05". Hours are left
     * out when zero, so 65,000 ms gives "01:05", and sub-second remainders are dropped.
     */
    public static String formatTime(int millis) {
        int totalSecs = millis / 1000;
        int hours = totalSecs / 3600;
        int minutes = (totalSecs / 60) % 60;
        int seconds = totalSecs % 60;

        return (hours == 0 ? "" : hours + ":")
                + String.format("%02d:%02d", minutes, seconds);
    }

    public static String durationFromMillis(int durationInMillisec) {
        return durationFromSecond(durationInMillisec / 1000);
    }

    /**
     * Same layout as formatTime but takes seconds: 3725 gives "1:02:05" and 65 gives "01:05".
     */
    public static String durationFromSecond(int durationInSecond) {

        int seconds = durationInSecond % 60;
        int minutes = (durationInSecond / 60) % 60;
        int hours = durationInSecond / 3600;

        String strDuration;
        if (hours > 0) {
            strDuration = String.format("%d:%02d:%02d", hours, minutes, seconds);
        } else {
            strDuration = String.format("%02d:%02d", minutes, seconds);
        }

        return strDuration;
    }

    /**
     * A width of 0, or a null URL, returns the input unchanged. -1 selects SMALL_IMAGE_WIDTH. Only
     * photo.teltazo.vn URLs that are not Graph API links are rewritten. The path segment before
     * the last '/' is replaced by the width.
     */
    public static String getImageUrlFrom(String rawUrl, int imageWidth) {

        String processUrl = rawUrl;

        if (imageWidth != 0 && processUrl != null && processUrl != EMPTY_ARGUMENTS) {

            if (imageWidth == -1)
                imageWidth = SMALL_IMAGE_WIDTH;

            if ((processUrl.indexOf("graph.facebook.com") == -1) && (processUrl.contains("photo.teltazo.vn"))) {

                // With width 320, a path ending "/img/200/pic.jpg" has idx2 at the last '/' and
                // idx1 at the '/' before "200", giving "/img/320/pic.jpg". A URL with a single '/'
                // is returned unchanged.
                int idx2 = processUrl.lastIndexOf('/');
                if (idx2 != -1) {

                    int idx1 = processUrl.substring(0, idx2).lastIndexOf('/');
                    if (idx1 != -1) {
                        return processUrl.substring(0, idx1 + 1)
                                + imageWidth + processUrl.substring(idx2);
                    }

                }

            }
        }

        return processUrl;
    }

    public static String getSizeName(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        // Masks screenLayout down to its size bits so the switch compares only the size class. Any
        // other value gives "undefined".
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";
            default:
                return "undefined";
        }
    }

    /**
     * The message is formatted only on the null path. With throwException false, the method
     * returns false instead of throwing.
     */
    private static boolean checkNotNullInternal(Object reference, boolean throwException, String errorMessageTemplate, Object... errorMessageArgs) {
        if (reference != null) {
            return true;
        } else {
            String errorMessage = String.format(errorMessageTemplate, errorMessageArgs);
            if (throwException) {
                throw new NullPointerException(errorMessage);
            } else {
                return false;
            }
        }
    }

    /**
     * Throws NullPointerException for null. The extra argument is not used by the message
     * template.
     */
    static public void checkNotNull(Object reference) {
        checkNotNullInternal(reference, true, "Object can not be null.", EMPTY_ARGUMENTS);
    }

    /**
     * A null context or permission throws through checkNotNull before ContextCompat is queried.
     */
    public static boolean isPermissionGrantedMobile(@NonNull Context context,
                                              @NonNull String permission) {
        checkNotNull(context);
        checkNotNull(permission);
        return ContextCompat.checkSelfPermission(context, permission) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Parses through atoi, so "1" or "-3" gives true, while "0", "true" or "abc" gives false.
     */
    static public boolean itob(String input) {
        int value = atoi(input);
        return (value != 0);
    }

    /**
     * Boolean.parseBoolean returns true only for "true" in any letter case; everything else, null
     * included, gives false.
     */
    static public boolean atob(String input) {
        boolean ret = false;
        try {
            ret = Boolean.parseBoolean(input);

        } catch (Exception e) {
            log(e, false);
        }
        return ret;
    }

    /**
     * Unlike readStringFromStream, this keeps a '\n' after every line and leaves markup alone. A
     * read failure is logged and returns "" rather than the partial text.
     */
    static public String stringFromStream(InputStream inputStream) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    inputStream));
            String line;
            StringBuilder builder = new StringBuilder();
            while ((line = in.readLine()) != null) {
                builder.append(line).append('\n');
            }
            return builder.toString();
        } catch (Exception e) {
            Utils.log(e, false);
        }
        return "";
    }

    /**
     * NumberFormat.getInstance gives the default locale's plain number format, so 1234 is printed
     * with that locale's grouping, e.g. "1,234" in English.
     */
    static public String iToCurrency(int value) {
        NumberFormat nf = NumberFormat.getInstance();

        nf.setCurrency(Currency.getInstance(Locale.FRANCE));

        return nf.format(value);
    }

    /**
     * Picks a power of 1000 from the ratio of logarithms. 1500 gives superscript 1 and "1.5K", and
     * 2,500,000 gives 2 and "2.5M", each followed by " lượt xem". Counts below 1000 are shown raw.
     * The decimal separator follows the default locale.
     */
    static public String buildViewString(long number) {
        if (number < 1000)
            return number + " lượt xem";

        int superscript = (int) (Math.log(number) / Math.log(1000));
        String convertedString = String.format("%.1f%c", number
                / Math.pow(1000, superscript), "KMGTPE".charAt(superscript - 1));

        if ((convertedString == null) || (convertedString.equalsIgnoreCase(EMPTY_ARGUMENTS)))
            return "";
        else
            return convertedString + " lượt xem";
    }

    /**
     * Values up to 2,000,000,000 are taken as seconds and scaled to milliseconds; larger ones are
     * treated as milliseconds already. A time that is not in the past leaves the result null.
     */
    public static String getDisplayableTime(long delta) {
        if (delta <= 2000000000) {
            delta = 1000 * delta;
        }
        long difference = 0;
        long now = System.currentTimeMillis();
        String result = null;
        if (now > delta) {
            difference = now - delta;
            final long seconds = difference / 1000;
            final long minutes = seconds / 60;
            final long hours = minutes / 60;
            final long days = hours / 24;
            final long months = days / 31;
            final long years = days / 365;
            // Thresholds are in seconds: under one day gives "Hôm nay", under two days "Hôm qua",
            // and under 30 days whole days. Under 360 days gives months as days / 31, and anything
            // older gives years as days / 365. For 40 days, months is 40 / 31 = 1, giving "1 tháng
            // trước".
            if (seconds < 0) {
                result = "";
            } else if (seconds < 86400) {// hôm nay
                result = "Hôm nay";
            } else if (seconds < 172800) {// hôm qua
                result = "Hôm qua";
            } else if (seconds < 2592000) {// ngày trước
                result = days + " ngày trước";
            } else if (seconds < 31104000) {// tháng trước
                if (months <= 1) {
                    result = "1 tháng trước";
                } else {
                    result = months + " tháng trước";
                }
            } else {
                if (years <= 1) {
                    result = "1 năm trước";
                } else {
                    result = years + " năm trước";
                }
            }
        }
        return result;
    }

    /**
     * Unlike the other preference helpers, this uses the caller's Context. Any failure reads as
     * the key being absent.
     */
    public static boolean hasPrefString(Context context, String key) {
        boolean ret = false;
        try {
            SharedPreferences appPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
            ret = appPreferences.contains(key);

        } catch (Exception e) {
            log(e, false);
        }

        return ret;
    }

    /**
     * A missing key or any failure returns "".
     */
    static public String getPrefString(String key) {
        String ret = "";
        try {
            SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
            ret = appPreferences.getString(key, "");

        } catch (Exception e) {
            log(e, false);
        }
        return ret;
    }

    /**
     * commit writes synchronously and its result is returned; an exception also returns false.
     */
    static public boolean setPrefString(String key, String value) {
        boolean ret = false;
        try {

            SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("settings", Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = appPreferences.edit();
            editor.putString(key, value);
            ret = editor.commit();

        } catch (Exception e) {
            log(e, false);
        }
        return ret;
    }

    static public SharedPreferences getAppPref(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Builds with the framework AlertDialog, while showAlertMobile uses the support-library
     * builder; otherwise the two are the same. The dialog cannot be cancelled, and a null label
     * leaves out that button. Both buttons share listener, which tells them apart by its which
     * argument.
     */
    public static void showAlertTv(Context context, String title, String msg,
                                   String btnYes, String btnNo,
                                   DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);

        if (btnYes != null) {
            alertDialogBuilder.setPositiveButton(btnYes, listener);
        }
        if (btnNo != null) {
            alertDialogBuilder.setNegativeButton(btnNo, listener);
        }
        alertDialogBuilder.show();
    }

    public static void showAlertMobile(Context context, String title, String msg,
                                       String btnYes, String btnNo,
                                       DialogInterface.OnClickListener listener) {
        android.support.v7.app.AlertDialog.Builder alertDialogBuilder = new android.support.v7.app.AlertDialog.Builder(context);
        if (title != null) {
            alertDialogBuilder.setTitle(title);
        }
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setMessage(msg);

        if (btnYes != null) {
            alertDialogBuilder.setPositiveButton(btnYes, listener);
        }
        if (btnNo != null) {
            alertDialogBuilder.setNegativeButton(btnNo, listener);
        }
        alertDialogBuilder.show();
    }


    /**
     * Any dialog still held in mProgressDialog is dismissed before the new one replaces it, so
     * repeated calls leave a single dialog on screen.
     */
    public static void showProgress(Context context, String msg) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        mProgressDialog = new ProgressDialog(context);

        mProgressDialog.setMessage(msg);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setProgress(0);
        mProgressDialog.setMax(20);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }


    /**
     * Nulls the field after dismissing so a later call does not dismiss the same dialog again.
     * Exceptions are logged.
     */
    public static void hideProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            mProgressDialog = null;
        } catch (Exception e) {
            Utils.log(e, false);
        }
    }

    /**
     * Same formula as the Context overload, but uses the application Context and truncates toward
     * zero, so 10.5 px becomes 10.
     */
    static public int convertDpToPixel(float dp) {
        Resources resources = MainApplication.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi/DisplayMetrics.DENSITY_DEFAULT);
        return (int) px;
    }

    public static void log(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Always writes the full stack trace at error level under "[STACK_TRACE]"; verbose has no
     * effect.
     */
    public static void log(Exception e, boolean verbose) {
        stackTrace(e);
    }




    public static void stackTrace(Exception e) {
        log("[STACK_TRACE]", Log.getStackTraceString(e));
    }

    /**
     * Logs the current call stack by creating an exception here without throwing it.
     */
    public static void stackTrace() {
        stackTrace(new Exception());
    }

    /**
     * Returns 0 for null or non-numeric input after logging, so a real 0 cannot be told apart from
     * a failure.
     */
    static public long atol(String input) {
        long ret = 0;
        try {
            ret = Long.parseLong(input);

        } catch (Exception e) {
            log(e, false);
        }
        return ret;
    }

    /**
     * Same contract as atol for int; values outside the int range also give 0.
     */
    static public int atoi(String input) {
        int ret = 0;
        try {
            ret = Integer.parseInt(input);

        } catch (Exception e) {
            log(e, false);
        }
        return ret;

    }

    /**
     * Compares only the third dot-separated part: "1.2.10" against "1.3.9" gives 1 because 10 > 9.
     * Equal or lower builds give 0. A string with fewer than three parts also gives 0, and its
     * indexing error is logged.
     */
    public static int checkVersion(String latestVersion, String currentVersion) {
        int result = 0;
        try {
            String[] latest = latestVersion.split("\\.");
            String[] current = currentVersion.split("\\.");
            int latestBuild = atoi(latest[2]);
            int currentBuild = atoi(current[2]);
            if (latestBuild > currentBuild) {
                result = 1;
            }

        } catch (Exception e) {
            log(e, false);
        }
        return result;
    }

    /**
     * Returns the default display's size in pixels, as reported by Display.getSize.
     */
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }

    public static void showToast(Context context, String msg) {
        //show toast must in UI Thread
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

    }

    /**
     * The id is resolved through context, so it must name a string resource.
     */
    public static void showToast(Context context, int rId) {
        Toast.makeText(context, context.getString(rId), Toast.LENGTH_LONG).show();
    }

    /**
     * Uses the float density factor and rounds, so 3 dp at density 1.5 gives Math.round(4.5) = 5.
     */
    public static int convertDpToPixel(Context ctx, int dp) {
        float density = ctx.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    /**
     * 3,725,000 ms gives hr 1, min 2, sec 5 and "1:02:05". Minutes always appear with two digits
     * and hours only when positive, so 5,000 ms gives "00:05".
     */
    static public String formatMillis(int millisSeconds) {
        String ret = "";
        int hr = millisSeconds / (1000 * 60 * 60);

        int remainSecs = millisSeconds % (1000 * 60 * 60);
        int min = remainSecs / (1000 * 60);

        remainSecs = remainSecs % (1000 * 60);
        int sec = remainSecs / 1000;
        if (hr > 0)
            ret += hr + ":";

        if (min >= 0) {
            if (min > 9)
                ret += min + ":";
            else
                ret += "0" + min + ":";
        }
        if (sec > 9)
            ret += sec;
        else
            ret += "0" + sec;

        return ret;
    }

    /**
     * Uses v's window token when v is given, otherwise the token of the currently focused view.
     * With neither, nothing happens. Errors are logged.
     */
    static public void hideKeyboard(Activity activity, View v) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (v != null) {
                inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            } else {
                if (activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        } catch (Exception e) {
            Utils.log(e, false);
        }
    }

    /**
     * The stored set is copied into a new TreeSet before adding, because the set from getStringSet
     * must not be modified and storing a new instance makes the change persist. Duplicates
     * collapse, and null or empty keywords are ignored.
     */
    static public void addSearchHistory(String keyword) {
        if (keyword == null || keyword.length() == 0) {
            return;
        }
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        Set<String> history = appPreferences.getStringSet("search_history", null);
        Set<String> toAdd;
        if (history == null) {
            toAdd = new TreeSet<String>();
        } else {
            toAdd = new TreeSet<String>(history);
        }
        toAdd.add(keyword);

        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putStringSet("search_history", toAdd);
        editor.apply();
    }

    /**
     * Get the specific color from the color name.
     * @param colorValue is the color name
     * @param defaultColor is the default color value.
     * @return returns the color code.
     */
    public static int color(String colorValue, int defaultColor) {
        // Names match case-insensitively, and anything unmatched returns defaultColor. A null
        // colorValue throws NullPointerException.
        if (colorValue.compareToIgnoreCase("YELLOW") == 0) {
            defaultColor = Color.YELLOW;
        } else if (colorValue.compareToIgnoreCase("WHITE") == 0) {
            defaultColor = Color.WHITE;
        } else if (colorValue.compareToIgnoreCase("BLACK") == 0) {
            defaultColor = Color.BLACK;
        } else if (colorValue.compareToIgnoreCase("RED") == 0) {
            defaultColor = Color.RED;
        } else if (colorValue.compareToIgnoreCase("GREEN") == 0) {
            defaultColor = Color.GREEN;
        } else if (colorValue.compareToIgnoreCase("BLUE") == 0) {
            defaultColor = Color.BLUE;
        } else if (colorValue.compareToIgnoreCase("MAGENTA") == 0) {
            defaultColor = Color.MAGENTA;
        } else if (colorValue.compareToIgnoreCase("CYAN") == 0) {
            defaultColor = Color.CYAN;
        }

        return defaultColor;
    }

    /**
     * Sizes a heap buffer from the file length and fills it with one channel read. It then rewinds
     * so callers start reading at position 0. An IOException is printed and gives null.
     */
    public static ByteBuffer byteBufferFromFile(String fileName) {
        ByteBuffer buf;
        try {
            FileInputStream fIn = new FileInputStream(fileName);
            FileChannel fChan = fIn.getChannel();
            long fSize = fChan.size();
            buf = ByteBuffer.allocate((int) fSize);
            fChan.read(buf);
            buf.rewind();
            fChan.close();
            fIn.close();
        } catch (IOException exc) {
            System.out.println(exc);
            buf = null;
        }
        return buf;
    }

    /**
     * Maps each query parameter name to the value from getQueryParameter, which for a repeated
     * name is the first value. Exceptions are swallowed, keeping whatever was already collected.
     */
    public static HashMap<String, String> uriComponents(String url) {
        HashMap<String, String> hash = new HashMap<String, String>();
        try {
            Uri uri = Uri.parse(url);
            for (String key : uri.getQueryParameterNames()) {
                String value = uri.getQueryParameter(key);
                hash.put(key, value);
            }
        } catch (Exception e) {

        }
        return hash;
    }

    /**
     * Stores an empty set rather than removing the key, so getSearchHistory then returns an empty
     * list.
     */
    public static void clearSearchHistory() {
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        Set<String> toAdd = new TreeSet<String>();
        SharedPreferences.Editor editor = appPreferences.edit();
        editor.putStringSet("search_history", toAdd);
        editor.apply();
    }

    /**
     * Returns a new list sorted case-insensitively, with "" and " " removed. A missing set gives
     * an empty list.
     */
    public static ArrayList<String> getSearchHistory() {
        SharedPreferences appPreferences = MainApplication.getContext().getSharedPreferences("search", Context.MODE_PRIVATE);
        ArrayList<String> ret = null;
        if (appPreferences != null) {
            Set<String> history = appPreferences.getStringSet("search_history", null);
            if (history == null) {
                history = new TreeSet<String>();
            }
            ret = new ArrayList<String>(history);
            Collections.sort(ret, new SortIgnoreCase());
            ret.remove("");
            ret.remove(" ");
        } else {
            ret = new ArrayList<String>();
        }

        return ret;
    }

    /**
     * Accepts digits, letters A–Z and the listed punctuation key codes. Every other key, Enter and
     * Delete included, returns false.
     */
    static public boolean isAcceptedKeyCode(int keyCode) {
        boolean ret = false;
        if ((keyCode >= KeyEvent.KEYCODE_0) && (keyCode <= KeyEvent.KEYCODE_9)) {//digits
            ret = true;
        } else if ((keyCode >= KeyEvent.KEYCODE_A) && (keyCode <= KeyEvent.KEYCODE_Z)) {//letters
            ret = true;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_COMMA:
                case KeyEvent.KEYCODE_PERIOD:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_GRAVE:
                case KeyEvent.KEYCODE_MINUS:
                case KeyEvent.KEYCODE_EQUALS:
                case KeyEvent.KEYCODE_LEFT_BRACKET:
                case KeyEvent.KEYCODE_RIGHT_BRACKET:
                case KeyEvent.KEYCODE_BACKSLASH:
                case KeyEvent.KEYCODE_SEMICOLON:
                case KeyEvent.KEYCODE_APOSTROPHE:
                case KeyEvent.KEYCODE_SLASH:
                case KeyEvent.KEYCODE_AT:
                    ret = true;
                    break;
                default:
                    break;
            }
        }
        return ret;
    }//end function accept keycode

}
