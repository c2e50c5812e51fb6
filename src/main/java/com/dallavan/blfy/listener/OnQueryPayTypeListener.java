/*
 * Looks up payment types for a hospital code and application price, answering through the
 * callback.
 */
package com.dallavan.blfy.listener;

public interface OnQueryPayTypeListener {
    void queryPayType(String hospitalCode, double applyPrice, final OnQueryPayTypeCallback callback);
}
