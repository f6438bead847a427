/*
 * Runs the app once outside a test suite. main starts the harness server, stores an optional link
 * in system properties, and runs the single test below through JUnit, exiting with 0 on success
 * and 1 otherwise. The test builds the activity and replays the link if one was given. It then
 * lets about two seconds of real and looper time pass, prints the state of each player, the ad
 * slot and the detail page, and draws the window into a PNG.
 */
package vn.com.teltazo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import vn.com.teltazo.app.HybridPlayerContainer;
import vn.com.teltazo.view.HybridWebView;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app here (README), not a test: the server stand-in, with LocationRequest's lookups
 * sent to it, then HybridActivity under Robolectric through MainApplication; an optional hybrid
 * link (action and JSON) goes through the detail page's JS bridge; prints what the screen shows and
 * saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) throws Exception {
        AppHarness.startServer();
        // Both arguments are needed and the action must be non-empty; otherwise the app starts
        // with no link.
        if (args.length > 1 && args[0].length() > 0) {
            // JUnit creates the test instance itself, so system properties are the way the
            // arguments reach run().
            System.setProperty("startapp.action", args[0]);
            System.setProperty("startapp.data", args[1]);
        }
        Result result = new JUnitCore().run(StartApp.class);
        for (org.junit.runner.notification.Failure failure : result.getFailures()) {
            // Only failure traces are printed; success or failure is carried by the exit code.
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup() takes the activity through create, start and resume, so the views looked up
        // below already exist.
        HybridActivity activity = Robolectric.buildActivity(HybridActivity.class).setup().get();
        String action = System.getProperty("startapp.action");
        if (action != null) {
            HybridWebView page = activity.findViewById(R.id.hybrid_web_view);
            // The JSON is URL-encoded as UTF-8 before it is handed to onHybridLink.
            page.onHybridLink(action, URLEncoder.encode(System.getProperty("startapp.data"), "UTF-8"));
        }
        // Twenty rounds of a 100 ms real sleep plus 100 ms of main-looper time: the sleep lets
        // background work finish, and the idle runs whatever that work posted back.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }

        HybridPlayerContainer container = activity.findViewById(R.id.player_container);
        VideoView ownPlayer = activity.findViewById(R.id.video_fly_view);
        WebView youtubePlayer = activity.findViewById(R.id.youtube_view);
        System.out.println("Video title:   " + ((TextView) activity.findViewById(R.id.video_title)).getText());
        System.out.println("Own player:    " + (ownPlayer.getVisibility() == View.VISIBLE ? "visible, " : "hidden, ")
                + shadowOf(ownPlayer).getVideoPath());
        System.out.println("YouTube:       " + (youtubePlayer.getVisibility() == View.VISIBLE ? "visible, " : "hidden, ")
                + shadowOf(youtubePlayer).getLastLoadedUrl());
        System.out.println("Ad:            " + (activity.findViewById(R.id.ima_ad_container).getVisibility() == View.VISIBLE ? "showing" : "none"));
        System.out.println("Detail view:   " + shadowOf((WebView) activity.findViewById(R.id.hybrid_web_view)).getLastLoadedUrl());
        System.out.println("Player:        " + container.mCurrentPlayerState + ", screen " + container.mCurrentScreenMode
                + ", controls " + (activity.findViewById(R.id.playback_control).getVisibility() == View.VISIBLE ? "shown" : "hidden"));

        View root = activity.getWindow().getDecorView();
        // Native graphics mode makes the draw call render real pixels; the target folder must
        // already exist or the stream constructor throws.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot:    target/screenshot.png");
    }
}
