/*
 * Builds byte-array request bodies from a string or from a byte range. The string path settles a
 * charset and media type, then encodes the text. It passes the whole array to the byte path, which
 * checks offset and count against the array before building the body.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

object RequestBodies {
    fun createFromString(s: String, m: MediaType?): ByteArrayRequestBody {
        var mediaType = m
        var charset = Charsets.UTF_8
        if (mediaType != null) {
            val resolvedCharset = mediaType.charset(null)
            if (resolvedCharset == null) {
                // A type with no charset is rewritten to declare utf-8, so the header matches the
                // encoding used below; for example, text/plain becomes text/plain; charset=utf-8.
                // If the rewritten text fails to parse, the type becomes null.
                mediaType = "$mediaType; charset=utf-8".toMediaTypeOrNull()
            } else {
                charset = resolvedCharset
            }
        }

        val bytes = s.toByteArray(charset)
        return createFromBytes(bytes, mediaType, 0, bytes.size)
    }

    fun createFromBytes(bs: ByteArray, m: MediaType? = null, offset: Int = 0, byteCount: Int = bs.size): ByteArrayRequestBody {
        // Widening to Long keeps arraySize - start from overflowing. (start or count) < 0 holds
        // when either is negative, because OR keeps the sign bit.
        val arraySize = bs.size.toLong()
        val start = offset.toLong()
        val count = byteCount.toLong()
        // Rejects a range that falls outside the array.
        if ((start or count) < 0L || start > arraySize || arraySize - start < count) {
            throw ArrayIndexOutOfBoundsException()
        }
        return ByteArrayRequestBody(m, bs, byteCount, offset)
    }

    fun create(m: MediaType?, bs: ByteArray, offset: Int = 0, byteCount: Int = bs.size): ByteArrayRequestBody {
        return createFromBytes(bs, m, offset, byteCount)
    }
}
