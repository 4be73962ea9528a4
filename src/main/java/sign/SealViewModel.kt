package sign

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.beldelia.android.vo.ContractElement

/** Gap-sign progress: first 0 (off) .. 1 (on), second true while a change is being announced. */
class GapSignProgress(var first: Float = 0f, var second: Boolean = false)

/**
 * Signing state shared per activity by the page, its element views and the submitter.
 */
class SealViewModel : ViewModel() {
    /** Across-page (gap) seals, one per file id. */
    var stableElements: LinkedHashMap<String, ContractElement<*>>? = null
    var currentFileId = ""
    /** Per file id: top of the gap seal over its free vertical travel (0 top .. 1 bottom). */
    val stableHeightRatios = MutableLiveData<LinkedHashMap<String, Float>>()
    val selectedElement = MutableLiveData<ContractElement<*>>()
    var gapSignMode = false
    val gapSignProgress = MutableLiveData(GapSignProgress())
    var gapSignVisible = false
}
