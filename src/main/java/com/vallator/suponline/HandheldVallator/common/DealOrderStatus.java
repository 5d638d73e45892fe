/*
 * Translates a numeric order status into the string array resource that describes it, using the
 * Context given at construction to reach the app's resources. Nothing is cached, so each call
 * reads the resources again.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

import com.vallator.suponline.HandheldVallator.R;

public class DealOrderStatus {

    /**
     * Read on every lookup, so it must be non-null for orderStatus to work.
     */
    private Context context;

    public DealOrderStatus(Context context) {
        this.context = context;
    }

    /**
     * Statuses 0 to 12 each select their own array, order_status_0 through order_status_12. Any
     * other value, such as -1 or 13, falls through to order_status_unknown rather than failing, so
     * callers can pass any int.
     */
    public String[] orderStatus(int status){
        String[] array;
        switch (status) {
            case 0:
                array = context.getResources().getStringArray(R.array.order_status_0);
                break;
            case 1:
                array = context.getResources().getStringArray(R.array.order_status_1);
                break;
            case 2:
                array = context.getResources().getStringArray(R.array.order_status_2);
                break;
            case 3:
                array = context.getResources().getStringArray(R.array.order_status_3);
                break;
            case 4:
                array = context.getResources().getStringArray(R.array.order_status_4);
                break;
            case 5:
                array = context.getResources().getStringArray(R.array.order_status_5);
                break;
            case 6:
                array = context.getResources().getStringArray(R.array.order_status_6);
                break;
            case 7:
                array = context.getResources().getStringArray(R.array.order_status_7);
                break;
            case 8:
                array = context.getResources().getStringArray(R.array.order_status_8);
                break;
            case 9:
                array = context.getResources().getStringArray(R.array.order_status_9);
                break;
            case 10:
                array = context.getResources().getStringArray(R.array.order_status_10);
                break;
            case 11:
                array = context.getResources().getStringArray(R.array.order_status_11);
                break;
            case 12:
                array = context.getResources().getStringArray(R.array.order_status_12);
                break;
            // Keeps out-of-range statuses mapped to a real resource, since getStringArray throws
            // rather than returning null when an id is missing.
            default:
                array = context.getResources().getStringArray(R.array.order_status_unknown);
                break;
        }

        return array;
    }

}
