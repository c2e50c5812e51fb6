/*
 * Wraps one page of report entries with a total count.
 */
package com.dallavan.report.model;

import java.util.List;

public class ReportGroupVo<T> {
    public int total;
    public List<T> list;

}
