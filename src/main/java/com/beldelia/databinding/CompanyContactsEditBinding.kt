/*
 * Holds the views of the company contact form: the names, the account, the card numbers and type,
 * the condition and role groups, three switches and the next action. The views arrive through the
 * constructor, which bind fills from one view by id.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.beldelia.R

/** Binding of layout/company_contacts_edit.xml. */
class CompanyContactsEditBinding(
    val root: View,
    val etCompanyName: EditText,
    val etPersonName: EditText,
    val etAccount: EditText,
    val etCompanyCardNo: EditText,
    val etPersonCardNo: EditText,
    val tvCardType: TextView,
    val conditionGroup: View,
    val roleTypeGroup: View,
    val scPersonSeal: SwitchCompat,
    val scFill: SwitchCompat,
    val scSign: SwitchCompat,
    val tvNext: View
) {
    companion object {
        /**
         * Inflates without a parent and passes the result through bind, so both paths resolve the
         * views the same way.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.company_contacts_edit, null, false))

        /**
         * The constructor's argument order must match the declared fields; each lookup goes to the
         * next parameter.
         */
        fun bind(v: View) = CompanyContactsEditBinding(
            v,
            v.findViewById(R.id.etCompanyName),
            v.findViewById(R.id.etPersonName),
            v.findViewById(R.id.etAccount),
            v.findViewById(R.id.etCompanyCardNo),
            v.findViewById(R.id.etPersonCardNo),
            v.findViewById(R.id.tvCardType),
            v.findViewById(R.id.conditionGroup),
            v.findViewById(R.id.roleTypeGroup),
            v.findViewById(R.id.scPersonSeal),
            v.findViewById(R.id.scFill),
            v.findViewById(R.id.scSign),
            v.findViewById(R.id.tvNext)
        )
    }
}
