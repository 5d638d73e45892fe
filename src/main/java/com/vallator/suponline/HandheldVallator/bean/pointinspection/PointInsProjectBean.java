/*
 * Carries one point-inspection work order's summary as plain values: an integer type and
 * completion flag, a string id, and project, customer and device names. Nothing is computed or
 * checked, so every getter returns what was last set, or 0 or null if it was never set.
 */
package com.vallator.suponline.HandheldVallator.bean.pointinspection;

public class PointInsProjectBean {
    int Type;//	工单类别（1：点检工单)

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    int Finish_flag;//	完成情况;

    public int getFinish_flag() {
        return Finish_flag;
    }

    public void setFinish_flag(int finish_flag) {
        Finish_flag = finish_flag;
    }

    String Id;//	工单id

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    String  projectName;//	工单内设备名称
    String  userName;//	客户名称

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Declared after its accessors, which Java allows, and package-private like the other fields
     * of this class.
     */
    String  devName ;//	设备名称
}
