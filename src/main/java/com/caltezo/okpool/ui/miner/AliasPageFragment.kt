/*
 * One page of the alias switcher, built from the arguments' type (default 1) and the user list
 * held by UserListDataManager. Each time the page becomes visible it fills its list and subscribes
 * on RxBus to the user-list and current-alias change events, refilling on either one. When the
 * page is hidden it empties the list. A tap makes an alias the current one, and the row equal to
 * the current alias is marked selected.
 */
package com.caltezo.okpool.ui.miner

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.LazyFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.AliasData
import com.caltezo.okpool.manager.UserListDataManager
import com.caltezo.rxutils.RxBus

/**
 * One page of the alias switcher (type 1 the user's own aliases, 2 those shared with them, as the
 * user list holds them); a tap makes the alias the current one.
 */
class AliasPageFragment : LazyFragment() {

    companion object {
        fun newInstance(args: Bundle) = AliasPageFragment().apply { arguments = args }
    }

    private val recyclerView: RecyclerView by bindView(R.id.rv_alias_page)
    private val emptyText: TextView by bindView(R.id.tv_alias_page_empty)

    private val aliases = ArrayList<AliasData>()
    /**
     * The adapter reads aliases directly, so every change to that list must be followed by a
     * notify call, as in showAliases and onInvisible.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = aliases.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_miner_group, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val alias = aliases[position]
            val name = holder.itemView.findViewById<TextView>(R.id.tv_group_name)
            name.text = alias.pname
            // Data class equality decides this, so an alias with the same id, name and algorithms
            // counts as current even if it is a different object.
            name.isSelected = alias == UserListDataManager.currentAlias
            holder.itemView.setOnClickListener { UserListDataManager.currentAlias = alias }
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_alias_page

    override fun initView(view: View, savedInstanceState: Bundle?) {
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    override fun onVisible() {
        showAliases()
        RxBus.observe("com.caltezo.okpool.constants.UserListDataChange", "com.caltezo.okpool.constants.CurrentAliasDataChange")
                .subscribe(object : RxBus.EventCallback<String>(this) {
                    override fun onEvent(event: String) {
                        showAliases()
                    }
                })
    }

    override fun onInvisible() {
        aliases.clear()
        adapter.notifyDataSetChanged()
    }

    private fun showAliases() {
        aliases.clear()
        // If arguments is missing this gives null, not 1, so own is false and the page stays
        // empty.
        val own = arguments?.getInt("type", 1) == 1
        // Only the default alias is added, and only on an own page; a type-2 page always shows the
        // empty text.
        UserListDataManager.userListData?.defaultAliasData?.let { if (own) aliases.add(it) }
        emptyText.visibility = if (aliases.isEmpty()) View.VISIBLE else View.GONE
        adapter.notifyDataSetChanged()
    }
}
