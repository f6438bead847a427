/*
 * Holds string constants for analytics event types, actions and labels, plus a small object that
 * carries one event's category, action prefix and label. The constructor stores the three strings
 * exactly as given and does not check them against the constants.
 */
package vn.com.teltazo.core.datamodel;

public class GAObject {

    //TYPE
    public static final String GA_Type_Product = "Product";
    public static final String GA_Type_Search = "Search";
    public static final String GA_Type_Suggested_Playlist = "Suggested-Playlist";
    public static final String GA_Type_Scheduled_Playlist = "Scheduled-Playlist";
    public static final String GA_Type_Playlist = "Playlist";
    public static final String GA_Type_SubCategory = "Sub-Category";
    public static final String GA_Type_Category = "Category";
    public static final String GA_Type_Video_Player = "Video";

    //Action
    public static final String GA_Action_Follow = "Follow";

    //LABEL
    public static final String GA_Label_Play = "play";
    public static final String GA_Label_View = "view";

    /**
     * Player action strings. Some contain a space, such as "seek start", and GA_Player_Action_Play
     * has the same value, "play", as GA_Label_Play.
     */
    public static final String GA_Player_Action_Start = "start";
    public static final String GA_Player_Action_Play = "play";
    public static final String GA_Player_Action_Pause = "pause";
    public static final String GA_Player_Action_Fullscreen = "fullscreen";
    public static final String GA_Player_Action_Resize = "resize";
    public static final String GA_Player_Action_Seek = "seek";
    public static final String GA_Player_Action_End = "end";
    public static final String GA_Player_Action_Loaded = "loaded";
    public static final String GA_Player_Action_PercentsPlayed = "percentsPlayed";
    public static final String GA_Player_Action_SeekStart = "seek start";
    public static final String GA_Player_Action_SeekEnd = "seek end";
    public static final String GA_Player_Action_VolumeChange = "volumeChange";
    public static final String GA_Player_Action_Error = "error";

    public String gaCategory;
    public String gaActionPrefix;
    public String gaLabel;



    public GAObject(String gaCategory, String gaActionPrefix, String gaLabel) {
        this.gaCategory = gaCategory;
        this.gaActionPrefix = gaActionPrefix;
        this.gaLabel = gaLabel;
    }

    /**
     * Mutable holder for one GAObject reference, null until a caller assigns it, so the reference
     * can be filled in or swapped after the holder is passed along.
     */
    public static class GAWrapper {
        public GAObject mGAObject;
    }
}
