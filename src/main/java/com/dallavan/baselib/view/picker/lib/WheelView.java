/*
 * Draws a vertical, optionally cyclic list of strings, with the centre row in a highlight paint
 * between two divider lines. The position is initPosition plus an integer pixel offset,
 * totalScrollY. Dragging changes the offset directly; a fling passes its velocity to a task on a
 * shared background scheduler, and settle snaps the offset to a whole row and reports the index.
 * The scheduled task reaches the view only through handler messages on the main looper. setItems
 * and setCurrentItem reset the offset to zero, discarding any scroll in progress.
 */
package com.dallavan.baselib.view.picker.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 滚轮选择控件。totalScrollY 是相对 initPosition 的滚动距离，选中项为
 * initPosition + totalScrollY / itemHeight（四舍五入）。抛动由 InertiaTimerTask 模拟惯性，
 * 它通过 handler 发 1000（重绘）和 2000（停下并对齐到最近一项）。
 */
public class WheelView extends View {
    private static final int WHAT_INVALIDATE = 1000;
    private static final int WHAT_SMOOTH_SCROLL = 2000;
    private static final int VISIBLE_COUNT = 7;
    /**
     * One daemon thread is shared by every WheelView, so fling tasks from all wheels run one after
     * another.
     */
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WheelView");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Bound to the main looper, so invalidate and settle run on the UI thread even when messages
     * come from the scheduler thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_INVALIDATE) {
                invalidate();
            } else if (msg.what == WHAT_SMOOTH_SCROLL) {
                settle();
            }
        }
    };
    /**
     * Pixels scrolled from initPosition, positive toward later items. It is an int, so each drag
     * step loses its fraction.
     */
    int totalScrollY;
    boolean isLoop = true;
    float itemHeight;
    /**
     * Index shown at zero offset; setCurrentItem rebases it.
     */
    int initPosition;

    private List<String> mItems = new ArrayList<>();
    private final Paint mPaintOuter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintCenter = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintDivider = new Paint();
    private final GestureDetector mGestureDetector;
    /**
     * Handle of the running fling task. It is cancelled on a new fling, touch-down, settle and
     * item change.
     */
    private ScheduledFuture<?> mFuture;
    private float mLastY;
    private OnItemSelectedListener mOnItemSelectedListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = 18 * context.getResources().getDisplayMetrics().scaledDensity;
        // Row height is 2.4 times the text size, e.g. 18sp at scaledDensity 2 gives 36px text and
        // 86.4px rows.
        itemHeight = textSize * 2.4f;
        mPaintOuter.setTextSize(textSize);
        mPaintOuter.setColor(0xFFA8A8A8);
        mPaintOuter.setTextAlign(Paint.Align.CENTER);
        mPaintCenter.setTextSize(textSize);
        mPaintCenter.setColor(Color.BLACK);
        mPaintCenter.setTextAlign(Paint.Align.CENTER);
        mPaintDivider.setColor(0xFFD5D5D5);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                cancelFuture();
                // Runs every 5 ms with no initial delay until it is cancelled.
                mFuture = EXECUTOR.scheduleWithFixedDelay(new InertiaTimerTask(WheelView.this, velocityY), 0, 5, TimeUnit.MILLISECONDS);
                return true;
            }
        });
    }

    public void setItems(List<String> items) {
        // Null becomes an empty list, so the count checks elsewhere never see null.
        mItems = items == null ? new ArrayList<String>() : items;
        setCurrentItem(0);
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setSelectedColor(int color) {
        mPaintCenter.setColor(color);
        invalidate();
    }

    public void setCurrentItem(int index) {
        cancelFuture();
        // Clamped to 0..count-1, e.g. 15 with 12 items gives 11; with no items it becomes 0.
        initPosition = Math.max(0, Math.min(index, getItemsCount() - 1));
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = getItemsCount();
        if (count == 0) {
            return 0;
        }
        // Rounds to the nearest row: with 86.4px rows, initPosition 3 and offset 130, the index is
        // 3 + round(1.50) = 5.
        int index = initPosition + Math.round(totalScrollY / itemHeight);
        if (isLoop) {
            // The double modulo keeps negative indices in range: -1 with 12 items gives 11.
            return ((index % count) + count) % count;
        }
        return Math.max(0, Math.min(index, count - 1));
    }

    public int getItemsCount() {
        return mItems.size();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    void cancelFuture() {
        if (mFuture != null && !mFuture.isCancelled()) {
            mFuture.cancel(true);
            mFuture = null;
        }
    }

    /**
     * 停在最近的一项
     */
    private void settle() {
        cancelFuture();
        if (getItemsCount() == 0) {
            return;
        }
        // The snap target is a row count relative to initPosition. Without looping it is clamped
        // so the wheel cannot rest before the first or after the last item.
        int target = Math.round(totalScrollY / itemHeight);
        if (!isLoop) {
            target = Math.max(-initPosition, Math.min(target, getItemsCount() - 1 - initPosition));
        }
        // The cast truncates, e.g. 2 × 86.4 gives 172, but getCurrentItem rounds 172 / 86.4 ≈ 1.99
        // back to 2, so the reported index matches the target.
        totalScrollY = (int) (target * itemHeight);
        invalidate();
        if (mOnItemSelectedListener != null) {
            // Fires on every settle, even when the index did not change.
            mOnItemSelectedListener.onItemSelected(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height fits seven rows; width comes from the parent's spec.
        int height = (int) (itemHeight * VISIBLE_COUNT);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // floor keeps the row split right for negative offsets: -30px with 86.4px rows gives first
        // -1 and offset 56.4.
        int first = (int) Math.floor(totalScrollY / itemHeight);
        float offset = totalScrollY - first * itemHeight;
        // One extra row beyond the three visible on each side, so nine rows are tried and rows
        // partly scrolled into view are drawn.
        int half = VISIBLE_COUNT / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = initPosition + first + i;
            if (isLoop) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                // A non-looping wheel leaves blank rows above its first item and below its last.
                continue;
            }
            float itemCenterY = centerY + i * itemHeight - offset;
            // Only the row whose centre lies within half a row of the middle uses the highlight
            // paint.
            Paint paint = Math.abs(itemCenterY - centerY) < itemHeight / 2 ? mPaintCenter : mPaintOuter;
            // Shifting by half of ascent plus descent centres the glyphs vertically on
            // itemCenterY.
            float baseline = itemCenterY - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(mItems.get(index), centerX, baseline, paint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, mPaintDivider);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, mPaintDivider);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, and its result is true when onFling handled the up
        // event.
        boolean fling = mGestureDetector.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelFuture();
                mLastY = event.getRawY();
                // Keeps the parent from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving up gives a positive dy, which scrolls toward later items.
                float dy = mLastY - event.getRawY();
                mLastY = event.getRawY();
                totalScrollY += (int) dy;
                if (!isLoop) {
                    // These bounds keep initPosition plus the offset between the first and last
                    // item.
                    float top = -initPosition * itemHeight;
                    float bottom = (getItemsCount() - 1 - initPosition) * itemHeight;
                    totalScrollY = (int) Math.max(top, Math.min(totalScrollY, bottom));
                }
                invalidate();
                break;
            default:
                // An up or cancel without a fling snaps at once; after a fling the offset is left
                // to the scheduled task.
                if (!fling) {
                    settle();
                }
                break;
        }
        return true;
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
