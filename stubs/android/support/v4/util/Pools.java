/*
 * Stand-in for the old Android support library's object pools (com.android.support, which Maven
 * Central doesn't serve; the app itself uses androidx). Fresco 1.13's decoders keep their decode
 * buffers in a Pools.SynchronizedPool: the members they call, a fixed-size pool guarded by a lock.
 */
package android.support.v4.util;

public final class Pools {

    private Pools() {
    }

    /**
     * Unlike the support library, where this class extends SimplePool and so implements
     * Pools.Pool, the stub stands alone and is no Pools.Pool.
     */
    public static class SynchronizedPool<T> {
        private final Object[] pool;
        private int size;

        public SynchronizedPool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            pool = new Object[maxPoolSize];
        }

        /** @return a pooled instance, or null when the pool is empty */
        @SuppressWarnings("unchecked")
        public synchronized T acquire() {
            if (size == 0) {
                return null;
            }
            T instance = (T) pool[--size];
            pool[size] = null;
            return instance;
        }

        /** @return whether the instance was put in the pool (false when it is full) */
        public synchronized boolean release(T instance) {
            for (int i = 0; i < size; i++) {
                if (pool[i] == instance) {
                    throw new IllegalStateException("Already in the pool!");
                }
            }
            if (size < pool.length) {
                pool[size++] = instance;
                return true;
            }
            return false;
        }
    }
}
