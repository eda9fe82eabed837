/*
 * Downloads an image from a URL off the main thread and shows it in the ImageView given at
 * construction. doInBackground hands the URL array to downloadBitmap, and onPostExecute then sets
 * whatever bitmap comes back on the view, null included.
 */
package com.telnono.lib.mpl.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

final class BankLogoLoader extends AsyncTask<String, Void, Bitmap> {

    private ImageView imageView;

    public BankLogoLoader(ImageView logo) {
        this.imageView = logo;
    }

    /**
     * Reads only urls[0]. The stream is closed by try-with-resources, and any exception while
     * opening or decoding leaves the result null.
     */
    private static Bitmap downloadBitmap(String... urls) {
        Log.d("SSSSS", "HERE!!!!!!");
        String str = urls[0];
        Bitmap result = null;
        try (InputStream stream = new URL(str).openStream()) {
            result = BitmapFactory.decodeStream(stream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected final Bitmap doInBackground(String... urls) {
        return downloadBitmap(urls);
    }

    @Override
    protected final void onPostExecute(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
