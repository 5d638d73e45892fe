/*
 * WebView subclass for PDF pages that adds no behaviour of its own.
 */
package com.vallator.suponline.HandheldVallator.loadweb;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 显示pdf页面的WebView
 */
public class PdfWebView extends WebView {

    /**
     * The context-plus-attributes constructor lets it be inflated from XML.
     */
    public PdfWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
