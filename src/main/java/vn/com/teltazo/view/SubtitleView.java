/*
 * Shows the subtitle cue for the current playback position. setSubtitleUrl builds a FormatSRT
 * parser from a URL and type, and setPositionMillis asks it for the cue at each reported position,
 * redrawing only when the cue index changes. Drawn text gets a half-transparent black background
 * across the whole cue.
 */
package vn.com.teltazo.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;

import vn.com.teltazo.core.caption.Cue;
import vn.com.teltazo.core.caption.FormatSRT;

/**
 * Custom TextView
 */

public class SubtitleView extends AppCompatTextView {
    FormatSRT mSubtitleParser;
    String lastSubtitleUrl = null;
    int currentPositionMillis;
    int currentIndex;
    public SubtitleView(Context context) {
        super(context);
    }

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubtitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSubtitleUrl(String subtitleUrl, String type) {
        // A null URL or type clears the view and drops the parser. Otherwise a new parser is built
        // and currentIndex is reset to -1, so the first cue found is drawn.
        if(subtitleUrl == null || type == null) {
            clear();
            return;
        }
        if(lastSubtitleUrl == null || lastSubtitleUrl.compareToIgnoreCase(subtitleUrl)!= 0) {
            mSubtitleParser = FormatSRT.newInstanceFromUrl(subtitleUrl, type);
            currentIndex = -1;
        }
    }

    public void setPositionMillis(int positionMillis) {
        // Does nothing until a parser is set. currentIndex avoids repeated redraws: positions 1200
        // and 1500 inside the same cue draw it once.
        if(mSubtitleParser != null) {
            currentPositionMillis =positionMillis;
            Cue cue = mSubtitleParser.subtitleForPosition(positionMillis);
            if(cue != null) {
                if(cue.index != currentIndex) {
                    currentIndex = cue.index;
                    setTextEx(cue.content);

                }
            } else {
                // Cleared text means no cue is drawn, so a return into the same cue draws it again.
                currentIndex = -1;
                setText("");
            }
        }
    }

    public void clear() {
        // Dropping the parser turns later position updates into no-ops until a new URL is set.
        mSubtitleParser = null;
        setText("");
    }


    public static SpannableString buildBackgroundColorSpan(SpannableString spannableString, String fullTextString, String textLabel, int backgroundColor){
        // Highlights the first match of textLabel in fullTextString, ignoring case. With no match,
        // indexOf gives -1, setSpan throws, and the exception is swallowed, so the string comes
        // back without a span.
        int indexOfLabel=fullTextString.toUpperCase().indexOf(textLabel.toUpperCase());
        try {
            spannableString.setSpan(
                    new BackgroundColorSpan(backgroundColor),
                    indexOfLabel,
                    indexOfLabel +textLabel.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }catch (Exception e){

        }
        return  spannableString;
    }

    public void setTextEx(String cue) {
        // The cue is passed as both the text and the label, so the background span covers the
        // whole cue.
        int colorBackground= Color.parseColor("#80000000");
        SpannableString spannableString = new SpannableString(cue);
        spannableString=buildBackgroundColorSpan(spannableString, cue, cue, colorBackground);
        setText(spannableString);
    }


}
