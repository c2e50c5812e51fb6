/*
 * Base type for list items that report whether they are parents and whether they are currently
 * expanded.
 */
package com.dallavan.common.expandable_adapter;

public abstract class BaseItem {

    public abstract boolean isExpand();

    public abstract boolean isParent();
}
