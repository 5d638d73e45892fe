// Stand-in for the barteksc PDF viewer library (not served here): called when a page cannot load.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
