/*
 * Holds the chat's input panel for one counterparty, whose name is passed through newInstance's
 * arguments and read back in initView. The binding's editable flag, which the layout reads,
 * follows the text field: it is true whenever the field holds non-blank text. Text goes straight
 * to IMChatManager. A picked image comes back in onActivityResult as a content URI and is resolved
 * to a file path before it is sent.
 */
package com.caltezo.otc.chat.ui

import android.app.Activity
import android.content.Intent
import android.databinding.DataBindingUtil
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import com.caltezo.core.base.OKBaseFragment
import com.caltezo.core.widget.SimpleTextWatcher
import com.caltezo.core.widget.album.ImageUtils
import com.caltezo.otc.R
import com.caltezo.otc.binding.InputPanelBinding
import com.caltezo.otc.chat.manager.IMChatManager

/**
 * The input bar of the chat: with text typed the send button shows and sends it; with none the
 * picture button picks an image from the album and sends it.
 */
class ChatInputFragment : OKBaseFragment() {

    companion object {
        private const val EXTRA_USER_NAME = "EXTRA_USER_NAME"
        private const val REQUEST_PICK_IMAGE = 0x0C1
        fun newInstance(toUserName: String): ChatInputFragment {
            val fragment = ChatInputFragment()
            fragment.arguments = Bundle().apply { putString(EXTRA_USER_NAME, toUserName) }
            return fragment
        }
    }

    override var TAG: String = "IMCHAT"
    override val layoutId: Int = R.layout.input_panel

    private lateinit var toUserName: String
    private lateinit var mBinding: InputPanelBinding

    override fun initView(view: View, savedInstanceState: Bundle?) {
        // A missing name key falls back to an empty string.
        toUserName = arguments.getString(EXTRA_USER_NAME, "")
        mBinding = DataBindingUtil.bind<InputPanelBinding>(view)!!
        mBinding.setEditable(false)
        mBinding.etInput.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mBinding.setEditable(!s.isNullOrBlank())
            }
        })
        mBinding.btnSubmit.setOnClickListener {
            // The text is trimmed before sending, so all-whitespace input sends nothing, and the
            // field is cleared only after a send.
            val text = mBinding.etInput.text.toString().trim()
            if (text.isNotEmpty()) {
                IMChatManager.sendTextMessage(toUserName, text)
                mBinding.etInput.setText("")
            }
        }
        mBinding.ivClear.setOnClickListener {
            // Tapping ivClear opens the system image picker, whose answer comes back to
            // onActivityResult under REQUEST_PICK_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_PICK_IMAGE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // Cancelled picks, other request codes and results without a URI are ignored. A URI that
        // resolves to an empty path also sends nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && uri != null) {
            val path = ImageUtils.getRealPathFromURI(activity, uri)
            if (path.isNotEmpty()) {
                IMChatManager.sendImageMessage(toUserName, path, false)
            }
        }
    }
}
