package ru.veldaren.event.threads

/** The application hands in its Android Context here */
object ContextProvider {
    /**
     * Must be set before the first read, or access throws UninitializedPropertyAccessException.
     */
    lateinit var provider: () -> Any
}
