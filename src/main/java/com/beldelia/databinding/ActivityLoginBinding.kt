/*
 * Looks up each view of the login screen by id when the binding is constructed: the password form,
 * the phone-code form, the agreement row, the login button and the register link. The root must
 * already hold every id with the declared type; otherwise construction fails, with a null check or
 * a cast error.
 */
package com.beldelia.databinding

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.beldelia.R

/** Binding of layout/activity_login.xml. */
class ActivityLoginBinding(val root: View) {
    val flRoot: View = root.findViewById(R.id.flRoot)
    val llLogo: View = root.findViewById(R.id.llLogo)
    val llPasswordLogin: View = root.findViewById(R.id.llPasswordLogin)
    val llPhoneLogin: View = root.findViewById(R.id.llPhoneLogin)
    val llPwdForm: View = root.findViewById(R.id.llPwdForm)
    val etName: EditText = root.findViewById(R.id.etName)
    val etPassword: EditText = root.findViewById(R.id.etPassword)
    val ivEye: ImageView = root.findViewById(R.id.ivEye)
    val llCodeForm: View = root.findViewById(R.id.llCodeForm)
    val etPhone: EditText = root.findViewById(R.id.etPhone)
    val etCode: EditText = root.findViewById(R.id.etCode)
    val tvCode: TextView = root.findViewById(R.id.tvCode)
    val llYuyin: View = root.findViewById(R.id.llYuyin)
    val llAgreement: View = root.findViewById(R.id.llAgreement)
    val flWay: View = root.findViewById(R.id.flWay)
    val imgSelect: ImageView = root.findViewById(R.id.imgSelect)
    val cbAgreement: TextView = root.findViewById(R.id.cbAgreement)
    val btLogin: Button = root.findViewById(R.id.btLogin)
    val cbWay: TextView = root.findViewById(R.id.cbWay)
    val llGotoRegister: View = root.findViewById(R.id.llGotoRegister)

    companion object {
        // Only wraps an already inflated view; nothing is inflated here.
        fun bind(view: View) = ActivityLoginBinding(view)
    }
}
