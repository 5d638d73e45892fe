/*
 * Compares dotted numeric version strings segment by segment.
 */
package per.guojun.basemodule.utils;

/**
 * 版本号比较
 */
public class CompareVersion {

    /**
     * 按点分段逐段比较数字，缺的段当0，如 1.2 与 1.2.0 相等
     *
     * @return version1 大返回正数，相等返回0，小返回负数
     */
    public static int compareVersion(String version1, String version2) {
        String[] v1 = version1.trim().split("\\.");
        String[] v2 = version2.trim().split("\\.");
        int length = Math.max(v1.length, v2.length);
        for (int i = 0; i < length; i++) {
            // A non-numeric segment, as in "1.2-beta", makes parseInt throw NumberFormatException.
            int n1 = i < v1.length ? Integer.parseInt(v1[i].trim()) : 0;
            int n2 = i < v2.length ? Integer.parseInt(v2[i].trim()) : 0;
            if (n1 != n2) {
                // The first differing segment decides, so 1.10 beats 1.9 because 10 > 9. The
                // result is always exactly 1 or -1 here.
                return n1 > n2 ? 1 : -1;
            }
        }
        return 0;
    }
}
