/*
 * Immutable name and value pair, both fixed in the constructor.
 */
package com.vallator.suponline.HandheldVallator.bean.nfc;

/**
 * nfc解析后的一行：名称和值
 */
public class DataBean {
    private String name;
    private String value;

    public DataBean(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
