/*
 * Encrypts data with DES using a key given as a hex string. encryptDes converts both the key and
 * the data from hex through hexToBytes, runs a DES/ECB/NoPadding cipher, and returns the raw
 * ciphertext. Any failure, such as a bad key length, unaligned data or a non-hex character, is
 * caught, printed and turned into a null return. hexToBytes reads the string two characters at a
 * time as base-16 values; its charset and reverse arguments are not read by the shown code.
 */
package app.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CryptoUtils {

    public static final Companion companion = new Companion(null);

    public static final class Companion extends Object {

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public byte[] encryptDes(String pwd, String data) {
            Intrinsics.checkNotNullParameter(pwd, "pwd");
            Intrinsics.checkNotNullParameter(data, "data");

            try {
                // DES needs an 8-byte key, which means 16 hex characters; any other length makes
                // init throw, and the method then returns null.
                SecretKeySpec key = new SecretKeySpec(hexToBytes(pwd, Charset.forName("utf-8"), true), "DES");
                Cipher cipher = Cipher.getInstance("DES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, key);

                // With NoPadding, the data must be a multiple of 8 bytes (16 hex characters); for
                // example, 20 hex characters become 10 bytes, doFinal throws, and the result is
                // null.
                return cipher.doFinal(hexToBytes(data, Charset.forName("utf-8"), false));
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        /**
         * Parses a hex string into bytes, two characters per byte.
         */
        public byte[] hexToBytes(String data, Charset charset, boolean reverse) {
            Intrinsics.checkNotNullParameter(data, "data");
            Intrinsics.checkNotNullParameter(charset, "charset");

            // For "0aff" the chunks are "0a" and "ff". With an odd length, the last chunk holds a
            // single digit, so "abc" gives "ab" and "c".
            List<String> dataList = kotlin.text.StringsKt.chunked(data, 2);
            Collection<Byte> byteList = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(dataList, 10));

            Iterator<String> iterator = dataList.iterator();
            while (iterator.hasNext()) {
                String item = iterator.next();
                // The cast keeps the low 8 bits, so "ff" parses to 255 and is stored as -1. A
                // non-hex chunk throws NumberFormatException, which reaches callers other than
                // encryptDes.
                byteList.add((byte) Integer.parseInt(item, kotlin.text.CharsKt.checkRadix(16)));
            }
            return kotlin.collections.CollectionsKt.toByteArray(byteList);
        }

    }

}
