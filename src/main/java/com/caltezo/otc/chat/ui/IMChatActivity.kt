/*
 * Shows a chat screen with one IM user, set in mImUserId, and only while an IM account is logged
 * in. After both checks pass it clears that user's notifications and records them as the open chat
 * in IMChatManager. It then inflates the layout and attaches a message list fragment and an input
 * fragment, or finds the existing ones by tag when restoring. A new intent for a different user
 * closes this screen and starts a fresh one. mReplacedByNewUser passes that case on to onDestroy.
 */
package com.caltezo.otc.chat.ui

import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.util.Log
import com.caltezo.core.base.OKBaseActivity
import com.caltezo.core.util.StatusBarUtil
import com.caltezo.core.util.ViewUtils
import com.caltezo.im.manager.IMAccountManager
import com.caltezo.otc.R
import com.caltezo.otc.chat.manager.IMChatManager
import com.caltezo.otc.chat.manager.IMNotifyManager
import com.caltezo.otc.binding.ChatInputBinding

class IMChatActivity : OKBaseActivity() {
    lateinit var messageListFragment: ChatMessageListFragment
    lateinit var inputFragment: ChatInputFragment

    @JvmField
    var mImUserId: String = ""

    private var mReplacedByNewUser = false

    lateinit var binding: ChatInputBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When not logged in, login is started and this screen closes at once without showing
        // anything, so the chat has to be opened again.
        if (!IMAccountManager.isLogin()) {
            IMAccountManager.login()
            finish()
            return
        }
        // mImUserId must be non-empty by now. An empty id means there is no chat target, so the
        // screen closes before any manager state is touched.
        if (mImUserId.isEmpty()) {
            finish()
            return
        }

        //设置聊天对象
        IMNotifyManager.clearNotificationByIMId(mImUserId)
        // Marks this user as the open chat; onDestroy sets it back to null unless another user's screen replaced this one.
        IMChatManager.setCurrentChatUser(mImUserId)

        binding = DataBindingUtil.setContentView(this, R.layout.ac_otc_chat)
        StatusBarUtil.setTransparentStatusBar(this)

        if (savedInstanceState == null) {
            messageListFragment = ChatMessageListFragment.newInstance(mImUserId)
            inputFragment = ChatInputFragment.newInstance(mImUserId)

            // The tags "message" and "input" must match the findFragmentByTag lookups used on
            // restore, or the casts there fail.
            fragmentManager.beginTransaction().add(R.id.messages_layout, messageListFragment, "message").commit()
            fragmentManager.beginTransaction().add(R.id.input_layout, inputFragment, "input").commit()

        } else {
            //Activity在后台被回收时因为FG重新创建的。
            messageListFragment = fragmentManager.findFragmentByTag("message") as ChatMessageListFragment
            // Each `as` cast throws if its tag is not found, because findFragmentByTag then
            // returns null.
            inputFragment = fragmentManager.findFragmentByTag("input") as ChatInputFragment

        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A missing extra gives null, which never equals mImUserId, so it is handled like a
        // different user.
        val username = intent.getStringExtra("im_user_id")

        Log.i("IMCHAT", "onNewIntent() username:$username   mImUserId:$mImUserId")
        if (mImUserId == username) {
            super.onNewIntent(intent)
        } else {
            mReplacedByNewUser = true
            finish()
            // finish comes before relaunching the same intent, so the replacement screen reads the
            // new user's extras in its own onCreate.
            startActivity(intent)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The soft keyboard is hidden after the default back handling has run.
        ViewUtils.hideSoftInput(this, binding.root.rootView)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!mReplacedByNewUser) {
            IMChatManager.setCurrentChatUser(null)
        }
    }

}
