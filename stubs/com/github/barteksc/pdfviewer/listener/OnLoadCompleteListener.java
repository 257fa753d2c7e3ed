// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which Maven Central does not serve: it renders nothing; it keeps the bytes it loads and their page count so a run can read them back.
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
