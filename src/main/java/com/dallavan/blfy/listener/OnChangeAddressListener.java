/*
 * Asks the implementer to obtain an address and report it through the supplied callback.
 */
package com.dallavan.blfy.listener;

public interface OnChangeAddressListener {

    void changeAddress(final OnSelectAddressCallBack callBack);

}
