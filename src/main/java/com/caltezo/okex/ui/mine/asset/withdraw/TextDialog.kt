package com.caltezo.okex.ui.mine.asset.withdraw

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.view.View
import com.caltezo.okex.R
import com.caltezo.okex.databinding.WithdrawItemBinding
import com.caltezo.okex.ui.mine.asset.withdraw.bindings.WithdrawTextViewModel

/**
 * A short explanation in a card: the model's title over its text. Set the model before showing.
 */
class TextDialog : BaseWithDrawDialog() {

    val model = WithdrawTextViewModel()

    override val mLayoutId: Int
        get() = R.layout.withdraw_item

    override fun initView(view: View, savedInstanceState: Bundle?) {
        val content = container?.getChildAt(0) ?: return
        val binding = DataBindingUtil.bind<WithdrawItemBinding>(content)
        binding?.setItem(model)
    }
}
