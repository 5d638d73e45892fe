/*
 * Mutable global user token, empty until some code assigns it.
 */
package per.guojun.basemodule.constant;

public class Constant {

    public static String userToken = ""; // 用户token

}
