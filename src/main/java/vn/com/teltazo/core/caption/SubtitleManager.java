package vn.com.teltazo.core.caption;

import android.widget.TextView;

/**
 * Shows the text of the cue that covers the current playback position.
 */
public class SubtitleManager {
    TextView mTextView;

    FormatSRT mSubtitleParser;

    int currentIndex;

    int currentPosition;

    public SubtitleManager(TextView textView) {
        mTextView = textView;
    }

    public void setSubtitleUrl(String url, String type) {
        // A null url or type clears the current subtitles.
        if (url == null || type == null) {
            clear();
            return;
        }
        mSubtitleParser = FormatSRT.newInstanceFromUrl(url, type);
        // Reset so the first cue found is always shown.
        currentIndex = -1;
    }

    public void setPosition(int position) {
        if (mSubtitleParser == null) return;
        currentPosition = position;
        Cue current = mSubtitleParser.subtitleForPosition(position);
        if (current != null) {
            // The same cue is still showing, so the text is left as is. Cues that share an index
            // number are treated as one.
            if (current.index == currentIndex) return;
            currentIndex = current.index;
            mTextView.setText(current.content);
        } else {
            // Reached between cues and until parsing has finished. No cue is shown now, so a return
            // into the last one shows it again.
            currentIndex = -1;
            mTextView.setText("");
        }
    }

    public void clear() {
        mSubtitleParser = null;
        mTextView.setText("");
    }
}
