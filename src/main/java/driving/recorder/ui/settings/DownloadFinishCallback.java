/*
 * Adapts AboutUsActivity's finish handler into a Kotlin one-argument function. invoke casts its
 * argument to a String path, forwards it through notifyDownloadFinish with the bound activity, and
 * returns Unit.
 */
package driving.recorder.ui.settings;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;

import kotlin.Unit;

final class DownloadFinishCallback extends FunctionReferenceImpl implements Function1 {
    DownloadFinishCallback(Object receiver) {
        super(1, receiver, AboutUsActivity.class, "onDownloadFinish","onDownloadFinish(Ljava/lang/String;)V",0);

    }
    @Override
    public Object invoke(Object obj){
        invoke((String) obj);
        return Unit.INSTANCE;
    }

    public final void invoke(String path){
        AboutUsActivity.notifyDownloadFinish((AboutUsActivity) receiver,path);
    }
}
