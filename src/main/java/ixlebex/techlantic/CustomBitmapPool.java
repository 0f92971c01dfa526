/*
 * Combines a size-bounded LRU cache of drawables with a set of soft-referenced bitmaps kept as
 * inBitmap targets for decoding. When the cache drops a CustomBitmapDrawable it marks it uncached
 * and, if the drawable has been released by its views and allows reuse, moves its bitmap into the
 * reusable set. getBitmapFromReusableSet then hands out the first live, mutable, unrecycled bitmap
 * large enough for the requested decode, removing it so it is used once.
 */
package ixlebex.techlantic;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.Log;
import android.util.LruCache;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class CustomBitmapPool {

    /**
     * SoftReference uses identity equality, so adding the same bitmap twice yields two entries;
     * the garbage collector may clear any referent at any time.
     */
    private final Set<SoftReference<Bitmap>> reusableBitmaps;
    private LruCache<String, BitmapDrawable> bitmapCache;

    public CustomBitmapPool() {
        // 5 MB gives a capacity of 5 * 1024 = 5120 units, which sizeOf measures in kilobytes.
        this(5);
    }

    public CustomBitmapPool(float maxCacheSizeInMB) {
        reusableBitmaps = new HashSet<>();
        bitmapCache = new LruCache<String, BitmapDrawable>((int)(maxCacheSizeInMB*1024)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable bitmapDrawable) {
                //The cache size will be measured in kilobytes rather than number of items.
                int bitmapByteCount = bitmapDrawable.getBitmap().getByteCount();
                // Integer division: a 100x100 ARGB_8888 bitmap of 40000 bytes counts as 39 KB, and
                // one under 1024 bytes counts as 0.
                return bitmapByteCount / 1024;
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
                // LruCache calls this on eviction and also when an entry is replaced or removed,
                // so every departure from the cache clears the cached flag.
                if(oldValue instanceof CustomBitmapDrawable){
                    CustomBitmapDrawable customBitmapDrawable = (CustomBitmapDrawable) oldValue;
                    customBitmapDrawable.setIsCachedInCache(false);
                    if(customBitmapDrawable.isBitmapReleasedFromImageView()) {
                        addBitmapToBitmapPool(oldValue.getBitmap());
                    }
                }
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    public synchronized void addBitmapToCache(String key, BitmapDrawable bitmapDrawable){
        // Drawables without a bitmap are skipped, since sizeOf reads the bitmap's byte count.
        if(bitmapDrawable != null && bitmapDrawable.getBitmap() != null) {
            if(bitmapDrawable instanceof CustomBitmapDrawable){
                ((CustomBitmapDrawable)bitmapDrawable).setIsCachedInCache(true);
            }
            bitmapCache.put(key, bitmapDrawable);
        }
    }

    public synchronized BitmapDrawable getBitmapFromCache(String key){
        if(key != null){
            return bitmapCache.get(key);
        }
        return null;
    }

    public synchronized void addBitmapToBitmapPool(final Bitmap bitmap){
        if(bitmap != null) {
            synchronized (reusableBitmaps) {
                reusableBitmaps.add(new SoftReference<>(bitmap));
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean canUseForInBitmap(Bitmap bitmap,
                                             BitmapFactory.Options options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From Android 4.4 (KitKat) onward we can re-use if the byte size of
            // the new bitmap is smaller than the reusable bitmap candidate
            // allocation byte count.
            int width = options.outWidth / options.inSampleSize;
            int height = options.outHeight / options.inSampleSize;
            // Example: outWidth 400, outHeight 300 and inSampleSize 2 give 200 x 150 pixels; with
            // bytes per pixel taken from the candidate's own config, ARGB_8888 needs 120000 bytes,
            // which must fit in its allocation.
            int byteCount = width * height * getBytesPerPixel(bitmap.getConfig());
            return byteCount <= bitmap.getAllocationByteCount();
        }

        // On earlier versions, the dimensions must match exactly and the inSampleSize must be 1
        return bitmap.getWidth() == options.outWidth
                && bitmap.getHeight() == options.outHeight
                && options.inSampleSize == 1
                ;
    }

    public Bitmap getBitmapFromReusableSet(BitmapFactory.Options options) {
        Bitmap bitmap = null;

        synchronized (reusableBitmaps) {
            // Returns null when the set is empty or no entry fits the options.
            if (! reusableBitmaps.isEmpty()) {
                Iterator<SoftReference<Bitmap>> iterator = reusableBitmaps.iterator();
                Bitmap item;

                while (iterator.hasNext()) {
                    item = iterator.next().get();

                    if(item == null){
                        Log.i("CustomBitmapPool", "Bitmap is null");
                    } else if(!item.isMutable()){
                        Log.i("CustomBitmapPool", "Bitmap is immutable");
                    } else if(item.isRecycled()){
                        Log.i("CustomBitmapPool", "Bitmap is recycled");
                    }

                    // Entries that are cleared, immutable or recycled are dropped as they are met;
                    // usable entries that are too small stay for later requests.
                    if (null != item && item.isMutable() && !item.isRecycled()) {
                        // Check to see it the item can be used for inBitmap.
                        if (canUseForInBitmap(item, options)) {
                            bitmap = item;

                            // Remove from reusable set so it can't be used again.
                            iterator.remove();
                            break;
                        }
                    } else {
                        // Remove from the set if the bitmap can no longer be reused.
                        iterator.remove();
                    }
                }
            }
        }
        return bitmap;
    }

    private static int getBytesPerPixel(Config config) {
        if (config == Config.ARGB_8888) {
            return 4;
        } else if (config == Config.RGB_565) {
            return 2;
        } else if (config == Config.ARGB_4444) {
            return 2;
        } else if (config == Config.ALPHA_8) {
            return 1;
        }
        // Any other config, including null, counts as 1 byte per pixel.
        return 1;
    }

    public int getReusableBitmapSize(){
        // Counts stored references, including any whose bitmap has already been cleared.
        return reusableBitmaps.size();
    }

    public void clearCacheMemory(){
        // evictAll runs entryRemoved for every entry, so released reusable bitmaps move into the
        // reusable set.
        bitmapCache.evictAll();
    }
}
