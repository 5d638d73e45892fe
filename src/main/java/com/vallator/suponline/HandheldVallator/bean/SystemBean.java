/*
 * Groups a code, a description and a name as strings; the fields have package access, so code in
 * the same package can set them without the setters.
 */
package com.vallator.suponline.HandheldVallator.bean;

public class SystemBean {

    String Code;
    String Describe;
    String Name;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescribe() {
        return Describe;
    }

    public void setDescribe(String describe) {
        Describe = describe;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
