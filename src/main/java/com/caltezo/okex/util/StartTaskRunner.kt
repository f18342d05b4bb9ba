package com.caltezo.okex.util

/**
 * Work that waits until the main screen is on screen: tasks added before are run, once each, at
 * its next start.
 */
object StartTaskRunner {

    private val tasks = ArrayList<() -> Unit>()

    @Synchronized
    fun add(task: () -> Unit) {
        tasks.add(task)
    }

    fun run() {
        val pending = synchronized(this) { ArrayList(tasks).also { tasks.clear() } }
        pending.forEach { it() }
    }
}
