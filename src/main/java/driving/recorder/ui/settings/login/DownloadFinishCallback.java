package driving.recorder.ui.settings.login;

import callbacks.Callback1;

import functions.FunctionReference;

import result.EmptyResult;

// 下载完成
final class DownloadFinishCallback extends FunctionReference implements Callback1 {
    DownloadFinishCallback(Object obj) {
        super(1, obj, LoginActivity.class, "onDownloadFinish", "onDownloadFinish(Ljava/lang/String;)V", 0);
    }

    public final void onDownloadFinish2(String path) {
        LoginActivity.notifyDownloadFinish((LoginActivity) receiver, path);
    }

    @Override
    public Object invoke(Object obj) {
        onDownloadFinish2((String) obj);
        return EmptyResult.INSTANCE;
    }
}
