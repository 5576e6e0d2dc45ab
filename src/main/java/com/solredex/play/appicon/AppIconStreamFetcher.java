package com.solredex.play.appicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.i;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Loads an installed app's icon by package name and passes it on as PNG bytes in an InputStream.
 */
public class AppIconStreamFetcher implements com.bumptech.glide.load.a.d<InputStream> {
    private Context context;
    private InstalledAppInfo appInfo;
    private final PackageManager packageManager;

    public AppIconStreamFetcher(Context context, InstalledAppInfo model) {
        this.context = context;
        this.appInfo = model;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void a(@NonNull i priority, @NonNull com.bumptech.glide.load.a.d.a_2<? super InputStream> callback) {
        try {
            // A package that is no longer installed throws NameNotFoundException, which the catch
            // passes to the callback.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(this.appInfo.packageName, 0);
            Drawable d = packageManager.getApplicationIcon(appInfo);
            // Works only for bitmap-backed icons. Any other Drawable type throws
            // ClassCastException here, and the catch reports it.
            Bitmap bitmap = ((BitmapDrawable) d).getBitmap();
            callback.a(toStream(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            callback.a(e);
        }
    }

    private InputStream toStream(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect. The image is held in memory
        // twice: once in the buffer, once in the copied array.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return new ByteArrayInputStream(output.toByteArray());
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }

    @NonNull
    @Override
    public Class<InputStream> a() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public com.bumptech.glide.load.a_2 d() {
        return com.bumptech.glide.load.a_2.LOCAL;
    }
}
