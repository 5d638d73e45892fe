/*
 * Holds invoice details as seven text fields with plain accessors and no validation.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class InvoicePostBean {
    /**
     * Remark : 备注
     */

    private String Invoice_rise;
    /**
     * Tax_no, Account and Register_phone are plain strings with no format, length or digit check.
     * Leading zeros in them are therefore kept as entered.
     */
    private String Tax_no;
    private String Account;
    private String Bank_name;
    private String Register_phone;
    private String Register_address;
    /**
     * Remark is the only field shown in the sample; every field here is null until its setter
     * runs.
     */
    private String Remark;

    public String getInvoice_rise() {
        return Invoice_rise;
    }

    public void setInvoice_rise(String Invoice_rise) {
        this.Invoice_rise = Invoice_rise;
    }

    public String getTax_no() {
        return Tax_no;
    }

    public void setTax_no(String Tax_no) {
        this.Tax_no = Tax_no;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String Account) {
        this.Account = Account;
    }

    public String getBank_name() {
        return Bank_name;
    }

    public void setBank_name(String Bank_name) {
        this.Bank_name = Bank_name;
    }

    public String getRegister_phone() {
        return Register_phone;
    }

    public void setRegister_phone(String Register_phone) {
        this.Register_phone = Register_phone;
    }

    public String getRegister_address() {
        return Register_address;
    }

    public void setRegister_address(String Register_address) {
        this.Register_address = Register_address;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String Remark) {
        this.Remark = Remark;
    }
}
