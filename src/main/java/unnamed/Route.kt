package unnamed

import okhttp3.Address

import java.net.InetSocketAddress
import java.net.Proxy

/** The concrete route used by a connection to reach an abstract origin server. */
public class Route(

    val address: Address,

    val proxy: Proxy,

    // The remote address to connect to.
    val socketAddress: InetSocketAddress
) {


    /**
     * Two routes are equal only when address, proxy and socket address all match; toString shows
     * only the socket address, so routes that differ can print the same.
     */
    override fun equals(other: Any?): Boolean {
        return other is Route && other.address == address && other.proxy == proxy && other.socketAddress == socketAddress
    }

    /**
     * Combines the same three fields that equals uses, so equal routes always hash the same.
     */
    override fun hashCode(): Int {
        var result = 17
        result = 31 * result + address.hashCode()
        result = 31 * result + proxy.hashCode()
        result = 31 * result + socketAddress.hashCode()
        return result
    }

    override fun toString(): String {
        return "Route{" +
                socketAddress.toString() +
                "}"
    }
}
