// Stand-in for the dashcam itself, bound to 127.0.0.1: the TCP 8710 protocol of app/util/TransportClient
// (01 config, 02 format, 04 lock/unlock), an FTP server over a folder of small sample files (its
// videos made by the ffmpeg program), the HTTP listing/delete read by Repository.getDeviceFile/deleteFile,
// the message port (20110) that videoclient.DPMsgSend and Repository.lockFile talk to, and the live
// video port (21010).
// Settings (system properties): dashcam.key (16 hex chars, the DES key; unset = not checked), dashcam.sn,
// dashcam.ftpUser, dashcam.ftpPass, dashcam.frontUrl, dashcam.backUrl, dashcam.noCard.
package dashcam;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

public final class DashcamServer {
    static final String HOST = "127.0.0.1";
    /** Folder and file type of the samples: the FTP folders (T40/DVR) and the HTTP folders (CDR). */
    static final String[][] SAMPLES = {{"Normal", ".ts"}, {"Catch/Video", ".mp4"}, {"AutoLock", ".ts"},
            {"Catch/Picture", ".jpg"}, {"Video/Normal", ".ts"}, {"Video/HandLock", ".ts"},
            {"Video/AutoLock", ".ts"}, {"Video/Catch", ".mp4"}, {"Picture", ".jpg"}};

    public final Path root;
    public String key = System.getProperty("dashcam.key");
    public String sn = System.getProperty("dashcam.sn", "SN0001");
    public String ftpUser = System.getProperty("dashcam.ftpUser", "admin");
    public String ftpPass = System.getProperty("dashcam.ftpPass", "admin");
    public String frontUrl = System.getProperty("dashcam.frontUrl", "rtsp://127.0.0.1:554/live/front");
    public String backUrl = System.getProperty("dashcam.backUrl", "rtsp://127.0.0.1:554/live/back");
    public volatile boolean noCard = Boolean.getBoolean("dashcam.noCard");

    private final Set<java.io.Closeable> open = ConcurrentHashMap.newKeySet();
    private ServerSocket tcp, msg, video;
    private FtpServer ftp;
    private Listener ftpListener;
    private HttpServer http;

    public DashcamServer(Path root) {
        this.root = root.toAbsolutePath().normalize();
    }

    /** Port 0 takes a free port; the *Port() getters tell the bound ones. */
    public void start(int tcpPort, int ftpPort, int httpPort, int msgPort, int videoPort) throws Exception {
        if (!Files.isDirectory(root.resolve("Normal"))) {
            createSamples();
        }
        tcp = listen(tcpPort, this::serveDevice);
        msg = listen(msgPort, this::serveMessages);
        video = listen(videoPort, this::serveVideo);

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress(HOST);
        listenerFactory.setPort(ftpPort);
        ftpListener = listenerFactory.createListener();
        factory.addListener("default", ftpListener);
        BaseUser user = new BaseUser();
        user.setName(ftpUser);
        user.setPassword(ftpPass);
        user.setHomeDirectory(root.toString());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        ftp = factory.createServer();
        ftp.start();

        http = HttpServer.create(new InetSocketAddress(HOST, httpPort), 0);
        http.createContext("/", this::serveHttp);
        http.start();
    }

    public void stop() {
        for (java.io.Closeable c : open) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
        if (ftp != null) ftp.stop();
        if (http != null) http.stop(0);
    }

    public int tcpPort() { return tcp.getLocalPort(); }
    public int ftpPort() { return ftpListener.getPort(); }
    public int httpPort() { return http.getAddress().getPort(); }
    public int msgPort() { return msg.getLocalPort(); }
    public int videoPort() { return video.getLocalPort(); }

    /** args: [tcpPort ftpPort httpPort msgPort videoPort [folder]], defaults 8710 21 80 20110 21010 and a temp folder. */
    public static void main(String[] args) throws Exception {
        int[] p = {8710, 21, 80, 20110, 21010};
        for (int i = 0; i < args.length && i < 5; i++) p[i] = Integer.parseInt(args[i]);
        DashcamServer d = new DashcamServer(args.length > 5 ? Paths.get(args[5]) : Files.createTempDirectory("dashcam"));
        d.start(p[0], p[1], p[2], p[3], p[4]);
        System.out.println("dashcam on " + HOST + ": tcp " + d.tcpPort() + ", ftp " + d.ftpPort() + ", http " + d.httpPort()
                + ", msg " + d.msgPort() + ", video " + d.videoPort() + ", files " + d.root + ", sn " + d.sn);
        Thread.currentThread().join();
    }

    // ---- TCP 8710: 5A A5 01 | seq(2) | 3F3F3F3F | cmd | len(2) | data | DES-ECB(header[2..10)) | XOR

    private void serveDevice(Socket socket) throws Exception {
        DataInputStream in = new DataInputStream(socket.getInputStream());
        while (true) {
            byte[] head = new byte[12];
            in.readFully(head);
            int cmd = head[9];
            byte[] data;
            if (cmd == 4) {
                // mode and count, then the names, 64 bytes each
                byte[] modeCount = new byte[2];
                in.readFully(modeCount);
                data = Arrays.copyOf(modeCount, 2 + (modeCount[1] & 255) * 64);
                in.readFully(data, 2, data.length - 2);
            } else {
                data = new byte[(head[10] & 255) << 8 | head[11] & 255];
                in.readFully(data);
            }
            byte[] tail = new byte[9];
            in.readFully(tail);
            if (!valid(head, data, tail)) continue;
            byte[] payload = cmd == 1 ? config() : new byte[]{cmd == 2 ? format() : cmd == 4 ? lock(data) : 0};
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(head, 0, 10);
            out.write(payload.length >> 8);
            out.write(payload.length);
            out.write(payload);
            int xor = 0;
            for (byte b : out.toByteArray()) xor ^= b;
            out.write(xor);
            socket.getOutputStream().write(out.toByteArray());
        }
    }

    private boolean valid(byte[] head, byte[] data, byte[] tail) throws Exception {
        int xor = 0;
        for (byte[] part : new byte[][]{head, data, tail}) for (byte b : part) xor ^= b;
        if (xor != 0) return false;
        if (key == null) return true;
        byte[] k = new byte[8];
        for (int i = 0; i < 8; i++) k[i] = (byte) Integer.parseInt(key.substring(i * 2, i * 2 + 2), 16);
        Cipher des = Cipher.getInstance("DES/ECB/NoPadding");
        des.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DES"));
        return Arrays.equals(des.doFinal(tail, 0, 8), Arrays.copyOfRange(head, 2, 10));
    }

    /** Status 00, then frontUrl[64] | backUrl[64] | ftpUser[32] | ftpPass[32], NUL-padded. */
    private byte[] config() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0);
        for (String[] field : new String[][]{{frontUrl, "64"}, {backUrl, "64"}, {ftpUser, "32"}, {ftpPass, "32"}}) {
            out.writeBytes(Arrays.copyOf(field[0].getBytes(StandardCharsets.UTF_8), Integer.parseInt(field[1])));
        }
        return out.toByteArray();
    }

    /** 00 = formatted (all files removed, folders kept), 01 = no card. */
    private byte format() throws IOException {
        if (noCard) return 1;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) Files.delete(f);
        }
        return 0;
    }

    /** Mode 01 locks (moves "<folder>/<name>" and its thumbnail to AutoLock), 00 unlocks (AutoLock to Normal). */
    private byte lock(byte[] data) {
        Path target = root.resolve(data[0] == 1 ? "AutoLock" : "Normal");
        byte status = 0;
        for (int i = 0; i < (data[1] & 255); i++) {
            Path file = inside(new String(data, 2 + i * 64, 64, StandardCharsets.UTF_8).replace("\0", ""));
            try {
                Files.move(file, target.resolve(file.getFileName()));
                Path thumb = file.resolveSibling(thumbName(file.getFileName().toString()));
                if (Files.exists(thumb)) Files.move(thumb, target.resolve(thumb.getFileName()));
            } catch (IOException | RuntimeException e) {
                status = 1;
            }
        }
        return status;
    }

    // ---- message port (20110): one JSON line in, one JSON line out

    private void serveMessages(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8);
        for (String line; (line = in.readLine()) != null; ) {
            int cmdid = 0;
            try {
                cmdid = JsonParser.parseString(line).getAsJsonObject().get("cmdid").getAsInt();
            } catch (RuntimeException ignored) {
            }
            JsonObject app = new JsonObject();
            if (cmdid == 41012) app.addProperty("imei_num", sn);
            JsonObject reply = new JsonObject();
            reply.addProperty("cmdid", cmdid);
            reply.addProperty("cmd", "");
            reply.addProperty("StingDatatoApp", app.toString());
            reply.addProperty("intDatatoApp", 0);
            out.println(reply);
        }
    }

    // ---- live video port (21010): three H.264 frames per camera as channel(1) | length(4) | Annex-B bytes

    private void serveVideo(Socket socket) throws IOException {
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        for (int channel = 0; channel < 2; channel++) {
            for (int i = 0; i < 3; i++) {
                byte[] frame = i == 0 ? concat(hex("000000016742c00ada79" + "0000000168ce3880"), idrFrame()) : idrFrame();
                out.writeByte(channel);
                out.writeInt(frame.length);
                out.write(frame);
            }
        }
        out.flush();
    }

    /** A 16x16 mid-grey IDR picture: one I_PCM macroblock. */
    static byte[] idrFrame() {
        byte[] samples = new byte[384 + 1];
        Arrays.fill(samples, (byte) 0x80);
        return concat(hex("000000016588848680"), samples);
    }

    // ---- HTTP (CDR): GET /<folder> lists, GET /<folder>/<name> serves a file, GET /delete?file=<folder>/<name> deletes

    private void serveHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        String query = exchange.getRequestURI().getQuery();
        Path file = inside(path.equals("delete") && query != null ? query.replaceFirst("^file=", "") : path);
        byte[] body;
        if (path.equals("delete")) {
            boolean deleted = file != null && Files.isRegularFile(file) && Files.deleteIfExists(file);
            if (deleted) Files.deleteIfExists(file.resolveSibling(thumbName(file.getFileName().toString())));
            body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><status>" + (deleted ? "OK" : "FAIL") + "</status></result>\n")
                    .getBytes(StandardCharsets.UTF_8);
        } else if (file != null && Files.isDirectory(file)) {
            body = listing(base, root.relativize(file).toString().replace('\\', '/')).getBytes(StandardCharsets.UTF_8);
        } else if (file != null && Files.isRegularFile(file)) {
            body = Files.readAllBytes(file);
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * &lt;list&gt;&lt;status&gt;OK&lt;/status&gt; and one &lt;file&gt; per recording, its elements named after the
     * FileInfo fields: name, url, delUrl, lockUrl, thumb, gpsName, date, ymd, duration.
     */
    private String listing(String base, String folder) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<list>\n<status>OK</status>\n");
        List<String> names;
        try (Stream<Path> files = Files.list(root.resolve(folder))) {
            names = files.filter(Files::isRegularFile).map(f -> f.getFileName().toString())
                    .filter(n -> !n.endsWith(".jpeg")).sorted().collect(Collectors.toList());
        }
        for (String name : names) {
            String rel = folder + "/" + name;
            xml.append("<file><name>").append(name).append("</name><url>").append(base).append(rel)
                    .append("</url><delUrl>").append(base).append("delete?file=").append(rel)
                    .append("</delUrl><lockUrl>").append(rel)
                    .append("</lockUrl><thumb>").append(base).append(folder).append('/').append(name.endsWith(".jpg") ? name : thumbName(name))
                    .append("</thumb><gpsName></gpsName><date>").append(name, 0, 10).append(' ').append(name.substring(11, 19).replace('-', ':'))
                    .append("</date><ymd>").append(name, 0, 10).append("</ymd><duration></duration></file>\n");
        }
        return xml.append("</list>\n").toString();
    }

    // ---- helpers

    /** The thumbnail of "a.ts" or "a.mp4" is "a.jpeg" beside it. */
    static String thumbName(String name) {
        return name.replaceFirst("\\.(ts|mp4)$", ".jpeg");
    }

    private Path inside(String relative) {
        Path p = root.resolve(relative).normalize();
        return p.startsWith(root) ? p : null;
    }

    private void createSamples() throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        byte[] ts = sampleVideo("mpegts");
        byte[] mp4 = sampleVideo("mp4");
        int minute = 0;
        for (String[] sample : SAMPLES) {
            Path dir = Files.createDirectories(root.resolve(sample[0]));
            for (int i = 0; i < 2; i++) {
                String name = String.format("2024-05-01_10-%02d-00_F", minute++);
                Files.write(dir.resolve(name + sample[1]), sample[1].equals(".ts") ? ts : sample[1].equals(".mp4") ? mp4 : jpeg.toByteArray());
                if (!sample[1].equals(".jpg")) Files.write(dir.resolve(name + ".jpeg"), jpeg.toByteArray());
            }
        }
    }

    /** A fifth of a second of black H.264 video in the given container ("mpegts", "mp4"), made by the ffmpeg program. */
    public static byte[] sampleVideo(String format) throws IOException {
        Path file = Files.createTempFile("sample", "." + format);
        try {
            Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "color=c=black:s=16x16:d=0.2:r=5",
                    "-c:v", "libx264", "-f", format, file.toString()).inheritIO().start();
            if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg failed");
            return Files.readAllBytes(file);
        } catch (InterruptedException e) {
            throw new IOException(e);
        } finally {
            Files.delete(file);
        }
    }

    private interface Session {
        void serve(Socket socket) throws Exception;
    }

    private ServerSocket listen(int port, Session session) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, java.net.InetAddress.getByName(HOST));
        open.add(server);
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    open.add(socket);
                    daemon(() -> {
                        try (socket) {
                            session.serve(socket);
                        } catch (Exception ignored) {
                        } finally {
                            open.remove(socket);
                        }
                    });
                } catch (IOException ignored) {
                }
            }
        });
        return server;
    }

    private static void daemon(Runnable r) {
        Thread t = new Thread(r, "dashcam");
        t.setDaemon(true);
        t.start();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
        return b;
    }

    static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        return out.toByteArray();
    }
}
