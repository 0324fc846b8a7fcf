/*
 * Stand-in for the ad network's servers, which can't be had here: the collector that receives the
 * SDK's analytics events and the host of the creatives (VAST XML, media, end cards) and tracking
 * URLs. It runs on this machine (127.0.0.1), answers GETs from registered bodies or a folder,
 * records every request and prints each POSTed event batch.
 */
package io.voodoo.adn.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubServer private constructor(private val server: HttpServer) {

    class Request(val method: String, val path: String, val body: String, val userAgent: String?)

    private val bodies = HashMap<String, Pair<ByteArray, String>>()
    private var dir: File? = null

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    /** The status that POSTs are answered with. */
    @Volatile
    var postStatus = 200

    val port: Int get() = server.address.port

    fun url(path: String): String = "http://127.0.0.1:$port/${path.removePrefix("/")}"

    fun serve(path: String, body: ByteArray, contentType: String = "application/octet-stream") {
        synchronized(bodies) { bodies["/" + path.removePrefix("/")] = body to contentType }
    }

    fun serveDir(dir: File) {
        this.dir = dir
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val body = exchange.requestBody.readBytes().decodeToString()
        val path = uri.rawPath + (uri.rawQuery?.let { "?$it" } ?: "")
        requests += Request(exchange.requestMethod, path, body, exchange.requestHeaders.getFirst("User-Agent"))
        if (exchange.requestMethod == "POST") {
            println("[stub server] POST $path $body")
            reply(exchange, postStatus, ByteArray(0), "text/plain")
            return
        }
        val registered = synchronized(bodies) { bodies[uri.rawPath] }
        val file = dir?.let { File(it, uri.rawPath.removePrefix("/")) }?.takeIf { it.isFile }
        when {
            registered != null -> reply(exchange, 200, registered.first, registered.second)
            file != null -> reply(exchange, 200, file.readBytes(), contentTypeOf(file.name))
            else -> reply(exchange, 404, ByteArray(0), "text/plain")
        }
    }

    private fun reply(exchange: HttpExchange, status: Int, body: ByteArray, contentType: String) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
        exchange.close()
    }

    private fun contentTypeOf(name: String) = when (name.substringAfterLast('.')) {
        "xml" -> "application/xml"
        "html" -> "text/html"
        "json" -> "application/json"
        "mp4" -> "video/mp4"
        "png" -> "image/png"
        else -> "application/octet-stream"
    }

    companion object {
        /**
         * Starts a server on 127.0.0.1 ([port] 0 takes a free one). With [https], it presents the
         * throw-away certificate that the build makes (system property stub.keystore), which the
         * run trusts and which names the ad network's hosts.
         */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0, https: Boolean = false): StubServer {
            val address = InetSocketAddress("127.0.0.1", port)
            val server = if (https) {
                HttpsServer.create(address, 0).apply { httpsConfigurator = HttpsConfigurator(sslContext()) }
            } else {
                HttpServer.create(address, 0)
            }
            return StubServer(server).also { stub ->
                server.createContext("/") { stub.handle(it) }
                server.start()
            }
        }

        private fun sslContext(): SSLContext {
            val password = "changeit".toCharArray()
            val keyStore = KeyStore.getInstance("PKCS12")
            FileInputStream(System.getProperty("stub.keystore")).use { keyStore.load(it, password) }
            val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            keys.init(keyStore, password)
            return SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) }
        }
    }
}
