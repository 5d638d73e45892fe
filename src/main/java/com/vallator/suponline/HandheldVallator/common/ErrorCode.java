/*
 * Turns a numeric error code into a message string from the app's resources, using the Context
 * supplied at construction. Only codes 1 to 12 have messages, and the result is meant to be used
 * directly as display text.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

import com.vallator.suponline.HandheldVallator.R;

public class ErrorCode {
    private Context context;

    public ErrorCode(Context context) {
        this.context = context;
    }

    /**
     * Each code from 1 to 12 maps to error_code_N via getString. Zero, negatives and anything
     * above 12 return an empty string rather than a resource, so callers can test isEmpty() to
     * tell an unmapped code apart.
     */
    public String errorResult(int errorCode) {

        String errorResult;

        switch (errorCode){
            case 1:
                errorResult = context.getString(R.string.error_code_1);
                break;
            case 2:
                errorResult = context.getString(R.string.error_code_2);
                break;
            case 3:
                errorResult = context.getString(R.string.error_code_3);
                break;
            case 4:
                errorResult = context.getString(R.string.error_code_4);
                break;
            case 5:
                errorResult = context.getString(R.string.error_code_5);
                break;
            case 6:
                errorResult = context.getString(R.string.error_code_6);
                break;
            case 7:
                errorResult = context.getString(R.string.error_code_7);
                break;
            case 8:
                errorResult = context.getString(R.string.error_code_8);
                break;
            case 9:
                errorResult = context.getString(R.string.error_code_9);
                break;
            case 10:
                errorResult = context.getString(R.string.error_code_10);
                break;
            case 11:
                errorResult = context.getString(R.string.error_code_11);
                break;
            case 12:
                errorResult = context.getString(R.string.error_code_12);
                break;
            // The fallback is a literal empty string, not a resource, so the result is never null.
            default:
                errorResult = "";
                break;
        }

        return  errorResult;
    }


}
