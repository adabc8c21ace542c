/*
 * Builds okio ByteStrings from hex text, from UTF-8 text and from a fixed number of stream bytes.
 * The suppressed visibility checks let this file call ByteString's internal constructor and set
 * its utf8 field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okio.ByteString
import java.io.EOFException
import java.io.IOException
import java.io.InputStream

fun String.decodeHex(): ByteString {
	require(length % 2 == 0) { "Unexpected hex string: $this" }

	val result = ByteArray(length / 2)
	for (i in result.indices) {
		// Each character pair forms one byte, with the first value in the high four bits; for
		// example, values 1 and 15 give 16 + 15 = 31.
		val d1 = HexDigits.value(this[i * 2]) shl 4
		val d2 = HexDigits.value(this[i * 2 + 1])
		result[i] = (d1 + d2).toByte()
	}
	return ByteString(result)
}

fun String.encodeUtf8(): ByteString {
	val byteString = ByteString(this.toByteArray(Charsets.UTF_8))
	// Cache the source string so it need not be decoded again.
	byteString.utf8 = this
	return byteString
}

@Throws(IOException::class)
fun InputStream.readByteString(byteCount: Int): ByteString {
	require(byteCount >= 0) { "byteCount < 0: $byteCount" }

	val data = ByteArray(byteCount)
	var offset = 0

	// read may return fewer bytes than asked for, so the loop runs until the array is full. A
	// count of zero skips the loop and yields an empty ByteString.
	while (offset < byteCount) {
		val read = read(data, offset, byteCount - offset)
		if (read == -1) throw EOFException()
		offset += read
	}
	return ByteString(data)
}
