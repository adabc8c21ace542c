/*
 * Supplies an HTTP request body from either a file or an in-memory ByteString, picked by kind: 0
 * means content is a File, any other value means it is a ByteString, and length and writing both
 * follow that choice.
 */
package unnamed

import java.io.File
import java.io.FileInputStream
import okio.ByteString

class FileOrByteStringRequestBody(
    val contentType: MimeType,
    val content: Any,
    val kind: Int
) : BaseRequestBody() {

    override fun contentLength(): Long = when (kind) {
        0 -> (content as File).length()
        else -> (content as ByteString).size.toLong()
    }

    override fun contentType(): MimeType = contentType

    override fun writeTo(sink: DataSink) {
        when (kind) {
            0 -> {
                val file = content as File
                // use closes the file stream once every byte has been copied into the sink, or if
                // copying throws.
                StreamSource(FileInputStream(file), IoTimeout.NONE).use { source ->
                    sink.writeAll(source)
                }
            }
            else -> {
                val content = content as ByteString
                sink.write(content)
            }
        }
    }
}
