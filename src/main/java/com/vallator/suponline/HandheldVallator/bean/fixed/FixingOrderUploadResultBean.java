/*
 * Holds an appeal number and a time, both as text. The field names here are lowercase, unlike the
 * capitalised names in the other beans in this group.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class FixingOrderUploadResultBean {
    String appeal_no;
    String time;

    public String getAppeal_no() {
        return appeal_no;
    }

    public void setAppeal_no(String appeal_no) {
        this.appeal_no = appeal_no;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
