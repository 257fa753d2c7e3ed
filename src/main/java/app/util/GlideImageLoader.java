package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;

import lc.k_2;

public final class GlideImageLoader implements e9.a_2 {
    @Override
    public void a(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        k_2.c(context);
        final RequestBuilder<Drawable> builder = Glide.with(context).load(uri)
                .a(((m2.f_2) new m2.f_2().Z(width, height).c0(Priority.HIGH)).k());
        k_2.c(imageView);
        builder.into(imageView);
    }

    @Override
    public void b(final Context context, final int width, final int height, final ImageView imageView, final Uri uri) {
        k_2.c(context);
        final RequestBuilder<h2.c_2> builder = Glide.with(context).m().load(uri)
                .a(((m2.f_2) new m2.f_2().Z(width, height).c0(Priority.HIGH)).k());
        k_2.c(imageView);
        builder.into(imageView);
    }

    @Override
    public void c(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        k_2.c(context);
        final RequestBuilder<Bitmap> builder = Glide.with(context).k().load(uri)
                .a(((m2.f_2) new m2.f_2().Z(size, size).b0(placeholder)).d());
        k_2.c(imageView);
        builder.into(imageView);
    }

    @Override
    public void d(final Context context, final int size, final Drawable placeholder, final ImageView imageView, final Uri uri) {
        k_2.c(context);
        final RequestBuilder<Bitmap> builder = Glide.with(context).k().load(uri)
                .a(((m2.f_2) new m2.f_2().Z(size, size).b0(placeholder)).d());
        k_2.c(imageView);
        builder.into(imageView);
    }
}
