/*
 * Binds the screen that asks for a verification code: the back button, a hint, the code field, the
 * resend text, the extra code row and the submit button, each found by id at construction.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.beldelia.R

/** Binding of layout/activity_verifypwdcode.xml. */
class ActivityVerifypwdcodeBinding(val root: View) {
    val ivBack: View = root.findViewById(R.id.ivBack)
    val tvCodeHint: TextView = root.findViewById(R.id.tvCodeHint)
    val etCode: EditText = root.findViewById(R.id.etCode)
    val tvCode: TextView = root.findViewById(R.id.tvCode)
    val llYuyin: View = root.findViewById(R.id.llYuyin)
    val tvYuyin: View = root.findViewById(R.id.tvYuyin)
    val btLogin: Button = root.findViewById(R.id.btLogin)

    companion object {
        // Inflates with no parent and without attaching; the caller places the root.
        fun inflate(inflater: LayoutInflater) = ActivityVerifypwdcodeBinding(inflater.inflate(R.layout.activity_verifypwdcode, null, false))
    }
}
