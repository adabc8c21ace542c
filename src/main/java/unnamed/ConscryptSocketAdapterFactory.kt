package unnamed

import javax.net.ssl.SSLSocket
import org.conscrypt.Conscrypt

class ConscryptSocketAdapterFactory : SocketAdapterFactory {
    /**
     * Needs both the Conscrypt platform to be available and this socket to be a Conscrypt socket.
     */
    override fun isSupported(sslSocket: SSLSocket) =
        ConscryptPlatform.isSupported && Conscrypt.isConscrypt(sslSocket)

    override fun buildSocketAdapter(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
}
