/*
 * Models one row of a point-inspection list: id, device name, start, end and edit times kept as
 * display strings, a completion rate and the per-step finish flags. The isShowChild flag sits
 * beside that data as view state and no other accessor touches it. Step is an inner class, so each
 * Step belongs to an item instance.
 */
package com.vallator.suponline.HandheldVallator.bean.pointinspection;

import java.util.List;

public class PointInspectionItemBean {


    /**
     * False by default; exposed as the boolean property showChild through isShowChild and
     * setShowChild.
     */
    private boolean isShowChild;

    public boolean isShowChild() {
        return isShowChild;
    }

    public void setShowChild(boolean showChild) {
        isShowChild = showChild;
    }

    /**
     * Id : 9076owht52d6rjvzxo9lr9
     * Dev_name : 风机1
     * Start_time : 2014年10月01日 午后
     * End_time : 2014年10月06日 午后
     * Edit_time : 2014年10月01日 午后
     * Complete_rate : 85.7
     * Steps : [{"Id":0,"Finish_flag":0},{"Id":1,"Finish_flag":0},{"Id":2,"Finish_flag":1},{"Id":3,"Finish_flag":1},{"Id":4,"Finish_flag":2},{"Id":5,"Finish_flag":2},{"Id":6,"Finish_flag":3}]
     */

    private String Id;
    private String Dev_name;
    /**
     * The times stay unparsed text, so sorting or comparing them compares characters, not dates.
     */
    private String Start_time;
    private String End_time;
    private String Edit_time;
    /**
     * Stored as supplied; nothing here derives it from Steps.
     */
    private double Complete_rate;
    private List<Step> Steps;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDev_name() {
        return Dev_name;
    }

    public void setDev_name(String Dev_name) {
        this.Dev_name = Dev_name;
    }

    public String getStart_time() {
        return Start_time;
    }

    public void setStart_time(String Start_time) {
        this.Start_time = Start_time;
    }

    public String getEnd_time() {
        return End_time;
    }

    public void setEnd_time(String End_time) {
        this.End_time = End_time;
    }

    public String getEdit_time() {
        return Edit_time;
    }

    public void setEdit_time(String Edit_time) {
        this.Edit_time = Edit_time;
    }

    public double getComplete_rate() {
        return Complete_rate;
    }

    public void setComplete_rate(double Complete_rate) {
        this.Complete_rate = Complete_rate;
    }

    public List<Step> getSteps() {
        return Steps;
    }

    public void setSteps(List<Step> Steps) {
        this.Steps = Steps;
    }

    /**
     * Non-static, so code outside the item must write item.new Step() to create one.
     */
    public class Step {
        /**
         * Id : 0
         * Finish_flag : 0
         */

        int Id;
        int Finish_flag;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
            this.Id = Id;
        }

        public int getFinish_flag() {
            return Finish_flag;
        }

        public void setFinish_flag(int Finish_flag) {
            this.Finish_flag = Finish_flag;
        }
    }


}
