// Stand-in for the PictureSelector library (not served here): opens the system's content picker for
// a result, and turns the picked file(s) into LocalMedia.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {

    private static Context sContext;
    private Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
        sContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * mimeType: PictureMimeType.ofAll() or ofImage().
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mimeType == 1 ? "image/*" : mimeType == 2 ? "video/*" : "*/*");
    }

    /**
     * There is no camera screen: the content picker is opened as for the gallery.
     */
    public PictureSelectionModel openCamera(int mimeType) {
        return openGallery(mimeType);
    }

    /**
     * This rebuilds the list from the returned URIs, resolving content URIs through the MediaStore
     * data column; the library reads the list its own picker put in the result intent. Unlike the
     * library, it needs create() to have run first, because the resolver comes from the context
     * stored there.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            String path = uri.getPath();
            if ("content".equals(uri.getScheme())) {
                Cursor cursor = sContext.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst() && cursor.getString(0) != null) path = cursor.getString(0);
                    cursor.close();
                }
            }
            String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            if (type == null) {
                type = ext.matches("mp4|3gp|mkv|webm|avi|mov") ? "video/" + ext : "image/" + ("jpg".equals(ext) ? "jpeg" : ext);
            }
            long duration = 0;
            if (type.startsWith("video")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    retriever.release();
                } catch (Exception e) {
                    duration = 0;
                }
            }
            result.add(new LocalMedia(path, duration, type));
        }
        return result;
    }

    /**
     * The picker's options; only the mime type and the max count reach the system picker.
     */
    public class PictureSelectionModel {

        private String mType;
        private int mMaxSelectNum = 1;

        PictureSelectionModel(String type) {
            mType = type;
        }

        public PictureSelectionModel maxSelectNum(int maxSelectNum) {
            mMaxSelectNum = maxSelectNum;
            return this;
        }

        public PictureSelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public PictureSelectionModel selectionMode(int selectionMode) {
            return this;
        }

        public PictureSelectionModel previewImage(boolean enable) {
            return this;
        }

        public PictureSelectionModel previewVideo(boolean enable) {
            return this;
        }

        public PictureSelectionModel compressGrade(int grade) {
            return this;
        }

        public PictureSelectionModel isCamera(boolean isCamera) {
            return this;
        }

        public PictureSelectionModel isZoomAnim(boolean zoomAnim) {
            return this;
        }

        public PictureSelectionModel sizeMultiplier(float sizeMultiplier) {
            return this;
        }

        public PictureSelectionModel compress(boolean compress) {
            return this;
        }

        public PictureSelectionModel compressMode(int compressMode) {
            return this;
        }

        public PictureSelectionModel isGif(boolean isGif) {
            return this;
        }

        public PictureSelectionModel previewEggs(boolean previewEggs) {
            return this;
        }

        public PictureSelectionModel compressMaxKB(int kb) {
            return this;
        }

        public PictureSelectionModel videoQuality(int videoQuality) {
            return this;
        }

        public PictureSelectionModel videoSecond(int videoSecond) {
            return this;
        }

        public PictureSelectionModel recordVideoSecond(int recordVideoSecond) {
            return this;
        }

        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(mType);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // More than one selection only allows multiple picks; the system picker does not stop
            // at mMaxSelectNum, as the library's picker does.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
            mActivity.startActivityForResult(intent, requestCode);
        }
    }
}
