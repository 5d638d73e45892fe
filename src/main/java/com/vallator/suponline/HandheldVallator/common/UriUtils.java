package com.vallator.suponline.HandheldVallator.common;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Uri 转文件路径
 */
public class UriUtils {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，查不到时把内容复制到缓存目录（保留原文件名）再返回该路径。
     * 都不行时返回 null
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // The column path is used only if the column exists, is non-null and the file is
                // actually present.
                if (data >= 0 && cursor.getString(data) != null && new File(cursor.getString(data)).exists()) {
                    return cursor.getString(data);
                }
                int display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (display >= 0) {
                    name = cursor.getString(display);
                }
            }
        } catch (Exception e) {
            // A failed query is only logged, and the code falls through to copying the content.
            e.printStackTrace();
        }
        if (name == null) {
            // With no display name, the last path segment names the copy.
            name = uri.getLastPathSegment();
        }
        // getName strips any directory parts so the copy stays inside the cache directory; an
        // existing file with the same name is overwritten.
        File file = new File(context.getCacheDir(), new File(name).getName());
        try (InputStream is = resolver.openInputStream(uri);
             FileOutputStream fos = new FileOutputStream(file)) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failed open or copy returns null instead of a path to a partial file.
            return null;
        }
        return file.getPath();
    }
}
