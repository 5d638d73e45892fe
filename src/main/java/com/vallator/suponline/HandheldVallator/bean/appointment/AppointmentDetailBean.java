/*
 * Full record for one appointment: id, status and type strings, three long timestamps, the booking
 * number, person, company, address, a description, and a list of attached files described by the
 * nested FileBean. Values are stored exactly as given, and toString joins only four of them.
 * FileBean is a static nested class, so it can be created without an enclosing appointment.
 */
package com.vallator.suponline.HandheldVallator.bean.appointment;

import java.util.List;

public class AppointmentDetailBean {

    private String Id;
    /**
     * Status and Type are strings here, unlike the int status in AppointmentBean.
     */
    private String Status;
    private String Type;
    private long Time;
    private long Last_modify_time;
    private long Post_time;
    private String Appointment_number;
    private String Appointment_person;
    private String Appointment_company;
    private String Company_address;
    private String Total_description;
    private List<FileBean> File;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }

    public String getType() {
        return Type;
    }

    public void setType(String Type) {
        this.Type = Type;
    }

    public long getTime() {
        return Time;
    }

    public void setTime(long Time) {
        this.Time = Time;
    }

    public long getLast_modify_time() {
        return Last_modify_time;
    }

    public void setLast_modify_time(long Last_modify_time) {
        this.Last_modify_time = Last_modify_time;
    }

    public long getPost_time() {
        return Post_time;
    }

    public void setPost_time(long Post_time) {
        this.Post_time = Post_time;
    }

    public String getAppointment_number() {
        return Appointment_number;
    }

    public void setAppointment_number(String Appointment_number) {
        this.Appointment_number = Appointment_number;
    }

    public String getAppointment_person() {
        return Appointment_person;
    }

    public void setAppointment_person(String Appointment_person) {
        this.Appointment_person = Appointment_person;
    }

    public String getAppointment_company() {
        return Appointment_company;
    }

    public void setAppointment_company(String Appointment_company) {
        this.Appointment_company = Appointment_company;
    }

    public String getCompany_address() {
        return Company_address;
    }

    public void setCompany_address(String Company_address) {
        this.Company_address = Company_address;
    }

    public String getTotal_description() {
        return Total_description;
    }

    public void setTotal_description(String Total_description) {
        this.Total_description = Total_description;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this bean.
     */
    public List<FileBean> getFile() {
        return File;
    }

    public void setFile(List<FileBean> File) {
        this.File = File;
    }

    /**
     * Concatenates type, company, number and person with no separator, so the result cannot be
     * split back apart, and a null field appears as the text null. Example: type A, company B,
     * number 7 and person C give AB7C.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(getType())
                .append(getAppointment_company())
                .append(getAppointment_number())
                .append(getAppointment_person());
        return stringBuilder.toString();
    }

    /**
     * Describes one attachment by its url and type strings; it holds no reference back to the
     * appointment that lists it.
     */
    public static class FileBean {

        private String url;
        private String type;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
