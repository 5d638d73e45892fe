// Stand-in for the barteksc PDF viewer library (not served here): called when the page shown changes.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
