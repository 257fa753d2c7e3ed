/*
 * Runs an FFmpeg command through FFmpegCmd and turns each callback into a message on the supplied
 * Handler. Begin sends 9012, and progress sends 1002 with progress and duration as arg1 and arg2.
 * Output sends 2222 with the text as obj, and the end sends 2012 or 1112 depending on the
 * interrupted flag.
 */
package driving.recorder.util.download;

import android.os.Handler;
import android.util.Log;

public class FfmpegRunner {
    private final Handler handler;
    private static final String logTag = "e";
    private  boolean interrupted = false;
    public FfmpegRunner(Handler handler) {
        this.handler = handler;
    }
    public void execute(String[] cmd) {
        // A null command is ignored, and no message is sent.
        if (cmd == null) {
            return;
        }
        handler.removeMessages(1002);
        // Clears every pending message and callback from an earlier run so that stale progress is
        // not delivered.
        handler.removeCallbacksAndMessages(null);

        FFmpegCmd.execute(cmd, new FfmpegCallback() {
            @Override
            public void onOutput(String output) {
                handler.obtainMessage(2222, output).sendToTarget();
            }

            @Override
            public void onEnd(int retCode, String errMsg) {
                Log.i(logTag, "handle onEnd...");

                // 中断时发送 2012，正常结束发送 1112
                handler.obtainMessage(interrupted? 2012 : 1112).sendToTarget();
            }

            @Override
            public void onProgress(int progress, int duration) {
                handler.obtainMessage(1002, progress, duration).sendToTarget();
            }

            @Override
            public void onBegin() {
                Log.i(logTag, "handle onBegin...");
                handler.obtainMessage(9012).sendToTarget();
            }
        });
    }
}
