/*
 * Generic bus event that pairs an id telling events apart with a status string as its content.
 */
package per.guojun.basemodule.rxbus2;

/**
 * 通用事件：id 区分事件，status 为内容
 */
public class BusData {

    private String id;
    private String status;

    public BusData(String id, String status) {
        this.id = id;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
