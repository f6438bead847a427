package vn.com.teltazo.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

/**
 * Mini-player layout. The first child (the player) is dragged: down it moves and shrinks into the
 * bottom-right corner (minimized), up it goes back to full width at the top (maximized). Swiping the
 * minimized player out past the left or right edge closes it. The second child fades while the
 * player moves down.
 */
public class DraggableView extends RelativeLayout {

    /**
     * Scale of the minimized player.
     */
    static final float MINIMIZED_SCALE = 0.5f;
    static final int DRAG_NONE = 0;
    static final int DRAG_VERTICAL = 1;
    static final int DRAG_HORIZONTAL = 2;

    /**
     * Views on which a touch never starts a drag, such as the player's buttons.
     */
    protected ArrayList<View> noneDragViews = new ArrayList<>();

    private ViewDragHelper mDragHelper;
    private DraggableListener mListener;
    private View mDragView;
    private boolean mDraggable = true;
    private boolean mMinimized = false;
    private boolean mTouchDrags;
    private int mDragDirection;
    private float mDownX;
    private float mDownY;
    private int mDragLeft;
    private int mDragTop;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            if (mDragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(DraggableView.this, this);
            }
        }
    };

    public DraggableView(Context context) {
        super(context);
        init();
    }

    public DraggableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraggableView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mDragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mDragView = getChildAt(0);
    }

    public void setDraggableListener(DraggableListener listener) {
        mListener = listener;
    }

    public void setDraggable(boolean draggable) {
        mDraggable = draggable;
    }

    public boolean isMinimized() {
        return mMinimized;
    }

    public void minimize() {
        slideTo(0, verticalRange());
    }

    public void maximize() {
        slideTo(0, 0);
    }

    /**
     * Full screen hides the status and navigation bars; leaving it shows them again.
     */
    public void setFullScreenMode(boolean fullScreen) {
        if (fullScreen) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        } else {
            setSystemUiVisibility(SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    private void slideTo(int left, int top) {
        if (mDragView != null && mDragHelper.smoothSlideViewTo(mDragView, left, top)) {
            ViewCompat.postOnAnimation(this, mSettle);
        }
    }

    int verticalRange() {
        return mDragView == null ? 0 : Math.max(0, getHeight() - mDragView.getHeight());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canDrag(ev)) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canDrag(ev)) {
            return super.onTouchEvent(ev);
        }
        mDragHelper.processTouchEvent(ev);
        return true;
    }

    /**
     * A drag starts only on the visible player, outside the none-drag views, while dragging is on.
     * The minimized player moves either sideways (to close) or up, whichever the first move takes.
     */
    private boolean canDrag(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownY = ev.getY();
            mDragDirection = mMinimized ? DRAG_NONE : DRAG_VERTICAL;
            mTouchDrags = mDraggable && isOnDragView(ev) && !isOnNoneDragView(ev);
            if (!mTouchDrags) {
                mDragHelper.cancel();
            }
        } else if (mTouchDrags && mDragDirection == DRAG_NONE && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - mDownX);
            float dy = Math.abs(ev.getY() - mDownY);
            if (dx != dy) {
                mDragDirection = dx > dy ? DRAG_HORIZONTAL : DRAG_VERTICAL;
            }
        }
        return mTouchDrags;
    }

    private boolean isOnDragView(MotionEvent ev) {
        if (mDragView == null) {
            return false;
        }
        float scale = mDragView.getScaleX();
        float left = mDragView.getLeft() + mDragView.getWidth() * (1 - scale);
        float top = mDragView.getTop() + mDragView.getHeight() * (1 - scale);
        return ev.getX() >= left && ev.getX() < mDragView.getRight()
                && ev.getY() >= top && ev.getY() < mDragView.getBottom();
    }

    private boolean isOnNoneDragView(MotionEvent ev) {
        int[] location = new int[2];
        getLocationInWindow(location);
        int x = location[0] + (int) ev.getX();
        int y = location[1] + (int) ev.getY();
        Rect rect = new Rect();
        for (View view : noneDragViews) {
            if (view != null && view.isShown() && view.getGlobalVisibleRect(rect) && rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // A new layout puts the player back at its place in the layout: keep it where it was dragged.
        if (mDragView != null) {
            if (mMinimized && mDragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
                mDragTop = verticalRange();
            }
            mDragView.offsetLeftAndRight(mDragLeft - mDragView.getLeft());
            mDragView.offsetTopAndBottom(mDragTop - mDragView.getTop());
            applyDragOffset();
        }
    }

    private void applyDragOffset() {
        int range = verticalRange();
        float offset = range > 0 ? Math.min(1f, (float) mDragTop / range) : 0f;
        float scale = 1 - offset * (1 - MINIMIZED_SCALE);
        mDragView.setPivotX(mDragView.getWidth());
        mDragView.setPivotY(mDragView.getHeight());
        mDragView.setScaleX(scale);
        mDragView.setScaleY(scale);
        if (getChildCount() > 1) {
            getChildAt(1).setAlpha(1 - offset);
        }
    }

    /**
     * Reports where the player came to rest: off either edge, at the bottom or at the top.
     */
    private void reportRestingPlace() {
        if (mListener == null || mDragView == null) {
            return;
        }
        int range = verticalRange();
        if (mDragLeft < 0) {
            mListener.onClosedToLeft();
        } else if (mDragLeft > 0) {
            mListener.onClosedToRight();
        } else if (range > 0 && mDragTop == range) {
            mMinimized = true;
            mListener.onMinimized();
        } else if (mDragTop == 0) {
            mMinimized = false;
            mListener.onMaximized();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == mDragView;
        }

        /**
         * The player is looked for first under a touch, though the second child lies above it.
         */
        @Override
        public int getOrderedChildIndex(int index) {
            return index == getChildCount() - 1 ? 0 : index + 1;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return verticalRange();
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return mMinimized ? getWidth() : 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (mDragDirection == DRAG_HORIZONTAL) {
                return child.getTop();
            }
            return Math.max(0, Math.min(top, verticalRange()));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return mDragDirection == DRAG_HORIZONTAL ? left : 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mDragLeft = left;
            mDragTop = top;
            applyDragOffset();
        }

        /**
         * The player settles at the nearer end; a minimized player swiped past half its width
         * leaves the screen on that side.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = 0;
            int top = mDragTop > verticalRange() / 2 ? verticalRange() : 0;
            if (mDragDirection == DRAG_HORIZONTAL) {
                int width = releasedChild.getWidth();
                int shownWidth = (int) (width * MINIMIZED_SCALE);
                top = releasedChild.getTop();
                if (mDragLeft < -shownWidth / 2) {
                    left = -width;
                } else if (mDragLeft > shownWidth / 2) {
                    left = getWidth() - width + shownWidth;
                }
            }
            if (mDragHelper.settleCapturedViewAt(left, top)) {
                ViewCompat.postOnAnimation(DraggableView.this, mSettle);
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            if (mListener != null) {
                mListener.onDraggableViewStateChanged(state);
            }
            if (state == ViewDragHelper.STATE_IDLE) {
                reportRestingPlace();
            }
        }
    }
}
