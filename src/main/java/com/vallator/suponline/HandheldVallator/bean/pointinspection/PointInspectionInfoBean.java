/*
 * Holds the detail of one point-inspection record: device name, description, an integer type and
 * the list of attached files. Each EnclosuresBean names one attachment by string id, integer type
 * and file name, in the shape of the sample in the comment below. No value is validated or
 * derived; every accessor just stores or returns its field.
 */
package com.vallator.suponline.HandheldVallator.bean.pointinspection;

import java.util.List;

public class PointInspectionInfoBean {

    /**
     * Dev_name : 电机1
     * Describe : 本周工作计划
     * Type : 1
     * Enclosures : [{"Id":"081fe577-88b9-4fbb-8a26-6be9154d490d","Type":1,"Name":"ScreenShot_2017-08-06-13-57-14_34.png"},{"Id":"0a7553cd-3f80-4a81-9cf1-19c4463c290b","Type":0,"Name":"test1.txt"},{"Id":"bccf1721-a819-4771-8b2d-eae901494a1c","Type":0,"Name":"测试.docx"},{"Id":"f9174fab-d9ae-49b8-a560-365bde6b78ee","Type":3,"Name":"test1.txt"},{"Id":"d8869ac3-9cd8-4c59-accf-ef90fd623965","Type":3,"Name":"ScreenShot_2017-08-06-13-57-14_34.png"}]
     */

    private String Dev_name;
    private String Describe;
    private int Type;
    /**
     * Null until setEnclosures is called, and shared by reference: the getter returns the same
     * list the setter received.
     */
    private List<EnclosuresBean> Enclosures;

    public String getDev_name() {
        return Dev_name;
    }

    public void setDev_name(String Dev_name) {
        this.Dev_name = Dev_name;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public List<EnclosuresBean> getEnclosures() {
        return Enclosures;
    }

    public void setEnclosures(List<EnclosuresBean> Enclosures) {
        this.Enclosures = Enclosures;
    }

    /**
     * Declared static, so a parser or caller can create it without a PointInspectionInfoBean
     * instance.
     */
    public static class EnclosuresBean {
        /**
         * Id : 081fe577-88b9-4fbb-8a26-6be9154d490d
         * Type : 1
         * Name : ScreenShot_2017-08-06-13-57-14_34.png
         */

        private String Id;
        /**
         * An int, so an attachment whose type was never set reads as 0.
         */
        private int Type;
        private String Name;

        public String getId() {
            return Id;
        }

        public void setId(String Id) {
            this.Id = Id;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }
    }
}
