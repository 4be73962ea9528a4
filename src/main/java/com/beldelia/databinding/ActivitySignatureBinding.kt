/*
 * Binds the signature screen: the signature pad, a prompt, and the clean and save actions, each
 * found by id at construction.
 */
package com.beldelia.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.beldelia.R
import com.github.gcacace.signaturepad.views.SignaturePad

/** Binding of layout/activity_signature. */
class ActivitySignatureBinding(val root: View) {
    val signaturePad: SignaturePad = root.findViewById(R.id.signaturePad)
    val tvPrompt: View = root.findViewById(R.id.tvPrompt)
    val tvClean: TextView = root.findViewById(R.id.tvClean)
    val tvSave: View = root.findViewById(R.id.tvSave)

    companion object {
        // Inflates with no parent, so the root's XML layout params are not applied.
        fun inflate(inflater: LayoutInflater) = ActivitySignatureBinding(inflater.inflate(R.layout.activity_signature, null))
    }
}
