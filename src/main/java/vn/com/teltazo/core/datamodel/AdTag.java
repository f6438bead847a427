package vn.com.teltazo.core.datamodel;

/**
 * Ad settings; every field may be null, and a null skipOffset means not skippable.
 */
public class AdTag {

    /**
     * If true, this ad will refresh in a time interval specified by {@link #interval}
     */
    public Boolean recurrent;

    /**
     * If {@link #recurrent} is set to true, this field defines the time interval between 2 consecutive requests.
     */
    public Integer interval;

    /**
     * If the value is positive, user can skip (cancel) this ad after {@link #skipOffset}.
     */
    public Integer skipOffset;

    /**
     * Url of the ad.
     */
    public String url;

    /**
     * @return true if user can skip (cancel) this ad.
     */
    public boolean isSkippable() {
        return skipOffset != null && skipOffset.intValue() > 0;
    }

    /**
     * Get the value of {@link #skipOffset}.
     *
     * @return 0 if skipOffset == null, otherwise return the value of skipOffset.
     */
    public int getSkipOffset() {
        return skipOffset != null ? skipOffset.intValue() : 0;
    }
}
