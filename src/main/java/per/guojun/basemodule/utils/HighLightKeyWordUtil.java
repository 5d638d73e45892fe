/*
 * Returns a SpannableString of the text with a background-color span over every case-insensitive
 * match of the keyword.
 */
package per.guojun.basemodule.utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 关键字高亮
 */
public class HighLightKeyWordUtil {

    /**
     * 给 text 中每处 keyword（不区分大小写）加上背景色
     */
    public static SpannableString getBackgroundHighLightKeyWord(int color, String text, String keyword) {
        SpannableString s = new SpannableString(text);
        // Pattern.quote makes characters such as . or * in the keyword match literally.
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE).matcher(s);
        while (m.find()) {
            // Each match gets its own span object, and find() resumes after the previous match, so
            // spans do not overlap.
            s.setSpan(new BackgroundColorSpan(color), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return s;
    }
}
