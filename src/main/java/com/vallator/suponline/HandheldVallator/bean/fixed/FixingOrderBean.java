/*
 * Holds an int Error and a list of AppealBean rows. Each row carries a service number, a status, a
 * time, a user id, two info texts, a report attachment reference and a pay flag. Everything is
 * stored and returned as given, with no conversion.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

public class FixingOrderBean {


    /**
     * Error : 0
     * Appeal : [{"Service_no":"1702170013082282","Status":2,"Time":"2015-10-25 12:58:09","User_id":2}]
     */

    private int Error;
    /**
     * Appeal is null until set, and the getter returns the stored list itself.
     */
    private List<AppealBean> Appeal;

    public int getError() {
        return Error;
    }

    public void setError(int Error) {
        this.Error = Error;
    }

    public List<AppealBean> getAppeal() {
        return Appeal;
    }

    public void setAppeal(List<AppealBean> Appeal) {
        this.Appeal = Appeal;
    }

    /**
     * AppealBean is a static nested class, so it can be built without an outer FixingOrderBean.
     */
    public static class AppealBean {
        /**
         * Service_no : 1702170013082282
         * Status : 2
         * Time : 2015-10-25 12:58:09
         * User_id : 2
         * User_info : 开发
         * Service_info : 待付款
         * Report_enclosure: {id}
         * Pay_flag : 1
         */

        private String Service_no;
        /**
         * Status is a String here, while FixedOrderListBean.AppealBean keeps it as an int, even
         * though both samples show a number.
         */
        private String Status;
        private String Time;
        /**
         * User_id is a primitive int, so it reads 0 when unset.
         */
        private int User_id;
        private String User_info;
        private String Service_info;
        /**
         * Report_enclosure holds one attachment reference as a bare string. Unlike
         * ClassicCaseItemFileBean, no type value travels with it.
         */
        private String Report_enclosure;
        /**
         * The explicit 0 matches the default a primitive int would get anyway, so an absent pay
         * flag reads as 0.
         */
        private int Pay_flag=0;

        public String getService_no() {
            return Service_no;
        }

        public void setService_no(String Service_no) {
            this.Service_no = Service_no;
        }

        public String getStatus() {
            return Status;
        }

        public void setStatus(String Status) {
            this.Status = Status;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String Time) {
            this.Time = Time;
        }

        public int getUser_id() {
            return User_id;
        }

        public void setUser_id(int User_id) {
            this.User_id = User_id;
        }

        public String getUser_info() {
            return User_info;
        }

        public void setUser_info(String User_info) {
            this.User_info = User_info;
        }

        public String getService_info() {
            return Service_info;
        }

        public void setService_info(String Service_info) {
            this.Service_info = Service_info;
        }

        public String getReport_enclosure() {
            return Report_enclosure;
        }

        public void setReport_enclosure(String Report_enclosure) {
            this.Report_enclosure = Report_enclosure;
        }

        public int getPay_flag() {
            return Pay_flag;
        }

        /**
         * The parameter is lowercase, so the assignment reaches the field without this.
         */
        public void setPay_flag(int pay_flag) {
            Pay_flag = pay_flag;
        }
    }
}
