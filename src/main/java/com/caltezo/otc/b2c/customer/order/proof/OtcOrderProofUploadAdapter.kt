/*
 * Lets the user pick up to three images as payment proof, shown in a list that ends with an add
 * cell while fewer than three are chosen. Tapping any cell records its position and opens the
 * album picker. The host activity must pass its onActivityResult here, where the returned bitmap
 * is saved as a JPEG in the cache directory and then either appended or put in place of the tapped
 * entry. onDataSizeChange reports the new count after each append and each reset.
 */
package com.caltezo.otc.b2c.customer.order.proof

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caltezo.core.ktx.bindView
import com.caltezo.core.ktx.loadFile
import com.caltezo.core.widget.album.AlbumHelper
import com.caltezo.core.widget.album.AlbumCallback
import com.caltezo.otc.R
import java.io.File
import java.io.FileOutputStream

class OtcOrderProofUploadAdapter(
    val context: Activity,
    val onDataSizeChange: (Int) -> Unit
) : RecyclerView.Adapter<OtcOrderProofUploadAdapter.VH>() {

    var dataSet = arrayListOf<File>()
        private set

    /**
     * Set when a cell is tapped and read when the picker result arrives, so only the most recent
     * tap decides where the result goes.
     */
    private var pickPosition = 0

    companion object {
        private const val MAX_SIZE = 3
        private const val VIEW_TYPE_ADD = 1
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (getItemViewType(position) == VIEW_TYPE_ADD) {
            holder.iv_img.setImageResource(R.drawable.icon_otc_add)
            holder.iv_img.setBackgroundResource(R.drawable.bg_dash_radius2)
        } else {
            holder.iv_img.loadFile(dataSet[position])
            holder.iv_img.setBackgroundResource(0)
        }
        holder.iv_img.setOnClickListener {
            pickPosition = position
            AlbumHelper.choicePicForResult(context)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val itemView = View.inflate(parent.context, R.layout.item_otc_order_proof, null)
        return VH(itemView)
    }

    // One extra slot for the add button while fewer than MAX_SIZE files are picked
    override fun getItemCount(): Int {
        return if (dataSet.size < MAX_SIZE) dataSet.size + 1 else dataSet.size
    }

    override fun getItemViewType(position: Int): Int {
        // With two files the count is 3 and position 2 is the add cell; with three files there is
        // no add cell and every position is an image.
        return if (dataSet.size < MAX_SIZE && position == itemCount - 1) VIEW_TYPE_ADD else super.getItemViewType(
            position
        )
    }

    private fun updateData(position: Int, file: File) {
        // An append changes the count and, at the third file, removes the add cell, so the whole
        // list is refreshed; a replacement keeps the count, so only that cell is redrawn and no
        // size change is reported.
        if (getItemViewType(position) == VIEW_TYPE_ADD) {
            dataSet.add(file)
            notifyDataSetChanged()
            onDataSizeChange(dataSet.size)
        } else {
            dataSet[position] = file
            notifyItemChanged(position)
        }
    }

    fun resetDataSet() {
        dataSet.clear()
        notifyDataSetChanged()
        onDataSizeChange(dataSet.size)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AlbumHelper.onActivityResult(requestCode, resultCode, data, object : AlbumCallback {
            override fun onResult(uri: Uri, bitmap: Bitmap) {
                // The file is named by the current time in milliseconds and compressed at JPEG
                // quality 80.
                val file = File(context.cacheDir, System.currentTimeMillis().toString() + ".jpg")
                FileOutputStream(file).use {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it)
                }
                updateData(pickPosition, file)
            }
        })
    }

    class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iv_img: ImageView by bindView(R.id.iv_img)
    }

}
