package driving.recorder.ui.settings;

import kc.l_2;

import lc.j_2;

import zb.r_2;

final class DownloadErrorCallback extends j_2 implements l_2 {
    DownloadErrorCallback(Object receiver) {
        super(1, receiver, AboutUsActivity.class, "onDownloadError","onDownloadError(Ljava/lang/String;)V",0);

    }
    @Override
    public Object a(Object obj){
        invoke((String) obj);
        return r_2.a;
    }

    public final void invoke(String msg){
        AboutUsActivity.access$onDownloadError((AboutUsActivity) b,msg);
    }
}
