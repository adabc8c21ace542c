package unnamed

import java.util.concurrent.ThreadFactory
import kotlin.time.Duration
import rx.internal.schedulers.NewThreadWorker
import sun.misc.Unsafe

/*
 * Types the other library copies in this package name whose library is not a dependency, or is
 * private there: each holds only what those copies use.
 */

/** What a [ValueProvider] hands out. */
interface ValueSource

/** The database a [execSQL] / [inTransaction] default is given (unused by both). */
interface SupportSQLiteDatabase

/** A camera surface that [SurfaceReleaser] closes or gives one use back to. */
interface DeferrableSurface {
    fun close()
    fun decrementUseCount()
}

/** Whether an SDK collects data, as [DataCollectionStatus] records it. */
enum class DataCollectionState {
    COLLECTION_UNKNOWN,
    COLLECTION_SDK_NOT_INSTALLED,
    COLLECTION_ENABLED,
    COLLECTION_DISABLED,
    COLLECTION_DISABLED_REMOTE,
    COLLECTION_SAMPLED,
}

/** Session settings; a null value means not set by this source. */
interface SessionConfigSource {
    val isSessionsEnabled: Boolean?
    val sessionRestartTimeout: Duration?
    val samplingRate: Double?

    suspend fun resetSession()
}

/** One event-loop worker of [ThreadPool] (RxJava keeps its own package-private). */
class PoolWorker(threadFactory: ThreadFactory) : NewThreadWorker(threadFactory)

interface KotlinCallback {
    fun call(result: Any?)
}

/** Base of [Utf8Validator]. */
abstract class Utf8Processor

/**
 * The state of a UTF-8 sequence cut off at the end of input: the lead byte with the continuation
 * bytes present in the next bytes up, or -1 when those bytes are already malformed.
 */
object Utf8States {
    /** Reads through [UnsafeBytes] when the platform has it. */
    @JvmField
    val processor = Utf8Validator(if (UnsafeBytes.memoryAccessor != null) 1 else 0)

    @JvmStatic
    fun stateForTwoBytes(byte1: Int, byte2: Int): Int =
        if (byte1 > -12 || byte2 > -65) -1 else byte1 xor (byte2 shl 8)

    @JvmStatic
    fun stateForThreeBytes(byte1: Int, byte2: Int, byte3: Int): Int =
        if (byte1 > -12 || byte2 > -65 || byte3 > -65) -1 else byte1 xor (byte2 shl 8) xor (byte3 shl 16)

    /** index is just past the lead byte, limit the end of input. */
    @JvmStatic
    fun stateForTail(bytes: ByteArray, index: Int, limit: Int): Int {
        val byte1 = bytes[index - 1].toInt()
        return when (limit - index) {
            0 -> if (byte1 > -12) -1 else byte1
            1 -> stateForTwoBytes(byte1, bytes[index].toInt())
            2 -> stateForThreeBytes(byte1, bytes[index].toInt(), bytes[index + 1].toInt())
            else -> throw AssertionError()
        }
    }
}

/** Direct reads of byte arrays through sun.misc.Unsafe, null where it is missing. */
object UnsafeBytes {
    @JvmField
    val memoryAccessor: Unsafe? = try {
        Unsafe::class.java.getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null) as Unsafe
    } catch (e: Exception) {
        null
    }

    @JvmField
    val byteArrayBaseOffset: Long = memoryAccessor?.arrayBaseOffset(ByteArray::class.java)?.toLong() ?: -1L

    /** The byte at index of target. */
    @JvmStatic
    fun getByte(target: ByteArray, index: Long): Byte = memoryAccessor!!.getByte(target, byteArrayBaseOffset + index)
}
