/*
 * Pairs a company name with a code, both as text.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

public class CompanyNameBean {
    private String Company_name;
    private String Code;

    public String getCompany_name() {
        return Company_name;
    }

    /**
     * The setter parameters are lowercase, so the assignment reaches the capitalised field without
     * needing this.
     */
    public void setCompany_name(String company_name) {
        Company_name = company_name;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }
}
