/*
 * Resolves the device's public IP address and country by querying two external JSON lookup
 * services in parallel and keeping each answer in private shared preferences. initInstance must be
 * called once with a Context. The private constructor fills a country-name to two-letter-code
 * table and starts one background thread per service. Each thread either reuses its stored answer
 * when isValid() accepts it, or fetches a fresh one and stores it if it carries an IP, then
 * publishes it through its own volatile field. The public getters read those fields through
 * getResult, so they return null until some thread has published.
 */
package vn.com.teltazo.core.communicator;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;

import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.LocationResult;

/**
 * Process-wide singleton created only through initInstance; every getter depends on the two result
 * fields that are filled asynchronously after construction.
 */
public class LocationRequest {
    /**
     * volatile so the double-checked test in initInstance sees a fully constructed instance
     * published by another thread.
     */
    private static volatile LocationRequest sInstance = null;
    Context mContext;
    /**
     * Answer from the first service, written only by the loadIFCFG_ME thread and read from any
     * thread; volatile makes the new reference visible without locking.
     */
    volatile LocationResult mResult_IFCFG_ME;
    /**
     * Answer from the second service, written only by the loadIFCONFIG_CO thread; getResult uses
     * it only while the first field is still null.
     */
    volatile LocationResult mResult_IFCONFIG;
    /**
     * Exact, case-sensitive country name to two-letter code; filled once in the constructor and
     * afterwards only read, by getCountryIsoCode.
     */
    HashMap<String, String> mCountryIsoMap;
    
    
    /**
     * The unlocked null test skips the lock once the instance exists. The second test inside the
     * lock stops two racing callers from each building an instance and starting another pair of
     * lookup threads. Later calls, even with a different Context, change nothing.
     */
    public static void initInstance(Context context) {
        if (sInstance == null) {
            synchronized (LocationRequest.class) {
                if (sInstance == null) {
                    sInstance = new LocationRequest(context);
                }
            }
        }
    }

    /**
     * Returns null until initInstance has run; it never creates the instance itself.
     */
    public static LocationRequest getInstance() {
        if (sInstance == null) {
            synchronized (LocationRequest.class) {
                return sInstance;
            }
        }
        return sInstance;
    }

    /**
     * Prefers the first service's answer whenever it exists, even if the second arrived earlier.
     * For example, if only the loadIFCONFIG_CO thread has finished, its result is returned, and
     * once mResult_IFCFG_ME is set, later calls switch to that one.
     */
    LocationResult getResult() {
        if (mResult_IFCFG_ME != null) {
            return mResult_IFCFG_ME;
        } else if (mResult_IFCONFIG != null) {
            return mResult_IFCONFIG;
        }
        return null;
    }

    /**
     * Null while neither lookup has published; otherwise the ip of whichever result getResult
     * picks.
     */
    public String getIpAddress() {
        LocationResult result = getResult();
        if (result != null) {
            return result.ip;
        }
        return null;
    }

    /**
     * Returns the country name as the chosen service reported it, not a code; getCountry_Iso3166_2
     * gives the code.
     */
    public String getCountry() {
        LocationResult result = getResult();
        if (result != null) {
            return result.country;
        }
        return null;
    }
    
    
    /**
     * The instance is static, so the stored context lives as long as the process; both loader
     * threads use it to open the preferences file.
     */
    private LocationRequest(Context context) {
        mContext = context;
        // Several names may map to one code, as the two spellings of Vietnam below do; lookups
        // against these keys are exact and case-sensitive.
        mCountryIsoMap = new HashMap<>();
        mCountryIsoMap.put("Andorra","AD");
        mCountryIsoMap.put("United Arab Emirates","AE");
        mCountryIsoMap.put("Afghanistan","AF");
        mCountryIsoMap.put("Antigua and Barbuda","AG");
        mCountryIsoMap.put("Anguilla","AI");
        mCountryIsoMap.put("Albania","AL");
        mCountryIsoMap.put("Armenia","AM");
        mCountryIsoMap.put("Angola","AO");
        mCountryIsoMap.put("Antarctica","AQ");
        mCountryIsoMap.put("Argentina","AR");
        mCountryIsoMap.put("American Samoa","AS");
        mCountryIsoMap.put("Austria","AT");
        mCountryIsoMap.put("Australia","AU");
        mCountryIsoMap.put("Aruba","AW");
        mCountryIsoMap.put("Åland Islands","AX");
        mCountryIsoMap.put("Azerbaijan","AZ");
        mCountryIsoMap.put("Bosnia and Herzegovina","BA");
        mCountryIsoMap.put("Barbados","BB");
        mCountryIsoMap.put("Bangladesh","BD");
        mCountryIsoMap.put("Belgium","BE");
        mCountryIsoMap.put("Burkina Faso","BF");
        mCountryIsoMap.put("Bulgaria","BG");
        mCountryIsoMap.put("Bahrain","BH");
        mCountryIsoMap.put("Burundi","BI");
        mCountryIsoMap.put("Benin","BJ");
        mCountryIsoMap.put("Saint Barthélemy","BL");
        mCountryIsoMap.put("Bermuda","BM");
        mCountryIsoMap.put("Brunei Darussalam","BN");
        mCountryIsoMap.put("Bolivia","BO");
        mCountryIsoMap.put("Bonaire","BQ");
        mCountryIsoMap.put("Brazil","BR");
        mCountryIsoMap.put("Bahamas","BS");
        mCountryIsoMap.put("Bhutan","BT");
        mCountryIsoMap.put("Bouvet Island","BV");
        mCountryIsoMap.put("Botswana","BW");
        mCountryIsoMap.put("Belarus","BY");
        mCountryIsoMap.put("Belize","BZ");
        mCountryIsoMap.put("Canada","CA");
        mCountryIsoMap.put("Cocos","CC");
        mCountryIsoMap.put("Congo, the Democratic Republic of the","CD");
        mCountryIsoMap.put("Central African Republic","CF");
        mCountryIsoMap.put("Congo","CG");
        mCountryIsoMap.put("Switzerland","CH");
        mCountryIsoMap.put("Côte d'Ivoire","CI");
        mCountryIsoMap.put("Cook Islands","CK");
        mCountryIsoMap.put("Chile","CL");
        mCountryIsoMap.put("Cameroon","CM");
        mCountryIsoMap.put("China","CN");
        mCountryIsoMap.put("Colombia","CO");
        mCountryIsoMap.put("Costa Rica","CR");
        mCountryIsoMap.put("Cuba","CU");
        mCountryIsoMap.put("Cabo Verde","CV");
        mCountryIsoMap.put("Curaçao","CW");
        mCountryIsoMap.put("Christmas Island","CX");
        mCountryIsoMap.put("Cyprus","CY");
        mCountryIsoMap.put("Czechia","CZ");
        mCountryIsoMap.put("Germany","DE");
        mCountryIsoMap.put("Djibouti","DJ");
        mCountryIsoMap.put("Denmark","DK");
        mCountryIsoMap.put("Dominica","DM");
        mCountryIsoMap.put("Dominican Republic","DO");
        mCountryIsoMap.put("Algeria","DZ");
        mCountryIsoMap.put("Ecuador","EC");
        mCountryIsoMap.put("Estonia","EE");
        mCountryIsoMap.put("Egypt","EG");
        mCountryIsoMap.put("Western Sahara","EH");
        mCountryIsoMap.put("Eritrea","ER");
        mCountryIsoMap.put("Spain","ES");
        mCountryIsoMap.put("Ethiopia","ET");
        mCountryIsoMap.put("Finland","FI");
        mCountryIsoMap.put("Fiji","FJ");
        mCountryIsoMap.put("Falkland Islands","FK");
        mCountryIsoMap.put("Micronesia","FM");
        mCountryIsoMap.put("Faroe Islands","FO");
        mCountryIsoMap.put("France","FR");
        mCountryIsoMap.put("Gabon","GA");
        mCountryIsoMap.put("United Kingdom","GB");
        mCountryIsoMap.put("Grenada","GD");
        mCountryIsoMap.put("Georgia","GE");
        mCountryIsoMap.put("French Guiana","GF");
        mCountryIsoMap.put("Guernsey","GG");
        mCountryIsoMap.put("Ghana","GH");
        mCountryIsoMap.put("Gibraltar","GI");
        mCountryIsoMap.put("Greenland","GL");
        mCountryIsoMap.put("Gambia","GM");
        mCountryIsoMap.put("Guinea","GN");
        mCountryIsoMap.put("Guadeloupe","GP");
        mCountryIsoMap.put("Equatorial Guinea","GQ");
        mCountryIsoMap.put("Greece","GR");
        mCountryIsoMap.put("South Georgia and the South Sandwich Islands","GS");
        mCountryIsoMap.put("Guatemala","GT");
        mCountryIsoMap.put("Guam","GU");
        mCountryIsoMap.put("Guinea-Bissau","GW");
        mCountryIsoMap.put("Guyana","GY");
        mCountryIsoMap.put("Hong Kong","HK");
        mCountryIsoMap.put("Heard Island and McDonald Islands","HM");
        mCountryIsoMap.put("Honduras","HN");
        mCountryIsoMap.put("Croatia","HR");
        mCountryIsoMap.put("Haiti","HT");
        mCountryIsoMap.put("Hungary","HU");
        mCountryIsoMap.put("Indonesia","ID");
        mCountryIsoMap.put("Ireland","IE");
        mCountryIsoMap.put("Israel","IL");
        mCountryIsoMap.put("Isle of Man","IM");
        mCountryIsoMap.put("India","IN");
        mCountryIsoMap.put("British Indian Ocean Territory","IO");
        mCountryIsoMap.put("Iraq","IQ");
        mCountryIsoMap.put("Iran","IR");
        mCountryIsoMap.put("Iceland","IS");
        mCountryIsoMap.put("Italy","IT");
        mCountryIsoMap.put("Jersey","JE");
        mCountryIsoMap.put("Jamaica","JM");
        mCountryIsoMap.put("Jordan","JO");
        mCountryIsoMap.put("Japan","JP");
        mCountryIsoMap.put("Kenya","KE");
        mCountryIsoMap.put("Kyrgyzstan","KG");
        mCountryIsoMap.put("Cambodia","KH");
        mCountryIsoMap.put("Kiribati","KI");
        mCountryIsoMap.put("Comoros","KM");
        mCountryIsoMap.put("Saint Kitts and Nevis","KN");
        mCountryIsoMap.put("South Korea","KR");
        mCountryIsoMap.put("North Korea","KP");
        mCountryIsoMap.put("Kuwait","KW");
        mCountryIsoMap.put("Cayman Islands","KY");
        mCountryIsoMap.put("Kazakhstan","KZ");
        mCountryIsoMap.put("Lao","LA");
        mCountryIsoMap.put("Lebanon","LB");
        mCountryIsoMap.put("Saint Lucia","LC");
        mCountryIsoMap.put("Liechtenstein","LI");
        mCountryIsoMap.put("Sri Lanka","LK");
        mCountryIsoMap.put("Liberia","LR");
        mCountryIsoMap.put("Lesotho","LS");
        mCountryIsoMap.put("Lithuania","LT");
        mCountryIsoMap.put("Luxembourg","LU");
        mCountryIsoMap.put("Latvia","LV");
        mCountryIsoMap.put("Libya","LY");
        mCountryIsoMap.put("Morocco","MA");
        mCountryIsoMap.put("Monaco","MC");
        mCountryIsoMap.put("Moldova, Republic of","MD");
        mCountryIsoMap.put("Montenegro","ME");
        mCountryIsoMap.put("Saint Martin","MF");
        mCountryIsoMap.put("Madagascar","MG");
        mCountryIsoMap.put("Marshall Islands","MH");
        mCountryIsoMap.put("Macedonia","MK");
        mCountryIsoMap.put("Mali","ML");
        mCountryIsoMap.put("Myanmar","MM");
        mCountryIsoMap.put("Mongolia","MN");
        mCountryIsoMap.put("Macao","MO");
        mCountryIsoMap.put("Northern Mariana Islands","MP");
        mCountryIsoMap.put("Martinique","MQ");
        mCountryIsoMap.put("Mauritania","MR");
        mCountryIsoMap.put("Montserrat","MS");
        mCountryIsoMap.put("Malta","MT");
        mCountryIsoMap.put("Mauritius","MU");
        mCountryIsoMap.put("Maldives","MV");
        mCountryIsoMap.put("Malawi","MW");
        mCountryIsoMap.put("Mexico","MX");
        mCountryIsoMap.put("Malaysia","MY");
        mCountryIsoMap.put("Mozambique","MZ");
        mCountryIsoMap.put("Namibia","NA");
        mCountryIsoMap.put("New Caledonia","NC");
        mCountryIsoMap.put("Niger","NE");
        mCountryIsoMap.put("Norfolk Island","NF");
        mCountryIsoMap.put("Nigeria","NG");
        mCountryIsoMap.put("Nicaragua","NI");
        // This key holds extra bracketed text, so an exact lookup of "Netherlands" misses and
        // getCountryIsoCode reaches NL only through its substring scan.
        mCountryIsoMap.put("Netherlands[note 1]","NL");
        mCountryIsoMap.put("Norway","NO");
        mCountryIsoMap.put("Nepal","NP");
        mCountryIsoMap.put("Nauru","NR");
        mCountryIsoMap.put("Niue","NU");
        mCountryIsoMap.put("New Zealand","NZ");
        mCountryIsoMap.put("Oman","OM");
        mCountryIsoMap.put("Panama","PA");
        mCountryIsoMap.put("Peru","PE");
        mCountryIsoMap.put("French Polynesia","PF");
        mCountryIsoMap.put("Papua New Guinea","PG");
        mCountryIsoMap.put("Philippines","PH");
        mCountryIsoMap.put("Pakistan","PK");
        mCountryIsoMap.put("Poland","PL");
        mCountryIsoMap.put("Saint Pierre and Miquelon","PM");
        mCountryIsoMap.put("Pitcairn","PN");
        mCountryIsoMap.put("Puerto Rico","PR");
        mCountryIsoMap.put("Palestine","PS");
        mCountryIsoMap.put("Portugal","PT");
        mCountryIsoMap.put("Palau","PW");
        mCountryIsoMap.put("Paraguay","PY");
        mCountryIsoMap.put("Qatar","QA");
        mCountryIsoMap.put("Réunion","RE");
        mCountryIsoMap.put("Romania","RO");
        mCountryIsoMap.put("Serbia","RS");
        mCountryIsoMap.put("Russian Federation","RU");
        mCountryIsoMap.put("Rwanda","RW");
        mCountryIsoMap.put("Saudi Arabia","SA");
        mCountryIsoMap.put("Solomon Islands","SB");
        mCountryIsoMap.put("Seychelles","SC");
        mCountryIsoMap.put("Sudan","SD");
        mCountryIsoMap.put("Sweden","SE");
        mCountryIsoMap.put("Singapore","SG");
        mCountryIsoMap.put("Saint Helena","SH");
        mCountryIsoMap.put("Slovenia","SI");
        mCountryIsoMap.put("Svalbard and Jan Mayen","SJ");
        mCountryIsoMap.put("Slovakia","SK");
        mCountryIsoMap.put("Sierra Leone","SL");
        mCountryIsoMap.put("San Marino","SM");
        mCountryIsoMap.put("Senegal","SN");
        mCountryIsoMap.put("Somalia","SO");
        mCountryIsoMap.put("Suriname","SR");
        mCountryIsoMap.put("South Sudan","SS");
        mCountryIsoMap.put("Sao Tome and Principe","ST");
        mCountryIsoMap.put("El Salvador","SV");
        mCountryIsoMap.put("Sint Maarten","SX");
        mCountryIsoMap.put("Syrian Arab Republic","SY");
        mCountryIsoMap.put("Swaziland","SZ");
        mCountryIsoMap.put("Turks and Caicos Islands","TC");
        mCountryIsoMap.put("Chad","TD");
        mCountryIsoMap.put("French Southern Territories","TF");
        mCountryIsoMap.put("Togo","TG");
        mCountryIsoMap.put("Thailand","TH");
        mCountryIsoMap.put("Tajikistan","TJ");
        mCountryIsoMap.put("Tokelau","TK");
        mCountryIsoMap.put("Timor-Leste","TL");
        mCountryIsoMap.put("Turkmenistan","TM");
        mCountryIsoMap.put("Tunisia","TN");
        mCountryIsoMap.put("Tonga","TO");
        mCountryIsoMap.put("Turkey","TR");
        mCountryIsoMap.put("Trinidad and Tobago","TT");
        mCountryIsoMap.put("Tuvalu","TV");
        mCountryIsoMap.put("Taiwan","TW");
        mCountryIsoMap.put("Tanzania","TZ");
        mCountryIsoMap.put("Ukraine","UA");
        mCountryIsoMap.put("Uganda","UG");
        mCountryIsoMap.put("United States Minor Outlying Islands","UM");
        mCountryIsoMap.put("United States","US");
        mCountryIsoMap.put("Uruguay","UY");
        mCountryIsoMap.put("Uzbekistan","UZ");
        mCountryIsoMap.put("Holy See (Vatican City State)","VA");
        mCountryIsoMap.put("Saint Vincent and the Grenadines","VC");
        mCountryIsoMap.put("Venezuela","VE");
        mCountryIsoMap.put("Virgin Islands, British","VG");
        mCountryIsoMap.put("Virgin Islands, U.S.","VI");
        mCountryIsoMap.put("Vietnam","VN");
        // A second spelling for the same code, so both exact names resolve to VN without the
        // fallback scan.
        mCountryIsoMap.put("Viet Nam","VN");
        mCountryIsoMap.put("Vanuatu","VU");
        mCountryIsoMap.put("Wallis and Futuna","WF");
        mCountryIsoMap.put("Samoa","WS");
        mCountryIsoMap.put("Yemen","YE");
        mCountryIsoMap.put("Mayotte","YT");
        mCountryIsoMap.put("South Africa","ZA");
        mCountryIsoMap.put("Zambia","ZM");
        mCountryIsoMap.put("Zimbabwe","ZW");
        
        // Both lookups run off the calling thread, so construction returns at once with no network
        // work on the initInstance caller. The two threads share only the preferences file and
        // write different keys and different fields.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIFCONFIG_CO();
            }
        }).start();
        
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadIFCFG_ME();
            }
        }).start();
        
        
        
    }

    /**
     * Runs on its own thread. Any exception is printed and leaves mResult_IFCFG_ME as it was at
     * that moment: null if the fetch itself failed.
     */
    private void loadIFCFG_ME() {
        try {
            // Same preferences file as loadIFCONFIG_CO; each loader reads and writes only its own
            // key.
            SharedPreferences settings = mContext.getSharedPreferences("LocationHelper", Context.MODE_PRIVATE);
            String ifcgmeSaved = settings.getString("ifcgme", "");
            // A missing key yields the empty default, which skips straight to the network fetch.
            if (ifcgmeSaved != null && ifcgmeSaved.length() > 0) {
                LocationResult result = (LocationResult) CommonObject.fromJSONString(ifcgmeSaved, LocationResult.class);
                // If isValid() rejects the stored answer, control falls through to a fresh fetch,
                // which overwrites the stored value when the new answer carries an IP.
                if (result != null && result.isValid()) {
                    mResult_IFCFG_ME = result;
                    return ;
                }
            }

            URL url = new URL("https://ifcfg.me/json");
            // Blocking network read; a failure here jumps to the catch below and leaves the field
            // null.
            InputStream stream = url.openStream();
            String readString = readStream(stream);
            stream.close();
            // The field is assigned before the IP check, so a parsed answer with an empty ip still
            // becomes visible to getResult for this run; it is just not stored.
            mResult_IFCFG_ME = (LocationResult) CommonObject.fromJSONString(readString, LocationResult.class);
            if (mResult_IFCFG_ME != null && mResult_IFCFG_ME.ip != null && mResult_IFCFG_ME.ip.length() > 0) {
                // Only freshly fetched answers are stamped, and before serialising, so the stored
                // JSON carries the fetch time; a reused stored answer keeps its earlier stamp.
                mResult_IFCFG_ME.createTimestamp = System.currentTimeMillis();
                String ifcgmeJSON = CommonObject.toJSONString(mResult_IFCFG_ME);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ifcgme", ifcgmeJSON);
                // commit blocks until the write finishes; this method already runs off the
                // caller's thread.
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Reads the whole stream as UTF-8 text; returns "" on failure
    String readStream(InputStream is) {
        try {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns how many bytes it filled, up to 1024, or -1 at end of stream. Only that
            // count is copied, so a short final chunk writes no leftover bytes from the previous
            // read.
            int i = is.read(buffer);
            while (i != -1) {
                bo.write(buffer, 0, i);
                i = is.read(buffer);
            }
            // Decoding all collected bytes at once means a multi-byte UTF-8 character split across
            // two 1024-byte reads is still decoded correctly.
            return bo.toString("UTF-8");
        } catch (Exception e) {
        }
        return "";
    }
    
    /**
     * Same early-return, fetch, publish and store steps as loadIFCFG_ME, for the second service,
     * using the ifconfigco key and filling mResult_IFCONFIG.
     */
    private void loadIFCONFIG_CO() {
        try {

            SharedPreferences settings = mContext.getSharedPreferences("LocationHelper", Context.MODE_PRIVATE);
            String ifconfigcoSaved = settings.getString("ifconfigco", "");
            if (ifconfigcoSaved != null && ifconfigcoSaved.length() > 0) {
                LocationResult result = (LocationResult) CommonObject.fromJSONString(ifconfigcoSaved, LocationResult.class);
                if (result != null && result.isValid()) {
                    mResult_IFCONFIG = result;
                    return ;
                }
            }

            URL url = new URL("https://ifconfig.co/json");
            InputStream stream = url.openStream();
            String readString = readStream(stream);
            stream.close();
            mResult_IFCONFIG = (LocationResult) CommonObject.fromJSONString(readString, LocationResult.class);
            // As in loadIFCFG_ME, the answer was already published above; this check decides only
            // whether it is stamped and stored.
            if (mResult_IFCONFIG != null && mResult_IFCONFIG.ip != null && mResult_IFCONFIG.ip.length() > 0) {
                mResult_IFCONFIG.createTimestamp = System.currentTimeMillis();
                String ifconfigcoJSON = CommonObject.toJSONString(mResult_IFCONFIG);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("ifconfigco", ifconfigcoJSON);
                editor.commit();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tries an exact lookup first, then a case-insensitive substring scan. For example, "Viet Nam"
     * hits VN directly, while "netherlands" misses and then matches "Netherlands[note 1]", giving
     * NL. "Korea" is contained in both "South Korea" and "North Korea"; HashMap iteration order is
     * unspecified, so the scan may give KR or KP. Returns null for null input or when nothing
     * matches.
     */
    String getCountryIsoCode(String country) {
        if (country == null) {
            return null;
        }
        String s = mCountryIsoMap.get(country);
        if (s == null) {
            // fall back to the first country name containing the given one
            Set<String> keys = mCountryIsoMap.keySet();
            for (String key : keys) {
                // The stored key must contain the input, not the other way round, so a longer
                // input such as "Republic of Korea" matches nothing. An empty input is contained
                // in every key and yields whichever code iterates first.
                if (key.toLowerCase().contains(country.toLowerCase())) {
                    s = mCountryIsoMap.get(key);
                    break;
                }
            }
        }
        return s;
    }

    /**
     * Prefers a code supplied by the service. Only a null code falls back to mapping the name
     * through the table, so an empty code string is returned as is. The result is null if no
     * lookup has finished or the name matches no key.
     */
    public String getCountry_Iso3166_2() {
        LocationResult result = getResult();
        if (result != null) {
            if (result.country_iso_code != null) {
                return result.country_iso_code;
            } else {
                return getCountryIsoCode(result.country);
            }
        }
        return null;
    }
}
