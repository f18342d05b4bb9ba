/*
 * Maps capacity to a channel: 0, Int.MAX_VALUE and -1 get their own calls, and every other value,
 * even a negative one, goes to d.
 */
package kotlinx.coroutines.channels

@Suppress("FunctionName")
public fun <E> Channel(capacity: Int): Channel<E> =
    when (capacity) {
        // rendezvous
        0 -> t()
        // unlimited
        Int.MAX_VALUE -> o()
        // conflated
        -1 -> n()
        else -> d(capacity)
    }
