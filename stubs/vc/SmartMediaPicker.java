// Stand-in for SmartMediaPicker (me.bzcoder.mediapicker, JitPack only): show() opens the system
// picker for images and/or videos; getResultData turns the picked uris into local file paths,
// copying content uris into the cache folder. Builder settings other than the counts and the
// media type are accepted and not used.
package vc;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.FragmentActivity;

import cd.MediaSelectMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class SmartMediaPicker {
    public static final int REQUEST_CODE = 0x4d50;

    private final Builder builder;

    private SmartMediaPicker(Builder builder) {
        this.builder = builder;
    }

    public static Builder builder(FragmentActivity activity) {
        return new Builder(activity);
    }

    public void show() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE);
        if (builder.mode == MediaSelectMode.BOTH) {
            intent.setType("*/*").putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        } else {
            intent.setType("image/*");
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, builder.maxImages + builder.maxVideos > 1);
        builder.activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static List<String> getResultData(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        List<String> paths = new ArrayList<>();
        for (Uri uri : uris) {
            if ("file".equals(uri.getScheme())) {
                paths.add(uri.getPath());
                continue;
            }
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
            File copy = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + (ext == null ? "" : "." + ext));
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                paths.add(copy.getPath());
            } catch (IOException | RuntimeException e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    public static Uri getVideoUri(String path) {
        return Uri.fromFile(new File(path));
    }

    public static final class Builder {
        private final FragmentActivity activity;
        private int maxImages = 1;
        private int maxVideos = 0;
        private MediaSelectMode mode = MediaSelectMode.PHOTO_PICKER;

        private Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder maxImageCount(int count) {
            maxImages = count;
            return this;
        }

        public Builder maxVideoCount(int count) {
            maxVideos = count;
            return this;
        }

        public Builder countable(boolean countable) {
            return this;
        }

        public Builder maxVideoDuration(int millis) {
            return this;
        }

        public Builder maxHeight(int height) {
            return this;
        }

        public Builder maxImageSize(int size) {
            return this;
        }

        public Builder maxVideoSize(int size) {
            return this;
        }

        public Builder quality(int quality) {
            return this;
        }

        public Builder imageLoader(Object loader) {
            return this;
        }

        public Builder mirror(boolean mirror) {
            return this;
        }

        public Builder mediaSelectMode(MediaSelectMode mode) {
            this.mode = mode;
            return this;
        }

        public SmartMediaPicker build() {
            return new SmartMediaPicker(this);
        }
    }
}
