/*
 * Builds a view Intent that hands a local file to another app through a FileProvider content URI,
 * taking the MIME type from the file extension.
 */
package per.guojun.basemodule.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * 用其他应用打开本地文件
 */
public class OpenFileUtil {

    /**
     * @param authority 清单中 FileProvider 的 authorities
     * @return 打开文件的 Intent；文件不存在或没有能打开它的应用时返回 null
     */
    public static Intent openFile(String authority, Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        String name = file.getName();
        // lastIndexOf returns -1 when the name has no dot, so the whole name is taken as the
        // extension. For example, "Report.PDF" gives "pdf".
        String end = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(end);
        if (type == null) {
            // Unknown extensions fall back to a wildcard type so that any viewer can be offered.
            type = "*/*";
        }
        // getUriForFile throws if the file lies outside the paths configured for that provider.
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK allows starting from a non-Activity context, and the grant flag lets the
        // receiving app read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, type);
        // Returning null lets callers handle the case themselves instead of startActivity
        // throwing.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return null;
        }
        return intent;
    }
}
