/*
 * Holds one summary row of a case list as five text fields with plain accessors and no logic.
 */
package com.vallator.suponline.HandheldVallator.bean.classiccase;

public class ClassicCaseListBean {
    /**
     * System_type : DCS系统
     * Id : 1
     * Describe : DCS操作站无法显示检修现象为：DCS操作站无法显示检修
     * Keyword : DCS操作站无法显示检修
     * Title : DCS操作站无法显示检修
     */

    String System_type;
    /**
     * Id is held as text although the sample shows a number, so no numeric parsing or range check
     * takes place. The fields are package-private, so classes in the same package can also read
     * them without the getters.
     */
    String Id;
    String Describe;
    String Keyword;
    String Title;

    public String getSystem_type() {
        return System_type;
    }

    public void setSystem_type(String System_type) {
        this.System_type = System_type;
    }

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String Describe) {
        this.Describe = Describe;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String Keyword) {
        this.Keyword = Keyword;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }
}
