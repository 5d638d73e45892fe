/*
 * Mirrors a payment result: a status string, a memo, and a nested result whose app-pay response
 * carries a message. The nested classes also have setters, so the tree can be built in code.
 */
package com.vallator.suponline.HandheldVallator.bean.fixed;

/**
 * 支付宝payV2返回的结果，result为JSON字符串
 */
public class AlipayResultBean {
    private String resultStatus;
    private ResultBean result;
    private String memo;

    public String getResultStatus() {
        return resultStatus;
    }

    public ResultBean getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Wraps the single app-pay response object; its field name must match the key exactly.
     */
    public static class ResultBean {
        private AlipayTradeAppPayResponseBean alipay_trade_app_pay_response;

        public AlipayTradeAppPayResponseBean getAlipay_trade_app_pay_response() {
            return alipay_trade_app_pay_response;
        }

        public void setAlipay_trade_app_pay_response(AlipayTradeAppPayResponseBean alipay_trade_app_pay_response) {
            this.alipay_trade_app_pay_response = alipay_trade_app_pay_response;
        }
    }

    /**
     * Response part of the result; only the message is kept.
     */
    public static class AlipayTradeAppPayResponseBean {
        //成功时为Success
        private String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
