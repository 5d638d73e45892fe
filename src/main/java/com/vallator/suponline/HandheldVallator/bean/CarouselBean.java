/*
 * Carries the same four string values as AdvertBean (title, link, overtime and picture link), but
 * keeps them private so they are reached only through the accessors; each starts as null.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class CarouselBean {
    private String Title;
    private String URL;
    private String Overtime;
    private String PicURL;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getOvertime() {
        return Overtime;
    }

    public void setOvertime(String overtime) {
        Overtime = overtime;
    }

    public String getPicURL() {
        return PicURL;
    }

    public void setPicURL(String picURL) {
        PicURL = picURL;
    }
}
