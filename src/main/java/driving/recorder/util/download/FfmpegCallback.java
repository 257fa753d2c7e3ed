/*
 * Callbacks for an FFmpeg run: begin, progress, output text, and end with a return code.
 */
package driving.recorder.util.download;

public interface FfmpegCallback {
    void onBegin();
    void onEnd(int retCode, String message);
    void onProgress(int progress, int total);
    void onOutput(String message);
}
