/*
 * Holds one problem of a repair order: responsible team, description, faulty devices, uploaded
 * attachment ids and locally picked media. The strings start empty and the two lists start as
 * empty ArrayLists, so a fresh problem can be filled in without null checks. deviceArray is the
 * exception and stays null until setDeviceArray is called. The getters hand out the live lists, so
 * a caller that adds to a returned list changes this object directly.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建报修单中的一个问题，fastjson按getter名序列化为提交的JSON，也存入本地草稿
 */
public class FixingOrderNewProblemBean {
    private String team = "";
    private String total_description = "";
    /**
     * Unlike the other lists this one has no initial value.
     */
    private List<BatchBean> deviceArray;
    //上传附件后得到的文件id
    private List<String> attachArray = new ArrayList<>();
    //本地选择的图片和视频
    private List<LocalMedia> file = new ArrayList<>();

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public String getTotal_description() {
        return total_description;
    }

    public void setTotal_description(String total_description) {
        this.total_description = total_description;
    }

    public List<BatchBean> getDeviceArray() {
        return deviceArray;
    }

    public void setDeviceArray(List<BatchBean> deviceArray) {
        this.deviceArray = deviceArray;
    }

    public List<String> getAttachArray() {
        return attachArray;
    }

    public void setAttachArray(List<String> attachArray) {
        this.attachArray = attachArray;
    }

    public List<LocalMedia> getFile() {
        return file;
    }

    public void setFile(List<LocalMedia> file) {
        this.file = file;
    }

    /**
     * 故障设备，type 1为扫描的卡件，2为其它设备
     */
    public static class BatchBean {
        private String name;
        private int num;
        private int type;
        private boolean checked;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
