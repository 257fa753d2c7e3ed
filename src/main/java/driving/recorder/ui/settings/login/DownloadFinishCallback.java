/*
 * Wraps a LoginActivity as a one-argument Kotlin function that hands a downloaded file path to its
 * onDownloadFinish handler.
 */
package driving.recorder.ui.settings.login;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReference;

import kotlin.Unit;

// 下载完成
final class DownloadFinishCallback extends FunctionReference implements Function1 {
    DownloadFinishCallback(Object obj) {
        super(1, obj, LoginActivity.class, "onDownloadFinish", "onDownloadFinish(Ljava/lang/String;)V", 0);
    }

    public final void invoke(String path) {
        LoginActivity.notifyDownloadFinish((LoginActivity) receiver, path);
    }

    @Override
    public Object invoke(Object obj) {
        // The generic entry casts its argument to String and returns Unit.
        invoke((String) obj);
        return Unit.INSTANCE;
    }
}
