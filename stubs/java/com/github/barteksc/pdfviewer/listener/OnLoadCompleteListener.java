// Stand-in for the barteksc PDF viewer library (not served here): called with the page count once
// the document is loaded.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
