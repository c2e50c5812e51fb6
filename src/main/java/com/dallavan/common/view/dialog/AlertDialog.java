/*
 * Dialog whose content layout the caller chooses. Builder collects the layout, click listeners,
 * cancelability and window animation, and create() inflates the layout, builds the dialog and
 * wires the listeners by view id. The dialog fills the screen width and wraps its height, with the
 * common_AlertDialog style. getView caches lookups by id, and setText and getText go through it,
 * so those two need ids of TextViews.
 */
package com.dallavan.common.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StyleRes;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.dallavan.common.R;

/**
 * 内容布局自定的对话框
 * new AlertDialog.Builder(context).setContentView(layoutId).setOnClickeListener(id, listener).show()
 */
public class AlertDialog extends Dialog {
    private View mContentView;
    /**
     * Maps view ids to views, including null entries for ids not found in the layout.
     */
    private SparseArray<View> mViews = new SparseArray<>();

    private AlertDialog(Context context, View contentView) {
        super(context, R.style.common_AlertDialog);
        mContentView = contentView;
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // Called after setContentView; the window spans the full width and its height follows
            // the content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * 内容布局中的控件
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(@IdRes int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // A missing id caches null, and later calls return null without searching again.
            view = mContentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong type throws ClassCastException at the
        // caller's assignment.
        return (T) view;
    }

    public void setText(@IdRes int viewId, String text) {
        TextView textView = getView(viewId);
        // Throws NullPointerException if the id is not in the layout, and ClassCastException if
        // the view is not a TextView.
        textView.setText(text);
    }

    /**
     * TextView（含EditText）的文字
     */
    public String getText(@IdRes int viewId) {
        TextView textView = getView(viewId);
        return textView.getText().toString();
    }

    public static class Builder {
        private Context mContext;
        private int mLayoutId;
        /**
         * Cancelable by default, which also lets the back key cancel the dialog.
         */
        private boolean mCancelable = true;
        /**
         * 0 means no animation override; any nonzero style resource is applied in create().
         */
        private int mAnimations;
        /**
         * A second listener for the same id replaces the first.
         */
        private SparseArray<View.OnClickListener> mClickListeners = new SparseArray<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setContentView(@LayoutRes int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        public Builder setOnClickeListener(@IdRes int viewId, View.OnClickListener listener) {
            mClickListeners.put(viewId, listener);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 进出动画（windowAnimationStyle）
         */
        public Builder setAnimations(@StyleRes int animations) {
            mAnimations = animations;
            return this;
        }

        public AlertDialog create() {
            // Inflated without a parent, so the layout's root params are not used. setContentView
            // must be called before this, since layout id 0 makes inflate throw.
            View contentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
            AlertDialog dialog = new AlertDialog(mContext, contentView);
            dialog.setCancelable(mCancelable);
            if (mAnimations != 0 && dialog.getWindow() != null) {
                dialog.getWindow().setWindowAnimations(mAnimations);
            }
            for (int i = 0; i < mClickListeners.size(); i++) {
                // An id missing from the layout makes getView return null, and this line then
                // throws.
                dialog.getView(mClickListeners.keyAt(i)).setOnClickListener(mClickListeners.valueAt(i));
            }
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            // Showing needs a context that can host a window, such as an activity, and runs on the
            // calling thread.
            dialog.show();
            return dialog;
        }
    }
}
