/*
 * Serializes parallel lists of already-encoded form names and values into an
 * application/x-www-form-urlencoded request body. writeTo and contentLength share one routine:
 * writing goes straight into the sink's buffer, while measuring fills a scratch buffer, reads its
 * size, then discards it.
 */
package unnamed

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.internal.toImmutableList
import okio.Buffer
import okio.BufferedSink

class FormBody internal constructor(
    encodedNames: ArrayList<String>,
    encodedValues: ArrayList<String>
) : RequestBody() {
    val encodedNames: List<String>
    val encodedValues: List<String>

    init {
        // Both lists are copied into immutable snapshots, so later changes to the caller's
        // ArrayLists don't change the body; values must be at least as long as names.
        this.encodedNames = encodedNames.toImmutableList()
        this.encodedValues = encodedValues.toImmutableList()
    }

    override fun contentType(): MediaType? {
        return CONTENT_TYPE
    }

    override fun contentLength(): Long {
        return writeOrMeasure(null, true)
    }

    override fun writeTo(sink: BufferedSink) {
        writeOrMeasure(sink, false)
    }

    /**
     * Either writes this request to `sink` or measures its content length.
     */
    fun writeOrMeasure(sink: BufferedSink?, countBytes: Boolean): Long {
        var byteCount: Long = 0

        // In count mode sink is ignored and may be null; in write mode it must be non-null.
        val buffer = if (countBytes) Buffer() else sink!!.buffer

        // Pairs are joined as written, with no encoding: names a, b and values 1, 2 give
        // "a=1&b=2", so contentLength returns 7.
        for (i in encodedNames.indices) {
            if (i > 0) buffer.writeByte('&'.code)
            buffer.writeUtf8(encodedNames[i])
            buffer.writeByte('='.code)
            buffer.writeUtf8(encodedValues[i])
        }

        // Only measuring reports a size; writing always returns 0.
        if (countBytes) {
            byteCount = buffer.size
            buffer.clear()
        }

        return byteCount
    }

    companion object {
        @JvmField
        val CONTENT_TYPE: MediaType? = "application/x-www-form-urlencoded".toMediaType()
    }
}
