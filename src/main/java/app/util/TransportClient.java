package app.util;

import android.util.Log;

import com.android.model.transport.SocketResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

public final class TransportClient {
    private static int sequence;

    private SocketResponse cachedResponse;

    public static final Companion companion = new Companion(null);

    public static TransportClient getInstance() {
        return companion.getInstance();
    }

    private final List<Byte> hexToBytes(String hexString) {
        Iterable chunked = StringsKt.chunked(hexString, 2);
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(chunked, 10));
        Iterator iterator = chunked.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            arrayList.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        return ArraysKt.toList(CollectionsKt.toByteArray((Collection<Byte>) arrayList));
    }


    private final List<Byte> paddingBytes() {
        Iterable chunked = StringsKt.chunked("3f3f3f3f", 2);
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(chunked, 10));
        Iterator iterator = chunked.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            arrayList.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        return ArraysKt.toList(CollectionsKt.toByteArray((Collection<Byte>) arrayList));
    }


    private final List<Byte> headerBytes() {
        Iterable chunked = StringsKt.chunked("5aa501", 2);
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(chunked, 10));
        Iterator iterator = chunked.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            arrayList.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        return ArraysKt.toList(CollectionsKt.toByteArray((Collection<Byte>) arrayList));
    }

    private final String hexToUtf8(String hexStr) {
        Iterable chunked = StringsKt.chunked(hexStr, 2);
        Collection arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(chunked, 10));
        Iterator iterator = chunked.iterator();
        while (iterator.hasNext()) {
            String next = (String) iterator.next();
            arrayList.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        byte[] byteArray = CollectionsKt.toByteArray((Collection<Byte>) arrayList);

        Charset forName = Charset.forName("utf-8");
        Intrinsics.checkNotNullExpressionValue(forName, "forName(\"utf-8\")");
        return new String(byteArray, forName);
    }

    private final void incrementSequence() {
        int next = sequence + 1;
        sequence = next;
        if (next > 65535) {
            sequence = 0;
        }
    }

    private final synchronized ArrayList<String> sendAndReceive(Socket socket, byte[] payload, boolean readCommandResp) {
        if (socket == null || !socket.isConnected()) {
            return new ArrayList<>();
        }
        try {
            OutputStream outputStream = null;
            if (socket == null) {
                outputStream = null;
            } else {
                outputStream = socket.getOutputStream();
            }
            if (outputStream != null) {
                outputStream.write(payload);
            }
        } catch (Exception ignored) {
        }
        try {
            InputStream inputStream = socket == null ? null : socket.getInputStream();
            ArrayList<String> list = new ArrayList<>();
            while (true) {
                byte[] data = new byte[1];
                if (inputStream != null) {
                    try {
                        if (inputStream.read(data) < 0) { socket.close(); throw new SocketTimeoutException(); }
                    } catch (SocketTimeoutException e) {
                        String hexResultStr = CollectionsKt.joinToString(list, "", "", "", -1, "...", null);
                        if (StringsKt.startsWith(hexResultStr, "5aa5", false)) {
                            String removedLeadingZeros = new Regex("^0*").replace(hexResultStr, "");
                            Iterable split = StringsKt.split(removedLeadingZeros, new String[]{"5aa5"}, false, 0);
                            ArrayList<String> packets = new ArrayList<>();
                            for (String str : (List<String>) split) {
                                if (!StringsKt.isBlank(str)) {
                                    packets.add(Intrinsics.stringPlus("5aa5", str));
                                }
                            }
                            Log.e("onSocket:", removedLeadingZeros);
                            return packets;
                        }
                        Log.e("onSocketError:", hexResultStr);
                        return new ArrayList<>();
                    } catch (Exception e) {
                        Log.e("Socket error", e.toString());
                        return new ArrayList<>();
                    }
                }
                String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(data[0])}, 1));
                Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
                list.add(format);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private final void logBytes(List<Byte> bytes) {
        List<String> arrayList = new ArrayList<>();
        for (byte b : bytes) {
            String format = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            arrayList.add(format);
        }
        Log.e("TransportUtil", CollectionsKt.joinToString(arrayList, ", ", "", "", -1, "...", null));
    }

    private final byte[] buildPacket(String cmd, String paramsHexStr) {
        List<Byte> bytesList = new ArrayList<>();
        bytesList.addAll(headerBytes());

        // header
        String format = String.format("%04x", Arrays.copyOf(new Object[]{Byte.valueOf((byte) sequence)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");

        bytesList.addAll(hexToBytes(format));
        bytesList.addAll(paddingBytes());
        Iterable cmdChunks = StringsKt.chunked(cmd, 2);
        Collection cmdBytes = new ArrayList(CollectionsKt.collectionSizeOrDefault(cmdChunks, 10));
        Iterator cmdIterator = cmdChunks.iterator();
        while (cmdIterator.hasNext()) {
            String next = (String) cmdIterator.next();
            cmdBytes.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        bytesList.addAll(ArraysKt.toList(CollectionsKt.toByteArray((Collection<Byte>) cmdBytes)));

        // data
        Iterable paramChunks = StringsKt.chunked(paramsHexStr, 2);
        Collection paramBytes = new ArrayList(CollectionsKt.collectionSizeOrDefault(paramChunks, 10));
        Iterator paramIterator = paramChunks.iterator();
        while (paramIterator.hasNext()) {
            String next = (String) paramIterator.next();
            paramBytes.add((byte) Integer.parseInt(next, CharsKt.checkRadix(16)));
        }
        bytesList.addAll(ArraysKt.toList(CollectionsKt.toByteArray((Collection<Byte>) paramBytes)));

        String sequenceHex = String.format("%04x", Arrays.copyOf(new Object[]{Byte.valueOf((byte) sequence)}, 1));
        Intrinsics.checkNotNullExpressionValue(sequenceHex, "format(format, *args)");

        byte[] encryptedBytes = CryptoUtils.companion.encryptDes(System.getProperty("dashcam.key", "YOUR_DEVICE_KEY"), Intrinsics.stringPlus(Intrinsics.stringPlus(Intrinsics.stringPlus("01", sequenceHex), "3f3f3f3f"), cmd));

        Intrinsics.checkNotNull(encryptedBytes);
        bytesList.addAll(ArraysKt.toList(encryptedBytes));

        // XOR checksum byte
        byte xorValue = (byte) Integer.parseInt("00", CharsKt.checkRadix(16));
        Iterator<Byte> iterator = bytesList.iterator();
        while (iterator.hasNext()) {
            xorValue = (byte) (xorValue ^ iterator.next());
        }

        bytesList.add(xorValue);

        logBytes(bytesList);
        incrementSequence();
        return CollectionsKt.toByteArray((Collection<Byte>) bytesList);
    }
    public final String readStatus(Socket socket) {
        ArrayList<String> result = sendAndReceive(socket, buildPacket("02", "0000"), true);
        if (result.size() > 0) {
            String substring = result.get(0).substring(24, 26);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return substring;
        }


        return "";
    }

    public final ArrayList<String> readList(Socket socket) {
        return sendAndReceive(socket, buildPacket("03", "0000"), true);
    }


    public final String sendFileList(Socket socket, boolean isEventVideo, List<String> files) {
        Intrinsics.checkNotNullParameter(files, "files");
        StringBuffer params = new StringBuffer();

        // length field, 4 hex digits
        String format = String.format("%04x", Arrays.copyOf(new Object[]{Integer.valueOf(files.size() * 64 + 2)}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
        params.append(format);

        params.append(isEventVideo ? "00" : "01");

        String countHex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf((byte) files.size())}, 1));
        Intrinsics.checkNotNullExpressionValue(countHex, "format(format, *args)");
        params.append(countHex);

        for (String fileName : files) {
            byte[] fileNameBytes = fileName.getBytes(Charset.forName("utf-8"));
            Intrinsics.checkNotNullExpressionValue(fileNameBytes, "this as java.lang.String).getBytes(charset)");
            StringBuffer fileNameHexSb = new StringBuffer();
            for (byte b : fileNameBytes) {
                String byteHex = String.format("%02x", Arrays.copyOf(new Object[]{Byte.valueOf(b)}, 1));
                Intrinsics.checkNotNullExpressionValue(byteHex, "format(format, *args)");
                fileNameHexSb.append(byteHex);
            }

            // pad each name to 128 hex digits (64 bytes)
            if (fileNameHexSb.length() < 128) {
                int padLength = fileNameHexSb.length();
                while (padLength < 128) {
                    padLength++;
                    fileNameHexSb.append("0");
                }
            }
            params.append(fileNameHexSb);
        }

        String paramsStr = params.toString();
        Intrinsics.checkNotNullExpressionValue(paramsStr, "params.toString()");

        ArrayList<String> result = sendAndReceive(socket, buildPacket("04", paramsStr), false);
        if (result.size() > 0) {
            String substring = result.get(0).substring(24, 26);
            Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            return substring;
        }

        return "";
    }

    public final ArrayList<String> readInfo(Socket socket) {
        return sendAndReceive(socket, buildPacket("05", "0000"), true);
    }

    public final void sendDeviceInfo(Socket socket) {
        if (socket != null) {
            readResponse(socket);
        }
    }

    public final void sendFree(Socket socket) {
        readInfo(socket);
    }

    public final SocketResponse readResponse(Socket socket) {
        if (this.cachedResponse != null) {
            return this.cachedResponse;
        }

        ArrayList<String> result = sendAndReceive(socket, buildPacket("01", "0000"), true);
        if (result.size() > 0) {
            String hexCode = result.get(0);
            Intrinsics.checkNotNullExpressionValue(hexCode, "list.get(0)");
            String dataLengthStr = hexCode.substring(20, 24);
            Intrinsics.checkNotNullExpressionValue(dataLengthStr, "this as java.lang.String\u2026ing(startIndex, endIndex)");
            int totalLength = Integer.parseInt(dataLengthStr, CharsKt.checkRadix(16)) * 2 + 24;

            // extract four fields from the end of the payload
            if (totalLength > 384) {
                int start = totalLength - 64;
                String dvrHexCode = hexCode.substring(start, totalLength);
                Intrinsics.checkNotNullExpressionValue(dvrHexCode, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String dvr = StringsKt.replace(hexToUtf8(dvrHexCode), "\u0000", "", false);

                start -= 64;
                String dvrModelHexCode = hexCode.substring(start, totalLength - 64);
                Intrinsics.checkNotNullExpressionValue(dvrModelHexCode, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String dvrModel = StringsKt.replace(hexToUtf8(dvrModelHexCode), "\u0000", "", false);

                start -= 128;
                String gpsDeviceHexCode = hexCode.substring(start, totalLength - 128);
                Intrinsics.checkNotNullExpressionValue(gpsDeviceHexCode, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String gpsDevice = StringsKt.replace(hexToUtf8(gpsDeviceHexCode), "\u0000", "", false);

                String macAddressHexCode = hexCode.substring(start - 128, totalLength - 128 - 64 - 64);
                Intrinsics.checkNotNullExpressionValue(macAddressHexCode, "this as java.lang.String\u2026ing(startIndex, endIndex)");
                String macAddress = StringsKt.replace(hexToUtf8(macAddressHexCode), "\u0000", "", false);

                cachedResponse = new SocketResponse(dvr, dvrModel, gpsDevice, macAddress);
                return cachedResponse;
            }

        }
        return null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class SingletonHolder {

        public static final SingletonHolder INSTANCE = new SingletonHolder();


        private static final TransportClient instance = new TransportClient();

        private SingletonHolder() {
        }

        public final TransportClient getInstance() {
            return instance;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final TransportClient getInstance() {
            return SingletonHolder.INSTANCE.getInstance();
        }
    }
}
