/*
 * Adapts Glide to Matisse's ImageEngine. Full images load at the requested size with high priority
 * and fitCenter. Both thumbnail methods load a square bitmap with a placeholder and centerCrop, so
 * a GIF thumbnail is a still frame while loadGifImage plays the animation. Null context or view
 * throws before Glide is reached.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import kotlin.jvm.internal.Intrinsics;

public final class GlideImageLoader implements com.zhihu.matisse.engine.ImageEngine {
    @Override
    public void loadImage(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        // override(width, height) sets the decode size. fitCenter then keeps the whole image
        // visible inside the view.
        final RequestBuilder<Drawable> builder = Glide.with(context).load(uri)
                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().override(width, height).priority(Priority.HIGH)).fitCenter());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void loadGifImage(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        final RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).asGif().load(uri)
                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().override(width, height).priority(Priority.HIGH)).fitCenter());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void loadThumbnail(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        // asBitmap with centerCrop fills the size x size square and crops the overflow; the
        // placeholder shows until the load finishes.
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(uri)
                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().override(size, size).placeholder(placeholder)).centerCrop());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void loadGifThumbnail(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        // Same request as loadThumbnail: asBitmap decodes only one frame, so the thumbnail does
        // not animate.
        final RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap().load(uri)
                .apply(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().override(size, size).placeholder(placeholder)).centerCrop());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        return true;
    }
}
