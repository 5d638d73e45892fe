/*
 * Maps a numeric order status to a single string resource through Context.getString. The stored
 * Context supplies the resources on every call, and nothing is cached.
 */
package com.vallator.suponline.HandheldVallator.common;

import android.content.Context;

import com.vallator.suponline.HandheldVallator.R;

public class DealOrderStatus2 {

    /**
     * Read on every call to orderStatus2, so a null Context makes every lookup throw.
     */
    private Context context;

    public DealOrderStatus2(Context context) {
        this.context = context;
    }


    /**
     * Example: status 5 returns order_details_5 and status 13 returns order_details_unknown. Only
     * 0 to 12 have their own entries, so the caller can pass any int without checking its range
     * first.
     */
    public String orderStatus2(int status){
        String string;
        switch (status){
            case 0:
                string = context.getString(R.string.order_details_0);
                break;
            case 1:
                string = context.getString(R.string.order_details_1);
                break;
            case 2:
                string = context.getString(R.string.order_details_2);
                break;
            case 3:
                string = context.getString(R.string.order_details_3);
                break;
            case 4:
                string = context.getString(R.string.order_details_4);
                break;
            case 5:
                string = context.getString(R.string.order_details_5);
                break;
            case 6:
                string = context.getString(R.string.order_details_6);
                break;
            case 7:
                string = context.getString(R.string.order_details_7);
                break;
            case 8:
                string = context.getString(R.string.order_details_8);
                break;
            case 9:
                string = context.getString(R.string.order_details_9);
                break;
            case 10:
                string = context.getString(R.string.order_details_10);
                break;
            case 11:
                string = context.getString(R.string.order_details_11);
                break;
            case 12:
                string = context.getString(R.string.order_details_12);
                break;
            // Covers negatives and values above 12 with a fallback resource string instead of an
            // empty result.
            default:
                string = context.getString(R.string.order_details_unknown);
                break;
        }
        return string;
    }

}
