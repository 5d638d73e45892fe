/*
 * Describes one document entry and, through its Menus list of the same type, a tree of entries
 * whose depth depends only on the data put into it. Besides the descriptive values (title, numeric
 * type and id, keyword, url, version and a download flag), it carries per-download state: a
 * progress string, a local path and a success flag. It implements Serializable, so when an
 * instance is serialized the Menus list and every child in it must be serializable too.
 */
package com.vallator.suponline.HandheldVallator.bean;

import java.io.Serializable;
import java.util.List;

public class DocumentBean implements Serializable {
    private String Title;
    private int Type;
    private int Id;
    private String Keyword;
    private String Url;
    private String Version;
    private boolean Download_unable;
    private List<DocumentBean> Menus;
    private String progress;
    private String path;
    /**
     * Starts as true, so an entry counts as successful until setDownloadingSuccess(false) is
     * called, while Download_unable starts as false.
     */
    private boolean DownloadingSuccess = true;

    public List<DocumentBean> getMenus() {
        return Menus;
    }

    public void setMenus(List<DocumentBean> menus) {
        Menus = menus;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getKeyword() {
        return Keyword;
    }

    public void setKeyword(String keyword) {
        Keyword = keyword;
    }

    public boolean isDownloadingSuccess() {
        return DownloadingSuccess;
    }

    public void setDownloadingSuccess(boolean downloadingSuccess) {
        DownloadingSuccess = downloadingSuccess;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }


    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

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

    public String getUrl() {
        return Url;
    }

    public void setUrl(String Url) {
        this.Url = Url;
    }

    public boolean isDownload_unable() {
        return Download_unable;
    }

    public void setDownload_unable(boolean download_unable) {
        Download_unable = download_unable;
    }
}
