package driving.recorder.ui.settings.login;

import callbacks.Callback1;

import functions.FunctionReference;

import result.EmptyResult;

// 下载错误
final class DownloadErrorCallback extends FunctionReference implements Callback1 {
    DownloadErrorCallback(Object obj) {
        super(1, obj, LoginActivity.class, "onDownloadError", "onDownloadError(Ljava/lang/String;)V", 0);
    }

    public final void onDownloadError2(String errorMsg) {
        LoginActivity.notifyDownloadError((LoginActivity) receiver, errorMsg);
    }

    @Override
    public Object invoke(Object obj) {
        onDownloadError2((String) obj);
        return EmptyResult.INSTANCE;
    }
}
