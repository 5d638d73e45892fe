/*
 * Holds a payment with its service number, a total Amount and a list of ParamBean line items. Each
 * line item has a name, a unit Amount, a Count, a Sum_amount and an Enclosure reference. No
 * arithmetic happens anywhere: the totals are stored values, never computed from the lines.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

import java.util.List;

public class PaymentBean {


    /**
     * Service_no : 1904251611313006
     * Amount : 1540
     * Param : [{"Amount":100,"Name":"上门费","Count":12,"Sum_amount":1200},{"Amount":340,"Name":"材料费","Count":1,"Sum_amount":340},{"Amount":540,"Name":"差旅费","Count":2,"Sum_amount":1080}]
     */

    private String Service_no;
    /**
     * Amount is a double and is not recomputed from Param, so it holds whatever value was set.
     */
    private double Amount;
    /**
     * Param is null until set, and the getter returns the stored list itself.
     */
    private List<ParamBean> Param;

    public String getService_no() {
        return Service_no;
    }

    public void setService_no(String Service_no) {
        this.Service_no = Service_no;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public List<ParamBean> getParam() {
        return Param;
    }

    public void setParam(List<ParamBean> Param) {
        this.Param = Param;
    }

    public static class ParamBean {
        /**
         * Amount : 100
         * Name : 上门费
         * Count : 12
         * Sum_amount : 1200
         */

        private double Amount;
        private String Name;
        /**
         * Count is a primitive int, so it reads 0 when unset.
         */
        private int Count;
        private double Sum_amount;
        /**
         * Enclosure is not in the sample above, so it stays null unless set.
         */
        private String Enclosure;

        public double getAmount() {
            return Amount;
        }

        public void setAmount(double Amount) {
            this.Amount = Amount;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public int getCount() {
            return Count;
        }

        public void setCount(int Count) {
            this.Count = Count;
        }

        public double getSum_amount() {
            return Sum_amount;
        }

        public void setSum_amount(double Sum_amount) {
            this.Sum_amount = Sum_amount;
        }

        public String getEnclosure() {
            return Enclosure;
        }

        public void setEnclosure(String enclosure) {
            Enclosure = enclosure;
        }
    }
}
