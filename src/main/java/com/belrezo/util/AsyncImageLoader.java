/*
 * Loads Drawables from URLs on a five-thread pool and keeps them in a synchronized map of soft
 * references keyed by URL. loadDrawable returns a live cached image at once. Otherwise it queues a
 * download and returns null, and the result later reaches the caller's ImageCallback through the
 * Handler.
 */
package com.belrezo.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncImageLoader {

    /**
     * Soft references let the VM reclaim images under memory pressure; a cleared or null entry
     * counts as a miss and triggers a new download.
     */
    public Map<String, SoftReference<Drawable>> imageCach = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    private ExecutorService executorService = Executors.newFixedThreadPool(5);  
    /**
     * Created without a Looper argument, so it binds to the constructing thread's Looper; build
     * this object on the UI thread so callbacks run there.
     */
    private Handler handle = new Handler();
    private Drawable drawable ;

    /** 
     * 实现图片的异步加载
     * @param imageUrl
     * @param callback  
     * @return
     */  
    public Drawable loadDrawable(
            final String imageUrl, final ImageCallback callback) {
        // 若缓存存在，读取缓存
        if (imageCach.containsKey(imageUrl)) {
            SoftReference<Drawable> softReference = imageCach.get(imageUrl);
            if (softReference.get() != null) {
                return softReference.get();
            }
        }

        executorService.submit(new Runnable() {

            @Override
            public void run() {
                // May be null when the URL is malformed or the download fails; the null is still
                // cached and passed to the callback, so callbacks must handle it.
                final Drawable drawable = loadImageFromUrl(imageUrl);
                imageCach.put(imageUrl, new SoftReference<Drawable>(drawable));
                handle.post(new Runnable() {

                    @Override
                    public void run() {
                        callback.imageLoaded(drawable);
                    }
                });
            }
        });
        // Two calls for the same uncached URL each start their own download.
        return null;
    }
    
    /** 
     * 实现图片的异步下载接口
     * @param imgurl
     * @return
     */  
    public Drawable loadImageFromUrl(String imgurl) {
        URL url;
        InputStream stream = null;
        Drawable image = null;
        try {
            url = new URL(imgurl);
            stream = url.openStream();
            // The stream is decoded directly, and the source name only labels the Drawable.
            image = Drawable.createFromStream(stream, "image.png");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return image;
    }
}
