/*
 * Shows a one-to-one chat with the single user named in the fragment arguments, using that user's
 * chat SDK conversation as the source. initView binds the views and registers the message binders.
 * initConversation then resolves the peer's UserInfo, from the conversation or from the network,
 * and only inside that callback loads the first page off the main thread. Pull-to-refresh prepends
 * older pages from the local database, keyed by the oldest shown message id. Received, delivered
 * and sent events from IMChatManager replace the whole list through reload. Every loading path
 * wraps each EMMessage in an OKMessage using mToUserInfo.
 */
package com.caltezo.otc.chat.ui

import android.databinding.DataBindingUtil
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation
import com.hyphenate.chat.EMMessage
import com.caltezo.core.arch.reactivex.RxCompleted
import com.caltezo.core.arch.reactivex.RxError
import com.caltezo.core.arch.reactivex.RxNext
import com.caltezo.core.base.OKBaseFragment
import com.caltezo.core.ktx.dp2px
import com.caltezo.core.ktx.toastWithPosition
import com.caltezo.core.util.ViewUtils
import com.caltezo.core.widget.SmoothLinearLayoutManager
import com.caltezo.im.bean.UserInfo
import com.caltezo.im.net.IMApiService
import com.caltezo.otc.R
import com.caltezo.otc.binding.MessageListBinding
import com.caltezo.otc.c2c.ui.order.C2COrderUtil
import com.caltezo.otc.chat.bean.OKMessage
import com.caltezo.otc.chat.manager.IMChatManager
import com.caltezo.otc.chat.ui.messages.CardMessageViewBinder
import com.caltezo.otc.chat.ui.messages.ImageMessageViewBinder
import com.caltezo.otc.chat.ui.messages.OrderMessageViewBinder
import com.caltezo.otc.chat.ui.messages.SendTextItemTemplate
import com.caltezo.otc.chat.ui.messages.SystemMessageViewBinder
import com.caltezo.otc.chat.ui.messages.TextMessageViewBinder
import com.caltezo.requests.RequestManager
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.drakeet.multitype.MultiTypeAdapter
import java.util.ArrayList

/**
 *
 *   聊天消息列表界面
 *
 */

class ChatMessageListFragment : OKBaseFragment(), SwipeRefreshLayout.OnRefreshListener,
        IMChatManager.MessageListener {

    override var TAG: String = "IMCHAT"
    override val layoutId: Int = R.layout.fg_message_list

    /**
     * Size of the first page and of the reload fallback page; MORE_PAGE_SIZE below is the size of
     * each older page fetched on pull-to-refresh.
     */
    private val INIT_PAGE_SIZE = 50
    private val MORE_PAGE_SIZE = 20

    //消息列表
    private val mMessageList: MutableList<OKMessage> = mutableListOf()
    /**
     * The adapter shares this exact list instance, so every change to mMessageList has to be
     * followed by a notify call before the RecyclerView sees it.
     */
    private val mMessagesAdapter = MultiTypeAdapter(mMessageList)

    //发送消息给谁
    private lateinit var toUserName: String
    private lateinit var mConversation: EMConversation
    private lateinit var mBinding: MessageListBinding
    /**
     * Checked before a history load starts and cleared when the history callback runs.
     */
    private var mIsLoading = false
    /**
     * Holds only the latest reload subscription, so a new reload cancels the previous one. It is
     * not passed to addDisposable, so onDestroy disposes it directly.
     */
    private var mReloadDispose: Disposable? = null

    /**
     * Assigned inside the user-info callback in initConversation; each mapping to OKMessage reads
     * it.
     */
    private lateinit var mToUserInfo: UserInfo

    companion object {
        /**
         * The peer name is stored under "EXTRA_USER_NAME", the key initView reads back.
         */
        fun newInstance(toUserName: String): ChatMessageListFragment {
            val fragment = ChatMessageListFragment()
            val bundle = Bundle()
            bundle.putString("EXTRA_USER_NAME", toUserName)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // Requires arguments; a fragment built without newInstance throws here on the !!.
        toUserName = arguments!!.getString("EXTRA_USER_NAME")

        mBinding = DataBindingUtil.bind<MessageListBinding>(view)!!
        // The toolbar becomes the action bar with an empty title; the real title is set once the
        // peer's UserInfo arrives.
        with(activity as AppCompatActivity) {
            setSupportActionBar(mBinding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowHomeEnabled(false)
            supportActionBar?.setTitle("")
            mBinding.toolbarTitle.text = ""
        }

        //消息列表布局
        val layoutManager = SmoothLinearLayoutManager(activity as AppCompatActivity, LinearLayoutManager.VERTICAL, false)
        // With stackFromEnd, a short conversation sits at the bottom, next to the newest message.
        layoutManager.stackFromEnd = true
        mBinding.rvMessages.layoutManager = layoutManager
        //屏蔽Item动画变化
        val itemAnimator = mBinding.rvMessages.itemAnimator
        // A zero change duration stops notifyItemChanged from onMessageChanged from cross-fading
        // the row.
        itemAnimator?.changeDuration = 0

        // One OKMessage class maps to six binders; MessageTypeLinker chooses the binder for each
        // item.
        mMessagesAdapter
                .register(OKMessage::class.java)
                .to(TextMessageViewBinder(),
                        ImageMessageViewBinder(),
                        SendTextItemTemplate(),
                        OrderMessageViewBinder(),
                        CardMessageViewBinder(),
                        SystemMessageViewBinder()
                )
                .withLinker(MessageTypeLinker)


        // Assigns mConversation synchronously. The refresh and message listeners registered below
        // read it.
        initConversation()

        mBinding.refreshLayout.setOnRefreshListener(this)
        mBinding.rvMessages.setOnTouchListener(RecyclerTouchListener(activity as AppCompatActivity))
        // Removed again in onDestroy.
        IMChatManager.addMessageListener(this)
    }

    private fun initConversation() {
        val emChatManager = EMClient.getInstance().chatManager()
        // The third argument makes the SDK create the conversation if none exists yet. All of its
        // messages are then marked as read on opening.
        mConversation = emChatManager.getConversation(toUserName, EMConversation.EMConversationType.Chat, true)
        mConversation.markAllMessagesAsRead()

        // If no UserInfo can be found, the screen closes instead of showing messages.
        loadUserInfo(toUserName) { _, userInfo ->
            if (userInfo == null) {
                Log.e(TAG, "loadFromUserInfo failed")
                activity.finish()
                return@loadUserInfo
            }

            mToUserInfo = userInfo

            //更新标题
            mBinding.toolbarTitle.text = C2COrderUtil.getDisplayUserTitle(activity, mToUserInfo, true)

            // The conversation is read on the io scheduler and the result is delivered on the main
            // thread.
            Observable.just(mConversation)
                    .map { conv: EMConversation ->
                        val messages = conv.allMessages
                        val lastMsgId = conv.lastMessage?.msgId
                        Log.i(TAG, "initConversation() allMessages:${messages?.size}  allMsgCount:${conv.allMsgCount} lastMsgId:$lastMsgId")
                        val msgList = arrayListOf<EMMessage>()
                        if (conv.allMsgCount > 0) {
                            // When memory already holds at least 51 messages, all of them are
                            // shown. Otherwise up to 50 messages older than the last one are read
                            // from the database, and the last message is appended separately.
                            // Example: 10 messages in memory and 80 in the database give 50 older
                            // ones plus the last, 51 rows.
                            if (messages.size >= INIT_PAGE_SIZE + 1) {
                                //case1: 有足够的消息
                                msgList.addAll(messages)
                            } else {
                                //case2: 消息不足,则从数据库加载更多消息
                                msgList.addAll(conv.loadMoreMsgFromDB(lastMsgId, INIT_PAGE_SIZE))
                                //且加入最后一条消息
                                msgList.add(conv.lastMessage)
                            }
                        }
                        msgList.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) }
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : RxNext<List<OKMessage>>() {
                        override fun accept(t: List<OKMessage>) {
                            setupContent(t)
                        }
                    }, object : RxError() {
                        override fun accept(throwable: Throwable) {
                            Log.e(TAG, "RxError:${throwable.message}")
                        }
                    }).apply { addDisposable(this) }

        }
    }

    /**
     * Returns synchronously with false when the conversation already carries the peer's info.
     * Otherwise it asks IMApiService by IM id, and the two subscriber classes receive the same
     * callback.
     */
    private fun loadUserInfo(publicUserId: String, callback: (Boolean, UserInfo?) -> Unit) {
        val userInfo = IMChatManager.getUserInfoFromConversation(mConversation)
        if (userInfo != null) {
            callback(false, userInfo)
            return
        }

        RequestManager
                .createService(IMApiService::class.java)
                .getUserInfoByIMId(publicUserId)
                .map(ResponseToUserInfo)
                .subscribe(
                        LoadUserInfoSuccess(callback),
                        LoadUserInfoError(callback)
                )
                .apply { addDisposable(this) }
    }

    /**
     * The adapter is attached on the first data rather than in initView, and the list is replaced
     * wholesale.
     */
    private fun setupContent(data: List<OKMessage>) {
        Log.i(TAG, "setupContent--size:${data.size} allMsgCount:${mConversation.allMsgCount}")
        if (mBinding.rvMessages.adapter == null) {
            mBinding.rvMessages.adapter = mMessagesAdapter
        }
        mMessageList.clear()
        mMessageList.addAll(data)
        mMessagesAdapter.notifyDataSetChanged()
    }

    /**
     * An earlier pending reload is disposed first. With no last message the result is an empty
     * list. Otherwise the in-memory messages are used, falling back to a 50-message database page
     * when memory is empty. The callback runs on the main thread after the list is replaced.
     */
    private fun reload(callback: (List<OKMessage>) -> Unit) {
        mReloadDispose?.dispose()
        mReloadDispose = Observable.just(mConversation)
                .map { conv: EMConversation ->
                    val lastMsgId = conv.lastMessage?.msgId
                    if (lastMsgId.isNullOrEmpty()) {
                        mutableListOf<OKMessage>()
                    } else {
                        var messages = conv.allMessages
                        if (messages.size <= 0) {
                            messages = conv.loadMoreMsgFromDB(lastMsgId, INIT_PAGE_SIZE)
                        }
                        messages.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) }
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxNext<List<OKMessage>>() {
                    override fun accept(t: List<OKMessage>) {
                        mMessageList.clear()
                        mMessageList.addAll(t)
                        mMessagesAdapter.notifyDataSetChanged()
                        Log.i(TAG, "reload-->size:${t.size} allMsgCount:${mConversation.allMsgCount}")
                        callback(t)
                    }
                }, object : RxError() {
                    override fun accept(throwable: Throwable) {
                        // Error and completion both dispose the stored subscription.
                        mReloadDispose?.dispose()
                    }
                }, object : RxCompleted() {
                    override fun run() {
                        mReloadDispose?.dispose()
                    }
                })
    }

    override fun onRefresh() {
        loadMoreLocalMessage()
    }

    /**
     * Shown item count is compared with the conversation's total to decide between stopping,
     * showing the no-more toast, or fetching an older page.
     */
    private fun loadMoreLocalMessage() {
        Log.i(TAG, "loadMoreLocalMessage-->mIsLoading:$mIsLoading  itemCount:${mMessagesAdapter.itemCount} allMsgCount:${mConversation.allMsgCount}")
        if (mMessagesAdapter.itemCount == 0) {
            //stop refreshing
            mBinding.refreshLayout.isRefreshing = false
        }
        if (mMessagesAdapter.itemCount >= mConversation.allMsgCount) {
            //stop refreshing
            mBinding.refreshLayout.isRefreshing = false
            // Places the toast just below the toolbar: status bar height plus toolbar height plus
            // 16dp.
            val top = (ViewUtils.getStatusBarHeightFromResources(activity) + ViewUtils.getToolbarHeight(activity)) + dp2px(16f, activity)
            R.string.otc_im_no_more_messages.toastWithPosition(Gravity.TOP, 0, top)
        } else if (mMessagesAdapter.itemCount > 0 && !mIsLoading) {
            // Position 0 is the oldest shown message, so its id marks where the older page starts.
            loadHistoryMessages(mMessageList[0].messageId) { messages ->
                mBinding.refreshLayout.isRefreshing = false
                mIsLoading = false

                if (messages != null && messages.isNotEmpty()) {
                    // Rows are inserted above the current ones. After 300 ms the list scrolls to
                    // the last of them. Example: 20 loaded rows lead to a scroll to position 19.
                    mMessageList.addAll(0, messages)
                    mMessagesAdapter.notifyItemRangeInserted(0, messages.size)
                    mBinding.rvMessages.postDelayed({
                        mBinding.rvMessages.smoothScrollToPosition(messages.size - 1)
                    }, 300)
                }
            }
        }
    }

    override fun onCmdMessageReceived(messages: MutableList<EMMessage>) {
        Log.i(TAG, "onCmdMessageReceived:${messages.size}")
    }

    override fun onMessageReceived(messages: MutableList<EMMessage>) {
        Log.i(TAG, "onMessageReceived:${messages.size}  msgId:${messages[0].msgId}  allMsgCount:${mConversation.allMsgCount}")
        // Only one-to-one messages from the current peer are marked read; messages from other
        // users are left unread.
        messages.filter { it.chatType == EMMessage.ChatType.Chat && TextUtils.equals(toUserName, it.from) }
                .forEach { mConversation.markMessageAsRead(it.msgId) }
        // Captured before reload so the decision reflects the position before the list grows. The
        // view follows new messages only if the user was already at the bottom.
        val atBottomed = isScrolledToEnd()
        reload {
            if (atBottomed) postScrollToEnd(true)
        }
    }

    override fun onMessageDelivered(messages: MutableList<EMMessage>) {
        Log.i(TAG, "onMessageDelivered:${messages.size}")
        // Reloads to redraw rows whose delivery state changed; no scroll follows.
        reload { }
    }

    override fun onMessageRead(messages: MutableList<EMMessage>) {
        Log.i(TAG, "onMessageRead:${messages.size}")
    }

    override fun onMessageRecalled(messages: MutableList<EMMessage>) {
        Log.i(TAG, "onMessageRecalled:${messages.size}")
    }

    override fun onMessageChanged(message: EMMessage, change: Any?) {
        Log.i(TAG, "onMessageChanged:${message}")
        // Only the first row with a matching id is refreshed; return leaves the whole method.
        mMessageList.forEachIndexed { index, okMessage ->
            if (okMessage.messageId == message.msgId) {
                mMessagesAdapter.notifyItemChanged(index)
                Log.i(TAG, "onMessageChanged-->notifyItemChanged:${index}")
                return
            }
        }
    }

    override fun onMessageSend(message: EMMessage) {
        Log.i(TAG, "onSendMessage-->msgId:${message.msgId}")
        // After sending, the list always scrolls to the end, wherever the user was.
        reload {
            postScrollToEnd(true)
        }
    }


    /**
     * The 500 ms delay lets the replaced list lay out first. A list with fewer than two items does
     * not scroll, since lastItemPosition must be above 0.
     */
    private fun postScrollToEnd(smooth: Boolean) {
        mBinding.rvMessages.postDelayed({
            val lastItemPosition = mMessagesAdapter.itemCount - 1
            Log.i(TAG, "postScrollToEnd--->targetPosition:${lastItemPosition}")
            if (lastItemPosition > 0) {
                if (smooth) {
                    mBinding.rvMessages.smoothScrollToPosition(lastItemPosition)
                } else {
                    mBinding.rvMessages.scrollToPosition(lastItemPosition)
                }
            }
        }, 500)
    }

    /**
     * True only when the last attached child is the adapter's last item. Example: 30 items with
     * the last child at position 29 give true. With no attached children it is false.
     */
    private fun isScrolledToEnd(): Boolean {
        val childCount = mBinding.rvMessages.childCount
        if (childCount > 0) {
            val lastChildAdapterPosition = mBinding.rvMessages.getChildAdapterPosition(mBinding.rvMessages.getChildAt(childCount - 1))
            val itemBottomPosition = mMessagesAdapter.itemCount - 1
            Log.i(TAG, "isScrolledToEnd() currentAdapterPosition:$lastChildAdapterPosition lastAdapterPosition:$itemBottomPosition childCount:$childCount")
            if (itemBottomPosition == lastChildAdapterPosition)
                return true
        }
        return false
    }

    /**
     * Reads up to 20 messages older than startMsgId on the io scheduler. Both outcomes go to the
     * callback through the two subscriber classes.
     */
    private fun loadHistoryMessages(startMsgId: String, callback: (List<OKMessage>?) -> Unit) {
        Flowable.just(startMsgId)
                .map { start: String ->
                    //从本地获取历史消息
                    val messages = mConversation.loadMoreMsgFromDB(start, MORE_PAGE_SIZE)
                    ArrayList(messages.map { OKMessage(it).setReceivedMessageUserInfo(mToUserInfo) })
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(LoadHistorySuccess(callback), LoadHistoryError(callback))
                .apply { addDisposable(this) }
    }


    override fun onDestroy() {
        super.onDestroy()
        // The reload subscription is tracked only here, not through addDisposable.
        mReloadDispose?.dispose()
        IMChatManager.removeMessageListener(this)
    }
}
