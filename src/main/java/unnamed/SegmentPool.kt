package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * A collection of unused segments.
 * This pool is a thread-safe static singleton.
 */
object SegmentPool {
    private val MAX_SIZE = 64 * 1024 // 64 KiB.

    /** Marker held by a bucket while a segment is being taken from it. */
    val EMPTY_SEGMENT = Segment(ByteArray(0), 0, 0, false)

    // Buckets of pooled segments, selected by the current thread id.
    val HASH_BUCKET_COUNT = Integer.highestOneBit(Runtime.getRuntime().availableProcessors() * 2 - 1)
    /**
     * The bucket count is a power of two (4 processors: highestOneBit(7) = 4), so masking a thread
     * id with count - 1 picks a bucket.
     */
    val hashBuckets = Array(HASH_BUCKET_COUNT) { AtomicReference<Segment?>() }

    /** Removes a pooled segment or returns a new segment if the pool is empty.  */
    fun take(): Segment {
        val hashBuckets = hashBuckets
        // Get hash bucket using the current thread ID.
        val bucketIndex = (Thread.currentThread().id and (HASH_BUCKET_COUNT - 1).toLong()).toInt()
        val hashBucket = hashBuckets[bucketIndex]

        // Swapping in EMPTY_SEGMENT holds the bucket so two takes cannot pop the same head. Every
        // path below must restore the bucket.
        val first = hashBucket.getAndSet(EMPTY_SEGMENT) // first 取第一节点，并设置Empty
        if (first === EMPTY_SEGMENT) {
            return Segment() // Another thread is taking from this bucket; allocate a new segment.
        }
        if (first == null) {
            hashBucket.set(null)
            return Segment() // 首次为Null，构造一个新节点返回
        }

        hashBucket.set(first.next) // hashBucket = first.next

        // Detach the segment and clear limit, which held the pool's byte total rather than data.
        first.next = null
        first.limit = 0
        return first // 返回 first 不为Null而且不为EMPTY，并且 hashBucket = first.next
    }

    /** Returns a segment to the pool.  */
    fun recycle(segment: Segment) {
        // A segment still linked into a list cannot be pooled.
        require(segment.next == null && segment.prev == null) { "Failed requirement." }
        if (segment.shared) return // This segment cannot be recycled.

        val bucketIndex = (Thread.currentThread().id and (HASH_BUCKET_COUNT - 1).toLong()).toInt()
        val hashBucket = hashBuckets[bucketIndex]

        val first = hashBucket.get() // first 取第一节点
        if (first === EMPTY_SEGMENT) {
            return // A take is in progress.
        }
        val firstLimit = if (first != null) first.limit else 0
        // Each head's limit is the bucket's running total: 8192, then 16384, and so on. A bucket
        // stops at 65536 bytes, eight 8192-byte segments.
        if (firstLimit >= MAX_SIZE) {
            return // Pool is full.
        }

        segment.next = first // 当前segment的下一个节点关联Null或者first
        segment.pos = 0
        segment.limit = firstLimit + 8192

        // 确保：只有 hashBucket和first为同一节点才将segment与hashBucket关联
        while (!hashBucket.compareAndSet(first, segment)) {
            // Loops only while the head is still first. Any other head means the bucket changed,
            // and the segment is dropped rather than retried.
            if (hashBucket.get() !== first) {
                segment.next = null // Bucket changed since we started; drop the segment.
                return
            }
        }
    }
}
