package unnamed

import java.io.IOException
import java.io.InputStream
import java.nio.channels.WritableByteChannel
import java.nio.charset.Charset
import java.util.logging.Logger
import okhttp3.internal.readBomAsCharset
import okio.Buffer
import okio.BufferedSource
import okio.ByteString
import okio.Sink
import okio.Source
import okio.Timeout

/** The sink side of [RealBufferedSink]: every write goes to the buffer first. */
interface BufferedDataSink : Sink, WritableByteChannel {
    fun getBuffer(): Buffer
    fun write(source: ByteArray): BufferedDataSink
    fun write(source: ByteArray, offset: Int, byteCount: Int): BufferedDataSink
    fun write(source: ByteString): BufferedDataSink
    fun writeUtf8(string: String): BufferedDataSink
    fun writeByte(b: Int): BufferedDataSink
    fun writeShort(s: Int): BufferedDataSink
    fun writeInt(i: Int): BufferedDataSink
    fun writeLong(v: Long): BufferedDataSink
    fun writeLongLe(v: Long): BufferedDataSink
    fun writeAll(source: Source): Long
}

object HexDigits {
    /** The value 0..15 of one hex digit, either case; anything else throws. */
    fun value(c: Char): Int = when (c) {
        in '0'..'9' -> c - '0'
        in 'a'..'f' -> c - 'a' + 10
        in 'A'..'F' -> c - 'A' + 10
        else -> throw IllegalArgumentException("Unexpected hex digit: $c")
    }
}

/** A source that reads an InputStream, checking the timeout before each read. */
class StreamSource(private val input: InputStream, private val timeout: Timeout) : Source {
    override fun read(sink: Buffer, byteCount: Long): Long {
        if (byteCount == 0L) return 0L
        require(byteCount >= 0L) { "byteCount < 0: $byteCount" }
        timeout.throwIfReached()
        val bytes = ByteArray(minOf(byteCount, 8192L).toInt())
        val read = input.read(bytes)
        if (read == -1) return -1L
        sink.write(bytes, 0, read)
        return read.toLong()
    }

    override fun close() = input.close()

    override fun timeout() = timeout

    override fun toString() = "source($input)"
}

object CharsetUtils {
    /** Consumes a byte order mark and returns its charset, or [default] when there is none. */
    @Throws(IOException::class)
    fun detectCharset(source: BufferedSource, default: Charset): Charset = source.readBomAsCharset(default)
}

object LoggerHolder {
    val logger: Logger = Logger.getLogger("okio.Okio")
}

object SocketErrors {
    /** Android's socket close can throw an AssertionError wrapping "getsockname failed"; it is harmless. */
    fun isIgnorable(e: AssertionError): Boolean =
        e.cause != null && e.message?.contains("getsockname failed") == true
}

/** Throws ArrayIndexOutOfBoundsException unless offset..offset+count lies within size. */
fun ToastUtils.checkOffsetAndCount(size: Long, offset: Long, count: Long) =
    okhttp3.internal.checkOffsetAndCount(size, offset, count)
