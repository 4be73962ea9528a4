/*
 * Lets the user edit or add one contract party, either a person or a company, in a form and
 * returns the result to the screen that launched it. The launching screen calls start, which packs
 * the form mode flags and an optional Actor into the Intent. onCreate inflates one of two layouts
 * from the type flag and calls refreshViews, which fills the form from recContact and wires the
 * click handlers. When the user taps next, submitContact checks the inputs and replaces recContact
 * with an updated copy. Only after that succeeds is the copy put into the result Intent and the
 * activity finished.
 */
package com.beldelia.contract.creator.ui

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.beldelia.databinding.CompanyContactsEditBinding
import com.beldelia.databinding.PersonContactsEditBinding
import com.beldelia.base.BaseActivity
import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.SignRequirement
import listener.DismissListener
import model.IdentTypeItem
import picker.IdentTypeSelectListener
import com.beldelia.R
import extensions.onClick
import util.toast
import android.util.Patterns
import util.PhoneUtil
import widget.IdentTypePickerDialog

/**
 * Type 1 means person and any other value means company; only the binding for that type is ever
 * inflated.
 */
class ContactsEditActivity : BaseActivity() {
    // region Intent字段
    private val contactType by lazy { intent.getIntExtra("Type", 1) }
    /**
     * Value 2 only changes the title; value 1 also fills the fields from recContact in
     * refreshViews; any other value leaves the fields empty with the normal title.
     */
    private val contactActionType by lazy { intent.getIntExtra("ActionType", 1) }
    /**
     * The sign block is shown only when this is true; the editable flag then chooses between the
     * tap-to-select rows and a single read-only row.
     */
    private val showSignCondition by lazy { intent.getBooleanExtra("ShowSignCondition", false) }
    private val signConditionEditable by lazy { intent.getBooleanExtra("SignConditionEditable", true) }
    /**
     * Controls the filler and signer switches the same way for both forms; when it is false,
     * submitContact keeps the roles it already has.
     */
    private val showRoleType by lazy { intent.getBooleanExtra("ShowRoleType", false) }
    private val roleTypeEditable by lazy { intent.getBooleanExtra("RoleTypeEditable", true) }
    /**
     * The extra key is spelled "CropNameRequired" in both start and here, so the two must be
     * changed together.
     */
    private val companyNameRequired by lazy { intent.getBooleanExtra("CropNameRequired", false) }
    // endregion

    lateinit var recContact: Actor

    /**
     * Only one of these two bindings is set in onCreate, chosen by getType(), and touching the
     * other one throws UninitializedPropertyAccessException, so every access is behind the same
     * type check.
     */
    private lateinit var companyBinding: CompanyContactsEditBinding
    private lateinit var personBinding: PersonContactsEditBinding

    /**
     * Kept so that showIdentTypePicker can skip opening a second picker while one is still
     * showing.
     */
    var identTypeDialog: Dialog? = null

    companion object {
        /**
         * Used as the sign method value for unlimited when neither single-seal mark is visible.
         */
        const val NONE = 0

        /**
         * Launches the editor for a result under requestCode; contact may be null, and then
         * onCreate makes a new Actor of the matching type.
         */
        fun start(
            context: Activity,
            requestCode: Int,
            contactType: Int,
            actionType: Int,
            showSignCondition: Boolean,
            signConditionEditable: Boolean,
            showRoleType: Boolean,
            roleTypeEditable: Boolean,
            contact: Actor?,
            companyNameRequired: Boolean
        ) {
            val intent = Intent(context, ContactsEditActivity::class.java)
            intent.putExtra("Type", contactType)
            intent.putExtra("ActionType", actionType)
            intent.putExtra("ShowSignCondition", showSignCondition)
            intent.putExtra("SignConditionEditable", signConditionEditable)
            intent.putExtra("ShowRoleType", showRoleType)
            intent.putExtra("RoleTypeEditable", roleTypeEditable)
            // Stored as a Serializable extra, because onCreate reads it back with
            // getSerializableExtra and a cast.
            intent.putExtra("contacts", contact)
            intent.putExtra("CropNameRequired", companyNameRequired)
            // The edited Actor comes back under the same "contacts" key with RESULT_OK; on back
            // press no result is set.
            context.startActivityForResult(intent, requestCode)
        }

        /**
         * Shows a toast and returns false on the first failed check. On success it replaces
         * recContact with a copy carrying the form values. The account is accepted only if it
         * is a phone number or an email address. Name and card numbers are not validated.
         */
        fun submitContact(context: ContactsEditActivity): Boolean {
            // This is the contact before editing; on success it is swapped for a copy, so a failed
            // check leaves recContact unchanged except for the identType default below.
            val contact = context.recContact
            // The person branch returns in every case, so the company code below runs only for
            // type values other than 1.
            if (context.getType() == 1) {
                val name = context.personBinding.etPersonName.text?.toString()?.trim()
                val account = context.personBinding.etAccount.text?.toString()?.trim()
                // A blank entry counts as empty because of the trim, so an account made only of
                // spaces fails here and not at the format check.
                if (account.isNullOrEmpty()) {
                    toast(context, context.getString(R.string.input_account_hint))
                    return false
                }
                if (PhoneUtil.isPhoneNumber(account) || Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                    val cardNo = context.personBinding.etCardNo.text?.toString()?.trim()
                    // An unset identType defaults to "0", which refreshViews also shows as the
                    // mainland card type through its else branch; it is set before the copy so the
                    // copy starts from that value.
                    if (contact.identType.isNullOrEmpty()) {
                        contact.identType = "0"
                    }
                    // Name falls back to an empty string, while cardNo may stay null when the
                    // field text is null.
                    val newContact = contact.copy(
                        name = name ?: "",
                        accountNo = account,
                        cardNo = cardNo,
                    )
                    // Sign settings are written only when they could be edited; a read-only or
                    // hidden block keeps whatever signRequirement the contact already has.
                    if (context.isShowSignCondition() && context.isSignConditionEditable()) {
                        if (newContact.signRequirement == null) {
                            newContact.signRequirement = SignRequirement()
                        }
                        // 0: unlimited, 1: system seal only, 2: handwritten seal only
                        var signRequirement = NONE
                        // The selected option is the check mark that is visible, because
                        // refreshViews shows one mark and hides the others. System seal is checked
                        // first, so if both marks were visible it would give 1. For example,
                        // tapping the handwritten-seal row shows only its mark, so 2 is stored.
                        if (context.personBinding.scOnlySystemSeal.isVisible) {
                            signRequirement = 1
                        } else if (context.personBinding.scOnlyHandwriteSeal.isVisible) {
                            signRequirement = 2
                        }
                        // Called on newContact after a missing signRequirement has been replaced
                        // with a new one, so the value is not dropped.
                        newContact.signRequirement?.setSignMethod(signRequirement)
                    }
                    // Roles are written from the switches whenever the group is shown, even when
                    // the switches are disabled; then they still hold the values refreshViews
                    // loaded, so the roles come back unchanged.
                    if (context.isShowRoleType()) {
                        if (context.personBinding.scFill.isChecked) {
                            newContact.markAsFiller()
                        } else {
                            newContact.clearFiller()
                        }
                        if (context.personBinding.scSign.isChecked) {
                            newContact.markAsSigner()
                        } else {
                            newContact.clearSigner()
                        }
                    }
                    // Becomes the value the tvNext handler puts into the result Intent.
                    context.recContact = newContact
                    return true
                }
                toast(context, context.getString(R.string.input_legal_account_hint))
                return false
            }

            // The company form checks the company name first, so an empty name is reported before
            // a missing account.
            val companyName = context.companyBinding.etCompanyName.text?.toString()?.trim()
            // When the name is optional, an empty name is not an error and is copied into the
            // contact as it is.
            if (context.companyNameRequired && companyName.isNullOrEmpty()) {
                toast(context, context.getString(R.string.please_enter_company_name))
                return false
            }
            val name = context.companyBinding.etPersonName.text?.toString()?.trim()
            val account = context.companyBinding.etAccount.text?.toString()?.trim()
            if (account.isNullOrEmpty()) {
                toast(context, context.getString(R.string.input_corp_account_hint))
                return false
            }
            // Same account rule as the person form, with the same illegal-account toast when it
            // fails.
            if (PhoneUtil.isPhoneNumber(account) || Patterns.EMAIL_ADDRESS.matcher(account).matches()) {
                val organizationCard = context.companyBinding.etCompanyCardNo.text?.toString()?.trim()
                val cardNo = context.companyBinding.etPersonCardNo.text?.toString()?.trim()
                if (contact.identType.isNullOrEmpty()) {
                    contact.identType = "0"
                }
                // Unlike the person form, this copy also carries the company name and the
                // organization card from their own fields.
                val newContact = contact.copy(
                    companyName = companyName,
                    name = name ?: "",
                    accountNo = account,
                    organizationCard = organizationCard,
                    cardNo = cardNo
                )
                // The company form has a single on/off switch in place of the three seal options,
                // and it sets the operator signature flag.
                if (context.isShowSignCondition() && context.isSignConditionEditable()) {
                    if (newContact.signRequirement == null) {
                        newContact.signRequirement = SignRequirement()
                    }
                    newContact.signRequirement?.setOperatorSignatureOnOff(context.companyBinding.scPersonSeal.isChecked)
                }
                // Same role handling as the person form, reading the company form's switches.
                if (context.isShowRoleType()) {
                    if (context.companyBinding.scFill.isChecked) {
                        newContact.markAsFiller()
                    } else {
                        newContact.clearFiller()
                    }
                    if (context.companyBinding.scSign.isChecked) {
                        newContact.markAsSigner()
                    } else {
                        newContact.clearSigner()
                    }
                }
                context.recContact = newContact
                return true
            }
            // Reached only when the account is not empty and matches neither the phone check nor
            // the email pattern.
            toast(context, context.getString(R.string.input_legal_account_hint))
            return false
        }

        /**
         * Builds the identity type choices and opens the picker; anchor is the TextView the select
         * listener gets.
         */
        private fun showIdentTypePicker(context: ContactsEditActivity, anchor: TextView) {
            val identTypeDialog = context.identTypeDialog
            // A second tap while the picker is open returns early, so two dialogs never stack.
            if (identTypeDialog?.isShowing == true) {
                return
            }
            // The codes "0", "1", "B" and "C" match the ones refreshViews maps back to labels, so
            // a new type must be added in both places.
            val identTypes = ArrayList<IdentTypeItem>()
            identTypes.add(
                IdentTypeItem(
                    1,
                    context.getString(R.string.id_card_type_mainland),
                    0,
                    "0"
                )
            )
            identTypes.add(
                IdentTypeItem(
                    1,
                    context.getString(R.string.id_card_type_passport),
                    0,
                    "1"
                )
            )
            identTypes.add(
                IdentTypeItem(
                    1,
                    context.getString(R.string.id_card_type_hk_macao),
                    0,
                    "B"
                )
            )
            identTypes.add(
                IdentTypeItem(
                    1,
                    context.getString(R.string.id_card_type_taiwan),
                    0,
                    "C"
                )
            )
            val dialog = IdentTypePickerDialog(context)
            // The listener gets both the anchor view and the activity; what it writes on selection
            // is decided inside IdentTypeSelectListener.
            dialog.setData(identTypes, IdentTypeSelectListener(anchor, context))
            dialog.setOnDismissListener(DismissListener(context))
            // Stored before show, so the isShowing check above sees this dialog on the next tap.
            context.identTypeDialog = dialog
            dialog.show()
        }
    }

    /**
     * Both branches follow the same order: inflate, set the content, set the title, load
     * recContact, and then refreshViews, which reads recContact and needs the binding set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (getType() == 1) {
            personBinding = PersonContactsEditBinding.inflate(layoutInflater)
            setContentView(personBinding.root)
            if (getActionType() == 2) {
                setTitle(R.string.custom_add)
            } else {
                setTitle(R.string.overview_person_contact)
            }
            // A missing extra, or one that is not an Actor, gives a new Actor(1), so recContact is
            // always set before refreshViews runs.
            recContact = intent.getSerializableExtra("contacts") as? Actor ?: Actor(1)
            refreshViews()
        } else {
            companyBinding = CompanyContactsEditBinding.inflate(layoutInflater)
            setContentView(companyBinding.root)
            if (getActionType() == 2) {
                setTitle(R.string.custom_add)
            } else {
                setTitle(R.string.overview_company_contact)
            }
            // The company branch uses Actor(2) as its fallback.
            recContact = intent.getSerializableExtra("contacts") as? Actor ?: Actor(2)
            refreshViews()
        }
    }

    /**
     * Sets up every view from the flags and recContact and attaches the click handlers; it is
     * called once from onCreate.
     */
    private fun refreshViews() {
        if (getType() == 1) {
            // There are three cases: editable shows three tappable rows with check marks,
            // read-only shows only the label of the current method, and hidden hides the whole
            // block.
            if (isShowSignCondition()) {
                if (isSignConditionEditable()) {
                    personBinding.tvSignCondition.isVisible = true
                    personBinding.tvUnlimitedSeal.isVisible = true
                    // All three marks start hidden but keep their layout space with isInvisible,
                    // so the rows do not shift when the selection moves.
                    personBinding.scUnlimitedSeal.isInvisible = true
                    personBinding.dividerUnlimitedSeal.isVisible = true
                    personBinding.tvOnlyHandwriteSeal.isVisible = true
                    personBinding.scOnlyHandwriteSeal.isInvisible = true
                    personBinding.dividerOnlyHandwriteSeal.isVisible = true
                    personBinding.tvOnlySystemSeal.isVisible = true
                    personBinding.scOnlySystemSeal.isInvisible = true
                    personBinding.vConditionBottom.isVisible = true
                    // Shows the mark for the stored method; a missing signRequirement or method 0
                    // selects unlimited, and any other value leaves all marks hidden, which
                    // submitContact then saves as 0.
                    when (recContact.signRequirement?.getSignMethod()) {
                        0, null -> personBinding.scUnlimitedSeal.isVisible = true
                        1 -> personBinding.scOnlySystemSeal.isVisible = true
                        2 -> personBinding.scOnlyHandwriteSeal.isVisible = true
                    }
                    // Each row shows its own mark and hides the other two, which keeps exactly one
                    // mark visible for submitContact to read.
                    personBinding.tvOnlySystemSeal.onClick {
                        personBinding.scOnlySystemSeal.isVisible = true
                        personBinding.scOnlyHandwriteSeal.isInvisible = true
                        personBinding.scUnlimitedSeal.isInvisible = true
                    }
                    personBinding.tvOnlyHandwriteSeal.onClick {
                        personBinding.scOnlySystemSeal.isInvisible = true
                        personBinding.scOnlyHandwriteSeal.isVisible = true
                        personBinding.scUnlimitedSeal.isInvisible = true
                    }
                    personBinding.tvUnlimitedSeal.onClick {
                        personBinding.scOnlySystemSeal.isInvisible = true
                        personBinding.scOnlyHandwriteSeal.isInvisible = true
                        personBinding.scUnlimitedSeal.isVisible = true
                    }
                } else {
                    // In read-only mode all rows are hidden first, and then only the label of the
                    // current method is shown.
                    personBinding.tvSignCondition.isVisible = true
                    personBinding.tvUnlimitedSeal.isVisible = false
                    personBinding.scUnlimitedSeal.isVisible = false
                    personBinding.dividerUnlimitedSeal.isVisible = false
                    personBinding.tvOnlyHandwriteSeal.isVisible = false
                    personBinding.scOnlyHandwriteSeal.isVisible = false
                    personBinding.dividerOnlyHandwriteSeal.isVisible = false
                    personBinding.tvOnlySystemSeal.isVisible = false
                    personBinding.scOnlySystemSeal.isVisible = false
                    personBinding.vConditionBottom.isVisible = false
                    // An unknown method value leaves no label visible in this mode.
                    when (recContact.signRequirement?.getSignMethod()) {
                        0, null -> personBinding.tvUnlimitedSeal.isVisible = true
                        1 -> personBinding.tvOnlySystemSeal.isVisible = true
                        2 -> personBinding.tvOnlyHandwriteSeal.isVisible = true
                    }
                    // No click handlers are attached in this mode, and the labels are made
                    // non-clickable as well.
                    personBinding.tvOnlySystemSeal.isClickable = false
                    personBinding.tvOnlyHandwriteSeal.isClickable = false
                    personBinding.tvUnlimitedSeal.isClickable = false
                }
            } else {
                // When the sign block is hidden, submitContact also skips sign settings, because
                // isShowSignCondition is false.
                personBinding.tvSignCondition.isVisible = false
                personBinding.tvUnlimitedSeal.isVisible = false
                personBinding.scUnlimitedSeal.isVisible = false
                personBinding.dividerUnlimitedSeal.isVisible = false
                personBinding.tvOnlyHandwriteSeal.isVisible = false
                personBinding.scOnlyHandwriteSeal.isVisible = false
                personBinding.dividerOnlyHandwriteSeal.isVisible = false
                personBinding.tvOnlySystemSeal.isVisible = false
                personBinding.scOnlySystemSeal.isVisible = false
                personBinding.vConditionBottom.isVisible = false
            }

            // The switches show the contact's current roles whether or not they can be edited.
            if (isShowRoleType()) {
                personBinding.roleTypeGroup.isVisible = true
                personBinding.scFill.isChecked = recContact.isFiller
                personBinding.scSign.isChecked = recContact.isSigner
                // Editable switches all use the same track selector, while disabled ones get the
                // on or off track that matches their stored value.
                if (roleTypeEditable) {
                    personBinding.scFill.isEnabled = true
                    personBinding.scFill.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    personBinding.scSign.isEnabled = true
                    personBinding.scSign.setTrackResource(R.drawable.selector_switch_track_on_disable)
                } else {
                    // Disabled switches cannot be toggled, so the values set above are the ones
                    // submitContact reads back.
                    personBinding.scFill.isEnabled = false
                    if (recContact.isFiller) {
                        personBinding.scFill.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    } else {
                        personBinding.scFill.setTrackResource(R.drawable.selector_switch_track_off_disable)
                    }
                    personBinding.scSign.isEnabled = false
                    if (recContact.isSigner) {
                        personBinding.scSign.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    } else {
                        personBinding.scSign.setTrackResource(R.drawable.selector_switch_track_off_disable)
                    }
                }
            } else {
                personBinding.roleTypeGroup.isVisible = false
            }

            // Only action type 1 fills the fields; with canModifyField null, the fields keep their
            // default enabled state.
            if (getActionType() == 1) {
                personBinding.etPersonName.setText(recContact.name)
                personBinding.etAccount.setText(recContact.accountNo)
                personBinding.etCardNo.setText(recContact.cardNo ?: "")
                // This limits only the name and account fields; the card number stays editable.
                recContact.canModifyField?.let {
                    personBinding.etPersonName.isEnabled = it.canEditUserName()
                    personBinding.etAccount.isEnabled = it.canEditAccount()
                }
            }

            // Any code other than "1", "B" or "C", including null or "0", shows the mainland card
            // label.
            when (recContact.identType) {
                "1" -> personBinding.tvCardType.text = getString(R.string.id_card_type_passport)
                "B" -> personBinding.tvCardType.text = getString(R.string.id_card_type_hk_macao)
                "C" -> personBinding.tvCardType.text = getString(R.string.id_card_type_taiwan)
                else -> personBinding.tvCardType.text = getString(R.string.id_card_type_mainland)
            }
            // Opens the picker with this label as the anchor; the picker guards against opening
            // twice.
            personBinding.tvCardType.onClick {
                showIdentTypePicker(this, personBinding.tvCardType)
            }
            // Hides the name prompt together with its close icon, and nothing shows them again
            // here.
            personBinding.ivClose.onClick {
                personBinding.ivClose.isVisible = false
                personBinding.tvNamePrompt.isVisible = false
            }

            // The activity finishes only after a successful submit; on failure the toast from
            // submitContact is shown and the form stays open.
            personBinding.tvNext.onClick {
                if (!submitContact(this)) {
                    return@onClick
                }
                // A fresh Intent carries only the updated contact under "contacts", the same key
                // that start uses.
                val intent = Intent()
                intent.putExtra("contacts", recContact)
                setResult(RESULT_OK, intent)
                finish()
            }
        } else {
            // Only the hint depends on this flag; the actual check on the name is done in
            // submitContact.
            if (companyNameRequired) {
                companyBinding.etCompanyName.setHint(R.string.company_name_hint)
            } else {
                companyBinding.etCompanyName.setHint(R.string.company_name_unrequired_hint)
            }
            // The single switch is preloaded from the operator signature flag, and a missing
            // signRequirement counts as off.
            if (isShowSignCondition()) {
                companyBinding.conditionGroup.isVisible = true
                companyBinding.scPersonSeal.isChecked = recContact.signRequirement?.isOperatorSignatureOn() ?: false
                if (isSignConditionEditable()) {
                    companyBinding.scPersonSeal.isEnabled = true
                    companyBinding.scPersonSeal.setTrackResource(R.drawable.selector_switch_track_on_disable)
                } else {
                    // When disabled, the switch cannot change, and submitContact will not write
                    // sign settings in this mode anyway.
                    companyBinding.scPersonSeal.isEnabled = false
                    if (recContact.signRequirement?.isOperatorSignatureOn() == true) {
                        companyBinding.scPersonSeal.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    } else {
                        companyBinding.scPersonSeal.setTrackResource(R.drawable.selector_switch_track_off_disable)
                    }
                }
            } else {
                companyBinding.conditionGroup.isVisible = false
            }
            // Same role switch setup as the person form.
            if (isShowRoleType()) {
                companyBinding.roleTypeGroup.isVisible = true
                companyBinding.scFill.isChecked = recContact.isFiller
                companyBinding.scSign.isChecked = recContact.isSigner
                if (roleTypeEditable) {
                    companyBinding.scFill.isEnabled = true
                    companyBinding.scFill.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    companyBinding.scSign.isEnabled = true
                    companyBinding.scSign.setTrackResource(R.drawable.selector_switch_track_on_disable)
                } else {
                    companyBinding.scFill.isEnabled = false
                    if (recContact.isFiller) {
                        companyBinding.scFill.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    } else {
                        companyBinding.scFill.setTrackResource(R.drawable.selector_switch_track_off_disable)
                    }
                    companyBinding.scSign.isEnabled = false
                    if (recContact.isSigner) {
                        companyBinding.scSign.setTrackResource(R.drawable.selector_switch_track_on_disable)
                    } else {
                        companyBinding.scSign.setTrackResource(R.drawable.selector_switch_track_off_disable)
                    }
                }
            } else {
                companyBinding.roleTypeGroup.isVisible = false
            }
            // Action type 1 also fills the company name and organization card, and canModifyField
            // can additionally lock the company name.
            if (getActionType() == 1) {
                companyBinding.etCompanyName.setText(recContact.companyName)
                companyBinding.etPersonName.setText(recContact.name)
                companyBinding.etAccount.setText(recContact.accountNo)
                companyBinding.etCompanyCardNo.setText(recContact.organizationCard)
                companyBinding.etPersonCardNo.setText(recContact.cardNo)
                // The card fields stay editable whatever canModifyField says.
                recContact.canModifyField?.let {
                    companyBinding.etCompanyName.isEnabled = it.canEditCorpName()
                    companyBinding.etPersonName.isEnabled = it.canEditUserName()
                    companyBinding.etAccount.isEnabled = it.canEditAccount()
                }
            }

            // Same label mapping as the person form; new identity types must be added here, in the
            // person form and in showIdentTypePicker.
            when (recContact.identType) {
                "1" -> companyBinding.tvCardType.text = getString(R.string.id_card_type_passport)
                "B" -> companyBinding.tvCardType.text = getString(R.string.id_card_type_hk_macao)
                "C" -> companyBinding.tvCardType.text = getString(R.string.id_card_type_taiwan)
                else -> companyBinding.tvCardType.text = getString(R.string.id_card_type_mainland)
            }
            companyBinding.tvCardType.onClick {
                showIdentTypePicker(this, companyBinding.tvCardType)
            }

            // Same submit-and-return flow as the person form's next button.
            companyBinding.tvNext.onClick {
                if (!submitContact(this)) {
                    return@onClick
                }
                val intent = Intent()
                intent.putExtra("contacts", recContact)
                setResult(RESULT_OK, intent)
                finish()
            }
        }
    }

    /**
     * These getters return the lazy Intent values so that the companion functions can use the same
     * flags.
     */
    fun getActionType() = contactActionType

    fun isShowRoleType() = showRoleType

    fun isShowSignCondition() = showSignCondition

    fun isSignConditionEditable() = signConditionEditable

    fun getType() = contactType
}
