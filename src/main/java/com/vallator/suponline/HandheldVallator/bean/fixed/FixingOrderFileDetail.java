/*
 * Lists the devices and attachments that belong to one service order, plus a service number and a
 * total description. Two static nested classes describe the list elements. DevicesBean carries
 * numeric id, type and count fields, and EnclosuresBean carries a text id with a numeric type. All
 * members are plain accessors with no logic.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

public class FixingOrderFileDetail {


    /**
     * Service_no : 1702170013082288
     * Devices : [{"Id":87,"Type":3,"Name":"EXSA-185000HP C400A5-K主板,网卡","Num":1,"Fatherid":"0"}]
     * Enclosures : [{"Id":"25e51c1a-ab20-432c-b7c0-a0000100100b","Type":3},{"Id":"25e51c1a-ab20-432c-b7c0-a0000100100c","Type":4}]
     */

    private String Service_no;
    /**
     * Total_description is not in the sample above, so it stays null unless set.
     */
    private String Total_description;
    /**
     * Devices and Enclosures both start as null, not as empty lists, so callers must check them
     * before iterating.
     */
    private List<DevicesBean> Devices;
    private List<EnclosuresBean> Enclosures;

    public String getTotal_description() {
        return Total_description;
    }

    public void setTotal_description(String total_description) {
        Total_description = total_description;
    }

    public String getService_no() {
        return Service_no;
    }

    public void setService_no(String Service_no) {
        this.Service_no = Service_no;
    }

    public List<DevicesBean> getDevices() {
        return Devices;
    }

    public void setDevices(List<DevicesBean> Devices) {
        this.Devices = Devices;
    }

    public List<EnclosuresBean> getEnclosures() {
        return Enclosures;
    }

    public void setEnclosures(List<EnclosuresBean> Enclosures) {
        this.Enclosures = Enclosures;
    }

    /**
     * DevicesBean is static, so it can be created on its own. Id, Type and Num are primitive ints,
     * so each reads 0 when never set.
     */
    public static class DevicesBean {
        /**
         * Id : 87
         * Type : 3
         * Name : EXSA-185000HP C400A5-K主板,网卡
         * Num : 1
         * Fatherid : 0
         */

        private int Id;
        private int Type;
        private String Name;
        private int Num;
        /**
         * Fatherid is kept as a String, even where the sample shows a number-like value, while Id
         * on the same class is an int.
         */
        private String Fatherid;

        public int getId() {
            return Id;
        }

        public void setId(int Id) {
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

        public int getNum() {
            return Num;
        }

        public void setNum(int Num) {
            this.Num = Num;
        }

        public String getFatherid() {
            return Fatherid;
        }

        public void setFatherid(String Fatherid) {
            this.Fatherid = Fatherid;
        }
    }

    /**
     * EnclosuresBean mirrors ClassicCaseItemFileBean except that Type is an int here and a String
     * there.
     */
    public static class EnclosuresBean {
        /**
         * Id : 25e51c1a-ab20-432c-b7c0-a0000100100b
         * Type : 3
         */

        private String Id;
        /**
         * Type is a primitive int and reads 0 when unset.
         */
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
