/*
 * Checks that an AspectRatioLayout built from an empty attribute set, so with no ratio given,
 * keeps the exact size it is measured with.
 */
package vn.com.teltazo.core.view;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioLayoutTest {

    @Test
    public void layoutWithoutARatioKeepsItsMeasuredSize() {
        AspectRatioLayout layout = new AspectRatioLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().build());
        // Both specs are EXACTLY, so a layout without a ratio must report 1000 by 600 unchanged.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        assertEquals(1000, layout.getMeasuredWidth());
        assertEquals(600, layout.getMeasuredHeight());
    }
}
