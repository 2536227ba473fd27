/*
 * Holds a builder that collects an engine type, an update flag and integer-keyed extras such as
 * path, method, key, res and threshold.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.util.SparseArray;

@SuppressLint("HandlerLeak")
public class WakeupModel {

    /**
     * builder
     */
    public static final class Builder {
        private EngineFactory.EngineType engineType;
        /**
         * Maps int keys to values; putExtra replaces any value already stored at the same key.
         */
        private SparseArray<Object> extras = new SparseArray<Object>();

        /**
         * Starts false until setNeedUpdate is called.
         */
        private boolean needUpdate;

        public void setEngineType(EngineFactory.EngineType type) {
            engineType = type;
        }

        public EngineFactory.EngineType getEngineType() {
            return engineType;
        }

        public void putExtra(int key, Object value) {
            extras.put(key, value);
        }

        public Object getExtra(int key) {
            return extras.get(key);
        }

        /**
         * Stores threshold as 0.
         */
        public final static Builder create(String path, int method, int key, int res) {
            Builder keyword = create(path, method, 0, key, res);
            return keyword;
        }

        /**
         * Stores key and res as 0.
         */
        public final static Builder create(String path, int method, int threshold) {
            Builder keyword = create(path, method, threshold, 0, 0);
            return keyword;
        }

        public final static Builder create(String path, int method, int threshold, int key, int res, Object... val) {
            Builder keyword = new Builder();
            // Each argument goes under its own fixed integer key, and readers must use the same
            // key with getExtra.
            keyword.putExtra(20141222, path);
            keyword.putExtra(20141225, method);
            keyword.putExtra(20141223, key);
            keyword.putExtra(20141224, res);
            keyword.putExtra(20141226, threshold);
            // A non-empty val must hold at least two elements, since val[1] is read whenever
            // val[0] is.
            if (val != null && val.length > 0) {
                keyword.putExtra(20141228, val[0]);
                keyword.putExtra(20141227, val[1]);
            }
            return keyword;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public void setNeedUpdate(boolean update) {
            this.needUpdate = update;
        }
    }
}
