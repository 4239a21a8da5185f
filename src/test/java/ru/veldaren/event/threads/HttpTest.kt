/*
 * Tests the HTTP and websocket resources against an embedded Ktor CIO server on a local port. For
 * GET and DELETE the server builds an item from the path id, and for POST and PUT it echoes the
 * request body. On /echo it sends a greeting and then echoes each text frame. Requests are built
 * from URLs or from typed Ktor resources, either directly through HttpRequestResource or through a
 * ResourceProvider whose registry supplies the scope and the client. Each request yields a wrapper
 * whose unwrap returns the decoded body.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.resources.Resources
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.resources.Resource
import io.ktor.serialization.kotlinx.KotlinxWebsocketSerializationConverter
import io.ktor.serialization.kotlinx.json.json
import io.ktor.server.application.call
import io.ktor.server.application.install
import io.ktor.server.engine.EmbeddedServer
import io.ktor.server.engine.embeddedServer
import io.ktor.server.request.receiveText
import io.ktor.server.response.respondText
import io.ktor.server.routing.delete
import io.ktor.server.routing.get
import io.ktor.server.routing.post
import io.ktor.server.routing.put
import io.ktor.server.routing.routing
import io.ktor.server.websocket.webSocket
import io.ktor.websocket.Frame
import io.ktor.websocket.readText
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import ru.veldaren.event.threads.HttpRequestResource.delete
import ru.veldaren.event.threads.HttpRequestResource.get
import ru.veldaren.event.threads.HttpRequestResource.post
import ru.veldaren.event.threads.HttpRequestResource.put
import io.ktor.client.plugins.websocket.WebSockets as ClientWebSockets
import io.ktor.server.cio.CIO as ServerCIO
import io.ktor.server.websocket.WebSockets as ServerWebSockets

class HttpTest {
    @Serializable
    data class Item(val id: Int, val name: String)

    /**
     * A typed resource whose id fills the {id} path segment.
     */
    @Serializable
    @Resource("/items/{id}")
    class ItemById(val id: Int)

    /**
     * A typed resource for the /items path, used for POST.
     */
    @Serializable
    @Resource("/items")
    class Items

    companion object {
        private lateinit var server: EmbeddedServer<*, *>
        private var port = 0

        @BeforeClass
        @JvmStatic
        fun start() {
            // Port 0 lets the system pick a free port, which is read back once the server has
            // started.
            server = embeddedServer(ServerCIO, port = 0, host = "127.0.0.1") {
                install(ServerWebSockets)
                routing {
                    get("/items/{id}") { call.respondText("""{"id":${call.parameters["id"]},"name":"got"}""", ContentType.Application.Json) }
                    // POST and PUT return the received body, so the decoded item equals the one
                    // sent.
                    post("/items") { call.respondText(call.receiveText(), ContentType.Application.Json) }
                    put("/items/{id}") { call.respondText(call.receiveText(), ContentType.Application.Json) }
                    // GET and DELETE build JSON from the path id, so DELETE /items/4 returns id 4
                    // with the name deleted.
                    delete("/items/{id}") { call.respondText("""{"id":${call.parameters["id"]},"name":"deleted"}""", ContentType.Application.Json) }
                    webSocket("/echo") {
                        // Each session first gets the hello item, then every text frame back.
                        send(Frame.Text("""{"id":0,"name":"hello"}"""))
                        for (frame in incoming) send(Frame.Text((frame as Frame.Text).readText()))
                    }
                }
            }.start()
            // resolvedConnectors suspends until the engine is bound, so runBlocking waits for the
            // actual port.
            port = runBlocking { server.engine.resolvedConnectors().first().port }
        }

        @AfterClass
        @JvmStatic
        fun stop() = server.stop()
    }

    /**
     * A getter, because port is known only after the server starts.
     */
    private val base get() = "http://127.0.0.1:$port"
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and IO suits the network
     * calls.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Builds a fresh client configured for JSON bodies, typed resources, the server's base URL and
     * JSON websocket frames.
     */
    private fun client() = HttpClient(CIO) {
        install(ContentNegotiation) { json() }
        install(Resources)
        // The base URL lets typed resources such as ItemById resolve to this server.
        defaultRequest { url(base) }
        // The converter lets receiveDeserialized decode text frames into Item.
        install(ClientWebSockets) { contentConverter = KotlinxWebsocketSerializationConverter(Json) }
    }

    /**
     * Returns a request block that sets a JSON body, shared by the POST and PUT calls.
     */
    private fun body(item: Item): HttpRequestBuilder.() -> Unit = {
        contentType(ContentType.Application.Json)
        setBody(item)
    }

    /**
     * A builder named http whose registry yields the shared scope and a new client for each
     * lookup.
     */
    private fun provider() = scopeBuilder("http") {}(mapOf(CoroutineScope::class to { scope }, HttpClient::class to { client() }))

    @Test
    fun `requests by URL send their method and return the body as T`() = runBlocking {
        with(HttpRequestResource) {
            // Each call builds a resource, invokes it to get the wrapper, and unwraps the decoded
            // item; GET /items/1 yields Item(1, "got").
            assertEquals(Item(1, "got"), httpGet<Item>(scope, client(), "$base/items/1")().unwrap())
            // The POST body comes back as is, so the result matches the sent item.
            assertEquals(Item(2, "posted"), httpPost<Item>(scope, client(), "$base/items", body(Item(2, "posted")))().unwrap())
            assertEquals(Item(3, "put"), httpPut<Item>(scope, client(), "$base/items/3", body(Item(3, "put")))().unwrap())
            assertEquals(Item(4, "deleted"), httpDelete<Item>(scope, client(), "$base/items/4")().unwrap())
        }
    }

    @Test
    fun `requests by typed resource reach its path`() = runBlocking {
        with(HttpRequestResource) {
            // ItemById(5) becomes /items/5 through the Resources plugin and the default base URL.
            assertEquals(Item(5, "got"), httpGet<Item, ItemById>(scope, client(), ItemById(5))().unwrap())
            // Items() maps to /items, and the server echoes the posted body.
            assertEquals(Item(6, "posted"), httpPost<Item, Items>(scope, client(), Items(), body(Item(6, "posted")))().unwrap())
            assertEquals(Item(7, "put"), httpPut<Item, ItemById>(scope, client(), ItemById(7), body(Item(7, "put")))().unwrap())
            assertEquals(Item(8, "deleted"), httpDelete<Item, ItemById>(scope, client(), ItemById(8))().unwrap())
        }
    }

    @Test
    fun `the ResourceProvider forms take the scope and client from the registry`() = runBlocking {
        val provider = provider()
        // Named arguments pick the URL or typed-resource overload, and the scope and client come
        // from the registry.
        assertEquals(Item(1, "got"), provider.get<Item>(url = "$base/items/1")().unwrap())
        // The typed form builds the path from the resource, so ItemById(2) reaches /items/2.
        assertEquals(Item(2, "got"), provider.get<Item, ItemById>(resource = ItemById(2))().unwrap())
        assertEquals(Item(3, "posted"), provider.post<Item>(url = "$base/items", block = body(Item(3, "posted")))().unwrap())
        assertEquals(Item(4, "posted"), provider.post<Item, Items>(resource = Items(), block = body(Item(4, "posted")))().unwrap())
        assertEquals(Item(5, "put"), provider.put<Item>(url = "$base/items/5", block = body(Item(5, "put")))().unwrap())
        assertEquals(Item(6, "put"), provider.put<Item, ItemById>(resource = ItemById(6), block = body(Item(6, "put")))().unwrap())
        assertEquals(Item(7, "deleted"), provider.delete<Item>(url = "$base/items/7")().unwrap())
        // DELETE through a typed resource gets an item built from the path id, here 8.
        assertEquals(Item(8, "deleted"), provider.delete<Item, ItemById>(resource = ItemById(8))().unwrap())
    }

    @Test
    fun `an unknown route makes unwrap throw`() = runBlocking {
        // No route matches /missing, so unwrap fails instead of returning an Item.
        assertTrue(runCatching { HttpRequestResource.httpGet<Item>(scope, client(), "$base/missing")().unwrap() }.isFailure)
    }

    @Test
    fun `a websocket resource follows the server and update reaches it`() = runBlocking {
        // The same socket is built two ways: with an explicit client and scope, and through the
        // provider registry.
        val sockets = listOf(
            { webSocketResource("127.0.0.1", port, "/echo", client(), scope, Item(-1, "initial")) },
            { provider().webSocketResource("127.0.0.1", port, "/echo", initial = Item(-1, "initial")) },
        )
        // The builders are invoked only here, so each socket is created just before it is tested.
        for (socket in sockets.map { it() }) {
            withTimeout(5000) {
                // On connect, the server's greeting replaces the initial item.
                socket.first { it == Item(0, "hello") }
                // update sends the changed item, which the server echoes back as the new value.
                socket.update { it.copy(name = "changed") }
                // The echoed item proves the update reached the server and came back.
                socket.first { it == Item(0, "changed") }
            }
        }
        // Cancels the shared scope that the requests and sockets were given.
        scope.cancel()
    }
}
