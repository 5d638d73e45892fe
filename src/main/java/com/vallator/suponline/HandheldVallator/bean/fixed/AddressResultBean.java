/*
 * Holds one address entry: name, phone and address text plus two int fields, each with a plain
 * getter and setter.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class AddressResultBean {
    /**
     * Id : 0
     * Default_flag : 0
     */

    private String Name;
    private String PhoneNumber;
    private String Address;
    /**
     * Id and Default_flag are primitive ints, so an unset value reads as 0, the same as the sample
     * above. A missing value therefore cannot be told apart from an explicit 0.
     */
    private int Id;
    private int Default_flag;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String Address) {
        this.Address = Address;
    }

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public int getDefault_flag() {
        return Default_flag;
    }

    public void setDefault_flag(int Default_flag) {
        this.Default_flag = Default_flag;
    }
}
