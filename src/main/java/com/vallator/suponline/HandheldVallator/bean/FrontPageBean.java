/*
 * Holds one front page item: picture link, subtitle, title, an integer type and a link, stored as
 * given with no checks.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class FrontPageBean {

    /**
     * PicUrl : string
     * SubTitle : string
     * Title : string
     * Type : 0
     * Url : string
     */

    private String PicUrl;
    private String SubTitle;
    private String Title;
    /**
     * Because Type is an int, an unset item reads 0, the same value the sample in the comment
     * above shows, so code cannot tell an unset type from an explicit 0.
     */
    private int Type;
    private String Url;

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String PicUrl) {
        this.PicUrl = PicUrl;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String SubTitle) {
        this.SubTitle = SubTitle;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public int getType() {
        return Type;
    }

    public void setType(int Type) {
        this.Type = Type;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }
}
