/*
 * Fetches or copies a file into a per-user folder on a background thread and reports to an
 * optional DownloadListener on the main thread. A local source is copied straight to the final
 * path, and the source path itself is returned. An http source is fetched with OkHttp into a
 * temporary folder, and progress flows from ProgressInterceptor through a main-looper Handler. For
 * "video" the first frame is saved as a PNG. The temporary file is copied to the final path only
 * while WifiHelper reports a connection to the recorder. onPostExecute then signals success or
 * error and asks the media scanner to index the result.
 */
package driving.recorder.util.download;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import app.util.CacheManager;
import app.util.LogUtil;
import app.util.WifiHelper;

import driving.recorder.ui.App;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

// 下载文件  参数依次为：用户id、文件类型、文件地址
public  class DownloadTask extends AsyncTask<String, Integer, String>  {
  /**
   * Bound to the main looper so that progress callbacks coming from OkHttp's reading thread reach
   * the listener on the UI thread.
   */
  private final Handler     handler;
  /**
   * Kept in a field so that onCancelled can cancel its calls. It is replaced by the intercepting
   * client before the real download.
   */
  private       OkHttpClient client;

  private DownloadListener listener;
  public void setListener( DownloadListener listener){
    this.listener = listener;
  }

  public DownloadTask() {
    this.handler = new Handler(Looper.getMainLooper());
  }
  private final String logTag = getClass().getName();


  /**
   * @param file   被复制的文件
   * @param target 复制后生成的文件
   * @return 新复制出来的文件路径
   */
  private String copyFile(File file, File target) {
    // Copies in chunks of 1 MiB. It returns the target path, or null after any exception.
    final int LEN = 1024 * 1024;
    try {
      target.deleteOnExit();
      // 要复制的文件
      InputStream in = new FileInputStream(file);
      FileOutputStream fos = new FileOutputStream(target);
      //循环读取
      byte[] head = new byte[LEN];
      int len = 0;
      while ((len = in.read(head)) != -1) {
        fos.write(head, 0, len);
      }
      fos.flush();
      //关闭资源
      fos.close();
      in.close();
      return target.getPath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  private void cancelCall() {

    // Cancels every queued and running call on the current client. It does nothing if no client
    // has been built yet.
    if (client != null) {
      Dispatcher dispatcher = client.dispatcher();
      dispatcher.cancelAll();
    }
  }

  private void notifyProgress(int percentage, long current, long total) {
    if (listener != null) {
      // The interceptor passes the content length as current, so current equals total. For
      // example, percentage 40 with current = total = 5,000,000 gives 0.4 × 1 × 100 = 40.
      listener.onProgress((int) (((float)percentage/(float)100)*current/total * 100F) , total);
    }
  }

  private void postProgress(long total, int percentage, long current) {
    handler.post(() -> notifyProgress(percentage, current, total));
  }

  /**
   * Writes the body with a 1 MiB buffer, which drives ProgressResponseBody's callbacks. A null
   * body returns without creating the file. Errors are printed and rethrown, so doInBackground
   * returns null.
   */
  private void saveResponse(Response response, File file) throws IOException {
    final int BUFFER_SIZE = 1024 * 1024;
    try {
      file.deleteOnExit();
      ResponseBody responseBody = response.body();
      if (responseBody == null) {
        return;
      }
      FileOutputStream fos = new FileOutputStream(file);
      InputStream inputStream = responseBody.byteStream();
      int len = 0;
      byte[] buff = new byte[BUFFER_SIZE];
      while ((len = inputStream.read(buff)) != -1) {
        fos.write(buff, 0, len);
      }
      fos.flush();
      fos.close();
      inputStream.close();

    } catch (Exception e) {
      e.printStackTrace();
      throw e;
    }

  }

  @Override
  protected String doInBackground(String... strings) {
    Context           context=null;
    File              file;
    File              tempFile;
    try {
      // Expects at least three arguments in this order: user id, file type, and a local path or an
      // http URL.
      final String originFullPath = strings[2];
      final String user_id        = strings[0];
      final String type           = strings[1];
      context = App.Companion.requireContext();
      String     relativePath = CacheManager.helper.buildFilePath(user_id, type);
      final File folder       = CacheManager.helper.getUserFolder(relativePath);
      File       flot         = CacheManager.helper.getTemporaryFolder(relativePath);
      // The name is the text after the last '/'. For example, "a/b/clip.mp4" gives "clip.mp4".
      final String fileName = originFullPath.substring(originFullPath.lastIndexOf("/") + 1);
      // The millisecond prefix is shared by the final file, the temporary file and the thumbnail,
      // for example "<millis>_$$_clip.mp4".
      String       prefix   = System.currentTimeMillis() + "_$$_";
      String          finalPath = folder.getPath() + File.separator + prefix + fileName;
      String          tempPath  = flot.getPath() + File.separator + prefix + fileName;
      file      = new File(finalPath);
      tempFile  = new File(tempPath);
      LogUtil.Printer printer   = LogUtil.shared;

      printer.debug(logTag, "folder是否存在 " + folder.exists());
      printer.debug(logTag, "最终写入的文件 " + finalPath);
      printer.debug(logTag, "临时文件      " + tempPath);
      // Local sources skip the thumbnail and the Wi-Fi check, and they return the original path.
      if (!originFullPath.startsWith("http")) {
        File originFile = new File(originFullPath);
        copyFile(originFile, file);
        return originFullPath;
      } else {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        client = builder.build();

        final Request request  = new Request.Builder().get().url(originFullPath).build();
        Call          call     = client.newCall(request);
        // This first request only reads the content length. Its response is closed before the
        // second request streams the body.
        Response      response1 = call.execute();
        if (!response1.isSuccessful()) {
          return null;
        }
        ResponseBody body = response1.body();
        if (body == null) {
          return null;
        }
        final long contentLength = body.contentLength();
        // Registered under the URL string so that ProgressResponseBody can find this listener when
        // the second request is wrapped.
        ProgressInterceptor.registerListener(originFullPath, (percentage, current) -> {
          postProgress(contentLength, percentage, current);
        });
        response1.close();
        OkHttpClient.Builder builder1 = new OkHttpClient.Builder();
        client = builder1
          .addInterceptor(new ProgressInterceptor())
          .build();
        final Request request1 = new Request.Builder().get().url(originFullPath).build();
        // Only this client has the ProgressInterceptor, so only this body reports progress.
        Response      response2          = client.newCall(request1).execute();
        saveResponse(response2, tempFile);
      }
      try {
        // Thumbnail failures are caught here so that they never stop the final copy. A file name
        // with no '.' makes substring throw, and that is caught too.
        if ("video".equals(type)) {
          MediaMetadataRetriever retriever = new MediaMetadataRetriever();
          retriever.setDataSource(context, Uri.fromFile(tempFile));
          Bitmap bitmap = retriever.getFrameAtTime();
          if(bitmap != null){
            String screenPath = prefix + fileName.substring(0,fileName.lastIndexOf(".")) + ".png";
            File screenFile = new File(folder.getPath() + File.separator + screenPath);
            OutputStream writer = new FileOutputStream(screenFile);
            boolean result = bitmap.compress(Bitmap.CompressFormat.PNG, 100,writer);
            writer.close();
            printer.debug(logTag, "保存视频首帧："+(result?"成功":"失败"));
          }

        }
      }catch (Exception e){
        e.printStackTrace();
      }




    } catch (IOException e) {
      e.printStackTrace();
      return null;
    }
    WifiHelper wifiHelper = WifiHelper.getInstance(context);

    // If the recorder's Wi-Fi is not connected, the result is null, onPostExecute reports an error
    // and the temporary file stays.
    if (!wifiHelper.isConnectedToCdr()) {

      return null;
    }
    // The result is the copied final path, or null if the copy failed.
    return copyFile(tempFile, file);

  }

  @Override
  protected void onPostExecute(String s) {
    super.onPostExecute(s);
    // Success needs a non-null path that exists on disk. Anything else goes to onError.
    if (s != null && new File(s).exists()) {
      LogUtil.shared.debug(logTag, "下载完成：" + s);
      if(listener !=null){
        listener.onSuccess(s);
      }
      Uri  uri    = Uri.fromFile(new File(s));
      // Asks the media scanner to index the new file.
      Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
      intent.setData(uri);
      App.Companion.requireContext().sendBroadcast(intent);
    } else {
      if(listener!=null){
        listener.onError(new FileNotFoundException(" 下载出错"));
      }
    }

  }

  @Override
  protected void onCancelled() {
    super.onCancelled();
    // Stops in-flight HTTP work when the task is cancelled.
    cancelCall();
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    if(listener!=null){
      listener.onStart();
    }
  }
}
