/*
 * Plain mutable holder for one page of a paged result: the page's items in data plus the paging
 * figures index, size, dataTotal and pageTotal, each set and read through its own accessor.
 */
package com.galbevo.commonbusiness.entity;

import java.util.List;

public class PagingBean<T> {

    private int index;
    private int size;
    private int dataTotal;
    /**
     * Stored as given; nothing here derives it from dataTotal and size, so callers must keep the
     * figures consistent.
     */
    private int pageTotal;
    private List<T> data;

    public PagingBean() {
    }

    public List<T> getData() {
        return this.data;
    }

    public int getDataTotal() {
        return this.dataTotal;
    }

    public int getIndex() {
        return this.index;
    }

    public int getPageTotal() {
        return this.pageTotal;
    }

    public int getSize() {
        return this.size;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public void setDataTotal(int dataTotal) {
        this.dataTotal = dataTotal;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
