/*
 * Keeps one shared LruCache of bitmaps keyed by string, and starts downloads of a low- and a
 * high-resolution thumbnail into an ImageView. loadImage picks thumbnails from RemoteImages for
 * one tenth of the window width and for the full width. It names each one thumbId_width and hands
 * the list to DownloadImageTask.
 */
package com.soldavan.soldavan.Utils;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Pair;
import android.widget.ImageView;

import com.soldavan.soldavan.Controller.MainController;
import com.soldavan.soldavan.CustomDrawable.DownloadImageTask;
import com.soldavan.soldavan.CustomDrawable.DrawableUtils;
import com.soldavan.soldavan.Data.RemoteImages;

import java.util.ArrayList;

public class ImageFactory {
    private static ImageFactory mInstance= null;

    // cache Bitmap for place
    private LruCache<Object, Object> lru = new LruCache<>(1024);

    /**
     * Creates the instance on first call; each later call returns that same object.
     */
    public static ImageFactory getInstance(){
        if (mInstance == null) {
            mInstance = new ImageFactory();
        }
        return mInstance;
    }

    /**
     * Save bitmap to LruCache
     * @param key
     * @param bitmap
     */
    public void saveBitmapToCache(String key, Bitmap bitmap) {
        // The cache does not override sizeOf, so each entry counts as 1, and at most 1024 bitmaps
        // are kept before the least recently used are evicted.
        getLru().put(key, bitmap);
    }

    public void loadImage(ImageView image, RemoteImages remotesImages) {
        ArrayList<Pair<String, String>> async_image = new ArrayList<>();

        // A null thumb id throws NullPointerException, and an empty one starts no download.
        if (!remotesImages.getThumb_id().isEmpty()) {
            // For example, with a 1080 px window and widths 100, 320 and 1280, low asks for more
            // than 108 and gets 320, and high asks for more than 1080 and gets 1280.
            Pair<String, String> img_low = remotesImages.getImageBasedOnWidthStrictlyBigger(DrawableUtils.getWindowWidth(MainController.getContext()) / 10);
            Pair<String, String> img_high = remotesImages.getImageBasedOnWidthStrictlyBigger(DrawableUtils.getWindowWidth(MainController.getContext()));

            // NAME , URI
            async_image.add(new Pair<>(remotesImages.getThumb_id()+ "_" + img_low.first, img_low.second));
            async_image.add(new Pair<>(remotesImages.getThumb_id()+ "_" + img_high.first, img_high.second));
        }

        // use async task to load image
        if (!async_image.isEmpty()) {
            // The list holds the low image first, then the high one.
            new DownloadImageTask(image, async_image).execute();
        }
    }

    /**
     * Remove bitmap from LruCache
     * @param key
     */
    public boolean removeBitmapFromCache(String key) {
        getLru().remove(key);
        // Returns true when a lookup after removal finds nothing for the key.
        return this.retrieveBitmapFromCache(key) == null ;
    }

    /**
     * Retrieve bitmap from LruCache
     * @param key
     */
    public Bitmap retrieveBitmapFromCache(String key){
        // Returns null when the key is absent.
        return (Bitmap) getLru().get(key);
    }


    public LruCache<Object, Object> getLru() {
        return lru;
    }
}
