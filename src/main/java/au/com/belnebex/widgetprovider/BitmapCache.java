package au.com.belnebex.widgetprovider;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The widgets' drawn team names, by text, shared by every provider in the process.
 */
public class BitmapCache extends LruCache<String, Bitmap> {

    private static BitmapCache instance;

    private BitmapCache() {
        super(64);
    }

    public static synchronized BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }
}
