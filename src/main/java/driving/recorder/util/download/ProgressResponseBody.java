/*
 * A response body that takes its type and length from the original body but reads through a
 * counting source. That source reports whole-percent progress to the listener that was registered
 * for the URL.
 */
package driving.recorder.util.download;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class  ProgressResponseBody extends ResponseBody {
  private final ResponseBody originalBody; //缓存原来的ResponseBody, 主要用于从中获得数据
  private ProgressListener listener; //回调监听, 参数1: 进度百分比; 参数2: 数据总量
  private BufferedSource bufferedSource; //流的缓冲区

  public ProgressResponseBody(String netUrl, ResponseBody responseBody) {
    this.originalBody = responseBody;
    this.listener = ProgressInterceptor.listeners.get(netUrl);
  }

  /**
   * 返回真实的类型(即原始响应中的类型)
   */
  @Override
  public MediaType contentType() {
    return originalBody.contentType();
  }

  /**
   * 返回数据的总量, 即响应中Content-Length的值
   */
  @Override public long contentLength() {
    return originalBody.contentLength();
  }

  /**
   * 返回带进度回调的数据流
   */
  @Override public BufferedSource source() {
    // Built lazily once, so every read goes through the same counting wrapper.
    if (bufferedSource == null) {
      bufferedSource = Okio.buffer(new ProgressSource(originalBody.source()));
    }
    return bufferedSource;
  }

  private class ProgressSource extends ForwardingSource {
    long    totalRead   = 0L; //当前读取的总数据量
    int lastPercent = 0;

    ProgressSource(Source source) {
      super(source);
    }

    @Override public long read(Buffer sink, long byteCount) throws IOException {
      final long read   = super.read(sink, byteCount);
      final long length = originalBody.contentLength();
      //将当前读取的字节数相加
      if (read == -1) {
        // At end of stream, the count is forced to the full length so that the final report is
        // 100.
        totalRead = length;
      } else {
        totalRead += read;
      }
      // For example, 2,500,000 bytes read of 10,000,000 gives 25.
      int percentage = (int) ((((float)totalRead) * (float)100) / length);
      if (listener != null) {
        // Reports only when the percentage changes. The second argument is the content length, not
        // the bytes read.
        if (percentage != lastPercent) {
          listener.onProgress(percentage, length);
        }
      }
      if (listener != null && totalRead == length) {
        // The listener is dropped once everything is read, so later reads report nothing.
        listener = null;
      }
      lastPercent = percentage;
      return read;
    }
  }
}
