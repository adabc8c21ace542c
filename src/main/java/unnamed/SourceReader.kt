/*
 * Decodes characters from a BufferedInput lazily. The first read detects a charset through
 * CharsetUtils, passing the given one, and wraps the source's stream in an InputStreamReader that
 * every later read reuses.
 */
package unnamed

import java.io.IOException
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset

/** A Reader which decodes characters from a source. */
class SourceReader(@JvmField val source: BufferedInput, @JvmField val charset: Charset) : Reader() {
    @JvmField
    var closed = false

    @JvmField
    var delegate: InputStreamReader? = null

    @Throws(IOException::class)
    override fun close() {
        // Closes the reader if one was created, which also closes its underlying stream; otherwise
        // it closes the source directly.
        closed = true
        delegate?.close()
            ?: source.close()
    }

    @Throws(IOException::class)
    override fun read(cbuf: CharArray, off: Int, len: Int): Int {
        // Reads after close fail even when no reader was ever created.
        if (closed) throw IOException("Stream closed")

        var delegate = delegate
        if (delegate == null) {
            delegate = InputStreamReader(source.inputStream(), CharsetUtils.detectCharset(source, charset))
            this.delegate = delegate
        }
        return delegate.read(cbuf, off, len)
    }
}
