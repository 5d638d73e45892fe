/*
 * Holds an int Error and a list of AppealBean entries. Each entry carries a service number, an int
 * status, a time string and an int user id, with plain accessors throughout.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

public class FixedOrderListBean {


    /**
     * Error : 0
     * Appeal : [{"Service_no":"1906141611143578","Status":1,"Time":"2018/8/18 17:50:00","User_id":2}]
     */

    private int Error;
    /**
     * Appeal is null until set, not an empty list.
     */
    private List<AppealBean> Appeal;

    public int getError() {
        return Error;
    }

    public void setError(int error) {
        Error = error;
    }

    public List<AppealBean> getAppeal() {
        return Appeal;
    }

    public void setAppeal(List<AppealBean> appeal) {
        Appeal = appeal;
    }

    /**
     * This AppealBean keeps Status as an int, while FixingOrderBean.AppealBean keeps it as a
     * String. Both nested classes share the simple name, so code must name the outer class to pick
     * the right one.
     */
    public static class AppealBean {
        /**
         * Service_no : 1906141611143578
         * Status : 1
         * Time : 2018/8/18 17:50:00
         * User_id : 2
         */

        private String Service_no;
        private int Status;
        /**
         * Time is stored as text and never parsed, so any format the setter receives is kept
         * unchanged.
         */
        private String Time;
        private int User_id;

        public String getService_no() {
            return Service_no;
        }

        public void setService_no(String service_no) {
            Service_no = service_no;
        }

        public int getStatus() {
            return Status;
        }

        public void setStatus(int status) {
            Status = status;
        }

        public String getTime() {
            return Time;
        }

        public void setTime(String time) {
            Time = time;
        }

        public int getUser_id() {
            return User_id;
        }

        public void setUser_id(int user_id) {
            User_id = user_id;
        }
    }
}
