/*
 * Supplies Conscrypt socket adapters to OkHttp's platform layer, claiming a socket only when the
 * Conscrypt platform is available and the adapter matches that socket.
 */
package unnamed

import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.android.ConscryptSocketAdapter
import okhttp3.internal.platform.android.SocketAdapter

import javax.net.ssl.SSLSocket

class ConscryptSocketAdapterFactory : SocketAdapterFactory {
    override fun isSupported(sslSocket: SSLSocket) =
        ConscryptPlatform.isSupported && ConscryptSocketAdapter().matchesSocket(sslSocket)

    override fun buildSocketAdapter(sslSocket: SSLSocket): SocketAdapter = ConscryptSocketAdapter()
}
