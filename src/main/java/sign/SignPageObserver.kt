/*
 * Routes the signing activity's LiveData results by which: selection changes, detail loads, submit
 * replies, attachment uploads, seal lists and user reloads. A detail reply with flag 0 goes
 * through onDetail. onDetail builds each file's pages from its imgInfos JSON and attaches fill
 * widgets (status 0) or fixed sign places, sorted. It then stores pages and elements on the
 * activity, wires the file list, bottom bar and submit button, and shows a file. moveWidget and
 * the submit action later read the fileElements and pages that onDetail stored.
 */
package sign

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.ui.sign.ContractSignViewPagerActivity
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.ContractSignNeedInfoRes
import com.beldelia.android.vo.RecPositionsItem
import com.beldelia.android.vo.Widgets
import com.beldelia.base.network.BaseResponse
import com.google.gson.Gson
import event.DetailRefreshEvent
import extensions.showToast
import kotlinx.coroutines.launch
import com.beldelia.databinding.TitleLayoutBinding
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import event.SignReceiveRefreshEvent

/** The signing page's observers: 0 selection, 1 contract loaded, 2 signed, 3 attachment uploaded, 4 seals loaded, 5 user reloaded. */
class SignPageObserver(private val a: ContractSignViewPagerActivity, private val which: Int) : Observer<Any?> {
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (which) {
            0 -> a.updateNavigationState()
            1 -> (value as Pair<ContractSignNeedInfoRes?, Int>).let { (res, flag) ->
                if (res == null) a.showToast(a.contractViewModel.detailMessage.ifEmpty { a.getString(R.string.network_error) })
                else if (flag == 0) onDetail(res)
                // flag 1: a seal was just created (request 113); the seals reload before the choice is offered again
                else a.contractViewModel.loadSeals(a.companyId) { a.selectedSealAction?.let { a.showSealDialog(it.actionType, it.signStyle, it.signType, a.findElement(it.contractElementId)) } }
            }
            2 -> (value as BaseResponse<*>).let {
                // The loading dialog is closed on failure and success alike.
                a.dismissLoadingDialog()
                if (!it.success) return a.showToast(it.message)
                // Status 0 means the submit was a fill; any other status shows the sign message.
                a.showToast(a.getString(if (a.needInfo?.contractVo?.status == 0) R.string.fill_success else R.string.sign_success))
                // Both refresh events are posted before the activity finishes.
                EventBus.getDefault().post(DetailRefreshEvent())
                EventBus.getDefault().post(SignReceiveRefreshEvent())
                a.finish()
            }
            3 -> (value as Pair<ContractElement<*>, BaseResponse<*>?>).let { (element, res) ->
                if (res?.success != true) return a.showToast(res?.message ?: a.getString(R.string.network_error))
                // The data is read as a map of fileName and fileId; a missing id leaves the widget
                // value empty.
                val file = res.data as Map<*, *>
                element.attachedName = file["fileName"] as? String
                element.setWidgetStringValue(file["fileId"] as? String ?: "")
                a.refreshPages()
            }
            // Each seal list delivered starts a fresh signature load in the activity's coroutine
            // scope.
            4 -> a.scope.launch { a.loadSignatures() }
            // Reloads only when a contract was already loaded and the user's status is 2.
            5 -> a.needInfo?.let { if (DataManager.userInfo.status == 2) a.loadContract() }
        }
    }

    private fun onDetail(res: ContractSignNeedInfoRes) {
        a.needInfo = res
        val status = res.contractVo?.status
        val gson = Gson()
        val files = res.contractFileVos?.filterNotNull().orEmpty()
        val positions = res.contractTargetVo?.contractTargetSignPositions.orEmpty()
        // Fixed sign places apply only to status 1 with at least one position from the server.
        a.isStablePosition = status == 1 && positions.isNotEmpty()
        val all = LinkedHashMap<String, List<ContractElement<*>>>()
        files.forEach { file ->
            // Read by hand: Gson would reflect into ContractPage's element list (views, drawables), which the JVM's modules refuse.
            val json = JSONArray(file.imgInfos ?: "[]")
            // Each JSON object gives width w, height h and page number p; elements are matched to
            // pages by p.
            val pages = (0 until json.length()).map { json.getJSONObject(it).run { ContractPage(getDouble("w").toFloat(), getDouble("h").toFloat(), getInt("p")) } }
            val list = ArrayList<ContractElement<*>>()
            // Each widget is parsed from its own JSON string, and one that parses to null is
            // skipped.
            if (status == 0) res.contractTargetVo?.contractTargetWidgets?.filter { it.contractFile?.id == file.id }?.forEach {
                val w = gson.fromJson(it.widgets, Widgets::class.java) ?: return@forEach
                list += ContractElement<Widgets>().apply { data = w; draggable = false }
            }
            // Fixed places to sign, empty until filled, each as large as the seal made for it (owner type 0 person, 1 company) or the date seal.
            if (a.isStablePosition) positions.filter { it.contractFile?.id == file.id }.forEach { pos ->
                val seal = res.signNeedSealVos?.firstOrNull { it?.ownerType == pos.signStyle }
                // Only a style 2 position takes the date seal's size; others use the first needed
                // seal whose owner type equals the style.
                val date = res.dateSealVo.takeIf { pos.signStyle == 2 }
                list += ContractElement<RecPositionsItem>().apply {
                    data = RecPositionsItem(signStyle = pos.signStyle, x = pos.x, y = pos.y, p = pos.p, signType = pos.signType)
                    // Date size wins over seal size; with neither, the element is 0 by 0.
                    width = date?.picWidth ?: seal?.picWidth ?: 0f
                    height = date?.picHeight ?: seal?.picHeight ?: 0f
                    isStablePositionSignature = true
                    draggable = false
                }
            }
            // Page, then y, then x, so list order is reading order; for example (p1,y200),
            // (p0,y500), (p1,y50) become p0 y500, p1 y50, p1 y200, the order moveWidget steps
            // through.
            list.sortWith(compareBy({ it.p }, { it.y }, { it.x }))
            // An element whose p matches no page stays in the list but is drawn on no page.
            list.forEach { el -> pages.firstOrNull { it.p == el.p }?.addElement(el) }
            a.pages[file.id] = pages
            all[file.id] = list
        }
        a.fileElements = all
        val title = TitleLayoutBinding.bind(a.binding.titleLayout)
        a.titleBinding = title
        a.fileAdapter = ContractFileAdapter(files) { a.showFile(it); a.toggleFileList() }
        title.rvFiles.layoutManager = LinearLayoutManager(a)
        title.rvFiles.adapter = a.fileAdapter
        title.container.setOnClickListener { a.toggleFileList() }
        a.binding.tvChangeFile.visibility = if (files.size > 1) View.VISIBLE else View.GONE
        a.binding.tvChangeFile.setOnClickListener { a.toggleFileList() }
        // justRead keeps the bottom bar hidden even for a status 0 contract.
        val filling = status == 0 && !a.justRead
        listOf(a.binding.flBottom, a.binding.bottomDivider, a.binding.llPreviousWidget, a.binding.llNextWidget, a.binding.tvStablePositionPrompt)
            .forEach { it.visibility = if (filling) View.VISIBLE else View.GONE }
        // The prompt shows for fixed places even when the rest of the bar is hidden.
        if (a.isStablePosition) a.binding.tvStablePositionPrompt.visibility = View.VISIBLE
        a.binding.llPreviousWidget.setOnClickListener { moveWidget(-1) }
        a.binding.llNextWidget.setOnClickListener { moveWidget(1) }
        // The submit button appears only for status 0 or 1 and never when just reading.
        if (!a.justRead && (status == 0 || status == 1)) {
            a.baseBinding.navigationbar.setRightText(a.getString(R.string.sign_submit), onClick = SignDialogAction(a, 1), extraText = null, onClickExtra = null)
        }
        // Seals are fetched only for status 1.
        if (status == 1) a.contractViewModel.loadSeals(a.companyId)
        // Opens the file named by contractFileId, else the first one; with no files null is
        // passed.
        a.showFile(files.firstOrNull { it.id == a.contractFileId } ?: files.firstOrNull())
    }

    private fun moveWidget(step: Int) {
        // Does nothing until a file is shown and its element list exists.
        val elements = a.currentFile?.id?.let { a.fileElements?.get(it) } ?: return
        // With nothing selected indexOf gives -1, so step 1 picks the first element and step -1
        // finds nothing; stepping past either end also stops here.
        val target = elements.getOrNull(elements.indexOf(a.sealViewModel.selectedElement.value) + step) ?: return
        // Scrolls to the index of the page whose p equals the target's.
        a.binding.rvList.scrollToPosition(a.contractPageAdapter.pages?.indexOfFirst { it.p == target.p } ?: 0)
        a.sealViewModel.selectedElement.value = target
    }
}
