/*
 * Checks how LocationRequest starts from the lookup saved under "ifcgme" in the "LocationHelper"
 * preferences. A recent entry answers at once. Without a usable entry every getter is null until a
 * lookup completes. The class-wide system property sends lookups to port 1 so they fail, and only
 * the last test clears it so lookups reach a local server, which answers 127.0.0.1. startWith
 * saves the entry, clears the singleton by reflection and calls initInstance, so each call starts
 * like a new process.
 */
package vn.com.teltazo.core.communicator;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import vn.com.teltazo.AppHarness;
import vn.com.teltazo.core.datamodel.CommonObject;
import vn.com.teltazo.core.datamodel.LocationResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LocationRequestTest {

    /**
     * LocationRequest's lookups fail here (nothing listens on port 1), as on a device without
     * network, unless a test sends them to the server stand-in.
     */
    @BeforeClass
    public static void lookupsFail() {
        AppHarness.startServer();
        // Set once for the class, so every test sees failing lookups unless it clears the property
        // itself.
        System.setProperty("teltazo.lookups", "http://localhost:1/json");
    }

    @AfterClass
    public static void lookupsToTheStandIn() {
        System.clearProperty("teltazo.lookups");
    }

    /**
     * A new process: the saved "LocationHelper" entry, then LocationRequest.initInstance as the
     * application's start calls it.
     */
    private LocationRequest startWith(String savedEntry) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit returns only after the write, so the entry is there before initInstance runs.
        context.getSharedPreferences("LocationHelper", Context.MODE_PRIVATE).edit()
                .putString("ifcgme", savedEntry).commit();
        Field instance = LocationRequest.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        // Static field, so the target is null; this drops the instance an earlier startWith
        // created.
        instance.set(null, null);
        LocationRequest.initInstance(context);
        LocationRequest request = LocationRequest.getInstance();
        // Waits at most 100 times 20 ms, about 2 seconds, and returns even while the address is
        // still null, which the test expecting nulls relies on.
        for (int i = 0; i < 100 && request.getIpAddress() == null; i++) {
            Thread.sleep(20);
        }
        return request;
    }

    private String entry(String country, String isoCode, long age) {
        // isoCode goes in unquoted, so "null" gives a JSON null and "\"VN\"" a string;
        // createTimestamp is now minus age, so age sets how old the entry looks.
        return "{\"ip\":\"203.0.113.7\",\"country\":\"" + country + "\",\"country_iso_code\":" + isoCode
                + ",\"createTimestamp\":" + (System.currentTimeMillis() - age) + "}";
    }

    @Test
    public void validSavedEntryAnswersWithoutARequest() throws Exception {
        // An entry 60000 ms old, one minute, still answers all three getters.
        LocationRequest request = startWith(entry("Viet Nam", "\"VN\"", 60000));
        assertEquals("203.0.113.7", request.getIpAddress());
        assertEquals("Viet Nam", request.getCountry());
        assertEquals("VN", request.getCountry_Iso3166_2());
    }

    @Test
    public void countryCodeFallsBackToTheCountryName() throws Exception {
        // With no saved code, the code comes from the country name: "Japan" gives JP, "Zealand"
        // alone gives NZ, and an unknown name gives null.
        assertEquals("JP", startWith(entry("Japan", "null", 0)).getCountry_Iso3166_2());
        assertEquals("NZ", startWith(entry("Zealand", "null", 0)).getCountry_Iso3166_2());
        assertNull(startWith(entry("Atlantis", "null", 0)).getCountry_Iso3166_2());
    }

    @Test
    public void nothingIsKnownWhileNoLookupHasCompleted() throws Exception {
        // Two hours is 7,200,000 ms; an entry this old is not used, and since lookups fail here
        // all three getters stay null.
        LocationRequest request = startWith(entry("Viet Nam", "\"VN\"", 2 * 60 * 60 * 1000));
        assertNull(request.getIpAddress());
        assertNull(request.getCountry());
        assertNull(request.getCountry_Iso3166_2());
    }

    @Test
    public void withNothingSavedBothLookupsAreFetchedAndSaved() throws Exception {
        // Calls the class's cleanup directly to clear the property, and the finally below sets it
        // back for later tests.
        lookupsToTheStandIn();
        try {
            // An empty string is what "nothing saved" means here.
            LocationRequest request = startWith("");
            SharedPreferences saved = RuntimeEnvironment.getApplication().getSharedPreferences("LocationHelper", Context.MODE_PRIVATE);
            // Waits until both keys are saved, "ifcgme" holding text and "ifconfigco" present, at
            // most 100 times 20 ms.
            for (int i = 0; i < 100 && (saved.getString("ifcgme", "").isEmpty() || !saved.contains("ifconfigco")); i++) {
                Thread.sleep(20);
            }
            assertEquals("127.0.0.1", request.getIpAddress());
            assertEquals("127.0.0.1", ((LocationResult) CommonObject.fromJSONString(saved.getString("ifcgme", ""), LocationResult.class)).ip);
            assertEquals("127.0.0.1", ((LocationResult) CommonObject.fromJSONString(saved.getString("ifconfigco", ""), LocationResult.class)).ip);
        } finally {
            lookupsFail();
        }
    }
}
