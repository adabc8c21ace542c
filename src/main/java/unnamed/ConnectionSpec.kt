/*
 * Describes a connection's TLS settings: whether TLS is used, which cipher suites and TLS versions
 * are allowed by Java name (null means all that the socket enables), and whether TLS extensions
 * are supported. isCompatibleWith checks a socket's enabled protocols and suites against those
 * name arrays through ArrayUtil.hasIntersection. The cipherSuites and tlsVersions properties parse
 * the names on each access for display. The companion builds the shared MODERN_TLS and CLEARTEXT
 * specs once, when the class initializes. The file-level suppression lets it reach okhttp3 members
 * that would otherwise be inaccessible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import okhttp3.CipherSuite
import okhttp3.TlsVersion.Companion as TlsVersionParser

import java.util.Objects
import javax.net.ssl.SSLSocket
import kotlin.comparisons.naturalOrder
import okhttp3.TlsVersion

class ConnectionSpec(
    val tlsEnabled: Boolean,
    val supportsTlsExtensions: Boolean,
    // null, when all are enabled
    val cipherSuiteNames: Array<String>?,
    val tlsVersionNames: Array<String>?,
) {
    /**
     * Parsed again on every read, with each name mapped through CipherSuite.forJavaName. A null
     * name array yields null, which means all suites are enabled.
     */
    val cipherSuites: List<CipherSuite>?
        get() {
            return cipherSuiteNames?.map {
                CipherSuite.forJavaName(it)
            }?.toList()
        }

    /**
     * Works like cipherSuites but for protocol names, again with null meaning all versions are
     * enabled.
     */
    val tlsVersions: List<TlsVersion>?
        get() {
            return tlsVersionNames?.map {
                TlsVersionParser.forJavaName(it)
            }?.toList()
        }

    /**
     * Returns true if the socket, as currently configured, supports this connection spec. In order
     * for a socket to be compatible TLS must be enabled and the enabled cipher suites and protocols
     * must intersect.
     *
     * For cipher suites, at least one of the [cipherSuites] must match the socket's
     * enabled cipher suites. If there are no enabled cipher suites for the socket, it is not
     * compatible. If [cipherSuites] is null, the connection is assumed compatible.
     *
     * For protocols, at least one of the [tlsVersions] must match the socket's enabled
     * protocols. If [tlsVersions] is null, the protocols are assumed compatible.
     */
    fun isCompatibleWith(socket: SSLSocket): Boolean {
        // A spec with TLS disabled never matches a socket, whatever its lists hold.
        if (!this.tlsEnabled) {
            return false
        }

        // Protocol names are compared as plain strings in natural order. For example, a spec
        // listing TLSv1.3 and TLSv1.2, checked against a socket that enables only TLSv1.1, shares
        // nothing and fails here.
        if (tlsVersionNames != null && !ArrayUtil.hasIntersection(
                tlsVersionNames,
                socket.enabledProtocols,
                naturalOrder<String>(),
            )
        ) {
            return false
        }

        // Suite names are compared with the library's cipher suite name ordering rather than plain
        // natural order, and a null list passes without any check.
        return cipherSuiteNames == null ||
            ArrayUtil.hasIntersection(
                cipherSuiteNames,
                socket.enabledCipherSuites,
                CipherSuite.ORDER_BY_NAME,
            )
    }

    /**
     * Two specs with TLS disabled are equal whatever their other fields hold. With TLS enabled,
     * both name arrays must match by content and order (null only equals null), and so must the
     * extensions flag.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is ConnectionSpec) return false
        if (other === this) return true

        if (tlsEnabled != other.tlsEnabled) return false

        if (tlsEnabled) {
            if (!cipherSuiteNames.contentEquals(other.cipherSuiteNames)) return false
            if (!tlsVersionNames.contentEquals(other.tlsVersionNames)) return false
            if (supportsTlsExtensions != other.supportsTlsExtensions) return false
        }

        return true
    }

    override fun hashCode(): Int {
        // Mirrors equals: every TLS-disabled spec hashes to 17, and only enabled specs mix in the
        // arrays and the flag, so equal specs always hash equally.
        if (!tlsEnabled) return 17

        var result = 17
        // contentHashCode accepts a null array and returns 0, so the all-enabled case still
        // hashes.
        result = 31 * result + cipherSuiteNames.contentHashCode()
        result = 31 * result + tlsVersionNames.contentHashCode()
        result = 31 * result + if (supportsTlsExtensions) 0 else 1

        return result
    }

    override fun toString(): String {
        // A cleartext spec prints no fields, matching equals, which ignores them.
        if (!tlsEnabled) return "ConnectionSpec()"

        // Objects.toString prints "[all enabled]" in place of a null parsed list.
        return "ConnectionSpec(cipherSuites=${
            Objects.toString(
                this.cipherSuites,
                "[all enabled]",
            )
        }, " +
            "tlsVersions=${
                Objects.toString(
                    this.tlsVersions,
                    "[all enabled]",
                )
            }, " +
            "supportsTlsExtensions=$supportsTlsExtensions)"
    }

    /**
     * Both shared specs are assigned exactly once in init below, so they are ready on first use of
     * the class.
     */
    companion object {
        @JvmField
        val MODERN_TLS: ConnectionSpec

        @JvmField
        val CLEARTEXT: ConnectionSpec

        init {
            // Nine suites: the three TLS 1.3 suites plus ECDHE suites using GCM or
            // ChaCha20-Poly1305.
            val restrictedCipherSuites =
                arrayOf(
                    CipherSuite.TLS_AES_128_GCM_SHA256,
                    CipherSuite.TLS_AES_256_GCM_SHA384,
                    CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                )

            // Holds the same nine suites plus seven more: two ECDHE CBC suites, two RSA GCM
            // suites, two RSA CBC suites and one 3DES suite, sixteen in all.
            val minimalActualCipherSuites =
                arrayOf(
                    CipherSuite.TLS_AES_128_GCM_SHA256,
                    CipherSuite.TLS_AES_256_GCM_SHA384,
                    CipherSuite.TLS_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,
                    CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,
                    CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,
                    CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA,
                )

            ConnectionSpecBuilder(true).run {
                cipherSuites(*restrictedCipherSuites)
                tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
                supportsTlsExtensions()
                build()
            }

            // MODERN_TLS takes the sixteen-suite list but allows only TLS 1.3 and 1.2, with
            // extensions on.
            MODERN_TLS =
                ConnectionSpecBuilder(true).run {
                    cipherSuites(*minimalActualCipherSuites)
                    tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
                    supportsTlsExtensions()
                    build()
                }

            ConnectionSpecBuilder(true).run {
                cipherSuites(*minimalActualCipherSuites)
                tlsVersions(
                    TlsVersion.TLS_1_3,
                    TlsVersion.TLS_1_2,
                    TlsVersion.TLS_1_1,
                    TlsVersion.TLS_1_0,
                )
                supportsTlsExtensions()
                build()
            }

            // Built from a builder given false and no lists, so by the checks above it is never
            // compatible with a socket.
            CLEARTEXT = ConnectionSpecBuilder(false).build()
        }
    }
}
