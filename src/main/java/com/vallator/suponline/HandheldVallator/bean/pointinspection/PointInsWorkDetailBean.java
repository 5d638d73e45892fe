/*
 * Represents one step of a point-inspection work order: an integer id, the Fatherid it sits under,
 * its Step_index position, delete and finish flags, a text description and a list of attachment
 * references. Each EnclosureIdsBean pairs an attachment's string id with an integer type. The
 * accessors only store and return values, so int fields read 0 and the others null until set.
 */
package com.vallator.suponline.HandheldVallator.bean.pointinspection;

import java.util.List;

public class PointInsWorkDetailBean {

    private int Id;
    private int Fatherid;
    private int Step_index;
    private int Deleteflag;
    private String Describe;
    private int Finish_flag;
    /**
     * Null until setEnclosure_ids runs; the getter hands back the stored list itself, so edits to
     * that list change this bean.
     */
    private List<EnclosureIdsBean> Enclosure_ids;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getFatherid() {
        return Fatherid;
    }

    public void setFatherid(int Fatherid) {
        this.Fatherid = Fatherid;
    }

    public int getStep_index() {
        return Step_index;
    }

    public void setStep_index(int step_index) {
        this.Step_index = step_index;
    }

    public int getDeleteflag() {
        return Deleteflag;
    }

    public void setDeleteflag(int Deleteflag) {
        this.Deleteflag = Deleteflag;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public int getFinish_flag() {
        return Finish_flag;
    }

    public void setFinish_flag(int finishFlag) {
        this.Finish_flag = finishFlag;
    }

    public List<EnclosureIdsBean> getEnclosure_ids() {
        return Enclosure_ids;
    }

    public void setEnclosure_ids(List<EnclosureIdsBean> Enclosure_ids) {
        this.Enclosure_ids = Enclosure_ids;
    }

    /**
     * Static, so instances can be created without an enclosing PointInsWorkDetailBean.
     */
    public static class EnclosureIdsBean {
        /**
         * Id : d8869ac3-9cd8-4c59-accf-ef90fd623965
         * Type : 0
         */

        private String Id;
        private int Type;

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
    }
}
