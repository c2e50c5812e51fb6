/*
 * A package-local holder type that passes the item view to the shared ViewHolder, so module
 * adapters never name the shared class.
 */
package com.dallavan.opcommon.adapter;

import android.view.View;

/**
 * baselib的ViewHolder：setText、setVisible、setImageResource可连续调用，getView按id取子View
 */
public class ViewHolder extends com.dallavan.baselib.adapter.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }
}
