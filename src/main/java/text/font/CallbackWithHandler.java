/*
 * Forwards the outcome of a font fetch to a FontRequestCallback by posting it to the stored
 * handler. The callback therefore runs on that handler's thread, whichever thread reports the
 * result.
 */
package text.font;

import android.graphics.Typeface;
import android.os.Handler;

import androidx.core.provider.FontsContractCompat;

/**
 * Hands a font request's result to its callback on the callback's handler.
 */
class CallbackWithHandler {
    private final FontsContractCompat.FontRequestCallback callback;
    private final Handler handler;

    CallbackWithHandler(FontsContractCompat.FontRequestCallback callback, Handler handler) {
        this.callback = callback;
        this.handler = handler;
    }

    void onTypefaceResult(FontRequestWorker.TypefaceResult result) {
        // The typeface or failure code is copied into a final local before posting, so the lambda
        // carries only that value and not the result object.
        if (result.isSuccess()) {
            final Typeface typeface = result.typeface;
            handler.post(() -> callback.onTypefaceRetrieved(typeface));
        } else {
            final int reason = result.resultCode;
            handler.post(() -> callback.onTypefaceRequestFailed(reason));
        }
    }
}
