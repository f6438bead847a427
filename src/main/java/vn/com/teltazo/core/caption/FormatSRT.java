/*
 * Downloads an SRT subtitle file on an AsyncTask, then parses it into a list of Cue entries on the
 * main thread. newInstanceFromUrl starts the download at once and returns immediately. Until
 * parsing sets loaded, every lookup returns an empty string or null, so callers keep asking by
 * playback position. Parsing is a line-by-line state machine that moves from the index line to the
 * time line to the text lines, and back again on each blank line.
 */
package vn.com.teltazo.core.caption;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import vn.com.teltazo.core.utils.Utils;

public class FormatSRT {
    List<Cue> subtitles;
    boolean loaded = false;

    /**
     * Parser states, in the order each cue's lines appear.
     */
    static final int LINE_INDEX = 1, LINE_TIME_STAMP = 2, LINE_CONTENT = 3;

    private FormatSRT(String url, String subtitleType) {
        new DownloadTask(this).execute(url);
    }

    /**
     * doInBackground runs the blocking download off the main thread; onPostExecute runs on the
     * main thread, so subtitles and loaded are written only there.
     */
    private class DownloadTask extends AsyncTask<String, Void, String> {
        FormatSRT mListener;

        public DownloadTask(FormatSRT listener) {
            mListener = listener;
        }

        @Override
        protected String doInBackground(String... urls) {
            // params comes from the execute() call: params[0] is the url.
            try {
                // downloadContent catches its own network errors and returns an empty string,
                // which parses to an empty cue list.
                return downloadContent(urls[0]);
            } catch (IOException e) {
                return "Unable to retrieve data. URL may be invalid.";
            }
        }

        // onPostExecute hands the downloaded text to the parser.
        @Override
        protected void onPostExecute(String result) {
            if (mListener != null) mListener.finishDownload(result);
        }
    }

    /**
     * Builds a new client on each call, with 10-second connect, write and read timeouts, and reads
     * the whole body into one string; call.execute blocks, so this must stay off the main thread.
     */
    private String downloadContent(String url) throws IOException {
        final okhttp3.OkHttpClient.Builder clientBuilder = new okhttp3.OkHttpClient().newBuilder();
        final okhttp3.OkHttpClient client;
        clientBuilder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.writeTimeout(10000, TimeUnit.MILLISECONDS);
        clientBuilder.readTimeout(10000, TimeUnit.MILLISECONDS);
        Request.Builder requestBuilder = new Request.Builder().url(url);
        client = clientBuilder.build();
        Request request = requestBuilder.build();
        try {
            okhttp3.Call call = client.newCall(request);
            okhttp3.Response response = call.execute();
            return response.body().string();
        } catch (SocketTimeoutException e) {
            Utils.log(e, false);
        } catch (IOException e) {
            Utils.log(e, false);
        }
        return "";
    }

    /**
     * Reads an InputStream and converts it to a String.
     *
     * @param stream
     * @param len
     * @return String converted from InputStream
     * @throws IOException
     * @throws UnsupportedEncodingException
     */
    public String convertInputStreamToString(InputStream stream, int len) throws IOException,
            UnsupportedEncodingException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        char[] buffer = new char[len];
        reader.read(buffer);
        return new String(buffer);
    }

    void finishDownload(String string) {
        subtitles = new ArrayList<Cue>();
        Scanner scanner = new Scanner(string);
        int state = LINE_INDEX;
        int index = 0;
        int startTime = 0;
        int endTime = 0;
        String content = "";
        // hasNext looks for a token, so trailing blank lines end the loop before they are read;
        // this is why the last cue can still be pending afterwards.
        while (scanner.hasNext()) {
            String line = scanner.nextLine();
            switch (state) {
                case LINE_INDEX:
                    content = "";
                    // The index is the number written in the file, not the cue's position in the
                    // list.
                    index = Utils.atoi(line);
                    state = LINE_TIME_STAMP;
                    break;
                case LINE_TIME_STAMP:
                    // Hours:Minutes:Seconds,Milliseconds --> Hours:Minutes:Seconds,Milliseconds
                    startTime = scannerStartTime(line);
                    endTime = scannerEndTime(line);
                    state = LINE_CONTENT;
                    break;
                case LINE_CONTENT:
                    if (line.length() == 0) {
                        state = LINE_INDEX;
                        // Add subtitle
                        subtitles.add(new Cue(index, startTime, endTime, content));
                    } else {
                        if (content.length() > 0) {
                            content += "\n" + line;
                        } else {
                            content = line;
                        }
                    }
                    break;
            }
        }
        // Last cue when the file does not end with a blank line
        if (state == LINE_CONTENT && content.length() > 0) {
            subtitles.add(new Cue(index, startTime, endTime, content));
        }

        // Set only after the list is complete, so lookups never see a partial list.
        loaded = true;
    }

    /**
     * Takes the part after the arrow; a line without an arrow makes times[1] throw, and that or
     * any parse error gives -1.
     */
    private int scannerEndTime(String line) {
        try {
            String[] times = line.split("-->");
            Time time = new Time("hh:mm:ss,ms", times[1].trim());
            return time.mseconds;
        } catch (Exception e) {
            return -1;
        }
    }

    private int scannerStartTime(String line) {
        try {
            String[] times = line.split("-->");
            Time time = new Time("hh:mm:ss,ms", times[0].trim());
            return time.mseconds;
        } catch (Exception e) {
            return -1;
        }
    }

    public static FormatSRT newInstanceFromUrl(String url, String subtitleType) {
        return new FormatSRT(url, subtitleType);
    }

    /**
     * index here is a position in the list, not the Cue.index number read from the file.
     */
    String contentForIndex(int index) {
        if (!loaded) return "";
        if (subtitles == null) return "";
        if (index >= 0 && index < subtitles.size()) {
            Cue subtitle = subtitles.get(index);
            return subtitle.content;
        }
        return "";
    }

    /**
     * Returns the first cue in list order whose start and end both bound the position, ends
     * included; with cues 1000–2500 and 2500–4000, position 2500 returns the first cue.
     */
    public Cue subtitleForPosition(long position) {
        if (!loaded) return null;
        if (subtitles == null) return null;
        Iterator<Cue> it = subtitles.iterator();
        while (it.hasNext()) {
            Cue subtitle = it.next();
            if (subtitle.startTime > position || subtitle.endTime < position) continue;
            else return subtitle;
        }
        return null;
    }

    /**
     * The same scan as subtitleForPosition, returning the text, or an empty string when no cue
     * covers the position.
     */
    public String contentForPosition(int position) {
        if (!loaded) return "";
        if (subtitles == null) return "";
        Iterator<Cue> it = subtitles.iterator();
        while (it.hasNext()) {
            Cue subtitle = it.next();
            if (subtitle.startTime > position || subtitle.endTime < position) continue;
            else return subtitle.content;
        }
        return "";
    }
}
