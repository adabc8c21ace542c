/*
 * Adapts an okio source to java.io.InputStream, and kind chooses how the source is read. Kind 0
 * treats the source as an in-memory Buffer and reads from it directly. Any other kind treats it as
 * a RealBufferedSource: when its internal buffer is empty, it refills it from the underlying
 * source in reads of up to 8192 bytes, and it throws once the source is closed. The file-level
 * suppression allows access to RealBufferedSource members that okio keeps internal.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.Buffer
import okio.BufferedSource
import okio.RealBufferedSource

import java.io.IOException
import java.io.InputStream
import kotlin.math.min

class SourceInputStream(val source: BufferedSource, val kind: Int) : InputStream() {
    override fun read(): Int {
        return when (kind) {
            0 -> {
                if ((source as Buffer).size > 0) {
                    // Masking with 0xff turns a signed byte such as -1 into 255, which keeps -1
                    // free to mean end of stream.
                    source.readByte().toInt() and 0xff
                } else {
                    -1
                }
            }
            else -> {
                val yc = source as RealBufferedSource
                if (yc.closed) throw IOException("closed")
                if (yc.buffer.size == 0L && yc.source.read(yc.buffer, 8192L) == -1L) -1 else yc.buffer.readByte().toInt() and 0xff
            }
        }
    }

    override fun read(data: ByteArray, offset: Int, byteCount: Int): Int {
        return when (kind) {
            0 -> (source as Buffer).read(data, offset, byteCount)
            else -> {
                val yc = source as RealBufferedSource
                if (yc.closed) throw IOException("closed")
                ToastUtils.checkOffsetAndCount(data.size.toLong(), offset.toLong(), byteCount.toLong())
                val buffer = yc.buffer
                if (buffer.size == 0L && yc.source.read(buffer, 8192L) == -1L) -1 else buffer.read(data, offset, byteCount)
            }
        }
    }

    override fun available() = when (kind) {
        0 -> min((source as Buffer).size, Integer.MAX_VALUE.toLong()).toInt()
        else -> {
            val yc = source as RealBufferedSource
            if (yc.closed) throw IOException("closed")
            min(yc.buffer.size, Integer.MAX_VALUE.toLong()).toInt()
        }
    }

    override fun close() {
        when (kind) {
            0 -> Unit
            else -> (source as RealBufferedSource).close()
        }
    }

    override fun toString() = when (kind) {
        0 -> source.toString() + ".inputStream()"
        else -> source.toString() + ".inputStream()"
    }
}
