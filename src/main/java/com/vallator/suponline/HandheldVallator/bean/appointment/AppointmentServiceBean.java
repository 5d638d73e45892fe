/*
 * Holds one service line of an appointment: the appointment id it belongs to, a service name, a
 * service number and a completion flag, all kept as strings, so any numeric or yes/no reading is
 * left to callers.
 */
package com.vallator.suponline.HandheldVallator.bean.appointment;

/**
 * 技术服务预约的bean
 */

public class AppointmentServiceBean {

    private String Appointment_id;
    private String Service_name;
    private String Service_num;
    /**
     * Complete_flag is a String rather than a boolean, so null, empty text and any other text are
     * all possible values.
     */
    private String Complete_flag;

    public String getAppointment_id() {
        return Appointment_id;
    }

    public void setAppointment_id(String Appointment_id) {
        this.Appointment_id = Appointment_id;
    }

    public String getComplete_flag() {
        return Complete_flag;
    }

    public void setComplete_flag(String Complete_flag) {
        this.Complete_flag = Complete_flag;
    }

    public String getService_name() {
        return Service_name;
    }

    public void setService_name(String Service_name) {
        this.Service_name = Service_name;
    }

    public String getService_num() {
        return Service_num;
    }

    public void setService_num(String Service_num) {
        this.Service_num = Service_num;
    }
}
