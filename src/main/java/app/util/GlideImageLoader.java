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

public final class GlideImageLoader implements e9.a_2 {
    @Override
    public void a(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        final RequestBuilder<Drawable> builder = Glide.with(context).load(uri)
                .a(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().Z(width, height).c0(Priority.HIGH)).k());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void b(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        final RequestBuilder<com.bumptech.glide.load.resource.gif.GifDrawable> builder = Glide.with(context).m().load(uri)
                .a(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().Z(width, height).c0(Priority.HIGH)).k());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void c(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        final RequestBuilder<Bitmap> builder = Glide.with(context).k().load(uri)
                .a(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().Z(size, size).b0(placeholder)).d());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }

    @Override
    public void d(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        Intrinsics.checkNotNull(context);
        final RequestBuilder<Bitmap> builder = Glide.with(context).k().load(uri)
                .a(((com.bumptech.glide.request.RequestOptions) new com.bumptech.glide.request.RequestOptions().Z(size, size).b0(placeholder)).d());
        Intrinsics.checkNotNull(imageView);
        builder.into(imageView);
    }
}
