/*
 * Server reply envelope: isSuccess holds only for the exact, case-sensitive Status "success".
 */
package per.guojun.basemodule.network;

public class Response<T> {

    public String Status = ""; // success
    public T Message; // 对象或数组

    public boolean isSuccess() {
        return "success".equals(Status);
    }
}
