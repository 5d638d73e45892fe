/*
 * Shows a local PDF file whose path arrives as the "path" extra, using PDFView. The file name
 * becomes the action bar title. Each page change stores the page and rewrites the activity title
 * with a page counter. When loading completes, the document metadata and the whole bookmark tree
 * are written to the log.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.net.Uri;
import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.vallator.suponline.HandheldVallator.R;
import com.vallator.suponline.HandheldVallator.common.XActionBar;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import per.guojun.basemodule.BaseRxActivity;
import per.guojun.basemodule.utils.L;

public class PdfPreviewActivity extends BaseRxActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    private PDFView mPDFView;
    private File mFile;
    private String pdfFileName;
    /**
     * Holds the zero-based page to open first, which is 0 on a fresh start. onPageChanged keeps it
     * current.
     */
    private Integer pageNumber = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_preview);

        Bundle bundle = getIntent().getExtras();
        // A missing "path" key yields "", so mFile then names an empty path.
        String path = bundle.getString("path", "");
        mFile = new File(path);
        JSONObject param = new JSONObject();
        try {
            param.put("isParent", true);
            param.put("parentId", R.string.up_return);
            // Unlike the other pages, the title here is passed as the file name string rather than
            // a resource id.
            param.put("titleId", mFile.getName().trim());
            param.put("moreReturn", false);
            param.put("toClass", DisplayMessageRxActivity.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        XActionBar bar = new XActionBar(this);
        bar.createActionBar(param);

        init();
    }

    private void init() {
        mPDFView = findViewById(R.id.app_pdf_preview_pdfview);

        Uri.parse(getString(R.string.pdf_preview_manual_url));
        displayFromFile(mFile);
    }


    private void displayFromFile(File file) {
        pdfFileName = file.getName();
        // This activity listens for page changes, load completion and page errors. Pages are drawn
        // with annotations and 10 units of spacing, and a default scroll handle is attached.
        mPDFView.fromFile(file)
                .defaultPage(pageNumber)
                .onPageChange(this)
                .enableAnnotationRendering(true)
                .onLoad(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageError(this)
                .load();
    }

    @Override
    public void onPageError(int page, Throwable t) {
        L.e("Cannot load page " + page);
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The page index is zero-based, so it is shown as page + 1. For example, page 0 of 12
        // gives "manual.pdf 1 / 12".
        setTitle(String.format("%s %s / %s", pdfFileName, page + 1, pageCount));
    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = mPDFView.getDocumentMeta();

        L.e("title = " + meta.getTitle());
        L.e("author = " + meta.getAuthor());
        L.e("subject = " + meta.getSubject());
        L.e("keywords = " + meta.getKeywords());
        L.e("creator = " + meta.getCreator());
        L.e("producer = " + meta.getProducer());
        L.e("creationDate = " + meta.getCreationDate());
        L.e("modDate = " + meta.getModDate());

        printBookmarksTree(mPDFView.getTableOfContents(), "-");
    }

    /**
     * Walks the bookmarks depth first, adding one "-" per level. A top entry logs as "- Intro, p
     * 0" and its child as "-- Setup, p 2".
     */
    public void printBookmarksTree(List<PdfDocument.Bookmark> tree, String sep) {
        for (PdfDocument.Bookmark b : tree) {

            L.e(String.format("%s %s, p %d", sep, b.getTitle(), b.getPageIdx()));

            if (b.hasChildren()) {
                printBookmarksTree(b.getChildren(), sep + "-");
            }
        }
    }
}
