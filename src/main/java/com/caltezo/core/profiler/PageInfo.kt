/*
 * Holds the recorded durations for one page name and keeps their average cached, recomputing it
 * after every add or addAll overload so getAverageTime never sums the list itself. compareTo
 * orders pages by that average, largest first.
 */
package com.caltezo.core.profiler

import com.caltezo.core.ktx.toSafeFloat

/**
 * [com.caltezo.core.profiler.PageInfo]页面相关信息
 */
data class PageInfo(var name: String) : ArrayList<Int>(), Cloneable, Comparable<PageInfo> {

    /**
     * Written only by the add and addAll overloads; stays 0 until a duration is added.
     */
    private var averageTime: Float = 0F


    override fun add(element: Int): Boolean {
        val added = super.add(element)
        averageTime = averageTime()
        return added
    }

    override fun add(index: Int, element: Int) {
        super.add(index, element)
        averageTime = averageTime()
    }

    override fun addAll(elements: Collection<Int>): Boolean {
        val addAll = super.addAll(elements)
        averageTime = averageTime()
        return addAll
    }

    override fun addAll(index: Int, elements: Collection<Int>): Boolean {
        val addAll = super.addAll(index, elements)
        averageTime = averageTime()
        return addAll
    }

    override fun clone(): Any {
        val pageInfo = super<ArrayList>.clone() as PageInfo
        pageInfo.name = name
        return pageInfo
    }

    fun getSimpleName(): String {
        // The part after the last '.': "a.b.Main" gives "Main"; a name without a dot is kept whole.
        return name.substring(name.lastIndexOf(".") + 1, name.length)
    }

    /**
     * Adds all the durations and divides by the count: [100, 200, 300] gives 600 / 3 = 200.
     */
    private fun averageTime(): Float {
        var sum = 0
        for (i in this) {
            sum += i
        }
        return sum.toSafeFloat() / size
    }

    fun getAverageTime() = averageTime


    /**
     * Averages 120 and 80 give -1 for the 120 page, so sorting puts slower pages first.
     */
    override fun compareTo(other: PageInfo): Int {
        if (getAverageTime() != other.getAverageTime()) {
            if (getAverageTime() - other.getAverageTime() > 0) return -1
            else return 1
        } else return 0
    }


}
