package util

import fn.UnaryFunction
import java.util.concurrent.CopyOnWriteArraySet

/** Listeners held in the order they were added, each once; safe to change while calling them. */
class ListenerSet<T> {
    private val listeners = CopyOnWriteArraySet<T>()

    fun add(listener: T): Boolean = listeners.add(listener)

    fun addAll(all: Collection<T>): Boolean = listeners.addAll(all)

    fun remove(listener: T): Boolean = listeners.remove(listener)

    fun forEachListener(action: UnaryFunction<in T, *>) {
        for (listener in listeners) action.invoke(listener)
    }

    fun dispatch(action: (T) -> Unit) {
        for (listener in listeners) action(listener)
    }
}
