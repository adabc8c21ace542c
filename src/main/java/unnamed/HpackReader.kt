package unnamed

import okhttp3.internal.http2.Header
import okhttp3.internal.http2.Hpack as HpackStaticTable
import okio.Buffer
import okio.BufferedSource
import okio.Source
import okio.buffer

import java.io.EOFException
import java.io.IOException
import okio.ByteString

class HpackReader(source: Source) {
    val source: BufferedSource
    val entries: ArrayList<Header>
    var maxTableSize = 4096
    var tableSize = 0
    var size = 0
    var dynamicTable = arrayOfNulls<Header>(8)

    // Array is populated back to front, so new entries always have lowest index.
    var headIndex = dynamicTable.size - 1

    init {
        this.entries = ArrayList<Header>()
        this.source = source.buffer()
    }

    fun evictEntries(bytesToRecover: Int): Int {
        var bytesToRecover = bytesToRecover
        var entriesToEvict = 0
        if (bytesToRecover > 0) {
            // Evict down to the maximum table size.
            for (i in dynamicTable.size - 1 downTo headIndex) {
                if (bytesToRecover <= 0) break
                val entry = dynamicTable[i]!!
                bytesToRecover -= entry.hpackSize
                tableSize -= entry.hpackSize
                size--
                entriesToEvict++
            }
            System.arraycopy(
                dynamicTable,
                headIndex + 1,
                dynamicTable,
                headIndex + 1 + entriesToEvict,
                size
            )
            headIndex += entriesToEvict
        }
        return entriesToEvict
    }

    @Throws(IOException::class)
    fun getName(index: Int): ByteString {
        return if (index >= 0 && index <= HpackStaticTable.STATIC_HEADER_TABLE.size - 1) {
            HpackStaticTable.STATIC_HEADER_TABLE[index].name
        } else {
            val dynamicTableIndex = headIndex + 1 + (index - HpackStaticTable.STATIC_HEADER_TABLE.size)
            if (dynamicTableIndex >= 0 && dynamicTableIndex <= dynamicTable.size - 1) {
                dynamicTable[dynamicTableIndex]!!.name
            } else {
                throw IOException("Header index too large ${index + 1}")
            }
        }
    }

    fun insertIntoDynamicTable(entry: Header) {
        entries.add(entry)

        val delta = entry.hpackSize

        // if the new header is too big, drop all entries.
        if (delta > maxTableSize) {
            dynamicTable.fill(null)
            headIndex = dynamicTable.size - 1
            size = 0
            tableSize = 0
            return
        }

        // Evict headers to the required length.
        val bytesToRecover = tableSize + delta - maxTableSize
        evictEntries(bytesToRecover)

        // Adding a value to the dynamic table.
        if (size + 1 > dynamicTable.size) { // Need to grow the dynamic table.
            val doubled = arrayOfNulls<Header>(dynamicTable.size * 2)
            System.arraycopy(dynamicTable, 0, doubled, dynamicTable.size, dynamicTable.size)
            headIndex = dynamicTable.size - 1
            dynamicTable = doubled
        }
        val nextHeadIndex = headIndex--
        dynamicTable[nextHeadIndex] = entry
        size++
        tableSize += delta
    }

    @Throws(EOFException::class)
    fun readByteString(): ByteString {
        val firstByte = source.readByte().toInt() and 0xff
        val huffmanDecode = (firstByte and 0x80) == 0x80 // 1NNNNNNN
        val length = readInt(firstByte, 0x7f).toLong()
        if (length < 0L) {
            throw EOFException("Invalid HPACK string length $length")
        }

        if (huffmanDecode) {
            // Huffman-decode the string byte by byte while reading it from the source.
            val buffer = Buffer()
            val root = HpackHuffman.root
            var node = root
            var current = 0
            var nbits = 0
            var consumed = 0L
            while (consumed < length) {
                consumed++
                val byteIn = source.readByte().toInt() and 0xff
                current = (current shl 8) or byteIn
                nbits += 8
                while (nbits >= 8) {
                    val childIndex = (current ushr (nbits - 8)) and 0xff
                    node = node.children!![childIndex]!!
                    if (node.children == null) {
                        // Leaf: emit its symbol and start again at the root.
                        buffer.writeByte(node.symbol)
                        nbits -= node.terminalBitCount
                        node = root
                    } else {
                        nbits -= 8
                    }
                }
            }
            // Decode the remaining bits that do not fill a whole byte.
            while (nbits > 0) {
                val childIndex = (current shl (8 - nbits)) and 0xff
                val child = node.children!![childIndex]!!
                if (child.children != null) {
                    break
                }
                val terminalBitCount = child.terminalBitCount
                if (terminalBitCount > nbits) {
                    break
                }
                buffer.writeByte(child.symbol)
                nbits -= terminalBitCount
                node = root
            }
            return buffer.readByteString(buffer.size)
        } else {
            return source.readByteString(length)
        }
    }

    /**
     * Reads an integer with the given prefix mask. Prefixed length values may contain
     * useless octets with a value of 0x80.
     */
    @Throws(EOFException::class)
    fun readInt(firstByte: Int, prefixMask: Int): Int {
        val prefix = firstByte and prefixMask
        if (prefix < prefixMask) {
            return prefix // This was a single byte value.
        }

        // This is a multibyte value. Read 7 bits at a time.
        var index = prefixMask
        var shift = 0
        while (true) {
            val b = source.readByte().toInt()

            if ((b and 0x80) != 0) {
                index += (b and 0x7f) shl shift
                shift += 7
            } else {
                index += b shl shift // Last byte.
                break
            }
        }
        return index
    }
}
