/*
 * Holds one shipment's courier name, tracking number and list of tracking steps; each step is a
 * time string and a status string.
 */
package com.vallator.suponline.HandheldVallator.bean;

import java.util.List;

/**
 * 物流信息
 */
public class ExpressBean {
    //快递公司
    private String expName;
    //快递单号
    private String number;
    //物流轨迹
    private List<ListBean> list;

    public String getExpName() {
        return expName;
    }

    public String getNumber() {
        return number;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One tracking step. Like the outer class it has getters only, so its fields can be set only
     * by reflection.
     */
    public static class ListBean {
        private String time;
        private String status;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
