/*
 * Formats a byte count with 1024-based units and two decimals, e.g. 1536 gives 1.50KB, while
 * values below 1024 print as plain bytes.
 */
package per.guojun.basemodule.utils;

import java.util.Locale;

/**
 * 文件大小格式化，如 0B、12.50KB、3.20MB
 */
public class FormatSize {

    public static String getFormatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int i = 0;
        // Division stops at TB, so larger sizes stay in TB.
        while (value >= 1024 && i < units.length - 1) {
            value /= 1024;
            i++;
        }
        // The default locale may print a comma as the decimal separator.
        return String.format(Locale.getDefault(), "%.2f%s", value, units[i]);
    }
}
