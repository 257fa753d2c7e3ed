/*
 * Adapts AboutUsActivity's error handler into a Kotlin one-argument function. invoke casts its
 * argument to String, forwards it through notifyDownloadError with the bound activity, and returns
 * Unit.
 */
package driving.recorder.ui.settings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.Unit;

final class DownloadErrorCallback extends FunctionReferenceImpl implements Function1 {
    DownloadErrorCallback(Object receiver) {
        super(1, receiver, AboutUsActivity.class, "onDownloadError","onDownloadError(Ljava/lang/String;)V",0);

    }
    @Override
    public Object invoke(Object obj){
        invoke((String) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(String msg){
        AboutUsActivity.notifyDownloadError((AboutUsActivity) receiver,msg);
    }
}
