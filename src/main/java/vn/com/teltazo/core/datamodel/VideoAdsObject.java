/*
 * Holds a video's pre-, mid- and post-roll ad tags; a null slot means no ad there.
 */
package vn.com.teltazo.core.datamodel;

public class VideoAdsObject {

    public AdTag preRoll;
    public AdTag midRoll;
    public AdTag postRoll;

    boolean hasPre(){ return preRoll != null; }
    boolean hasMid(){ return midRoll != null; }
    boolean hasPost(){ return postRoll != null; }

}
