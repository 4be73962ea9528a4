/*
 * Holds the views of the person contact form: the name, account and card fields, the close button
 * and name prompt, the sign condition with three seal options, their switches and dividers, and
 * the role switches and next action. The views arrive through the constructor, which bind fills by
 * id from one view.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.beldelia.R

/** Binding of layout/person_contacts_edit.xml. */
class PersonContactsEditBinding(
    val root: View,
    val etPersonName: EditText,
    val etAccount: EditText,
    val etCardNo: EditText,
    val tvCardType: TextView,
    val ivClose: View,
    val tvNamePrompt: View,
    val tvSignCondition: TextView,
    val tvUnlimitedSeal: TextView,
    val tvOnlyHandwriteSeal: TextView,
    val tvOnlySystemSeal: TextView,
    val scUnlimitedSeal: View,
    val scOnlyHandwriteSeal: View,
    val scOnlySystemSeal: View,
    val dividerUnlimitedSeal: View,
    val dividerOnlyHandwriteSeal: View,
    val vConditionBottom: View,
    val roleTypeGroup: View,
    val scFill: SwitchCompat,
    val scSign: SwitchCompat,
    val tvNext: View
) {
    companion object {
        /**
         * Inflates without a parent and resolves the views through bind.
         */
        fun inflate(inflater: LayoutInflater) = bind(inflater.inflate(R.layout.person_contacts_edit, null, false))

        /**
         * The lookups are positional, so their order must match the constructor's parameter order;
         * a swapped pair of same-typed views would compile but bind the wrong views.
         */
        fun bind(v: View) = PersonContactsEditBinding(
            v,
            v.findViewById(R.id.etPersonName),
            v.findViewById(R.id.etAccount),
            v.findViewById(R.id.etCardNo),
            v.findViewById(R.id.tvCardType),
            v.findViewById(R.id.ivClose),
            v.findViewById(R.id.tvNamePrompt),
            v.findViewById(R.id.tvSignCondition),
            v.findViewById(R.id.tvUnlimitedSeal),
            v.findViewById(R.id.tvOnlyHandwriteSeal),
            v.findViewById(R.id.tvOnlySystemSeal),
            v.findViewById(R.id.scUnlimitedSeal),
            v.findViewById(R.id.scOnlyHandwriteSeal),
            v.findViewById(R.id.scOnlySystemSeal),
            v.findViewById(R.id.dividerUnlimitedSeal),
            v.findViewById(R.id.dividerOnlyHandwriteSeal),
            v.findViewById(R.id.vConditionBottom),
            v.findViewById(R.id.roleTypeGroup),
            v.findViewById(R.id.scFill),
            v.findViewById(R.id.scSign),
            v.findViewById(R.id.tvNext)
        )
    }
}
