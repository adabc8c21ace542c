/*
 * Creates size PoolWorker objects up front, each from the same ThreadFactory, and keeps them in a
 * fixed array.
 */
package unnamed;

import java.util.concurrent.ThreadFactory;

public final class ThreadPool {
    public long index;
    public final int size;
    public final PoolWorker[] threads;

    public ThreadPool(ThreadFactory threadFactory, int size) {
        this.size = size;
        // A negative size throws NegativeArraySizeException, and zero gives an empty array.
        this.threads = new PoolWorker[size];
        for (int i = 0; i < size; i++) {
            this.threads[i] = new PoolWorker(threadFactory);
        }
    }
}
