/*
 * Holds the detail of one order: int Status and Pay_flag fields, a time string, and Service_info
 * and User_info kept as raw strings.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class FixedOrderResultDetailBean {


    /**
     * Status : 2
     * Time : 2018/6/12 13:55:00
     * Service_info : {"Price":12,"ServiceNo":"19020101","Unit":"天","Count":12,"Report_enclosure":"{id}","Service_time":"2018/5/11","Departure_time":"2018/6/9","Return_time":"2018/5/11","Service_enclosure":"{id}","Service_description":"描述描述","Service_plan":"计划计划","Material_fee":0.4,"Traffic_fee":0.6,"Service_fee":0.7}
     * Pay_flag : 1
     */

    private int Status;
    private String Time;
    /**
     * Service_info is a single String even though the sample shows a nested object with prices and
     * dates. This class stores that text as given and does not parse it.
     */
    private String Service_info;
    /**
     * User_info is not in the sample above, so it stays null unless set.
     */
    private String User_info;
    /**
     * Pay_flag is a primitive int, so it reads 0 when never set.
     */
    private int Pay_flag;

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String Time) {
        this.Time = Time;
    }

    public String getService_info() {
        return Service_info;
    }

    public void setService_info(String Service_info) {
        this.Service_info = Service_info;
    }

    public String getUser_info() {
        return User_info;
    }

    public void setUser_info(String User_info) {
        this.User_info = User_info;
    }

    public int getPay_flag() {
        return Pay_flag;
    }

    public void setPay_flag(int Pay_flag) {
        this.Pay_flag = Pay_flag;
    }
}
