/*
 * Hosts the server's pages in the detail view with the native player container above them, and
 * forwards each lifecycle step, saved state, the back key and the media keys to that container.
 * The server address is stored in UserSingleton before the first page load reads it back, and the
 * root page is loaded only on a fresh start.
 */
package vn.com.teltazo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import vn.com.teltazo.app.HybridPlayerContainer;
import vn.com.teltazo.core.app.UserSingleton;
import vn.com.teltazo.core.player.ScreenMode;
import vn.com.teltazo.view.HybridContainerView;

/**
 * The launcher: the server's pages in the detail view, the native player above them.
 */
public class HybridActivity extends AppCompatActivity {

    HybridPlayerContainer mPlayerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserSingleton.getInstance().setTeltaZoServer(getString(R.string.teltazo_server));
        setContentView(R.layout.activity_hybrid);
        mPlayerContainer = findViewById(R.id.player_container);
        // Null only on a fresh start, so a recreated activity does not load the root page again
        // here.
        if (savedInstanceState == null) {
            HybridContainerView detailView = findViewById(R.id.detail_view);
            detailView.loadUrl(UserSingleton.getInstance().getTeltaZoServer() + "/");
        }
        mPlayerContainer.normal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPlayerContainer.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPlayerContainer.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPlayerContainer.onStop();
    }

    @Override
    protected void onDestroy() {
        // The container is torn down before the activity's own destroy runs.
        mPlayerContainer.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mPlayerContainer.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mPlayerContainer.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        ScreenMode mode = mPlayerContainer.mCurrentScreenMode;
        // Only in Normal or FullScreen does the container take the back key; in any other mode the
        // default back handling runs.
        if (mode == ScreenMode.Normal || mode == ScreenMode.FullScreen) {
            mPlayerContainer.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                mPlayerContainer.onMediaKeyDown(keyCode, event);
                // Returning true marks these five media keys as handled, so they never reach the
                // default key handling.
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
