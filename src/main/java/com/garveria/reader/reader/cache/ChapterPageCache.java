package com.garveria.reader.reader.cache;

import android.util.LruCache;

import com.garveria.reader.reader.bean.ChapterPageBean;

/**
 * One LRU cache for the whole process, holding laid-out chapters. Each entry has size 1, so at
 * most 10 chapters are kept.
 */
public class ChapterPageCache extends LruCache<String, ChapterPageBean> {

    /**
     * @param maxSize for caches that do not override {@link #sizeOf}, this is
     *                the maximum number of entries in the cache. For all other caches,
     *                this is the maximum sum of the sizes of the entries in this cache.
     */
    private ChapterPageCache(int maxSize) {
        super(maxSize);
    }

    private static ChapterPageCache instance;

    public static synchronized ChapterPageCache getInstance() {
        if (instance == null) {
            instance = new ChapterPageCache(10);
        }
        return instance;
    }

    /**
     * A hit counts only if the bean has at least one page and at least one content line. Any other
     * cached bean is removed and reported as a miss.
     */
    public synchronized ChapterPageBean getPage(String key) {
        ChapterPageBean bean = this.get(key);
        if (bean != null) {
            if (bean.getPageCount() > 0 && bean.getContentLines() != null && bean.getContentLines().size() > 0) {
                return bean;
            }

            this.remove(key);
        }
        return null;
    }

    @Override
    protected int sizeOf(String key, ChapterPageBean value) {
        // every chapter counts as one entry
        return 1;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, ChapterPageBean oldValue, ChapterPageBean newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
    }
}
