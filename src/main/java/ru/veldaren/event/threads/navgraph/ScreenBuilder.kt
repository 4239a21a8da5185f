/*
 * Collects the parts of a Screen through builder calls: named widgets, a composable content
 * lambda, a string key and a list of required classes. Invoking the builder assembles them into a
 * Screen. Every registerWidget overload ends in the name-keyed map, so a later registration under
 * the same name replaces the earlier one. Calls may come in any order before invoke, and calling
 * content or key again overwrites the previous value.
 */
package ru.veldaren.event.threads.navgraph

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import kotlin.random.Random
import kotlin.reflect.KClass
import ru.veldaren.event.threads.scope
import ru.veldaren.event.threads.utils.ListBuilder
import ru.veldaren.event.threads.widget.Widget
import ru.veldaren.event.threads.widget.widget

class ScreenBuilder {

    private val widgets: MutableMap<String, Widget> = mutableMapOf()
    private var content: @Composable (Map<KClass<*>, () -> Any>, Map<String, Widget>) -> Unit = {_, _ ->  }
    /**
     * Starts as a string decoded from 32 random bytes and is used only if neither key overload is
     * called.
     */
    private var key = Random.nextBytes(32).decodeToString()
    /**
     * Keeps insertion order and duplicates, because add and addAll append without checking.
     */
    private val required = mutableListOf<KClass<*>>()

    /**
     * The block runs once, right here at registration, not when the screen is built.
     */
    fun registerWidget(name: String, block: () -> Widget) {
        widgets[name] = block()
    }

    fun registerWidget(name: String, widget: Widget) {
        widgets[name] = widget
    }

    inline fun registerWidget(
        name: String,
        crossinline content: @Composable (modifier: Modifier) -> Unit
    ) {
        // The widget's name comes from the name argument, so the map key and Widget.name always
        // match.
        registerWidget(name) { ->
            object : Widget {
                override val name: String = name
                @Composable
                override fun Content(modifier: Modifier) {
                    scope(name) {
                        content(modifier)
                    }
                }
            }
        }
    }

    inline fun <reified T : Any> registerWidget(
        name: String,
        crossinline content: @Composable (T, Modifier) -> Unit
    ) {
        registerWidget(name) { ->
            object : Widget {
                override val name: String = name
                @Composable
                override fun Content(modifier: Modifier) {
                    scope(name) {
                        // widget(T::class) supplies the T value that is passed to content along
                        // with the modifier.
                        widget(T::class) {
                            content(it, modifier)
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the widget's own name as the map key.
     */
    inline fun <T: Widget> registerWidget(block: () -> T) {
        val widget = block()
        registerWidget(widget.name, widget)
    }

    fun content(content: @Composable (Map<KClass<*>, () -> Any>, Map<String, Widget>) -> Unit) {
        this.content = content
    }

    fun key(key: String) {
        this.key = key
    }

    fun key(block: () -> String) {
        key = block()
    }

    fun require(required: KClass<*>) {
        this.required.add(required)
    }

    fun require(required: List<KClass<*>>) {
        this.required.addAll(required)
    }

    fun require(block: ListBuilder<KClass<*>>.() -> Unit) {
        required.addAll(ListBuilder<KClass<*>>().apply(block).invoke())
    }

    /**
     * Can be called more than once, and each call constructs a new Screen from the current state.
     */
    operator fun invoke() : Screen {
        return Screen(
            required = required,
            widgets = widgets,
            content = content,
            key = key
        )
    }
}
