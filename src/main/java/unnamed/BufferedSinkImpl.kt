/*
 * Buffers writes to a DataSink in a SegmentBuffer and pushes bytes downstream only in complete
 * segments. Each write method follows the same steps: it checks the closed flag, appends to
 * buffer, then calls emitCompleteSegments. That call hands the sink the complete-segment bytes and
 * keeps the rest buffered. flush writes whatever is buffered and then flushes the sink. close does
 * that same final write once before closing the sink. After close, flush and the write methods
 * throw IllegalStateException.
 */
package unnamed

import java.nio.ByteBuffer
import okio.ByteString

class RealBufferedSink(
  @JvmField val sink: DataSink,
) : BufferedDataSink {

  /**
   * Bytes that emitCompleteSegments leaves behind stay here until a later write fills a segment,
   * or until flush or close.
   */
  @JvmField val buffer = SegmentBuffer()
  @JvmField var closed: Boolean = false

  override fun getBuffer(): SegmentBuffer = buffer

  override fun write(source: ByteArray): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.write(source, 0, source.size)
    return emitCompleteSegments()
  }

  override fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.write(source, offset, byteCount)
    return emitCompleteSegments()
  }

  override fun write(source: ByteString): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.write(source)
    return emitCompleteSegments()
  }

  override fun writeUtf8(string: String): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeUtf8(string)
    return emitCompleteSegments()
  }

  override fun write(source: SegmentBuffer, byteCount: Long) {
    check(!closed) { "closed" }
    buffer.write(source, byteCount)
    emitCompleteSegments()
  }

  override fun writeByte(b: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeByte(b)
    return emitCompleteSegments()
  }

  override fun writeShort(s: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeShort(s)
    return emitCompleteSegments()
  }

  override fun writeInt(i: Int): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeInt(i)
    return emitCompleteSegments()
  }

  override fun writeLong(v: Long): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeLong(v)
    return emitCompleteSegments()
  }

  /**
   * Reads up to 8192 bytes at a time straight into buffer until read returns -1. It emits complete
   * segments after each chunk, so the partial tail stays buffered. The source must be a
   * TimedSource, or the cast throws ClassCastException.
   */
  override fun writeAll(source: DataSource): Long {
    var totalBytesRead = 0L
    while (true) {
      val readCount = (source as TimedSource).read(buffer, 8192L)
      if (readCount == -1L) break
      totalBytesRead += readCount
      emitCompleteSegments()
    }
    return totalBytesRead
  }

  override fun timeout(): IoTimeout = sink.timeout()

  override fun close() {
    // A repeated close returns here without touching the sink.
    if (closed) return

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    var thrown: Throwable? = null
    try {
      if (buffer.size > 0L) {
        sink.write(buffer, buffer.size)
      }
    } catch (e: Throwable) {
      thrown = e
    }

    try {
      sink.close()
    } catch (e: Throwable) {
      // The first failure wins, so a close failure after a write failure is dropped.
      if (thrown == null) thrown = e
    }

    // Set even when a step failed, so later calls see this sink as closed and close returns early.
    closed = true

    if (thrown != null) throw thrown
  }

  override fun flush() {
    check(!closed) { "closed" }
    if (buffer.size > 0) {
      sink.write(buffer, buffer.size)
    }
    sink.flush()
  }

  /**
   * Writes the completeSegmentByteCount bytes and nothing more. It returns this so the write
   * methods can return it for chaining.
   */
  fun emitCompleteSegments(): BufferedDataSink {
    check(!closed) { "closed" }
    val emitCount = buffer.completeSegmentByteCount()
    if (emitCount > 0L) sink.write(buffer, emitCount)
    return this
  }

  override fun writeLongLe(v: Long): BufferedDataSink {
    check(!closed) { "closed" }
    buffer.writeLongLe(v)
    return emitCompleteSegments()
  }

  override fun isOpen(): Boolean = !closed

  /**
   * Returns the count taken from the ByteBuffer, not the count emitted to the sink.
   */
  override fun write(source: ByteBuffer): Int {
    check(!closed) { "closed" }
    val result = buffer.write(source)
    emitCompleteSegments()
    return result
  }

  override fun toString(): String = "buffer($sink)"
}
