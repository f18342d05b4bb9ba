/*
 * Lists the brokers as a single-choice list and keeps it in step with the broker manager while the
 * view exists. A tap stores the chosen broker and finishes the host activity. onViewCreated
 * registers the listener and pulls the current list once. onBrokersUpdated rebuilds the adapter
 * and checks a row. onDestroyView unregisters and drops the view, so any later update only stores
 * the list.
 */
package com.caltezo.okex.ui.brokers

import android.app.Fragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ListView
import com.caltezo.biz.bean.BrokerInfo
import com.caltezo.biz.common.BrokersManager

/**
 * The exchanges (brokers) the user can sign up with; a tap selects one (the request layer then
 * switches to it) and closes the page. With a broker id given, that broker is shown as selected,
 * else the current selection.
 */
class BrokersSelectionFragment : Fragment(), BrokersManager.OnBrokersUpdateListener {

    companion object {
        private const val ARG_BROKER_ID = "broker_id"

        fun newInstance(brokerId: Int?): BrokersSelectionFragment = BrokersSelectionFragment().apply {
            // The id is put only when one is given, so containsKey later tells an explicit id
            // apart from none.
            arguments = Bundle().apply { brokerId?.let { putInt(ARG_BROKER_ID, it) } }
        }
    }

    private var listView: ListView? = null
    private var brokers: List<BrokerInfo> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = ListView(activity)
        list.choiceMode = ListView.CHOICE_MODE_SINGLE
        // position indexes brokers, which is set in the same call that builds the adapter, so rows
        // and entries line up.
        list.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            BrokersManager.setSelectedBroker(brokers[position].brokerId, true)
            activity.finish()
        }
        listView = list
        return list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        BrokersManager.addOnBrokersUpdateListener(this)
        // Calls the listener itself so the list is filled at once rather than on the next update.
        onBrokersUpdated(BrokersManager.getBrokerList())
    }

    override fun onBrokersUpdated(list: List<BrokerInfo>?) {
        brokers = list ?: emptyList()
        // Before the view exists or after it is destroyed, only the list is kept.
        val list = listView ?: return
        list.adapter = ArrayAdapter(activity, android.R.layout.simple_list_item_single_choice, brokers.map { it.securitiesName })
        val selectedId = if (arguments.containsKey(ARG_BROKER_ID)) arguments.getInt(ARG_BROKER_ID)
        else BrokersManager.getSelectedBrokerInfo()?.brokerId
        // This is -1 when the id is missing from the list or selectedId is null, and then no row
        // is checked.
        val position = brokers.indexOfFirst { it.brokerId == selectedId }
        if (position >= 0) list.setItemChecked(position, true)
    }

    override fun onDestroyView() {
        BrokersManager.removeOnBrokersUpdateListener(this)
        listView = null
        super.onDestroyView()
    }
}
