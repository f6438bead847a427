package vn.com.teltazo.core.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import vn.com.teltazo.core.R;
import vn.com.teltazo.core.utils.Utils;

/**
 * A {@link android.widget.RelativeLayout} that resizes itself to match a specified aspect ratio.
 */
public class AspectRatioLayout extends RelativeLayout {

	/**
	 * A {@link android.widget.RelativeLayout} that resizes itself to match a specified aspect ratio.
	 *
	 * @param context The context
	 */
	public AspectRatioLayout(Context context) {
		super(context);
	}

	/**
	 * A {@link android.widget.RelativeLayout} that resizes itself to match a specified aspect ratio.
	 *
	 * @param context The context
	 * @param attrs   The attributes to be used
	 */
	public AspectRatioLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout);
		videoAspectRatio = attributes.getFloat(R.styleable.AspectRatioLayout_aspect_ratio, 0);
		plus = attributes.getDimension(R.styleable.AspectRatioLayout_plus, plus);
		minus = attributes.getDimension(R.styleable.AspectRatioLayout_minus, minus);
		attributes.recycle();
		setAspectRatio(videoAspectRatio);
	}

	/**
	 * A {@link android.widget.RelativeLayout} that resizes itself to match a specified aspect ratio.
	 *
	 * @param context The context
	 * @param attrs   The attributes to be used
	 */
	public AspectRatioLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AspectRatioLayout, defStyle, 0);
		videoAspectRatio = attributes.getFloat(R.styleable.AspectRatioLayout_aspect_ratio, 0);
		plus = attributes.getDimension(R.styleable.AspectRatioLayout_plus, plus);
		minus = attributes.getDimension(R.styleable.AspectRatioLayout_minus, minus);
		attributes.recycle();
		setAspectRatio(videoAspectRatio);
	}

	/**
	 * Set the aspect ratio
	 *
	 * @param widthHeightRatio The aspect ratio to be set
	 */
	public void setAspectRatio(float widthHeightRatio) {
		if (videoAspectRatio != widthHeightRatio) {
			videoAspectRatio = widthHeightRatio;
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// A ratio of 0 keeps the plain RelativeLayout measurement. A ratio of -1 skips fitting but
		// still applies plus/minus.
		if (videoAspectRatio != 0) {
			int width = getMeasuredWidth(), height = getMeasuredHeight();
			Utils.log("[AspectRatioLayout]", width + "," + height);
			if (videoAspectRatio != -1) {
				float viewAspectRatio = (float) width / height;
				// A landscape view narrower than 1.78 is treated as portrait, e.g. 1000x800 (1.25)
				// becomes 800x1000 (0.8). Even 1280x720 (about 1.778) is swapped.
				if (width > height && viewAspectRatio < 1.78) { // swap dimensions of landscape views narrower than 1.78
					int temp = width;
					width = height;
					height = temp;
					viewAspectRatio = (float) width / height;
				}
				// A positive value means the target is wider than the view, so height shrinks. A
				// negative one means width shrinks. With ratio 1.5 and a 600x600 view, the
				// deformation is 0.5 and height becomes 400.
				float aspectDeformation = videoAspectRatio / viewAspectRatio - 1;
				// Within 1% the first measurement is kept and plus/minus are not applied.
				if (Math.abs(aspectDeformation) <= MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
					return; // Aspect ratio is benevolent
				}
				if (aspectDeformation > 0) {
					height = (int) (width / videoAspectRatio);
				} else {
					width = (int) (height * videoAspectRatio);
				}
			}
			// Only one adjustment applies, and plus takes precedence over minus.
			if (plus != 0)
				height = (int) (height + plus);
			else if (minus != 0)
				height = (int) (height - minus);
			Utils.log("[AspectRatioLayout] => ", width + "," + height);
			// Measuring again with EXACTLY specs lays the children out at the adjusted size.
			super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		}
	}

	private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;

	private float videoAspectRatio;
	private float plus = 0;
	private float minus = 0;
}
