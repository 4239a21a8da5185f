/*
 * Builds ObservableResource values whose state lives in a MutableStateFlow seeded with initial,
 * while a coroutine in the given scope opens a GET WebSocket to host, port and path. The flow, an
 * initially empty session reference and the runtime type of T go to the socket block, and readers
 * observe the flow as a StateFlow. Calls to update serialize the transformed current value onto
 * whatever session the reference holds.
 */
package ru.veldaren.event.threads

import io.ktor.client.HttpClient
import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.sendSerialized
import io.ktor.client.plugins.websocket.webSocket
import io.ktor.http.HttpMethod
import io.ktor.util.reflect.typeInfo
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import ru.veldaren.event.threads.resources.ObservableResource
import ru.veldaren.event.threads.resources.ResourceProvider

/**
 * Takes the HTTP client and scope from this provider's resource() unless they are passed in, and T
 * must be reified so typeInfo<T>() can carry its runtime type to the socket block.
 */
inline fun <reified T : Any> ResourceProvider.webSocketResource(
    host: String,
    port: Int,
    path: String,
    httpClient: HttpClient = resource(),
    coroutineScope: CoroutineScope = resource(),
    initial: T
): ObservableResource<T> {
    val source = MutableStateFlow(initial)
    // Holds the currently open session, used to send updates back to the server
    val sender = AtomicReference<DefaultClientWebSocketSession?>()
    // launch returns at once, so the resource is handed back before any connection exists, and
    // update does nothing while sender is still null.
    coroutineScope.launch {
        httpClient.webSocket(
            method = HttpMethod.Get,
            host = host,
            port = port,
            path = path,
            block = WebSocketRosourceWebSocketResourceClosure1x1(sender, source, typeInfo<T>()),
        )
    }
    return object : ObservableResource<T>, StateFlow<T> by source {
        override suspend fun update(block: (T) -> T) {
            // When a session is held, update only sends; the local value is not written here.
            sender.get()?.sendSerialized(block(value))
        }
    }
}

inline fun <reified T : Any> webSocketResource(
    host: String,
    port: Int,
    path: String,
    httpClient: HttpClient,
    coroutineScope: CoroutineScope,
    initial: T
): ObservableResource<T> {
    val source = MutableStateFlow(initial)
    val sender = AtomicReference<DefaultClientWebSocketSession?>()
    coroutineScope.launch {
        httpClient.webSocket(
            method = HttpMethod.Get,
            host = host,
            port = port,
            path = path,
            block = WebSocketRosourceWebSocketResourceClosure1x1(sender, source, typeInfo<T>()),
        )
    }

    // Forwards replayCache, value and collect to source by hand, and update takes a receiver
    // lambda such as { copy() }.
    return object : ObservableResource<T>, StateFlow<T> {
        // Only sends the new value over the socket; the local state changes when the server echoes it back.
        override suspend fun update(block: T.() -> T) {
            sender.get()?.sendSerialized(value.block())
        }

        override val replayCache: List<T>
            get() = source.replayCache
        override val value: T
            get() = source.value

        /**
         * Returns Nothing because collecting a StateFlow never completes normally.
         */
        override suspend fun collect(collector: FlowCollector<T>): Nothing {
            source.collect(collector)
        }


    }
}
