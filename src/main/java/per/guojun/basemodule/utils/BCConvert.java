/*
 * Maps full-width characters to half-width ones in one pass over a copy of the string.
 */
package per.guojun.basemodule.utils;

/**
 * 全角半角转换
 */
public class BCConvert {

    /**
     * 全角转半角：全角空格为12288，半角空格为32；其他全角字符(65281-65374)与半角(33-126)相差65248
     */
    public static String qj2bj(String src) {
        char[] c = src.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {
                c[i] = 32;
            } else if (c[i] >= 65281 && c[i] <= 65374) {
                // For example, full-width A (65313) minus 65248 gives 65, the plain A.
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
