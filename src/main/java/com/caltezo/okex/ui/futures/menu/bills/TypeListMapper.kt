package com.caltezo.okex.ui.futures.menu.bills

import com.caltezo.biz.bean.GetBillTypeBean
import com.caltezo.core.widget.selectview.DoubleAdapterSelectView
import io.reactivex.functions.Function

/**
 * The bill types as the two columns of the type filter: one left entry per group (its name as
 * groupId) whose tag holds the group's types, each carrying its type code.
 */
class TypeListMapper(private val typeData: List<GetBillTypeBean.DataBean>) : Function<String, List<DoubleAdapterSelectView.Data>> {

    override fun apply(key: String): List<DoubleAdapterSelectView.Data> {
        return typeData.map { group ->
            val groupName = group.name ?: ""
            DoubleAdapterSelectView.Data(groupName, null, groupName).apply {
                tag = (group.subType ?: emptyList()).map { DoubleAdapterSelectView.Data(it.name ?: "", it.code, groupName) }
            }
        }
    }
}
