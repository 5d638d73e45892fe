/*
 * Wraps one ArticleBean record together with an int Error and an untyped Exception list. The
 * nested static class carries fifteen text fields that describe an article, from its code and name
 * to department and industry names. No method validates, converts or derives anything. Each getter
 * returns exactly what the matching setter stored.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

public class CardInfoBean {

    /**
     * Error : 0
     * Exception : []
     */

    private ArticleBean Article;
    /**
     * Error is a primitive int, so it reads 0 when it was never set. That is the same value as in
     * the sample, so the two cases cannot be told apart.
     */
    private int Error;
    /**
     * Because the element type is the wildcard List<?>, elements can only be read as Object, and
     * nothing except null can be added through this reference.
     */
    private List<?> Exception;

    public ArticleBean getArticle() {
        return Article;
    }

    public void setArticle(ArticleBean Article) {
        this.Article = Article;
    }

    public int getError() {
        return Error;
    }

    public void setError(int Error) {
        this.Error = Error;
    }

    public List<?> getException() {
        return Exception;
    }

    public void setException(List<?> Exception) {
        this.Exception = Exception;
    }

    /**
     * ArticleBean is a static nested class, so it can be built on its own as new
     * CardInfoBean.ArticleBean() without an outer instance.
     */
    public static class ArticleBean {
        /**
         * Code : 08CA014014
         * Name : 电子天平
         * Model : 萨托利斯
         * Delivery_time :
         * Version :
         * Configure :
         * Project :
         * FinalCustomerName :
         * SystemModel :
         * DeptName : 客服部(客户服务事业部)
         * IndustryName : 石油加工
         * VocationName : 油品加工
         */

        private String Code;
        private String Name;
        /**
         * CustomerShortName, ContractNO and StaffName are not in the sample above, so each stays
         * null unless set.
         */
        private String CustomerShortName;
        private String ContractNO;
        private String Model;
        private String Delivery_time;
        private String Version;
        private String Configure;
        private String Project;
        private String FinalCustomerName;
        private String SystemModel;
        private String DeptName;
        private String StaffName;
        private String IndustryName;
        private String VocationName;

        public String getCode() {
            return Code;
        }

        public void setCode(String Code) {
            this.Code = Code;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public String getCustomerShortName() {
            return CustomerShortName;
        }

        public void setCustomerShortName(String CustomerShortName) {
            this.CustomerShortName = CustomerShortName;
        }

        public String getContractNO() {
            return ContractNO;
        }

        /**
         * The accessors keep the capital NO from the field name: getContractNO and setContractNO.
         */
        public void setContractNO(String ContractNO) {
            this.ContractNO = ContractNO;
        }

        public String getModel() {
            return Model;
        }

        public void setModel(String Model) {
            this.Model = Model;
        }

        public String getDelivery_time() {
            return Delivery_time;
        }

        public void setDelivery_time(String Delivery_time) {
            this.Delivery_time = Delivery_time;
        }

        public String getVersion() {
            return Version;
        }

        public void setVersion(String Version) {
            this.Version = Version;
        }

        public String getConfigure() {
            return Configure;
        }

        public void setConfigure(String Configure) {
            this.Configure = Configure;
        }

        public String getProject() {
            return Project;
        }

        public void setProject(String Project) {
            this.Project = Project;
        }

        public String getFinalCustomerName() {
            return FinalCustomerName;
        }

        public void setFinalCustomerName(String FinalCustomerName) {
            this.FinalCustomerName = FinalCustomerName;
        }

        public String getSystemModel() {
            return SystemModel;
        }

        public void setSystemModel(String SystemModel) {
            this.SystemModel = SystemModel;
        }

        public String getDeptName() {
            return DeptName;
        }

        public void setDeptName(String DeptName) {
            this.DeptName = DeptName;
        }

        public String getStaffName() {
            return StaffName;
        }

        public void setStaffName(String StaffName) {
            this.StaffName = StaffName;
        }

        public String getIndustryName() {
            return IndustryName;
        }

        public void setIndustryName(String IndustryName) {
            this.IndustryName = IndustryName;
        }

        public String getVocationName() {
            return VocationName;
        }

        public void setVocationName(String VocationName) {
            this.VocationName = VocationName;
        }
    }
}
