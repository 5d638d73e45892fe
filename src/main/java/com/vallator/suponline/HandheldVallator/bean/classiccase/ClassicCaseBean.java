/*
 * Holds one fault case as plain text fields, a numeric creation time and two lists of nested
 * records, all read and written through getters and setters with no checks or derived values. It
 * is the only class in this group declared Serializable.
 */
package com.vallator.suponline.HandheldVallator.bean.classiccase;

import java.io.Serializable;
import java.util.List;

public class ClassicCaseBean implements Serializable {
    /**
     * Create_time : 1582767600
     * System_type : DCS系统
     * Title : DCS操作站无法显示检修
     * Fault_class : 100010
     * Fault_describe : DCS操作站无法显示检修
     * Fault_status : 现象为：DCS操作站无法显示检修
     * Enclosures : []
     * Solutions : []
     */

    private long Create_time;
    /**
     * Create_person is not in the sample above, so it stays null unless a setter or the filling
     * code supplies it.
     */
    private String Create_person;
    private String System_type;
    private String Title;
    private String Fault_class;
    private String Fault_describe;
    private String Fault_status;
    /**
     * Enclosures and Solutions start as null, not as empty lists, so callers must check for null
     * before iterating. The getters return the stored list itself, so changes made through a
     * returned list are seen by this bean.
     */
    private List<ClassicCaseItemFileBean> Enclosures;
    private List<ClassicCaseSolutionBean> Solutions;

    public long getCreate_time() {
        return Create_time;
    }

    public void setCreate_time(long Create_time) {
        this.Create_time = Create_time;
    }

    public String getCreate_person() {
        return Create_person;
    }

    public void setCreate_person(String Create_person) {
        this.Create_person = Create_person;
    }

    public String getSystem_type() {
        return System_type;
    }

    public void setSystem_type(String System_type) {
        this.System_type = System_type;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public String getFault_class() {
        return Fault_class;
    }

    public void setFault_class(String Fault_class) {
        this.Fault_class = Fault_class;
    }

    public String getFault_describe() {
        return Fault_describe;
    }

    public void setFault_describe(String Fault_describe) {
        this.Fault_describe = Fault_describe;
    }

    public String getFault_status() {
        return Fault_status;
    }

    public void setFault_status(String Fault_status) {
        this.Fault_status = Fault_status;
    }

    public List<ClassicCaseItemFileBean> getEnclosures() {
        return Enclosures;
    }

    public void setEnclosures(List<ClassicCaseItemFileBean> Enclosures) {
        this.Enclosures = Enclosures;
    }

    public List<ClassicCaseSolutionBean> getSolutions() {
        return Solutions;
    }

    public void setSolutions(List<ClassicCaseSolutionBean> Solutions) {
        this.Solutions = Solutions;
    }

}
