/*
 * Maps feedback type codes, given as strings, to fixed category labels without any resource
 * lookup.
 */
package com.vallator.suponline.HandheldVallator.common;

public class FeedBackType {

    /**
     * Codes "0" to "4" each have a label, and any other code gets the same label as "4". A null
     * argument throws NullPointerException, because a switch on a String dereferences it.
     */
    public static String getFeedBackType(String feedbackType){
        String result;
        switch (feedbackType){
            case "0":
                result = "产品购买询问";
                break;
            case "1":
                result = "新项目咨询";
                break;
            case "2":
                result = "产品改进意见";
                break;
            case "3":
                result = "故障问题求助";
                break;
            case "4":
                result = "信息异常反馈";
                break;
            default:
                result = "信息异常反馈";
                break;
        }
        return result;
    }

}
