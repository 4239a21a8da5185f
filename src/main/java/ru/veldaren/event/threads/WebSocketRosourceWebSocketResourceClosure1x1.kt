package ru.veldaren.event.threads

import io.ktor.client.plugins.websocket.DefaultClientWebSocketSession
import io.ktor.client.plugins.websocket.receiveDeserialized
import io.ktor.util.reflect.TypeInfo
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.flow.MutableStateFlow

// Keeps the session for sending and emits each value received from the server into the source
class WebSocketRosourceWebSocketResourceClosure1x1<T>(
    private val sender: AtomicReference<DefaultClientWebSocketSession?>,
    private val source: MutableStateFlow<T>,
    private val typeInfo: TypeInfo,
) : suspend (DefaultClientWebSocketSession) -> Unit {
    /**
     * The session is published before the first receive, so updates can be sent while the loop
     * waits.
     */
    override suspend fun invoke(session: DefaultClientWebSocketSession) {
        sender.set(session)
        // The loop ends only when receiving or decoding throws, for example when the session
        // closes.
        while (true) {
            // StateFlow drops a value equal to the current one, so collectors see only changes.
            source.emit(session.receiveDeserialized(typeInfo))
        }
    }
}
