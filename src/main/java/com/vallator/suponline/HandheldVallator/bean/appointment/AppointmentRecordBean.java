/*
 * One change entry for an appointment: its own int id, the appointment's string id, a status, the
 * editor's id and name, and the edit time as a long.
 */
package com.vallator.suponline.HandheldVallator.bean.appointment;

public class AppointmentRecordBean {

    /**
     * These fields have package access, so code in the same package can read or write them without
     * the accessors.
     */
    int Id;
    String Appointment_id;
    int Status;
    int Edit_id;
    String Edit_name;
    long Edit_time;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getAppointment_id() {
        return Appointment_id;
    }

    public void setAppointmnet_id(String appointmnet_id) {
        Appointment_id = appointmnet_id;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public int getEdit_id() {
        return Edit_id;
    }

    public void setEdit_id(int edit_id) {
        Edit_id = edit_id;
    }

    public String getEdit_name() {
        return Edit_name;
    }

    public void setEdit_name(String edit_name) {
        Edit_name = edit_name;
    }

    public long getEdit_time() {
        return Edit_time;
    }

    public void setEdit_time(long edit_time) {
        Edit_time = edit_time;
    }
}
