/*
 * Gives each guideline page a common layout. The base fragment asks its subclass for a list of
 * sample views, stacks them in a padded vertical column and wraps that column in a ScrollView so
 * long pages can scroll. The text helper builds labelled TextViews from a size in sp, an optional
 * bold flag and a colour resource. The four subclasses supply their samples through that helper or
 * with plain widgets, and each one is created through its newInstance factory.
 */
package com.caltezo.okex.ui.guideline

import android.app.Fragment
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import com.caltezo.okex.R

/**
 * A page of the UI guideline: the samples it lists, one under the other.
 */
abstract class GuidelineFragment : Fragment() {

    /**
     * Called on each onCreateView. The returned views are added to a new column, so they must not
     * already have a parent.
     */
    protected abstract fun samples(): List<View>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val column = LinearLayout(activity)
        column.orientation = LinearLayout.VERTICAL
        // Density converts 16dp into pixels; for example, at density 2.0 the padding is 32px on
        // every side.
        val padding = (resources.displayMetrics.density * 16).toInt()
        column.setPadding(padding, padding, padding, padding)
        samples().forEach { column.addView(it) }
        return ScrollView(activity).apply { addView(column) }
    }

    protected fun text(label: String, sizeSp: Float, bold: Boolean = false, colorRes: Int = R.color.title_color) =
            TextView(activity).apply {
                text = label
                setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
                setTextColor(resources.getColor(colorRes))
                // Keeps the current typeface family and only adds the bold style.
                if (bold) setTypeface(typeface, Typeface.BOLD)
            }
}

/** The text sizes and colours of the app. */
class TextGuidelineFragment : GuidelineFragment() {
    companion object {
        fun newInstance() = TextGuidelineFragment()
    }

    override fun samples() = listOf(
            text("Title 20sp", 20f, true),
            text("Heading 18sp", 18f, true),
            text("Body 15sp", 15f),
            text("Secondary 13sp", 13f, colorRes = R.color.text_color),
            text("Caption 12sp", 12f, colorRes = R.color.text_color),
            text("Accent 15sp", 15f, colorRes = R.color.colorAccent))
}

/** Buttons in their states. */
class ButtonsGuidelineFragment : GuidelineFragment() {
    companion object {
        fun newInstance() = ButtonsGuidelineFragment()
    }

    override fun samples() = listOf(
            Button(activity).apply { text = "Enabled" },
            Button(activity).apply { text = "Disabled"; isEnabled = false },
            Button(activity).apply { text = "Accent"; setBackgroundColor(resources.getColor(R.color.colorAccent)) })
}

/** Input widgets. */
class WidgetsGulidelineFragment : GuidelineFragment() {
    companion object {
        fun newInstance() = WidgetsGulidelineFragment()
    }

    override fun samples() = listOf(
            EditText(activity).apply { hint = "Input" },
            CheckBox(activity).apply { text = "Check box" },
            Switch(activity).apply { text = "Switch" },
            ProgressBar(activity))
}

/** Colours and dividers. */
class MiscGuidelineFragment : GuidelineFragment() {
    companion object {
        fun newInstance() = MiscGuidelineFragment()
    }

    /**
     * Each sample is a text labelled with the colour's entry name, taken as the part of
     * getResourceName after '/', and drawn on that colour as its background.
     */
    override fun samples(): List<View> = listOf(R.color.colorPrimary, R.color.colorAccent, R.color.title_color,
            R.color.text_color, R.color.list_divider_color).map { color ->
        text(resources.getResourceName(color).substringAfter('/'), 13f).apply {
            val padding = (resources.displayMetrics.density * 12).toInt()
            setPadding(padding, padding, padding, padding)
            setBackgroundColor(resources.getColor(color))
            // These two colours get opaque white text (ARGB 0xFFFFFFFF); the rest keep the default
            // title_color text.
            if (color == R.color.colorPrimary || color == R.color.title_color) setTextColor(0xFFFFFFFF.toInt())
        }
    }
}
