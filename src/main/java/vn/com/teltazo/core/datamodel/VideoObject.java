/*
 * Holds one video's url, duration in seconds, ads and subtitles, and judges whether its url is
 * still usable: urls containing youtube.com always are, others only within 15 minutes of
 * setCreateTs.
 */
package vn.com.teltazo.core.datamodel;

import java.util.ArrayList;

public class VideoObject extends CommonObject{

    public String url;
    public String title;
    public int duration;
    public String identifier; //youtubeId or TeltaZoId
    public String source;
    public VideoAdsObject ads;
    public ArrayList<SubtitleObject> subtitles;

    Long objCreateTs; //timestamp set by setCreateTs

    public VideoObject(){
        super();
    }

    public void setCreateTs(){
        objCreateTs = System.currentTimeMillis();
    }

    public boolean isYoutubeSource(){
        boolean rt = false;
        // url must be non-null. Any url without "youtube.com" returns false, including
        // "teltazo.vn" ones.
        if(url.contains("youtube.com")){
            rt = true;
        }
        else if(url.contains("teltazo.vn")){
            rt = false;
        }
        return rt;
    }

    public boolean isValid(){
        boolean rt = true;
        if(!isYoutubeSource()){
            long now = System.currentTimeMillis();
            // objCreateTs is null until setCreateTs runs, and unboxing it here then throws; abs
            // keeps a clock step backwards within the window valid.
            if(Math.abs(now - objCreateTs) < 15 * 60 * 1000) {
                rt = true;
            }else{
                rt = false;
            }
        }
        return rt;
    }

    public int getDurationMillis(){
        // Seconds to milliseconds, e.g. 90 becomes 90000.
        return duration * 1000;
    }

}
