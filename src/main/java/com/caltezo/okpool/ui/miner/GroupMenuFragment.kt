/*
 * Shows a bottom sheet that lists the groups of the current algorithm held in UserListDataManager
 * and lets the user pick one. onCreateView inflates the layout and sets up the list. It attaches
 * GroupAdapter only when both currentAlgorithm and its userGroupData are non-null; otherwise the
 * list stays empty. Tapping a row stores that group as UserListDataManager.currentGroup and then
 * calls the fragment's dismiss, so the selection is written before the sheet closes. The row equal
 * to the current group is drawn in the primary blue color.
 */
package com.caltezo.okpool.ui.miner

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.caltezo.core.base.OKBottomSheetDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.decoration.DividerDecoration
import com.caltezo.core.widget.recycler.FullMaoRecyclerView
import com.caltezo.okpool.R
import com.caltezo.okpool.entities.GroupData
import com.caltezo.okpool.manager.UserListDataManager

class GroupMenuFragment : OKBottomSheetDialogFragment() {

    private lateinit var recyclerView: FullMaoRecyclerView

    companion object {
        /**
         * The arguments are stored as given; nothing in this fragment reads them.
         */
        fun newInstance(args: Bundle) = GroupMenuFragment().apply { arguments = args }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_miner_group, container, false).apply {
            recyclerView = findViewById(R.id.recycler_view)
            recyclerView.apply {
                isNestedScrollingEnabled = false
                layoutManager = FullyLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
                // The drawable lookup is force-unwrapped, so a missing divider drawable throws
                // while the view is being created.
                val decorator = DividerDecoration(ContextCompat.getDrawable(activity, R.drawable.divider_padding_16dp)!!,
                        false, false)
                addItemDecoration(decorator)
            }
            val data = UserListDataManager.currentAlgorithm
            if (data != null) {
                val userGroupData = data.userGroupData
                if (userGroupData != null) {
                    recyclerView.adapter = GroupAdapter(activity, userGroupData, this@GroupMenuFragment::dismiss)
                }
            }
        }
    }


    /**
     * Binds one row per GroupData in list order; onSelect runs after a tapped row has updated the
     * current group.
     */
    private class GroupAdapter(private val context: Context, private val groups: List<GroupData>, private val onSelect: () -> Unit) : RecyclerView.Adapter<GroupViewHolder>() {

        private val blueColor = ContextCompat.getColor(context, R.color.primary_blue_color)

        override fun getItemCount(): Int {
            return groups.size
        }

        /**
         * The holder is nullable in this signature; a null holder leaves the row unbound.
         */
        override fun onBindViewHolder(holder: GroupViewHolder?, position: Int) {
            if (holder != null) {
                val data = groups[position]
                holder.tvGroupName.text = data.groupName
                // Compares with equals, so a group equal to currentGroup is highlighted even when
                // it is a different instance.
                if (data == UserListDataManager.currentGroup) {
                    holder.tvGroupName.setTextColor(blueColor)
                }
                holder.itemView.setOnClickListener {
                    // Written before onSelect, so the shared current group is already updated when
                    // dismiss runs.
                    UserListDataManager.currentGroup = data
                    onSelect()
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): GroupViewHolder {
            // Uses parent only for layout params and does not attach; the RecyclerView adds the
            // row itself.
            return GroupViewHolder(LayoutInflater.from(context).inflate(R.layout.item_miner_group, parent, false))
        }
    }

    private class GroupViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Bound to the tv_group_name view inside the item_miner_group row layout.
         */
        val tvGroupName: TextView by bindView(R.id.tv_group_name)
    }
}
