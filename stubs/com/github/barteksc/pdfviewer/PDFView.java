// Stand-in for AndroidPdfViewer (com.github.barteksc.pdfviewer), which Maven Central does not serve: it renders nothing; it keeps the bytes it loads and their page count so a run can read them back.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the asset on the calling thread and only posts the load or error callback to the main
 * looper. The library instead parses and draws the pages.
 */
public class PDFView extends View {
    private byte[] documentBytes;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    public byte[] getDocumentBytes() {
        return documentBytes;
    }

    public int getPageCount() {
        return pageCount;
    }

    public class Configurator {
        private final String assetName;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnErrorListener onErrorListener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            onErrorListener = listener;
            return this;
        }

        public void load() {
            Handler handler = new Handler(Looper.getMainLooper());
            try (InputStream in = getContext().getAssets().open(assetName)) {
                documentBytes = in.readAllBytes();
                // Page objects are counted where they are written in plain text.
                Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)")
                        .matcher(new String(documentBytes, StandardCharsets.ISO_8859_1));
                // Pages stored in compressed object streams do not match this text search, so the
                // count can be lower than the library would report.
                int count = 0;
                while (pages.find()) {
                    count++;
                }
                pageCount = count;
                if (onLoadCompleteListener != null) {
                    handler.post(() -> onLoadCompleteListener.loadComplete(pageCount));
                }
            } catch (IOException e) {
                if (onErrorListener != null) {
                    handler.post(() -> onErrorListener.onError(e));
                }
            }
        }
    }
}
