/*
 * Event types for creating a contract: ContractDraftEvent carries the filled-in form, and two
 * empty marker classes signal a finished create and a draft refresh.
 */
package event

import com.beldelia.contract.creator.vo.Actor
import com.beldelia.contract.creator.vo.ContractApproveRes
import com.beldelia.contract.creator.vo.ContractType
import com.beldelia.contract.creator.vo.TemplateInfo

/** Sticky hand-off of the new contract's form to the confirm screen. */
class ContractDraftEvent(
    val draftId: String, val initiator: Actor?, val topic: String, val type: ContractType?, val deadline: String,
    val approve: ContractApproveRes?, val signers: List<Actor>?, val ccs: List<Actor>?, val signatoryMode: Int, val template: TemplateInfo?
)

class CreateSuccessEvent

class RefreshDraftEvent
