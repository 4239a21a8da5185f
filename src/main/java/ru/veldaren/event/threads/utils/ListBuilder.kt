package ru.veldaren.event.threads.utils

class ListBuilder<T> {
    private val list: MutableList<T> = mutableListOf()

    // Lets builder scopes add an element by calling it: `element()`
    operator fun T.invoke() {
        list += this
    }

    /**
     * Returns the backing list itself, so elements added afterwards still show up in it.
     */
    operator fun invoke(): List<T> {
        return list
    }
}
