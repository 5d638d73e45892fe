/*
 * Pairs a Reason text with a Solution text. ClassicCaseBean keeps a list of these, and both fields
 * default to null.
 */
package com.vallator.suponline.HandheldVallator.bean.classiccase;

public class ClassicCaseSolutionBean {

    /**
     * Reason : hklhk;hklhk;
     * Solution : hljkljkl;hljkl;
     */

    String Reason;
    String Solution;

    public String getReason() {
        return Reason;
    }

    public void setReason(String Reason) {
        this.Reason = Reason;
    }

    public String getSolution() {
        return Solution;
    }

    public void setSolution(String Solution) {
        this.Solution = Solution;
    }

}
