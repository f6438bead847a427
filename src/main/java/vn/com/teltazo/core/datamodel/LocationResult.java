/*
 * Stores a lookup's country, IP and ISO country code with the time it was created. isValid accepts
 * the object only while ip is non-empty and its age, taken as an absolute difference, is under one
 * hour.
 */
package vn.com.teltazo.core.datamodel;

public class LocationResult {

    private static final long CACHE_TIME = 1000*60*60; //1 hour

    public String country = "";
    public String ip = "";
    public String country_iso_code = "";
    public long createTimestamp = 0;

    public LocationResult(){
        createTimestamp = System.currentTimeMillis();
    }

    public boolean isValid(){
        boolean isOK = false;
        if( ip!=null && ip.length()!=0 ){
            long currTime = System.currentTimeMillis();
            long age = Math.abs(currTime - createTimestamp);
            if( age < CACHE_TIME) isOK = true;
        }
        return isOK;
    }
}
