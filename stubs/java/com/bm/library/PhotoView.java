// Stand-in for the PhotoView library (not served here): an ImageView with the zoom switch the
// screens call; pinch zoom itself is not done.
package com.bm.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PhotoView extends ImageView {

    private boolean isEnable;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void enable() {
        isEnable = true;
    }
}
