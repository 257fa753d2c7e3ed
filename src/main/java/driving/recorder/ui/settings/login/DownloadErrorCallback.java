/*
 * Wraps a LoginActivity as a one-argument Kotlin function that hands a download error message to
 * its onDownloadError handler.
 */
package driving.recorder.ui.settings.login;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReference;

import kotlin.Unit;

// 下载错误
final class DownloadErrorCallback extends FunctionReference implements Function1 {
    DownloadErrorCallback(Object obj) {
        super(1, obj, LoginActivity.class, "onDownloadError", "onDownloadError(Ljava/lang/String;)V", 0);
    }

    public final void invoke(String errorMsg) {
        LoginActivity.notifyDownloadError((LoginActivity) receiver, errorMsg);
    }

    @Override
    public Object invoke(Object obj) {
        // The generic entry casts its argument to String and returns Unit.
        invoke((String) obj);
        return Unit.INSTANCE;
    }
}
