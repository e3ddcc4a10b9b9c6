/*
 * Stand-in for the install-tracking server that TrackInstall calls, which cannot be had here: it
 * listens on 127.0.0.1, records the event, android_id and app_id of each request and answers "ok".
 * The start and the tests run it and point TrackInstall's installTrackUrl setting at it.
 */
package tracking

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class TrackingServer {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    /** The query parameters of each request received, in order. */
    val requests: MutableList<Map<String, String>> = Collections.synchronizedList(ArrayList())
    val url = "http://127.0.0.1:${server.address.port}/imosdk/"

    init {
        server.createContext("/imosdk/") { exchange ->
            val query = exchange.requestURI.rawQuery ?: ""
            requests.add(query.split("&").filter { "=" in it }.associate {
                it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8")
            })
            val body = "ok".toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
