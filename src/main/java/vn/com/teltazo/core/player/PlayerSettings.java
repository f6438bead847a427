/*
 * Holds int codes for repeat and playback modes, whose groups reuse 0, 1 and 2, plus ad getters
 * that report none here: hasPreRollAd is false and each AdTag getter returns null.
 */
package vn.com.teltazo.core.player;

import vn.com.teltazo.core.datamodel.AdTag;

public class PlayerSettings {

    //Repeat mode
    public static final int REPEAT_NONE = 0;
    public static final int REPEAT_ALL = 1;
    public static final int REPEAT_ONE = 2;

    //Playback mode
    public static final int ALL=0;
    public static final int PLAYER=1;
    public static final int DETAIL=2;

    public PlayerSettings(){

    }

    public boolean hasPreRollAd(){
        return false;
    }

    public AdTag getPreRollAd(){
        return null;
    }

    public AdTag getMidRollAd(int atTime){
        return null;
    }

    public AdTag getPostRollAd(){
        return null;
    }


}
