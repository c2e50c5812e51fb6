/*
 * A label and value pair; PrePayAdapter shows one per row.
 */
package com.dallavan.inventory.model;

public class PMItemsVo extends BaseVo {
	public String	displayName;
	public String	value;
}
