/*
 * Builds and inspects the on-disk layout for cached media: a lazily resolved root, then a per-user
 * folder, then a type folder named by the app name joined to one of three fixed labels, giving
 * root/userId/appName+label. The nested CacheHelper does all the work: it builds paths, creates
 * folders, clears a folder, looks up cached files by URL, reads a timestamp out of a file name and
 * formats byte sizes. The static block reads the app name from resources, so App must already have
 * a context when this class is first touched.
 */
package app.util;

import com.android.model.file.FileType;
import com.android.mvvm.R;

import driving.recorder.ui.App;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class CacheManager {
    /**
     * Single shared helper; some helper methods call back through this field rather than through
     * this, so it must be assigned before any of them run.
     */
    public static final CacheHelper helper;
    private static final String appName;
    /**
     * Resolved on the first getValue() call by CacheRootProvider, which reads getAppName(), so
     * appName has to be set before that first call.
     */
    private static final kotlin.Lazy<String> rootDir;

    public static final String getAppName() {
        return CacheManager.appName;
    }

    public static final kotlin.Lazy<String> getRootDir() {
        return CacheManager.rootDir;
    }

    static {
        helper = new CacheHelper(null);
        final String string = App.Companion.requireContext().getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(string, "App.getContext().getString(R.string.app_name)");
        appName = string;
        // The root is computed once; a later change in external storage state does not move it for
        // the rest of the process.
        rootDir = kotlin.LazyKt.lazy(CacheRootProvider.INSTANCE);
    }

    public static final class CacheHelper {
        /**
         * "video" and "image" each get their own label and any other string gets the third. The
         * label is appended to the app name with no separator.
         */
        private final String buildFolderName(String type) {
            String label;
            if (Intrinsics.areEqual(type, "video")) {
                label = "\u89c6\u9891";
            } else if (Intrinsics.areEqual(type, "image")) {
                label = "\u56fe\u7247";
            } else {
                label = "\u7f13\u5b58";
            }
            return Intrinsics.stringPlus(CacheManager.getAppName(), label);
        }

        /**
         * Targets root + "/cache/" + the video folder name, so "cache" stands in the user-id
         * position of buildFilePath. Only direct children are deleted. File.delete fails on a
         * non-empty subdirectory and its result is ignored, so nested folders can survive. The
         * three listings log the count before, whether the folder is now empty, and the count
         * after; each logs null when the folder does not exist.
         */
        public final void clearCache() {
            final String cacheRoot = CacheManager.helper.getCacheRoot();
            final StringBuilder sb = new StringBuilder();
            sb.append(cacheRoot);
            sb.append(CacheManager.helper.buildFilePath("cache", "video"));
            final File file = new File(sb.toString());
            final LogUtil.Printer shared = LogUtil.shared;
            final File[] before = file.listFiles();
            shared.debug("Cache", Intrinsics.stringPlus("\u7f13\u5b58\u6587\u4ef6\u5939\u6e05\u7406\u524d\u6587\u4ef6\u6570\u91cf\uff1a",
                    before == null ? null : Integer.valueOf(before.length)));
            final File[] files = file.listFiles();
            if (files != null) {
                for (final File file2 : files) {
                    file2.delete();
                }
            }
            final File[] remaining = file.listFiles();
            shared.debug("Cache", Intrinsics.stringPlus("\u7f13\u5b58\u6587\u4ef6\u5939\u662f\u5426\u6e05\u7406\u6210\u529f\uff1a",
                    remaining == null ? null : Boolean.valueOf(remaining.length == 0)));
            final File[] after = file.listFiles();
            shared.debug("Cache", Intrinsics.stringPlus("\u7f13\u5b58\u6587\u4ef6\u5939\u6e05\u7406\u540e\u6587\u4ef6\u6570\u91cf\uff1a",
                    after == null ? null : Integer.valueOf(after.length)));
        }

        /**
         * Joins root and argument with no separator, so the argument must start with one, as the
         * output of buildFilePath does. If mkdirs fails, nothing reports it and the returned File
         * may not exist.
         */
        public final File getUserFolder(final String userFolder) {
            Intrinsics.checkNotNullParameter(userFolder, "userFolder");
            final File file = new File(Intrinsics.stringPlus(this.getCacheRoot(), userFolder));
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }

        public final String getCacheRoot() {
            return CacheManager.getRootDir().getValue();
        }

        /**
         * Every FileType other than VIDEO, including any future one, maps to the image folder.
         */
        public final String getFileTypeFolder(final FileType fileType) {
            Intrinsics.checkNotNullParameter(fileType, "fileType");
            String type;
            if (FileType.VIDEO == fileType) {
                type = "video";
            }
            else {
                type = "image";
            }
            return this.buildFolderName(type);
        }

        /**
         * Units switch at multiples of 1000, but values are divided by 1024. Example: 500 gives
         * "500B", 1000 gives 1000/1024 = "0.98K", 2048 gives "2.00K", 1048576 gives "1.00M", and
         * 1048576000 gives 1000/1024 = "0.98G". Negative input throws RuntimeException. %.2f
         * follows the default locale, so the decimal mark can be a comma.
         */
        public final String formatSize(long n) {
            if (n >= 0L) {
                final double n2 = n;
                if (n < 1024L) {
                    if (n < 1000L) {
                        final String string = String.format("%dB", Arrays.copyOf(new Object[]{n}, 1));
                        Intrinsics.checkNotNullExpressionValue(string, "format(format, *args)");
                        return string;
                    }
                    final String string = String.format("%.2f", Arrays.copyOf(new Object[] { n2 / 1024 }, 1));
                    Intrinsics.checkNotNullExpressionValue(string, "format(format, *args)");
                    return Intrinsics.stringPlus(string, "K");
                }
                // From here n is at least 1024. Values below 1024000 stay in K; the rest up to 1
                // MiB are shown in M.
                if (n < 1048576L) {
                    final double n3 = n2 / 1024;
                    String s;
                    if (n < 1024000L) {
                        s = String.format("%.2f", Arrays.copyOf(new Object[] { n3 }, 1));
                        Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
                        return Intrinsics.stringPlus(s, "K");
                    }
                    s = String.format("%.2f", Arrays.copyOf(new Object[] { n3 / 1024 }, 1));
                    Intrinsics.checkNotNullExpressionValue(s, "format(format, *args)");
                    return Intrinsics.stringPlus(s, "M");
                }
                // n is at least 1 MiB here. Values below 1048576000 are shown in M and larger ones
                // in G.
                final double n4 = n2 / 1024 / 1024;
                String s2;
                if (n < 1048576000L) {
                    s2 = String.format("%.2f", Arrays.copyOf(new Object[] { n4 }, 1));
                    Intrinsics.checkNotNullExpressionValue(s2, "format(format, *args)");
                    return Intrinsics.stringPlus(s2, "M");
                }
                s2 = String.format("%.2f", Arrays.copyOf(new Object[] { n4 / 1024 }, 1));
                Intrinsics.checkNotNullExpressionValue(s2, "format(format, *args)");
                return Intrinsics.stringPlus(s2, "G");
            }
            throw new RuntimeException("\u8f93\u5165\u5f02\u5e38");
        }

        /**
         * Sits under the app-specific external "temporary" directory. checkNotNull throws when
         * getExternalFilesDir returns null, for example when shared storage is unavailable. The
         * argument is appended with no separator, as in getUserFolder.
         */
        public final File getTemporaryFolder(final String userFolder) {
            Intrinsics.checkNotNullParameter(userFolder, "userFolder");
            final File externalFilesDir = App.Companion.requireContext().getExternalFilesDir("temporary");
            Intrinsics.checkNotNull(externalFilesDir);
            final File file = new File(Intrinsics.stringPlus(externalFilesDir.getPath(), userFolder));
            file.deleteOnExit();
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }

        /**
         * Returns a relative path with a leading separator, meant to be appended to
         * getCacheRoot(); ("42", "video") gives "/42/" + appName + the video label.
         */
        public final String buildFilePath(final String userId, final String fileType) {
            Intrinsics.checkNotNullParameter(userId, "userId");
            Intrinsics.checkNotNullParameter(fileType, "fileType");
            final StringBuilder sb = new StringBuilder();
            final String buildFolderName = this.buildFolderName(fileType);
            final String separator = File.separator;
            sb.append(separator);
            sb.append(userId);
            sb.append(separator);
            sb.append(buildFolderName);
            return sb.toString();
        }

        /**
         * Walks root, then the child directory named by the stored user id, then the child named
         * buildFolderName(type). It returns true as soon as any file path there contains the URL's
         * last segment. The match is a substring test, not an exact name match. Any exception,
         * including one from UserPrefs or the context lookup, is printed and gives false.
         */
        public final boolean isCachedFile(final String type, final String url) {
            Intrinsics.checkNotNullParameter(type, "type");
            Intrinsics.checkNotNullParameter(url, "url");
            try {
                final String userId = UserPrefs.Companion.obtain(App.Companion.requireContext()).getUserId();
                final File file = new File(this.getCacheRoot());
                // Searches backward from the last index. A URL with no "/" gives -1 + 1 = 0, so
                // the whole URL is used as the name.
                final String fileName = url.substring(StringsKt.lastIndexOf(url, "/", StringsKt.getLastIndex(url), false) + 1);
                Intrinsics.checkNotNullExpressionValue(fileName, "this as java.lang.String).substring(startIndex)");
                final File[] listFiles = file.listFiles();
                if (listFiles != null) {
                    for (int length = listFiles.length, i = 0; i < length; ++i) {
                        final File file2 = listFiles[i];
                        if (file2.isDirectory() && Intrinsics.areEqual(file2.getName(), userId)) {
                            final File[] listFiles2 = file2.listFiles();
                            if (listFiles2 != null) {
                                for (int length2 = listFiles2.length, j = 0; j < length2; ++j) {
                                    final File file3 = listFiles2[j];
                                    if (file3.isDirectory() && Intrinsics.areEqual(file3.getName(), CacheManager.helper.buildFolderName(type))) {
                                        final File[] listFiles3 = file3.listFiles();
                                        if (listFiles3 != null) {
                                            for (int length3 = listFiles3.length, k = 0; k < length3; ++k) {
                                                final String path = listFiles3[k].getPath();
                                                Intrinsics.checkNotNullExpressionValue(path, "file.path");
                                                if (StringsKt.contains(path, fileName, false)) {
                                                    return true;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        /**
         * Expects a last URL segment shaped like Y-M-D_h-m-s followed by another "_" or the end of
         * the name. The seconds piece must be digits only, so "30.mp4" makes parseInt throw and
         * the method returns false. A missing "_" or "-" piece throws an index error with the same
         * result. Returns true only when the parsed local time is less than one minute before now.
         */
        public final boolean isFileExpired(final String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            boolean b = false;
            try {
                final long currentTimeMillis = System.currentTimeMillis();
                final String substring = url.substring(StringsKt.lastIndexOf(url, "/", StringsKt.getLastIndex(url), false) + 1);
                Intrinsics.checkNotNullExpressionValue(substring, "this as java.lang.String).substring(startIndex)");
                final List r = StringsKt.split(substring, new String[] { "_" }, false, 0);
                final List r2 = StringsKt.split((CharSequence) r.get(0), new String[] { "-" }, false, 0);
                final List r3 = StringsKt.split((CharSequence) r.get(1), new String[] { "-" }, false, 0);
                final Calendar instance = Calendar.getInstance();
                // Calendar months are zero-based, hence the - 1; the other fields go in as
                // written.
                instance.set(Integer.parseInt((String) r2.get(0)), Integer.parseInt((String) r2.get(1)) - 1,
                        Integer.parseInt((String) r2.get(2)), Integer.parseInt((String) r3.get(0)),
                        Integer.parseInt((String) r3.get(1)), Integer.parseInt((String) r3.get(2)));
                final long n = currentTimeMillis - instance.getTime().getTime();
                LogUtil.shared.debug("illegal", "\u5f53\u524d\u65f6\u95f4\uff1a " + currentTimeMillis + " , \u6587\u4ef6\u65e5\u671f " + instance.getTime().getTime());
                // A timestamp in the future gives a negative difference and so also counts as
                // within the minute.
                if (n < 60000L) {
                    b = true;
                }
                return b;
            }
            catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

        private CacheHelper() {
        }

        /**
         * Takes only a Kotlin marker argument and is the only constructor callable from outside;
         * the static block passes null to it.
         */
        public CacheHelper(final kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
