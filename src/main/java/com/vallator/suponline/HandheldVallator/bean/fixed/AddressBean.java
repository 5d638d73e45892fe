/*
 * Write-only request body for saving a delivery address, with setters for name, phone, address and
 * id.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

/**
 * 新增或修改的收货地址，Gson按字段名生成请求体，新增时不带Id
 */
public class AddressBean {
    private String Name;
    private String PhoneNumber;
    private String Address;
    /**
     * Boxed so it stays null until setId is called.
     */
    private Integer Id;

    public void setName(String name) {
        Name = name;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setId(int id) {
        Id = id;
    }
}
