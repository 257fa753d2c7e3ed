/*
 * A single shared FTP helper whose public operations each open their own connection through
 * connect, run one command and then log out and disconnect. The host and port come from the system
 * properties dashcam.host and dashcam.ftpPort, falling back to built-in defaults, and passive mode
 * is always used. fileExists sends a delete command for the path and returns whether the server
 * accepted it. downloadFile streams a remote file into a local path, creating the parent folders
 * first. listFiles returns the entries of a remote folder, or an empty list after showing a toast.
 */
package app.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Ftp工具类
 */
public final class FtpUtils {
    public static final Companion companion = new Companion(null);

    /**
     * Every call returns the same instance, held by Holder.
     */
    public static FtpUtils getInstance() {
        return companion.getInstance();
    }

    public final static class Holder {
        public static final Holder Instance = new Holder();

        /**
         * Created during Holder's class initialization, which the JVM runs once and thread-safely
         * on first access.
         */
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
        // Keeps everything before the last "/", so "/data/a/b.mp4" creates "/data/a". A path with
        // no slash is treated as a folder name in full.
        File localFile = new File(kotlin.text.StringsKt.substringBeforeLast(destFile, "/", destFile));
        if(!localFile.exists()) {
            // The result of mkdirs is ignored; a folder that cannot be created shows up later as a
            // failure when the FileOutputStream is opened.
            localFile.mkdirs();
        }
    }

    /**
     * Returns the client in every case, including after an exception or a negative reply, so
     * callers see failures only through their own later commands. All three timeouts are 15
     * seconds.
     */
    private org.apache.commons.net.ftp.FTPClient connect(String hostname,int port, String username, String password, boolean passive) {
        org.apache.commons.net.ftp.FTPClient ftpClient = new org.apache.commons.net.ftp.FTPClient();
        try {
            ftpClient.setConnectTimeout(15000);
            ftpClient.setDefaultTimeout(15000);
            ftpClient.setDataTimeout(15000);
            Log.d("FTPUtil", "connecting to the ftp server " + hostname + ":" + port);

            ftpClient.connect(hostname, port);
            ftpClient.login(username, password);// 登录

            if (passive) {
                // Turns off the check that the data connection's host matches the control
                // connection's host.
                ftpClient.setRemoteVerificationEnabled(false);
                ftpClient.enterLocalPassiveMode();
            }
            ftpClient.setControlEncoding("utf-8");

            // Passive mode and control encoding are local settings that send nothing to the
            // server, so this reply code is still the login's reply.
            int reply = ftpClient.getReplyCode();
            if (!org.apache.commons.net.ftp.FTPReply.isPositiveCompletion(reply)) {
                ftpClient.disconnect();
                Log.e("FTPUtil", Intrinsics.stringPlus("无法连接到ftp服务器，错误码为：", reply));
            } else {
                Log.d("FTPUtil", "连接到ftp服务器");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("FTPUtil", Intrinsics.stringPlus("Error: could not connect to host ", hostname));
        }

        return ftpClient;
    }

    private void disconnect(org.apache.commons.net.ftp.FTPClient ftpClient) {
        // Allows null, so callers can pass a client whose connection never succeeded.
        if (ftpClient == null) {
            return;
        }

        try {
            ftpClient.logout();
            ftpClient.disconnect();
            Log.d("FTPUtil", "断开连接");
        } catch (Exception ex) {
            Log.e("FTPUtil", "Error occurred while disconnecting from ftp server.");
        }
    }

    public boolean fileExists( String userName, String password, String pathName) {
        boolean result = false;
        org.apache.commons.net.ftp.FTPClient ftpClient = connect(System.getProperty("dashcam.host", "192.168.1.10"), Integer.getInteger("dashcam.ftpPort", 21), userName, password, true);
        try {
            //删除指定的文件
            result = ftpClient.deleteFile(pathName);
            ftpClient.logout();
            ftpClient.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return result;
    }

    public boolean downloadFile( String userName, String password, String pathName, String localPath) {
        boolean result = false;
        org.apache.commons.net.ftp.FTPClient ftpClient = connect(System.getProperty("dashcam.host", "192.168.1.10"), Integer.getInteger("dashcam.ftpPort", 21), userName, password, true);
        OutputStream os = null;
        try {
            Log.i("FTPUtil", kotlin.text.StringsKt.trimIndent("\n                    下载文件的路径 :" + pathName + " \n                    开始下载文件...\n                    "));
            /// 需要传送二进制文件的时候，我们可以使用type(FTPClient.BINARY_FILE_TYPE)进行传送。文本文件使用ASCII 传送。
            ftpClient.setFileType(2);

            ensureDirectory(localPath);

            File apkFile = new File(localPath);
            os = new FileOutputStream(apkFile);
            // Re-encodes the path so that each of its UTF-8 bytes is carried as one ISO-8859-1
            // character.
            result = ftpClient.retrieveFile(new String(pathName.getBytes(kotlin.text.Charsets.UTF_8), kotlin.text.Charsets.ISO_8859_1), os);
            // This close covers the success path; the close in finally handles the case where
            // retrieveFile threw, and closing an already-closed stream again does nothing.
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
                    // The nested finally disconnects even if the second close fails.
                    disconnect(ftpClient);
                }
            } else {
                disconnect(ftpClient);
            }
        }

        return result;
    }

    /**
     * Synchronized on the shared instance, so concurrent listing calls run one at a time.
     */
    public synchronized List<org.apache.commons.net.ftp.FTPFile> listFiles(String userName, String password, String dirName) {
        org.apache.commons.net.ftp.FTPClient ftpClient = connect(System.getProperty("dashcam.host", "192.168.1.10"), Integer.getInteger("dashcam.ftpPort", 21), userName, password, true);
        try {
            // 需要传送二进制文件的时候，我们可以使用type(FTPClient.BINARY_FILE_TYPE)进行传送。文本文件使用ASCII 传送。
            ftpClient.setFileType(2);

            // A null folder name means "Normal", resolved against the server's working directory
            // after login.
            org.apache.commons.net.ftp.FTPFile[] ftpFiles = ftpClient.listFiles(dirName == null ? "Normal" : dirName);

            return kotlin.collections.ArraysKt.toList(ftpFiles);
        } catch (Exception e) {
            Log.e("ftp", String.valueOf(e.getMessage()));
            // Any failure shows a toast and returns an empty list, so callers cannot tell an empty
            // folder from an error.
            ToastHelper.showToast("文件读取失败，请刷新");
            return kotlin.collections.CollectionsKt.emptyList();
        } finally {
            // Runs after the returned list has been built, on both the success path and the
            // failure path.
            disconnect(ftpClient);
        }
    }
}
