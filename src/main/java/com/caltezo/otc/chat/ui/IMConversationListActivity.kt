/*
 * Shows the current chat user's conversations as a list that can be searched, newest first. Each
 * load runs through loadConversationList and then setupContentData, which copies the result into
 * the shared list, refreshes the adapter and reapplies the current search text. Loads happen in
 * onStart, after a delete, and from messageListener, which is registered only between onResume and
 * onPause. A header button toggles offline push on a background thread. A long press opens a popup
 * that deletes a conversation.
 */
package com.caltezo.otc.chat.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Pair
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Filter
import android.widget.PopupWindow
import com.hyphenate.EMMessageListener
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.components.track.onEvent
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.ktx.toastLong
import com.caltezo.core.util.KeyboardStateManager
import com.caltezo.core.util.StatusBarUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.FilterAdapter
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.multitype.databinding.BindingConstants
import com.caltezo.multitype.databinding.BindingViewHolder
import com.caltezo.multitype.databinding.DataBindingItemViewBinder
import com.caltezo.orouter.ORouter
import com.caltezo.otc.R
import com.caltezo.otc.binding.AcOtcConversationListBinding
import com.caltezo.otc.binding.ItemConversationMenuBinding
import com.caltezo.otc.binding.ItemImConversationListBinding
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMChatManager
import com.caltezo.otc.chat.manager.IMMessageUtils
import com.caltezo.otc.chat.manager.IMNotifyManager
import me.drakeet.multitype.MultiTypeAdapter
import java.util.Collections
import com.caltezo.core.appdelegate.OKCtx

class IMConversationListActivity : OKBaseActivity(), TextWatcher {

    /**
     * Read once when the activity is built. After that, only the push button changes it, and it
     * picks the icon and the toast shown.
     */
    private var isPushEnable = IMNotifyManager.isNotifyEnable(EMClient.getInstance().currentUser)

    /**
     * Backing list shared with mConversationListAdapter. setupContentData refills it in place so
     * the adapter keeps holding the same list object.
     */
    private val list = arrayListOf<Any>()
    private val mConversationListAdapter = MultiTypeAdapter(list)
    /**
     * Wraps the conversation adapter so search can narrow the rows it shows, matching by the
     * CONTAINS_OR_START_WITH_PINYIN pattern.
     */
    private val mFilterAdapter = object : FilterAdapter(
        mConversationListAdapter,
        FilterAdapter.MatchPattern.CONTAINS_OR_START_WITH_PINYIN
    ) {
        // the text a conversation is matched against when filtering
        override fun getFilterText(resultValue: Any): String {
            // The elvis fallback gives an empty string when no user info is found or realName is
            // null, so filtering never gets null.
            return (resultValue as EMConversation).let {
                IMChatManager.getUserInfoFromConversation(it)?.realName ?: ""
            }
        }
    }
    lateinit var binding: AcOtcConversationListBinding

    /**
     * Only received messages cause a reload; recalls, changes, deliveries and read receipts are
     * ignored.
     */
    private val messageListener = object : EMMessageListener {
        override fun onMessageRecalled(messages: MutableList<EMMessage>?) {}
        override fun onMessageChanged(message: EMMessage?, `object`: Any?) {}
        override fun onMessageDelivered(messages: MutableList<EMMessage>?) {}
        override fun onMessageRead(messages: MutableList<EMMessage>?) {}

        override fun onMessageReceived(messages: MutableList<EMMessage>?) {
            // The reload runs on the UI thread because it touches the shared list, the adapter and
            // the binding.
            runOnUiThread {
                setupContentData(loadConversationList())
            }
        }

        override fun onCmdMessageReceived(messages: MutableList<EMMessage>?) {
            Log.d("ImChat", "onCmdMessageReceived")
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a login, this starts one and closes the screen before the layout is set. The
        // return keeps the rest of onCreate from touching binding, which is still uninitialized.
        if (!IMAccountManager.isLogin()) {
            IMAccountManager.login()
            finish()
            return
        }
        binding = DataBindingUtil.setContentView(this, R.layout.ac_otc_conversation_list)
        StatusBarUtil.setTransparentStatusBar(this)
        binding.etSearch.addTextChangedListener(this)
        binding.ivClear.setOnClickListener {
            // Clearing the text fires onTextChanged, which refilters with an empty query before
            // the keyboard is hidden.
            binding.etSearch.text.clear()
            hideSoftKeyboard()
        }

        binding.ivPush.setImageResource(if (isPushEnable) R.drawable.im_msg_push_enable else R.drawable.im_msg_push_disable)
        binding.ivPush.setOnClickListener {
            // The push manager is called off the main thread. The lock on the activity makes rapid
            // taps run one after another, so each toggle reads the flag the previous one left.
            Thread(Runnable { synchronized(this@IMConversationListActivity) {
                try {
                    if (!isPushEnable) {
                        EMClient.getInstance().pushManager().enableOfflinePush()
                    } else {
                        EMClient.getInstance().pushManager()
                            .disableOfflinePush(0, 24)
                    }
                    // The flag flips only if the SDK call returned normally. On an exception the
                    // catch leaves the flag, the stored setting and the icon unchanged.
                    isPushEnable = !isPushEnable
                    val userId = EMClient.getInstance().currentUser
                    IMNotifyManager.setNotifyEnable(userId, isPushEnable)
                    // The icon and toast must be changed on the UI thread, so they are posted back
                    // from the worker thread.
                    runOnUiThread {
                        if (isPushEnable) {
                            binding.ivPush.setImageResource(R.drawable.im_msg_push_enable)
                            toastLong(getString(R.string.im_msg_alert_enable))
                        } else {
                            binding.ivPush.setImageResource(R.drawable.im_msg_push_disable)
                            toastLong(getString(R.string.im_msg_alert_disable))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } }).start()
        }

        mConversationListAdapter.register(
            EMConversation::class.java,
            object :
                DataBindingItemViewBinder<EMConversation, ItemImConversationListBinding>() {
                override fun getVariableId() = BindingConstants.item
                override fun getLayoutId() = R.layout.item_im_conversation_list

                // Binds one conversation row from the cached user info and the conversation's last
                // message, and wires its click and long-press handlers.
                override fun bindItem(
                    holder: BindingViewHolder<ItemImConversationListBinding>,
                    item: EMConversation
                ) {
                    super.bindItem(holder, item)
                    holder.viewDataBinding.item = item
                    val userInfo = IMChatManager.getUserInfoFromConversation(item)
                    if (userInfo != null) {
                        val userName = userInfo.realName
                        // The first character of the name serves as the initial. An empty name
                        // gives "" so substring(0, 1) cannot throw.
                        holder.viewDataBinding.tvSurname.text =
                            if (userName.isNotEmpty()) userName.substring(0, 1) else ""
                        holder.viewDataBinding.tvName.text =
                            C2COrderUtil.getConversationName(holder.itemView.context, userInfo)
                    } else {
                        // Both texts are cleared first so a recycled holder does not keep showing
                        // the previous row's name while the user info loads.
                        holder.viewDataBinding.tvSurname.text = ""
                        holder.viewDataBinding.tvName.text = ""
                        IMChatManager.loadUserInfoByPublicUserId(
                            item.conversationId(),
                            { loadedInfo: UserInfo? ->
                                if (loadedInfo != null && holder.viewDataBinding.item === item) {
                                    holder.viewDataBinding.tvName.text =
                                        C2COrderUtil.getConversationName(holder.itemView.context, loadedInfo)
                                }
                            }
                        )
                    }

                    holder.viewDataBinding.item = item
                    holder.viewDataBinding.unreadView.num = item.unreadMsgCount
                    holder.viewDataBinding.tvTime.text =
                        IMMessageUtils.getMsgFormatTime(item.lastMessage.msgTime)
                    val okMessage = OKMessage(item.lastMessage)
                    holder.viewDataBinding.tvLastMessage.text =
                        IMMessageUtils.getMessageDigest(okMessage)

                    // The failure icon is set or cleared on every bind because holders are reused
                    // across rows.
                    if (okMessage.status == EMMessage.Status.FAIL) {
                        holder.viewDataBinding.tvLastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            R.drawable.im_msg_send_fail, 0, 0, 0
                        )
                    } else {
                        holder.viewDataBinding.tvLastMessage.setCompoundDrawablesRelativeWithIntrinsicBounds(
                            0, 0, 0, 0
                        )
                    }

                    holder.itemView.setOnClickListener {
                        // Opens the chat screen for this conversation's id and records a "fiat_im"
                        // event with from=1.
                        ORouter.create(this@IMConversationListActivity)
                            .put("im_user_id", item.conversationId())
                            .nav("otc_chat")
                        onEvent("fiat_im", mapOf("from" to "1"))
                    }
                    holder.itemView.setOnLongClickListener {
                        when {
                            // The delete menu is offered only while the search box is empty.
                            // Returning false during a search leaves the long press unconsumed.
                            binding.etSearch.text.isNullOrEmpty() -> {
                                showPopMenu(holder.viewDataBinding.tvTime, item)
                                true
                            }
                            else -> {
                                false
                            }
                        }
                    }
                }
            }
        )
    }

    /**
     * Shows a one-item popup next to the row's time view; its delete button removes the
     * conversation and reloads the list.
     */
    fun showPopMenu(anchor: View, conversation: EMConversation) {
        val contentBinding = ItemConversationMenuBinding.inflate(LayoutInflater.from(this), null, false)
        contentBinding.title = OKCtx.get().getString(R.string.im_delete_conversation)
        contentBinding.executePendingBindings()
        val popupWindow = PopupWindow(contentBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.ok_popwindow_background))
        popupWindow.elevation = ViewUtils.dipToPxFloat(this, 8f)
        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // Both dimensions are WRAP_CONTENT, so the content is measured unconstrained to learn its
        // natural width before the popup is placed.
        popupWindow.contentView.measure(makeDropDownMeasureSpec(popupWindow.width),
                makeDropDownMeasureSpec(popupWindow.height))
        // The negative offset shifts the popup left by its width, with 32dp as the minimum shift.
        // For example, if 32dp is 96px, a 120px-wide menu shifts by -120 and a 60px one by -96.
        val offsetX = -Math.max(popupWindow.contentView.measuredWidth, ViewUtils.dipToPx(this, 32))

        val offsetY = ViewUtils.dipToPx(this, 8)
        popupWindow.showAsDropDown(anchor, offsetX, offsetY, Gravity.START)
        contentBinding.tvDelete.setOnClickListener {
            popupWindow.dismiss()
            EMClient.getInstance().chatManager()
                    .deleteConversation(conversation.conversationId(), false)
            // Reloads at once so the removed row disappears without waiting for onStart or a new
            // message.
            setupContentData(loadConversationList())
        }
    }

    /**
     * Turns a layout size into a measure spec. WRAP_CONTENT becomes UNSPECIFIED, where the size
     * part is ignored; any other value, such as 200, becomes EXACTLY 200.
     */
    private fun makeDropDownMeasureSpec(measureSpec: Int): Int {
        val mode: Int = if (measureSpec == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(measureSpec), mode)
    }

    override fun onStart() {
        super.onStart()
        // Reloads each time the screen becomes visible, which picks up changes made in the chat
        // screen.
        setupContentData(loadConversationList())
        KeyboardStateManager.getInstance()
            .addKeyboardStateListener(this,
                object : KeyboardStateManager.KeyboardStateListener {
                    override fun onStateChanged(height: Int, isShowing: Boolean) {
                        // The search cursor is shown only while the soft keyboard is up.
                        binding.etSearch.isCursorVisible = isShowing
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        Log.d("ImChat", "onResume")
        // Paired with onPause, so incoming messages update the list only while this screen is in
        // the foreground.
        EMClient.getInstance().chatManager().addMessageListener(messageListener)
    }

    override fun onPause() {
        super.onPause()
        Log.d("ImChat", "onPause")
        EMClient.getInstance().chatManager().removeMessageListener(messageListener)
    }

    override fun onStop() {
        super.onStop()
        // Undoes the listener added in onStart.
        KeyboardStateManager.getInstance().removeKeyboardStateListener()
    }

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        binding.hasText = s.isNotEmpty()
        // Before setupContentData first attaches the adapter, filtering is skipped;
        // setupContentData applies the current text itself once it runs.
        if (binding.rvRecycle.adapter != null) {
            mFilterAdapter.filter.filter(s, object : Filter.FilterListener {
                override fun onFilterComplete(count: Int) {
                    // Applies binding changes right away once the filtered result is ready.
                    binding.executePendingBindings()
                }
            })
        }
    }

    private fun setupContentData(list: List<EMConversation>) {
        // hasData reflects the unfiltered list, so a search with no matches still counts as having
        // data.
        binding.hasData = list.isNotEmpty()
        this.list.clear()
        this.list.addAll(list)
        mConversationListAdapter.notifyDataSetChanged()
        // The adapter is attached on the first load only; later loads just refresh it.
        if (binding.rvRecycle.adapter == null) {
            binding.rvRecycle.adapter = mConversationListAdapter
        }
        // Reapplies the current query so a reloaded list stays narrowed to what the user typed.
        mFilterAdapter.filter.filter(binding.etSearch.text?.toString())
    }

    private fun loadConversationList(): List<EMConversation> {
        // get all conversations
        val conversations = EMClient.getInstance().chatManager().allConversations
        // keep the conversations whose last message exists and is not sent to oneself
        val conversationList = LinkedHashMap<String, EMConversation>()
        conversations.forEach {
            // A message whose sender equals its receiver marks a conversation with oneself, which
            // is left out.
            if (it.value.lastMessage != null && it.value.lastMessage.from != it.value.lastMessage.to) {
                conversationList[it.key] = it.value
            }
        }
        // sort conversations according their last message timestamp
        val sortList = ArrayList<Pair<Long, EMConversation>>()
        synchronized(conversationList) {
            conversationList.values.forEach {
                // Conversations with no messages in memory are dropped even if they report a last
                // message.
                if (it.allMessages.size != 0) {
                    sortList.add(Pair(it.lastMessage.msgTime, it))
                }
            }
        }
        // If sorting throws, the error is logged and the list keeps the SDK's iteration order,
        // which the LinkedHashMap preserves.
        try {
            sortConversationByLastChatTime(sortList)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val list = ArrayList<EMConversation>()
        // The timestamps served only for sorting, so just the conversations are returned.
        sortList.forEach {
            list.add(it.second)
        }
        return list
    }

    private fun sortConversationByLastChatTime(conversationList: List<Pair<Long, EMConversation>>) {
        // newest conversation first
        Collections.sort(conversationList, Comparator<Pair<Long, EMConversation>> { left, right ->
            right.first.compareTo(left.first)
        })
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard only when the window's soft input mode is not exactly
        // SOFT_INPUT_STATE_HIDDEN and some view has focus to supply a window token.
        if (window.attributes.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (currentFocus != null) {
                val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
            }
        }
    }


    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, IMConversationListActivity::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
