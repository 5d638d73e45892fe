/*
 * Immutable message carrying one scanned card's number, project name and type.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

/**
 * 扫描到的卡件，经RxBus发给新建报修界面
 */
public class CardRxbusBean {
    private String card_no;
    private String projectName;
    private String type;

    /**
     * All three values are fixed here; only the number and the project name have getters.
     */
    public CardRxbusBean(String card_no, String projectName, String type) {
        this.card_no = card_no;
        this.projectName = projectName;
        this.type = type;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getProjectName() {
        return projectName;
    }
}
