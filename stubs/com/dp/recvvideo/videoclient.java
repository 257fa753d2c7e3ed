// Stand-in for the dashcam vendor's native videoclient SDK (JNI), with the members the app calls.
// DPMsgSend sends the JSON as one line over TCP and hands the reply line to the MsgCallBack; Connect
// reads channel(1) | length(4) | H.264 frames from the given port and hands them to the front (0) or
// back (1) VideoCallBack. dashcam.DashcamServer answers both.
package com.dp.recvvideo;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class videoclient {
    public interface MsgCallBack {
        void onRecv(String ip, int port, String msg);

        void onSendFail(String msg);
    }

    public interface VideoCallBack {
        void onRecv(int mediaType, boolean isVideoFrame, byte[] data, int length, int flags);
    }

    private static videoclient ins;
    private static volatile MsgCallBack msgCallBack;
    private static volatile VideoCallBack frontCallBack;
    private static volatile VideoCallBack backCallBack;

    private Socket socket;

    public static synchronized videoclient getIns(int localPort) {
        if (ins == null) {
            ins = new videoclient();
        }
        return ins;
    }

    public static synchronized void del() {
        if (ins != null && ins.socket != null) {
            try {
                ins.socket.close();
            } catch (IOException ignored) {
            }
        }
        ins = null;
    }

    public static void setMsgCallBack(MsgCallBack callBack) {
        msgCallBack = callBack;
    }

    public static void setFrontH264CallBack(VideoCallBack callBack) {
        frontCallBack = callBack;
    }

    public static void setBackH264CallBack(VideoCallBack callBack) {
        backCallBack = callBack;
    }

    public static void DPMsgSend(String ip, int port, String json) {
        new Thread(() -> {
            String reply;
            try (Socket s = new Socket(ip, port)) {
                s.setSoTimeout(5000);
                new PrintWriter(s.getOutputStream(), true, StandardCharsets.UTF_8).println(json);
                reply = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8)).readLine();
            } catch (IOException e) {
                MsgCallBack callBack = msgCallBack;
                if (callBack != null) callBack.onSendFail(e.toString());
                return;
            }
            MsgCallBack callBack = msgCallBack;
            if (callBack != null) callBack.onRecv(ip, port, reply);
        }, "videoclient-msg").start();
    }

    public void SetDecSize(int mode, int channel, int width, int height) {
        // the frames are handed on undecoded, so the decode size changes nothing here
    }

    public boolean Connect(String ip, int port, int clientId) {
        try {
            socket = new Socket(ip, port);
        } catch (IOException e) {
            return false;
        }
        Socket s = socket;
        new Thread(() -> {
            try (DataInputStream in = new DataInputStream(s.getInputStream())) {
                for (int channel; (channel = in.read()) >= 0; ) {
                    byte[] frame = new byte[in.readInt()];
                    in.readFully(frame);
                    VideoCallBack callBack = channel == 0 ? frontCallBack : backCallBack;
                    if (callBack != null) callBack.onRecv(channel, true, frame, frame.length, 0);
                }
            } catch (IOException ignored) {
            }
        }, "videoclient-video").start();
        return true;
    }
}
