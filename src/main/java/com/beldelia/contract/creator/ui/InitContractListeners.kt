/*
 * Item listeners for the lists on the contract-creation screen, each holding that
 * InitContractActivity. Action 1 deletes the item in the file and actor lists. Any other action on
 * an actor opens ContactsEditActivity for that actor, and other actions on files do nothing.
 */
package com.beldelia.contract.creator.ui

import android.app.Dialog
import android.view.View
import adapter.ItemListener
import androidx.core.content.edit
import com.beldelia.account.DataManager
import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.CompanyInfo
import com.beldelia.contract.creator.vo.Doc
import fileutil.PreferenceStore

/** An initiator chosen in the dialog: remembered for next time (empty id = the person), switched to. */
class CompanyItemListener(private val act: InitContractActivity) : ItemListener<CompanyInfo> {
    override fun onItem(view: View, action: Int, position: Int, item: CompanyInfo) {
        // The key includes the account id, so each login remembers its own initiator.
        PreferenceStore.getPreferences().edit { putString("key.initial_company_id" + DataManager.userInfo.accountId, item.companyId) }
        act.switchCreator(item)
        ((view.parent as? View)?.tag as? Dialog)?.dismiss()
    }
}

class ContractFileItemListener(private val act: InitContractActivity) : ItemListener<Doc> {
    override fun onItem(view: View, action: Int, position: Int, item: Doc) {
        if (action == 1) InitContractActivity.removeDoc(act, item)
    }
}

class AttachmentItemListener(private val act: InitContractActivity) : ItemListener<Doc> {
    override fun onItem(view: View, action: Int, position: Int, item: Doc) {
        if (action == 1) InitContractActivity.removeDoc(act, item)
    }
}

/** A signer: tap edits (108 company, 109 person), delete removes. */
class ParticipantItemListener(private val act: InitContractActivity) : ItemListener<Actor> {
    override fun onItem(view: View, action: Int, position: Int, item: Actor) {
        val adapter = act.getParticipantAdapter()
        if (action == 1) {
            // Actors are matched by objId rather than by equality, so an edited copy that keeps
            // the objId is removed too; a null list stays null.
            adapter.setData(adapter.data?.filter { it.objId != item.objId })
            act.updateParticipantUi()
        } else {
            ContactsEditActivity.start(act, if (item.sourceType == 2) 108 else 109, item.sourceType, 1, true, true, false, true, item, item.sourceType == 2)
        }
    }
}

class CcItemListener(private val act: InitContractActivity) : ItemListener<Actor> {
    override fun onItem(view: View, action: Int, position: Int, item: Actor) {
        val adapter = act.getCcAdapter()
        if (action == 1) {
            adapter.setData(adapter.data?.filter { it.objId != item.objId })
            act.updateCcUi()
        } else {
            // CCs use request code 110 for both kinds of actor, and pass false as the fifth
            // argument where the signer edit passes true.
            ContactsEditActivity.start(act, 110, item.sourceType, 1, false, true, false, true, item, item.sourceType == 2)
        }
    }
}
