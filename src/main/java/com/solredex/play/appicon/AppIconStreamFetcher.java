/*
 * Glide fetcher that looks up an installed app's icon by package name and delivers it as an
 * in-memory PNG byte stream. loadData resolves the ApplicationInfo and turns the icon Drawable
 * into a Bitmap. toStream then compresses that bitmap into a ByteArrayInputStream for the
 * callback. Failures such as an unknown package are printed and reported through onLoadFailed.
 */
package com.solredex.play.appicon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.solredex.play.bean.InstalledAppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class AppIconStreamFetcher implements com.bumptech.glide.load.data.DataFetcher<InputStream> {
    private Context context;
    private InstalledAppInfo appInfo;
    private final PackageManager packageManager;

    public AppIconStreamFetcher(Context context, InstalledAppInfo model) {
        this.context = context;
        this.appInfo = model;
        this.packageManager = context.getPackageManager();
    }

    @Override
    public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
        try {
            // The local name shadows the field, hence this.appInfo for the model. This throws
            // NameNotFoundException when the package isn't installed, and the catch below reports
            // it as a failure.
            ApplicationInfo appInfo = packageManager.getApplicationInfo(this.appInfo.packageName, 0);
            Drawable icon = packageManager.getApplicationIcon(appInfo);
            // A bitmap-backed icon gives its bitmap; any other Drawable (adaptive, vector) is drawn
            // at its intrinsic size into a new bitmap.
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Example: a drawable with a 108x108 intrinsic size gets a 108x108 ARGB bitmap. A
                // drawable reporting -1 for either size makes createBitmap throw, which also ends
                // in onLoadFailed.
                bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Draw paints within the drawable's current bounds, so they are set to cover the
                // whole canvas first.
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            }
            callback.onDataReady(toStream(bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            callback.onLoadFailed(e);
        }
    }

    private InputStream toStream(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored, and alpha is kept, so transparent icon
        // edges survive.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        return new ByteArrayInputStream(output.toByteArray());
    }

    /**
     * The byte-array stream holds no system resource and the work ends inside loadData, so cleanup
     * and cancel are empty.
     */
    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }
}
