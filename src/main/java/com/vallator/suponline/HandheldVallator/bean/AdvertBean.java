/*
 * Holds one advert's title, link, picture link and overtime text as plain strings, stored without
 * any checks; each field stays null until its setter is called.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class AdvertBean {
    /**
     * These four fields have package access, so code in the same bean package can read or write
     * them without going through the accessors.
     */
    String Title;
    String URL;
    String PicURL;
    String Overtime;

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

    public String getPicURL() {
        return PicURL;
    }

    public void setPicURL(String picURL) {
        PicURL = picURL;
    }

    public String getOvertime() {
        return Overtime;
    }

    public void setOvertime(String overtime) {
        Overtime = overtime;
    }

}
