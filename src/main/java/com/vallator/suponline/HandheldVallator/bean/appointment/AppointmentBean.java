/*
 * Summary row for one appointment: a string id and type, an int status, and two times kept as long
 * values, with no conversion done here.
 */
package com.vallator.suponline.HandheldVallator.bean.appointment;

/**
 * 预约单列表使用的model
 */

public class AppointmentBean {

    private long Last_modify_time;
    private String Id;
    private long Time;
    /**
     * Status is an int here, while AppointmentDetailBean keeps it as a String, so code moving a
     * status between the two must convert it.
     */
    private int Status;
    private String Type;

    public long getLast_modify_time() {
        return Last_modify_time;
    }

    public void setLast_modify_time(long last_modify_time) {
        Last_modify_time = last_modify_time;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long time) {
        Time = time;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
