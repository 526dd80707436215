/*
 * Loads a chain of images into one ImageView, one task per (cache key, URL) pair. Each finished
 * task starts a new task for the rest of the same shared list. Bitmaps pass through the
 * ImageFactory cache, keyed by the first element of each pair.
 */
package com.soldavan.soldavan.CustomDrawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Pair;
import android.widget.ImageView;

import com.soldavan.soldavan.Utils.ImageFactory;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadImageTask extends AsyncTask<Void, Void, Bitmap> {

    ArrayList<Pair<String, String>> val;
    ImageView bmImage;

    public DownloadImageTask(ImageView bmImage, ArrayList<Pair<String, String>> val) {
        this.val = val;
        this.bmImage = bmImage;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // Cancelling here means doInBackground never reads val.get(0) from an empty list.
        if(val.isEmpty()){
            cancel(true);
        }
    }

    protected Bitmap doInBackground(Void...args) {

        String key = val.get(0).first;
        String urldisplay = val.get(0).second;
        Bitmap bitmap = null;

        if(urldisplay == null || urldisplay.isEmpty() || key == null || key.isEmpty()){
            bitmap = null;
        } else{
            // If the next pair's bitmap is already cached, it is used right away and this pair is
            // not downloaded.
            if(val.size()>1 && ImageFactory.getInstance().retrieveBitmapFromCache(val.get(1).first) != null) {
                bitmap = ImageFactory.getInstance().retrieveBitmapFromCache(val.get(1).first);
            } else if(ImageFactory.getInstance().retrieveBitmapFromCache(key) == null){
                try {
                    URL url = new URL(urldisplay);
                    URLConnection connection = url.openConnection();
                    connection.setUseCaches(true);


                    bitmap = BitmapFactory.decodeStream(connection.getInputStream());
                    ImageFactory.getInstance().saveBitmapToCache(key, bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else{
                bitmap = ImageFactory.getInstance().retrieveBitmapFromCache(key);
            }
        }

        return bitmap;
    }//Fin doInBack

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancel(true);
    }

    /**
     * Example with [(a, u1), (b, u2)]: the first run shows a's bitmap, evicts a from the cache
     * because a pair follows, drops the head and starts a task for [(b, u2)], whose bitmap stays
     * cached. The list is changed in place, so the caller's list is used up.
     */
    protected void onPostExecute(Bitmap result) {
        if(val.size()>1)
            ImageFactory.getInstance().removeBitmapFromCache(val.get(0).first);
        val.remove(0);
        if(bmImage != null)
            bmImage.setImageBitmap(result);
        if(!val.isEmpty())
            new DownloadImageTask(bmImage, val).execute();
    }


}//Fin class DownloadImageTask
