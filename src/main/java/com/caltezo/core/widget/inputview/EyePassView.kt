/*
 * Inflates its layout into itself and keeps the eye's selected state as the single flag for
 * whether the password is visible; each tap flips that flag and swaps the field's transformation
 * method to match.
 */
package com.caltezo.core.widget.inputview

import android.content.Context
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.caltezo.core.R

/**
 * Password field with an eye button: the password is hidden until the eye is tapped, and hidden
 * again by the next tap.
 */
class EyePassView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        LinearLayout(context, attrs) {

    val edit: EditText
    private val eye: View

    /**
     * Read from the field on each access, so it always holds the current input.
     */
    val text: String
        get() = edit.text.toString()

    init {
        gravity = Gravity.CENTER_VERTICAL
        View.inflate(context, R.layout.core2_eye_pass_view, this)
        edit = findViewById(R.id.core2_eye_pass_edit)
        eye = findViewById(R.id.core2_eye_pass_eye)
        eye.setOnClickListener {
            eye.isSelected = !eye.isSelected
            edit.transformationMethod = if (eye.isSelected) HideReturnsTransformationMethod.getInstance()
            else PasswordTransformationMethod.getInstance()
            // Moves the cursor to the end after the swap, so typing goes on after the existing
            // characters.
            edit.setSelection(edit.length())
        }
    }
}
