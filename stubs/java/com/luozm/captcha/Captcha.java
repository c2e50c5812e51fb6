// Stand-in for the luozm slide captcha view (com.luozm.captcha.Captcha), which no registry serves here:
// a track with a gap at a random place and a slider; letting go of the slider at the gap passes.
package com.luozm.captcha;

import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Random;

public class Captcha extends LinearLayout {

    /** How far (in slider steps of 100) the piece may stop from the gap and still pass. */
    private static final int TOLERANCE = 3;
    private static final int PIECE = 10;
    private static final int MAX_FAILED = 3;

    public interface CaptchaListener {
        String onAccess(long time);

        String onFailed(int failCount);

        String onMaxFailed();
    }

    private final Random mRandom = new Random();
    private final View mGapSpace;
    private final View mPieceSpace;
    private final SeekBar mSeekBar;
    private final TextView mMsgTv;
    private CaptchaListener mListener;
    private int mGap;
    private int mFailCount;
    private long mStartTime;

    public Captcha(Context context) {
        this(context, null);
    }

    public Captcha(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);

        // the gap row: a dark block at the gap place
        LinearLayout gapRow = new LinearLayout(context);
        gapRow.setWeightSum(100);
        gapRow.setBackgroundColor(Color.parseColor("#B3D4F5"));
        mGapSpace = new View(context);
        View gap = new View(context);
        gap.setBackgroundColor(Color.parseColor("#555555"));
        gapRow.addView(mGapSpace, new LayoutParams(0, height, 0));
        gapRow.addView(gap, new LayoutParams(0, height, PIECE));
        addView(gapRow, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        // the piece row: an orange block that follows the slider
        LinearLayout pieceRow = new LinearLayout(context);
        pieceRow.setWeightSum(100);
        pieceRow.setBackgroundColor(Color.parseColor("#EEEEEE"));
        mPieceSpace = new View(context);
        View piece = new View(context);
        piece.setBackgroundColor(Color.parseColor("#FF9800"));
        pieceRow.addView(mPieceSpace, new LayoutParams(0, height, 0));
        pieceRow.addView(piece, new LayoutParams(0, height, PIECE));
        addView(pieceRow, new LayoutParams(LayoutParams.MATCH_PARENT, height));

        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(100 - PIECE);
        addView(mSeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mMsgTv = new TextView(context);
        mMsgTv.setText("向右拖动滑块填充拼图");
        addView(mMsgTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                setWeight(mPieceSpace, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mStartTime = SystemClock.uptimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                check(seekBar.getProgress());
            }
        });
        newGap();
    }

    public void setCaptchaListener(CaptchaListener listener) {
        mListener = listener;
    }

    /**
     * Puts the slider back and the gap somewhere else; clearFailed also forgets the failed tries.
     */
    public void reset(boolean clearFailed) {
        if (clearFailed) {
            mFailCount = 0;
        }
        mSeekBar.setProgress(0);
        newGap();
    }

    private void check(int progress) {
        String msg;
        if (Math.abs(progress - mGap) <= TOLERANCE) {
            long time = SystemClock.uptimeMillis() - mStartTime;
            msg = mListener == null ? null : mListener.onAccess(time);
        } else {
            mFailCount++;
            if (mFailCount >= MAX_FAILED) {
                msg = mListener == null ? null : mListener.onMaxFailed();
            } else {
                msg = mListener == null ? null : mListener.onFailed(mFailCount);
            }
            mSeekBar.setProgress(0);
        }
        if (msg != null) {
            mMsgTv.setText(msg);
        }
    }

    private void newGap() {
        // the gap stays clear of the start so that a slider left where it is never passes
        mGap = 30 + mRandom.nextInt(100 - PIECE - 30 + 1);
        setWeight(mGapSpace, mGap);
    }

    private static void setWeight(View space, int weight) {
        LayoutParams params = (LayoutParams) space.getLayoutParams();
        params.weight = weight;
        space.setLayoutParams(params);
    }
}
