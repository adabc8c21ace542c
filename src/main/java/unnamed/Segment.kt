/*
 * Holds up to 8192 bytes as a node of a circular doubly linked list, with pos and limit bounding
 * the unread bytes. Segments can share one array through sharedCopy. Only a segment that created
 * its own array may be the target of writeTo, which moves bytes from this segment into another.
 */
package unnamed

class Segment {
    @JvmField
    val data: ByteArray

    
    @JvmField
    var pos: Int = 0

    @JvmField
    var limit: Int = 0

    /**
     * Set once another segment reads the same array; the bytes of a shared sink can't be moved to
     * the front.
     */
    @JvmField
    var shared: Boolean = false

    @JvmField
    val owner: Boolean


    @JvmField
    var next : Segment? = null

    @JvmField
    var prev : Segment? = null

    constructor() {
        this.data = ByteArray(8192)
        this.owner = true
        this.shared = false
    }

    constructor(data: ByteArray, pos: Int, limit: Int, shared: Boolean) {
        this.data = data
        this.pos = pos
        this.limit = limit
        this.shared = shared
        this.owner = false
    }

    // Unlinks this segment from its circular list and returns its successor, or null if it was alone.
    fun pop(): Segment? {
        val result = if (next !== this) next else null
        prev!!.next = next
        next!!.prev = prev
        next = null
        prev = null
        return result
    }

    /**
     * Inserts segment right after this one. next must already be set, so a lone segment must point
     * to itself.
     */
    fun push(segment: Segment) {
        segment.prev = this
        segment.next = this.next
        next!!.prev = segment
        next = segment
    }

    fun sharedCopy(): Segment {
        shared = true
        return Segment(data, pos, limit, true)
    }

    fun writeTo(sink: Segment, byteCount: Int) {
        check(sink.owner) { "only owner can write" }
        // For example, take a sink with pos 6000 and limit 8000 receiving 3000 bytes. 11000
        // exceeds 8192, but the 5000 unread-plus-new bytes fit, so the 2000 unread bytes shift to
        // index 0 and limit ends at 5000.
        if (sink.limit + byteCount > 8192) {
            if (sink.shared) {
                throw IllegalArgumentException()
            }
            if (sink.limit + byteCount - sink.pos > 8192) {
                throw IllegalArgumentException()
            }
            // Not enough room at the end: move the sink's bytes to the front.
            sink.data.copyInto(sink.data, 0, sink.pos, sink.limit)
            sink.limit -= sink.pos
            sink.pos = 0
        }
        data.copyInto(sink.data, sink.limit, pos, pos + byteCount)
        sink.limit += byteCount
        // The moved bytes are consumed from this segment by advancing pos.
        pos += byteCount
    }
}
