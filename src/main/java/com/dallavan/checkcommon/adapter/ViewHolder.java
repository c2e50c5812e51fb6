/*
 * Adds setters for CharSequence text and for Bitmap images. It overrides setVisible and
 * setOnClickListener only so they return this type, which lets calls chain without casting back to
 * the parent.
 */
package com.dallavan.checkcommon.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * baselib的ViewHolder，另可设CharSequence文字和Bitmap；各设置方法可连续调用
 */
public class ViewHolder extends com.dallavan.baselib.adapter.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        // getView's result is assigned to a TextView. If viewId does not refer to a TextView, a
        // ClassCastException is thrown.
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    @Override
    public ViewHolder setVisible(int viewId, boolean visible) {
        super.setVisible(viewId, visible);
        return this;
    }

    @Override
    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        super.setOnClickListener(viewId, listener);
        return this;
    }
}
