package driving.recorder.util.download;

/**
 * Receives read progress for one URL as it streams.
 */
public interface ProgressListener {
  /**
   * 更新进度的方法
   *
   * @param percentage 进度百分比
   * @param position   数据总量
   */
  void onProgress(int percentage, long position);
}
