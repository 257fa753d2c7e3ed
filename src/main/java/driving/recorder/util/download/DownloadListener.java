/*
 * Callbacks for a download: start, progress with the total size, the saved path, or failure.
 */
package driving.recorder.util.download;

public interface DownloadListener {
  void onStart();

  void onProgress(int progress, long total);

  void onSuccess(String path);

  void onError(Exception e);
}
