// Stand-in for the barteksc PDF viewer library (not served here): the scroll handle, not drawn.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
