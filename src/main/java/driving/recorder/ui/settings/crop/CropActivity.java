/*
 * Decodes the source image once in onCreate, cuts the largest centred square from it, shrinks that
 * square to the request's max size when it is larger, and shows it. The confirm button writes this
 * bitmap to the cache directory in the request's format and quality, and returns the file's uri.
 * If reading or decoding fails, the screen shows a toast and finishes without setting a result.
 */
package driving.recorder.ui.settings.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.gaib.driving.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.imagecrop.CropRequest;
import app.util.ToastHelper;

/**
 * Crops the image passed as "CROP_IMG_URI" to its centred square, at most the request's max size,
 * and returns the saved file's uri under the same key.
 */
public final class CropActivity extends AppCompatActivity {
    private CropRequest request;
    private Bitmap cropped;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        Uri source = getIntent().getParcelableExtra("CROP_IMG_URI");
        // Only the source uri is given to the builder. Format, quality and max size are the
        // builder's own values.
        request = new CropRequest.Builder(source).build();
        try (InputStream in = getContentResolver().openInputStream(source)) {
            // For data that cannot be decoded, decodeStream returns null. crop then throws on
            // getWidth, the RuntimeException catch turns that into cropped = null, and the screen
            // finishes.
            cropped = crop(BitmapFactory.decodeStream(in));
        } catch (IOException | RuntimeException e) {
            cropped = null;
        }
        if (cropped == null) {
            ToastHelper.showToast("图片读取失败");
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_view)).setImageBitmap(cropped);
        findViewById(R.id.confirmButton).setOnClickListener(v -> save());
    }

    private Bitmap crop(Bitmap bitmap) {
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square. For example, a 400x300 image gives side 300, x offset 50
        // and y offset 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        int target = (int) Math.min(side, request.getMaxSize());
        // The image is only scaled down. A side of 300 with max size 200 gives 200x200, while a
        // max size of 500 keeps the 300 square as it is.
        return target == side ? square : Bitmap.createScaledBitmap(square, target, target, true);
    }

    private void save() {
        // The timestamp in the name gives each save its own file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            cropped.compress(request.getFormat(), request.getQuality(), out);
        } catch (IOException e) {
            ToastHelper.showToast("图片保存失败");
            return;
        }
        // The returned uri uses the file scheme and points into this app's cache directory.
        setResult(RESULT_OK, new Intent().putExtra("CROP_IMG_URI", Uri.fromFile(file)));
        finish();
    }
}
