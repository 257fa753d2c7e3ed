/*
 * Copies the file at strings[0] to strings[1] on a background thread, then asks the media scanner
 * to index the destination. copyFile uses a 1 MiB buffer and returns null on any exception.
 * doInBackground ignores that result and returns strings[1] in every case, so the scan broadcast
 * always names the destination path.
 */
package driving.recorder.util.download;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import driving.recorder.ui.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

// 复制文件  源文件路径  和 目标文件路径
public  class FileCopyTask extends AsyncTask<String, Integer, String>  {


  private String copyFile(File file, File target) {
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




  @Override
  protected String doInBackground(String... strings) {
    copyFile(new File(strings[0]), new File(strings[1]));
    return strings[1];
  }


  @Override
  protected void onPostExecute(String s) {
    super.onPostExecute(s);
    // Runs on the main thread after the copy has finished.
    Uri  uri    = Uri.fromFile(new File(s));
    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    intent.setData(uri);
    App.Companion.requireContext().sendBroadcast(intent);
  }
}
