package vn.com.teltazo;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.Description;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunListener;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.TeltaZoServer;
import vn.com.teltazo.app.HybridPlayerContainer;
import vn.com.teltazo.view.HybridWebView;
import vn.com.teltazo.view.PlayerView;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as it starts: the server stand-in on the address the app is set to, HybridActivity
 * through MainApplication, links through the detail page's JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    static {
        startServer();
    }

    /**
     * The server stand-in on http://localhost:8080, the address in the string resource
     * teltazo_server, with LocationRequest's two lookups sent to it.
     */
    public static void startServer() {
        try {
            new TeltaZoServer(8080, TeltaZoServer.dataFolder()).start();
        } catch (IOException alreadyRunning) {
            // started, and the lookups sent to it, by an earlier call in this JVM: Surefire's
            // listener, the launcher or another test sandbox
            return;
        }
        sendLookupsHere();
    }

    /**
     * https://ifcfg.me/json and https://ifconfig.co/json, which can't be had here, open the
     * stand-in's /json instead (or the address in the system property teltazo.lookups); any other
     * https address is refused. Set once for the whole JVM.
     */
    static void sendLookupsHere() {
        final URLStreamHandler lookups = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                if (!url.getHost().equals("ifcfg.me") && !url.getHost().equals("ifconfig.co")) {
                    throw new IOException("no https here but LocationRequest's lookups: " + url);
                }
                return new URL(System.getProperty("teltazo.lookups", "http://localhost:8080/json")).openConnection();
            }
        };
        URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
            @Override
            public URLStreamHandler createURLStreamHandler(String protocol) {
                return protocol.equals("https") ? lookups : null;
            }
        });
    }

    /**
     * Surefire's listener (pom.xml): the server stand-in and the lookups' redirect are set before
     * the first test's application starts, whichever test that is.
     */
    public static class BeforeAllTests extends RunListener {
        @Override
        public void testRunStarted(Description description) {
            startServer();
        }
    }

    protected ActivityController<HybridActivity> controller;
    protected HybridActivity activity;
    protected HybridPlayerContainer container;
    protected PlayerView player;
    protected HybridWebView page;

    @Before
    public void startApp() {
        controller = Robolectric.buildActivity(HybridActivity.class).setup();
        activity = controller.get();
        container = view(R.id.player_container);
        player = view(R.id.player_view);
        page = view(R.id.hybrid_web_view);
        idle();
    }

    @After
    public void stopApp() {
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        return (T) activity.findViewById(id);
    }

    /**
     * What the page's script does: androidLink.onHybridLink(action, encodeURIComponent(json)).
     */
    protected void link(String action, String json) throws Exception {
        page.onHybridLink(action, URLEncoder.encode(json, "UTF-8"));
        idle();
    }

    protected void play(String query) throws Exception {
        link("play", "{\"type\":\"play\",\"data\":\"" + query + "\"}");
    }

    /**
     * Plays a video from the server and waits until it is handed to the player.
     */
    protected void playAndWait(String query) throws Exception {
        final String title = text(R.id.video_title);
        play(query);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !text(R.id.video_title).equals(title);
            }
        });
    }

    protected void idle() {
        ShadowLooper.idleMainLooper();
    }

    protected void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets background requests and the main looper run until the condition holds.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            idle();
        }
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected String lastUrl(int webViewId) {
        return shadowOf((WebView) view(webViewId)).getLastLoadedUrl();
    }

    protected String videoPath() {
        return shadowOf((VideoView) view(R.id.video_fly_view)).getVideoPath();
    }
}
