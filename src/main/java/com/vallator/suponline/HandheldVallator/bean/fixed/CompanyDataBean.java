/*
 * Wraps a success flag and one DataBean that holds six text fields for a company: name, credit
 * code, address, phone, bank and bank account.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class CompanyDataBean {

    /**
     * success : true
     */

    private DataBean data;
    /**
     * success is a primitive boolean, so it defaults to false. Its getter is isSuccess rather than
     * getSuccess, following the JavaBeans naming rule for boolean properties.
     */
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * DataBean is static, so it can be created without a CompanyDataBean.
     */
    public static class DataBean {
        /**
         * Bank : 中国建设银行
         */

        private String Name;
        private String CreditCode;
        private String Address;
        private String PhoneNumber;
        private String Bank;
        /**
         * The accessors use a lowercase a: getBankaccount and setBankaccount.
         */
        private String Bankaccount;

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCreditCode() {
            return CreditCode;
        }

        public void setCreditCode(String CreditCode) {
            this.CreditCode = CreditCode;
        }

        public String getAddress() {
            return Address;
        }

        public void setAddress(String Address) {
            this.Address = Address;
        }

        public String getPhoneNumber() {
            return PhoneNumber;
        }

        public void setPhoneNumber(String PhoneNumber) {
            this.PhoneNumber = PhoneNumber;
        }

        public String getBank() {
            return Bank;
        }

        public void setBank(String Bank) {
            this.Bank = Bank;
        }

        public String getBankaccount() {
            return Bankaccount;
        }

        public void setBankaccount(String Bankaccount) {
            this.Bankaccount = Bankaccount;
        }
    }
}
