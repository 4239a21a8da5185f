/*
 * Collects a description and a privacy, which default to an empty string and public. It then
 * creates an EventThread that carries that metadata.
 */
package ru.veldaren.event.threads

class EventThreadMetadataBuilder {
    private var description: String = ""
    private var privacy: Privacy = Privacy.public

    fun description(block: () -> String) {
        description = block()
    }

    fun privacy(privacy: Privacy) {
        this.privacy = privacy
    }

    fun <T : Event> build(): EventThread<T> = EventThread(EventMetadata(description, privacy))
}
