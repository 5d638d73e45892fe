/*
 * Starts the screen for a push message according to its type. Each of the three known types maps
 * to its own implicit intent action, and the message payload travels as the "param" extra.
 * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as a receiver or application
 * context, start the activity.
 */
package per.guojun.mulitipushmodule;

import android.content.Context;
import android.content.Intent;

public class GotoPushPage {

    public static void gotoPushPage(Context context, String type, String param) {
        // startActivity resolves an implicit intent by its action plus the DEFAULT category. If no
        // activity matches, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent();
        switch (type) {
            case "appeal":
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.vallator.suponline.HandheldVallator.FIXEDDETAILS");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("param", param);
                break;
            case "reply":
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.vallator.suponline.HandheldVallator.FEEDBACKRXACTIVITY");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("param", param);
                break;
            case "url":
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("com.vallator.suponline.HandheldVallator.WEBACTIVITY");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.putExtra("param", param);
                break;
            default:
                return;
        }
        // A type matching no case returns above without starting anything. A null type throws
        // NullPointerException at the switch.
        context.startActivity(intent);
    }

}
