package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import lc.DefaultConstructorMarker;
import lc.Intrinsics;

/**
 * Ftp工具类
 */
public final class FtpUtils {
    public static final Companion companion = new Companion(null);

    public final static class Holder {
        public static final Holder Instance = new Holder();

        private static final FtpUtils sharedFtpUtils = new FtpUtils();

        private Holder() {
        }

        public final FtpUtils getSharedInstance() {
            return sharedFtpUtils;
        }
    }

    public final static class Companion extends Object {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public FtpUtils getInstance() {
            return FtpUtils.Holder.Instance.getSharedInstance();
        }
    }

    private void ensureDirectory(String destFile) {
        File localFile = new File(rc.g_2.e0(destFile, "/", null, 2, null));
        if(!localFile.exists()) {
            localFile.mkdirs();
        }
    }

    private rd.c_2 connect(String hostname,int port, String username, String password, boolean passive) {
        rd.c_2 ftpClient = new rd.c_2();
        try {
            ftpClient.r(15000);
            ftpClient.p(15000);
            ftpClient.C0(15000);
            Log.d("FTPUtil", "connecting to the ftp server " + hostname + ":" + port);

            ftpClient.g(hostname, port);
            ftpClient.x0(username, password);// 登录

            if (passive) {
                ftpClient.E0(false);
                ftpClient.g0();
            }
            ftpClient.T("utf-8");

            int reply = ftpClient.F();
            if (!rd.m_2.a(reply)) {
                ftpClient.h();
                Log.e("FTPUtil", Intrinsics.k("无法连接到ftp服务器，错误码为：", reply));
            } else {
                Log.d("FTPUtil", "连接到ftp服务器");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FTPUtil", Intrinsics.k("Error: could not connect to host ", hostname));
        }

        return ftpClient;
    }

    private void disconnect(rd.c_2 ftpClient) {
        if (ftpClient == null) {
            return;
        }

        try {
            ftpClient.y0();
            ftpClient.h();
            Log.d("FTPUtil", "断开连接");
        } catch (Exception ex) {
            Log.e("FTPUtil", "Error occurred while disconnecting from ftp server.");
        }
    }

    public boolean fileExists( String userName, String password, String pathName) {
        boolean result = false;
        rd.c_2 ftpClient = connect("192.168.1.10", 21, userName, password, true);
        try {
            //查看指定的文件是否存在
            result = ftpClient.f0(pathName);
            ftpClient.y0();
            ftpClient.h();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    public boolean downloadFile( String userName, String password, String pathName, String localPath) {
        boolean result = false;
        rd.c_2 ftpClient = connect("192.168.1.10", 21, userName, password, true);
        OutputStream os = null;
        try {
            Log.i("FTPUtil", rc.g_2.e("\n                    下载文件的路径 :" + pathName + " \n                    开始下载文件...\n                    "));
            /// 需要传送二进制文件的时候，我们可以使用type(FTPClient.BINARY_FILE_TYPE)进行传送。文本文件使用ASCII 传送。
            ftpClient.D0(2);

            ensureDirectory(localPath);

            File apkFile = new File(localPath);
            os = new FileOutputStream(apkFile);
            result = ftpClient.B0(new String(pathName.getBytes(rc.d_2.b), rc.d_2.g), os);
            os.close();
        } catch (Exception e) {
            Log.e("FTPUtil", e.toString());
        } finally {
            Log.i("FTPUtil", pathName + " 文件 :" + (result ? "成功" : "失败 "));

            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    Log.e("FTPUtil", e.toString());
                } finally {
                    disconnect(ftpClient);
                }
            } else {
                disconnect(ftpClient);
            }
        }

        return result;
    }

    public synchronized List<rd.g_2> listFiles(String userName, String password, String dirName) {
        rd.c_2 ftpClient = connect("192.168.1.10", 21, userName, password, true);
        try {
            // 需要传送二进制文件的时候，我们可以使用type(FTPClient.BINARY_FILE_TYPE)进行传送。文本文件使用ASCII 传送。
            ftpClient.D0(2);

            rd.g_2[] ftpFiles = ftpClient.w0(dirName == null ? "Normal" : dirName);

            return ac.b_2.m(ftpFiles);
        } catch (Exception e) {
            Log.e("ftp", String.valueOf(e.getMessage()));
            ToastHelper.Companion.show(
                    ToastHelper.companion,
                    "文件读取失败，请刷新",
                    0,
                    0,
                    0,
                    14,
                    null
            );
            return ac.h_2.e();
        }
    }
}
