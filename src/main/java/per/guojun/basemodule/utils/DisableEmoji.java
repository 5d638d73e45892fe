/*
 * Keeps unwanted characters out of an EditText by installing input filters. A filter rejects a
 * whole insertion when it contains any emoji-range character, or optionally any listed
 * punctuation. Both filters are shared static instances, which works because they hold no state.
 */
package per.guojun.basemodule.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * EditText 禁止输入表情（及特殊字符）
 */
public class DisableEmoji {

    private static final Pattern EMOJI = Pattern.compile(
            "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]");

    private static final Pattern SPECIAL = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?！￥…（）—【】‘；：”“’。，、？]");

    private static final InputFilter EMOJI_FILTER = new PatternFilter(EMOJI);
    private static final InputFilter SPECIAL_FILTER = new PatternFilter(SPECIAL);

    /**
     * 禁止输入表情
     */
    public static void setProhibitEmoji(EditText editText) {
        // setFilters replaces every filter already on the field, such as a max-length limit.
        // setProhibitEmojiAndSP takes extra filters to keep alongside its own.
        editText.setFilters(new InputFilter[]{EMOJI_FILTER});
    }

    /**
     * 禁止输入表情和特殊字符，可附加其他过滤器（如长度限制）
     */
    public static void setProhibitEmojiAndSP(EditText editText, InputFilter... others) {
        InputFilter[] filters = new InputFilter[others.length + 2];
        filters[0] = EMOJI_FILTER;
        filters[1] = SPECIAL_FILTER;
        System.arraycopy(others, 0, filters, 2, others.length);
        editText.setFilters(filters);
    }

    /**
     * 输入中含有匹配字符时整段丢弃
     */
    private static class PatternFilter implements InputFilter {
        private final Pattern pattern;

        PatternFilter(Pattern pattern) {
            this.pattern = pattern;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Returning "" drops the whole inserted text, so pasting "hi😀" adds nothing. Returning
            // null accepts the text unchanged.
            if (pattern.matcher(source.subSequence(start, end)).find()) {
                return "";
            }
            return null;
        }
    }
}
