/*
 * Mutable record of one locally stored repair order: order number, draft flag, status, a time
 * value and the list of problems. Every field has a plain getter and setter.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

/**
 * 本地保存的报修单，edit为true是未提交的草稿，false是已提交的单号
 */
public class FixingEditOrderBean {
    private String orderNo;
    private boolean edit;
    private int status;
    private long time;
    /**
     * Null until setOrder is called; each entry is one problem of the order.
     */
    private List<FixingOrderNewProblemBean> order;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public List<FixingOrderNewProblemBean> getOrder() {
        return order;
    }

    public void setOrder(List<FixingOrderNewProblemBean> order) {
        this.order = order;
    }
}
