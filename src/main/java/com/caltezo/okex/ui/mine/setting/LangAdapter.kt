package com.caltezo.okex.ui.mine.setting

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.caltezo.core.util.SPUtils
import com.caltezo.okex.R

/**
 * The languages the app offers, each under its own name, with a check on the one in use (as
 * stored when it was picked); a tap hands the language to the listener.
 */
class LangAdapter(private val data: List<SelectLangActivity.LangBean>) : RecyclerView.Adapter<LangAdapter.LangHolder>() {

    private var onItemClick: ((SelectLangActivity.LangBean) -> Unit)? = null

    fun setOnItemClick(listener: (SelectLangActivity.LangBean) -> Unit) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LangHolder =
            LangHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_select_lang, parent, false))

    override fun onBindViewHolder(holder: LangHolder, position: Int) {
        val bean = data[position]
        holder.tvLang.text = bean.lang
        holder.ivCheck.visibility = if (bean.lang == SPUtils.getString("sp_lang_display", "", "lang_config")) View.VISIBLE else View.INVISIBLE
        holder.itemView.setOnClickListener { onItemClick?.invoke(bean) }
    }

    override fun getItemCount(): Int = data.size

    class LangHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvLang: TextView = itemView.findViewById(R.id.tv_lang)
        val ivCheck: ImageView = itemView.findViewById(R.id.iv_check)
    }
}
