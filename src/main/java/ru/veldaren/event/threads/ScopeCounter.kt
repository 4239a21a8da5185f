package ru.veldaren.event.threads

@JvmInline
value class ScopeCounter(
    private val counts: MutableMap<String, Int>
) {

    fun register(name: String) {
        counts[name] = (counts[name] ?: 0) + 1
    }

    // Returns true when the last registration for the name has been removed.
    fun unregister(name: String): Boolean {
        // An unknown name counts as one, so unregistering it returns true and stores nothing.
        val count = (counts[name] ?: 1) - 1
        return if (count == 0) {
            counts.remove(name)
            true
        } else {
            counts[name] = count
            false
        }
    }
}
