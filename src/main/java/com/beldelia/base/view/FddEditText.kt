/*
 * An AppCompatEditText under its own name, used by the bindings' layouts.
 */
package com.beldelia.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class FddEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs)
