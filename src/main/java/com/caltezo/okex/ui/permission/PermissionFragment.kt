/*
 * Shows a modal permission dialog whose list rows let the user pick permission groups, then turns
 * that choice into one system permission request. The adapter keeps the picked row positions in
 * selectedPositions. The item listener toggles those positions, and the button reads them to build
 * permissionList. When nothing is picked, the host activity is notified through
 * NoPermissionCallBack instead. The host is taken in onAttach and released in onDestroy.
 */
package com.caltezo.okex.ui.permission

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.caltezo.core.base.BaseDialogFragment
import com.caltezo.core.ktx.bindView
import com.caltezo.core.util.SPUtils
import com.caltezo.core.widget.FullyLinearLayoutManager
import com.caltezo.core.widget.dialog.PermissionRequester
import com.caltezo.okex.R
import com.caltezo.okex.ui.WelcomeActivity
import com.caltezo.okex.ui.permission.PermissionAdapter.PermissionAdapterItemListener

class PermissionFragment : BaseDialogFragment() {

    private var noPermissionCallBack: NoPermissionCallBack? = null
    private val permissionList: MutableList<String> = ArrayList()

    /**
     * Builds a dialog that neither the back key nor an outside touch can close, sized to its
     * content, with no title bar and no frame padding.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        isCancelable = false
        val window: Window = dialog.window
        window.requestFeature(Window.FEATURE_NO_TITLE)
        window.decorView.setPadding(0, 0, 0, 0)
        val layoutParams = window.attributes
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        window.attributes = layoutParams
        window.setWindowAnimations(R.style.Animation_Dialog)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_permission, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.layoutManager = FullyLinearLayoutManager(activity)
        adapter = PermissionAdapter(activity)
        recyclerView.adapter = adapter
        // The listener is attached only once the adapter exists; until then adapter is null and
        // every adapter?.let block in this class does nothing.
        adapter?.setItemListener(permissionItemClickListener)
        recyclerView.setHasFixedSize(true)

        // Marks the first launch as done before asking, then requests the chosen groups or
        // notifies the host, and closes the dialog last.
        permissionBtn.setOnClickListener {
            SPUtils.put("first_launch", false)
            requestPermission()
            dismiss()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // The host must be a WelcomeActivity that implements NoPermissionCallBack; the cast
        // assumes so.
        context?.let { noPermissionCallBack = it as WelcomeActivity }
    }

    private val recyclerView: RecyclerView by bindView(R.id.permission_rl)

    private val permissionBtn: TextView by bindView(R.id.permission_bt)

    /**
     * Positions map to groups in the order they were clicked: picking row 2 then row 0 appends the
     * storage permissions, then the phone permissions, and sends both in a single request with
     * request code 0. Positions other than 0 to 2 add nothing.
     */
    private fun requestPermission() {
        adapter?.let {
            if (it.selectedPositions.isNotEmpty()){
                for (i in 0 until it.selectedPositions.size) {
                    when(it.selectedPositions[i]){
                        0 -> permissionList.addAll(PermissionRequester.phonePermissions)
                        1 -> permissionList.addAll(PermissionRequester.locationPermissions)
                        2 -> permissionList.addAll(PermissionRequester.storagePermissions)
                    }
                }

                ActivityCompat.requestPermissions(activity, permissionList.toTypedArray(), 0)
            }else {
                // An empty selection skips the system request entirely.
                noPermissionCallBack?.permissionCallBack()
            }
        }
    }

    private var adapter: PermissionAdapter? = null

    private val permissionItemClickListener = object : PermissionAdapterItemListener {
        // Toggles the clicked position in selectedPositions, adding it if absent and removing it
        // if present.
        override fun onItemClick(v: View, position: Int) {
            when(v.id){
                R.id.permission_ctl -> {
                    // A click on the row itself also flips that row's checkbox through a holder
                    // wrapped around the clicked view, keeping the box in step with the set.
                    adapter?.let { ad ->
                        if (ad.selectedPositions.contains(position)) {
                            ad.PermissionHolder(v).checkBox().isChecked = false
                            ad.selectedPositions.remove(position)
                        } else {
                            ad.selectedPositions.add(position)
                            ad.PermissionHolder(v).checkBox().isChecked = true
                        }
                    }
                }
                // Only the set changes here; the checkbox state is left as it is.
                R.id.permission_select -> {
                    adapter?.let { ad ->
                        if (ad.selectedPositions.contains(position)) {
                            ad.selectedPositions.remove(position)
                        } else {
                            ad.selectedPositions.add(position)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the activity reference so the fragment does not keep it after destruction.
        noPermissionCallBack = null
    }

    /**
     * an interface to callback without any permission
     */
    interface NoPermissionCallBack {
        fun permissionCallBack()
    }

    companion object {
        fun newInstance(): PermissionFragment {
            return PermissionFragment()
        }
    }
}
