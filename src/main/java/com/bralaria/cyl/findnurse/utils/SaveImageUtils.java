/*
 * Saves a bitmap as a PNG in the shared image collection through MediaStore and reports whether
 * compression succeeded.
 */
package com.bralaria.cyl.findnurse.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.bralaria.cyl.findnurse.MyApplication;

import java.io.IOException;
import java.io.OutputStream;

public class SaveImageUtils {
    public static boolean saveImageToGallery(Context context, Bitmap bmp) {
        try {
            // Save the name of the image
            ContentValues values = new ContentValues();
            // The display name is the current time in milliseconds plus ".png".
            values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".png");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");

            Uri url = MyApplication.mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Try-with-resources closes the stream whether or not compress succeeds; the quality
            // value 100 has no effect for lossless PNG.
            try (OutputStream output = MyApplication.mContext.getContentResolver().openOutputStream(url,"rw")) {
                return bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
            }
        } catch (IOException e) {
            // I/O failures surface as an unchecked exception instead of a false return.
            throw new RuntimeException(e);
        }
    }
}
