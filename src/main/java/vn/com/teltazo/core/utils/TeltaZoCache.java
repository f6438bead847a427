/*
 * Stores objects as JSON text files in the app's external cache directory and reads them back,
 * with each file named prefix + "_" + id. initCache must run before getInstance, which otherwise
 * returns null, and the single instance keeps the Context that every file operation uses.
 * writeObject serializes with Gson and passes the text to writeFileToCache. readObject reads the
 * text back through readFileFromCache and deserializes it to the caller's Type. clearCache removes
 * video-related entries by file name and modification time.
 */
package vn.com.teltazo.core.utils;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.lang.reflect.Type;
import java.util.Date;

import vn.com.teltazo.core.datamodel.VideoObject;

public class TeltaZoCache {

    private static TeltaZoCache ourInstance = null;
    Context mContext;

    private TeltaZoCache(Context context) {
        mContext = context;
    }

    public static void initCache(Context context) {
        ourInstance = new TeltaZoCache(context);
    }

    public static TeltaZoCache getInstance() {
        return ourInstance;
    }

    /**
     * Overwrites any existing file of the same name. A write failure is only printed, so the
     * caller gets no signal.
     */
    private void writeFileToCache(String fileName, String content) {

        File cacheDir = mContext.getExternalCacheDir();
        File cacheFile = new File(cacheDir.getPath() + "/" + fileName);
        try (FileWriter writer = new FileWriter(cacheFile)) {
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lines are joined without separators, which leaves Gson's single-line JSON intact. A missing
     * or unreadable file yields "".
     */
    private String readFileFromCache(String fileName) {
        String result = "";
        try {
            StringBuilder content = new StringBuilder();
            File cacheDir = mContext.getExternalCacheDir();
            File cacheFile = new File(cacheDir.getPath() + "/" + fileName);
            try (FileReader fReader = new FileReader(cacheFile);
                 BufferedReader bReader = new BufferedReader(fReader)) {
                String strLine;
                while ((strLine = bReader.readLine()) != null) {
                    content.append(strLine);
                }

            } catch (Exception ignored) {

            }
            result = content.toString();
        } catch (Exception ignored) {

        }
        return result;
    }

    /**
     * Serializes with the object's runtime class, so subclass fields are written too. A null
     * object fails at getClass. The returned id is the one passed in.
     */
    public String writeObject(Object object, String objectId, String prefixCacheKey) {
        Gson gson =  new Gson();
        String content = gson.toJson(object, object.getClass());
        String fileName = prefixCacheKey + "_" + objectId;
        writeFileToCache(fileName, content);
        return objectId;
    }

    /**
     * A missing file gives empty content, and Gson returns null for empty input.
     */
    public Object readObject(Type typeOfT, String objectId, String prefixCacheKey) {
        String fileName = prefixCacheKey + "_" + objectId;
        String content = readFileFromCache(fileName);
        Gson gson =  new Gson();

        return gson.fromJson(content, typeOfT);
    }

    /**
     * Targets names containing the VideoObject simple name or "Videos". With a fromDate, only
     * files modified strictly after it are deleted; with null, every match is deleted. Any
     * exception ends the sweep silently.
     */
    public void clearCache(Date fromDate) {

        try {
            File cacheDir = mContext.getExternalCacheDir();

            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String filename) {
                    return filename.contains(VideoObject.class.getSimpleName()) || filename.contains("Videos");
                }
            };

            File[] files = cacheDir.listFiles(filter);

            for (File file : files) {
                if (fromDate != null) {
                    if (fromDate.getTime() < file.lastModified())
                        file.delete();
                } else {
                    file.delete();
                }
            }

        } catch (Exception e) {

        }

    }
}
