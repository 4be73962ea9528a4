/*
 * Hosts the contract signing screen. It reads the launch extras, asks ContractViewModel for the
 * contract detail, and shows the pages of the current file in a zoomable RecyclerView whose views
 * report taps and long presses back here through EventBus. Signature, seal and date images are
 * placed in one of two ways: as free elements under a screen point, or, in stable-position mode,
 * by overwriting the elements already laid out in fileElements and the per-file entries of
 * SealViewModel.stableElements. The pages map, fileElements and stableElements hold all element
 * state shared by the search, count and sync methods. Most changes finish in refreshPages, which
 * rebinds the list and recomputes the remaining-count prompt. EventBus registration in onCreate
 * and unregistration in onDestroy bracket every @Subscribe handler.
 */
package com.beldelia.android.ui.sign

import action.HandWriteReplaceAction
import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.appcompat.content.res.AppCompatResources
import app.AppContext
import com.bumptech.glide.Glide
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.ui.view.ContractDateView
import com.beldelia.android.ui.view.ContractPageView
import com.beldelia.android.vo.ContractDetailReq
import com.beldelia.android.vo.ContractElement
import com.beldelia.android.vo.ContractFileVosItem
import com.beldelia.android.vo.ContractPage
import com.beldelia.android.vo.ContractSignNeedInfoRes
import com.beldelia.android.vo.RecPositionsItem
import com.beldelia.android.vo.SealActionInfo
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.EmptyBody
import com.beldelia.base.recyclerview.zoomrecyclerview.ZoomLayoutManager
import com.beldelia.databinding.ActivityContractSignViewpagerBinding
import com.beldelia.android.dagger.AppComponent
import event.ContractElementClickEvent
import event.ElementClickEvent
import event.LongPressEvent
import event.SealSelectedEvent
import event.SealUpdateEvent
import event.SignatureUpdateEvent
import util.dp
import extensions.onThrottleClick
import extensions.screenHeight
import extensions.showToast
import handler.PopupActionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import com.beldelia.databinding.TitleLayoutBinding
import okhttp3.MultipartBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popup.ActionPopupWindow
import popup.PopupAction
import sign.CompanySealDialog
import sign.ContractFileAdapter
import sign.ContractPageAdapter
import sign.ContractViewModel
import sign.DateSignLoader
import sign.FileData
import sign.GapSignAction
import sign.GapSignCancelAction
import sign.PageSpaceDecoration
import sign.PersonSealDialog
import sign.PersonSignLoader
import sign.PopupDismissListener
import sign.SealSignLoader
import sign.SealViewModel
import sign.SignDialogAction
import sign.SignOptionDialog
import sign.SignPageObserver
import sign.SignPageRunnable
import sign.TitleHideListener
import signature.SignatureData
import util.FileHelper
import util.ReplaceSealAction
import fileutil.UriRequestBody
import fileutil.UriUtils.getFileName
import fileutil.UriUtils.getFileSize
import zoom.ZoomGestureDetector
import zoom.ZoomScaleListener
import zoom.ZoomTouchListener
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import javax.inject.Inject

/**
 * Launched through Launcher.start, whose extra keys onCreate reads back one for one.
 */
class ContractSignViewPagerActivity : BaseActivity() {
    /**
     * Filled by the AppComponent injection in onCreate, so it must not be touched before that
     * call.
     */
    @Inject
    lateinit var dataManager: DataManager
    val contractViewModel: ContractViewModel by viewModels()
    /**
     * Runs signature loading, submission and seal-result handling; cancelled in onDestroy so
     * pending work stops with the activity.
     */
    val scope = MainScope()
    lateinit var binding: ActivityContractSignViewpagerBinding
    /**
     * Used only through safe calls, so while it is null toggleFileList does nothing.
     */
    var titleBinding: TitleLayoutBinding? = null
    lateinit var contractPageAdapter: ContractPageAdapter
    /**
     * The next four fields are copied from the intent in onCreate; id and companyId build every
     * ContractDetailReq.
     */
    var contractId: String? = null
    var id: String? = null
    var companyName: String? = null
    var companyId: String? = null

    /**
     * 是否是管理员
     */
    var isManager = false

    /**
     * 是否是只读权限
     */
    var justRead = false
    var contractFileId: String? = null
    /**
     * The three cached signatures are cleared by loadContract and filled by loadSignatures.
     * Whether personSign and dateSign are non-null decides which entries the long-press menu
     * offers.
     */
    var dateSign: SignatureData? = null
    var personSign: SignatureData? = null
    var sealSign: SignatureData? = null
    /**
     * contractVo.status decides the prompt text: 0 counts required unfilled widgets, 1 counts
     * placeholders in stable mode. Status 1 is also required for long-press adding and for the
     * gap-sign button.
     */
    var needInfo: ContractSignNeedInfoRes? = null
    /**
     * When true, add and change requests are rerouted to changeStableSign, and long presses are
     * ignored.
     */
    var isStablePosition = false
    /**
     * Only one action menu exists at a time; a new menu dismisses the previous one first.
     */
    var popupWindow: PopupWindow? = null
    var fileAdapter: ContractFileAdapter? = null
    var currentFile: ContractFileVosItem? = null
    /**
     * Keyed by file id; insertion order fixes the order in which findElement and hasSignStyle scan
     * the files.
     */
    val pages = LinkedHashMap<String, List<ContractPage>>()
    /**
     * Element lists per file id; list order drives previous/next navigation and the scroll to the
     * first required element.
     */
    var fileElements: LinkedHashMap<String, List<ContractElement<*>>>? = null
    val sealViewModel: SealViewModel by viewModels()
    var optionDialog: SignOptionDialog? = null

    /**
     * 等待选择文件的控件
     */
    var pendingWidget: ContractElement<*>? = null
    /**
     * Both heights are measured lazily; 0 means not yet measured.
     */
    var gapSignHeight = 0
    var gapDoneHeight = 0
    /**
     * Stored from a request-113 result just before the detail is re-requested with flag 1.
     */
    var selectedSealAction: SealActionInfo? = null
    var fileData: FileData? = null

    companion object Launcher {
        /**
         * contractFileId defaults to an empty string, so the extra is always present, unlike the
         * nullable company fields.
         */
        fun start(context: Context, contractId: String, id: String, companyName: String?, companyId: String?, isManager: Boolean, justRead: Boolean = false, contractFileId: String = "") {
            val intent = Intent(context, ContractSignViewPagerActivity::class.java)
            intent.putExtra("contractId", contractId)
            intent.putExtra("id", id)
            intent.putExtra("companyName", companyName)
            intent.putExtra("companyId", companyId)
            intent.putExtra("isManager", isManager)
            intent.putExtra("justRead", justRead)
            intent.putExtra("contractFileId", contractFileId)
            context.startActivity(intent)
        }
    }

    /**
     * Starts the three loaders concurrently on the IO dispatcher and awaits them in order, so the
     * total wait is roughly the slowest load. A loader that throws rethrows at its await, and the
     * fields after it are left unchanged. Being suspend, it must be called from a coroutine.
     */
    suspend fun loadSignatures() {
        val personDeferred = scope.async(Dispatchers.IO) { PersonSignLoader(this@ContractSignViewPagerActivity).load() }
        val sealDeferred = scope.async(Dispatchers.IO) { SealSignLoader(this@ContractSignViewPagerActivity).load() }
        val dateDeferred = scope.async(Dispatchers.IO) { DateSignLoader(this@ContractSignViewPagerActivity).load() }
        personSign = personDeferred.await()
        sealSign = sealDeferred.await()
        dateSign = dateDeferred.await()
    }

    /**
     * Glide's submit().get() blocks the calling thread until the image is ready, so this belongs
     * on a background dispatcher. Any failure, a null url included, is swallowed and yields null.
     */
    fun loadDrawable(url: String?): Drawable? {
        var drawable: Drawable? = null
        try {
            drawable = Glide.with(this).asDrawable().load(url).submit().get()
        } catch (e: Exception) {
        }
        return drawable
    }

    /**
     * In stable mode the date is not placed here; all matching elements are overwritten via
     * changeStableSign with style 2, and the view scrolls to them. Otherwise a date element
     * centred near the given point is added to the page under rawY. It keeps its base64 picture
     * but has no signatureId and is not synced to other elements.
     */
    fun addDateSign(signData: SignatureData, rawX: Float, rawY: Float) {
        if (isStablePosition) {
            changeStableSign(61443, 2, 0, signData, false, true, null)
            return
        }
        // A point between pages or outside the laid-out children finds no page, and nothing is
        // added.
        val pageView = findPageView(rawY) ?: return
        val contractElement = ContractElement<Any>()
        // The zero position and page are placeholders; setP, setX and setY overwrite them below.
        contractElement.data = RecPositionsItem(signStyle = 2, x = 0f, y = 0f, p = 0, signType = 0)
        contractElement.width = signData.width
        contractElement.height = signData.height
        contractElement.pictureBase64 = signData.pictureBase64
        contractElement.signatureId = null
        contractElement.setP(pageView.pageInfo.p)
        contractElement.drawable = signData.drawable
        contractElement.isHandWrite = false
        // Returns the element centre in unscaled page units, clamped so the element stays inside
        // the page.
        val (x, y) = computePosition(pageView, rawX, rawY, contractElement.width, contractElement.height)
        contractElement.setX(x)
        contractElement.setY(y)
        pageView.pageInfo.addElement(contractElement)
        pageView.addElementView(contractElement)
    }

    /**
     * In stable mode only action 61444 has an effect, rerouted to changeStableSign as 61443; 61441
     * is dropped. Otherwise an element is built under the point, keeping a base64 picture only for
     * handwriting. An element with signType 1 is not drawn on the page; it becomes this file's
     * stable element.
     */
    fun addSign(actionType: Int, signStyle: Int, signType: Int, signData: SignatureData, isHandWrite: Boolean, rawX: Float = 0f, rawY: Float = 0f) {
        if (isStablePosition) {
            if (actionType == 61444) {
                changeStableSign(61443, signStyle, signType, signData, isHandWrite, true, null)
            }
            return
        }
        val pageView = findPageView(rawY) ?: return
        val contractElement = ContractElement<Any>()
        contractElement.data = RecPositionsItem(signStyle = signStyle, x = 0f, y = 0f, p = 0, signType = signType)
        contractElement.width = signData.width
        contractElement.height = signData.height
        contractElement.pictureBase64 = if (isHandWrite) signData.pictureBase64 else null
        contractElement.signatureId = signData.signatureId
        contractElement.setP(pageView.pageInfo.p)
        contractElement.drawable = signData.drawable
        contractElement.isHandWrite = isHandWrite
        val (x, y) = computePosition(pageView, rawX, rawY, contractElement.width, contractElement.height)
        contractElement.setX(x)
        contractElement.setY(y)
        if (signType == 1) {
            //固定位置章，收集
            sealViewModel.stableElements ?: run { sealViewModel.stableElements = LinkedHashMap() }
            // Keyed by sealViewModel.currentFileId, so a second signType-1 seal on the same file
            // replaces the first.
            sealViewModel.stableElements?.put(sealViewModel.currentFileId, contractElement)
            val scale = pageView.scale
            val drawingHeight = contractElement.height * scale
            // Converts the centre y into the fraction of vertical travel for the drawn top edge.
            // Example: scale 2, height 40 gives drawingHeight 80; y 300 gives a top of 600 − 40 =
            // 560; with measuredHeight 1080 the ratio is 560 / 1000 = 0.56.
            val heightRatio = (y * scale - drawingHeight / 2) / (pageView.measuredHeight - drawingHeight)
            // Assigning value, not only mutating the map, is what makes LiveData notify observers.
            val map = sealViewModel.stableHeightRatios.value ?: LinkedHashMap()
            map[sealViewModel.currentFileId] = heightRatio
            sealViewModel.stableHeightRatios.value = map
        } else {
            pageView.pageInfo.addElement(contractElement)
            pageView.addElementView(contractElement)
        }
        // Only 61444 pushes the new look onto existing same-style and stable elements. The new
        // element already has its own view, so the list is rebound only when something else
        // changed.
        if (actionType == 61444) {
            val stableChanged = syncStableSigns(contractElement)
            val styleChanged = syncSignStyle(contractElement)
            if (stableChanged || styleChanged) {
                refreshPages()
            }
        }
    }

    /**
     * Only person (0) and company (1) styles are synced. Every element of that style in every
     * file's pages takes the look of the given element; the identity check skips the source
     * itself. One toast is shown, not one per element. Example: adding a company seal while two
     * others exist changes both and returns true.
     */
    fun syncSignStyle(contractElement: ContractElement<*>): Boolean {
        var hasChanged = false
        if (contractElement.signStyle == 1 || contractElement.signStyle == 0) {
            pages.forEach { (_, pageList) ->
                pageList.forEach { page ->
                    page.elements?.forEach { ce ->
                        if (ce !== contractElement && ce.signStyle == contractElement.signStyle) {
                            ce.changeTo(contractElement)
                            hasChanged = true
                        }
                    }
                }
            }
        }
        if (hasChanged) {
            if (contractElement.signStyle == 1) {
                showToast(getString(R.string.all_company_sign_changed))
            } else if (contractElement.signStyle == 0) {
                showToast(getString(R.string.all_person_sign_changed))
            }
        }
        return hasChanged
    }

    /**
     * 计算合同元素位置
     */
    fun computePosition(pageView: ContractPageView, rawX: Float, rawY: Float, width: Float, height: Float): Pair<Float, Float> {
        // A zero rawX or rawY means no touch point and falls back to the screen centre. The point
        // is moved into the page view's coordinates and divided by the view's scale. Example:
        // scale 0.5 and x 100 inside the view give 200 page units; with width 120 on a 600-wide
        // page the clamp range is [60, 540], so 200 stays. If the element is wider than the page,
        // the upper bound applied last wins: width 700 gives 250.
        val application = AppContext.get()
        val wm = application.getSystemService(WINDOW_SERVICE) as WindowManager
        val point = Point()
        wm.defaultDisplay.getRealSize(point)
        val screenWidth = point.x
        val screenHeight = screenHeight()
        var screenX = rawX
        var screenY = rawY
        if (screenX == 0f) {
            screenX = screenWidth / 2f
        }
        if (screenY == 0f) {
            screenY = screenHeight / 2f
        }
        val pageViewLocation = IntArray(2)
        binding.rvList.getLocationOnScreen(pageViewLocation)
        //转换到pageView内横纵坐标
        screenX -= pageView.left + pageViewLocation[0]
        screenY -= pageView.top + pageViewLocation[1]
        val scale = pageView.scale
        //真实横纵坐标需要考虑缩放的因素
        val realX = (screenX / scale).coerceAtLeast(width / 2).coerceAtMost(pageView.pageInfo.w - width / 2)
        val realY = (screenY / scale).coerceAtLeast(height / 2).coerceAtMost(pageView.pageInfo.h - height / 2)
        return Pair(realX, realY)
    }

    /**
     * Only a company-style source (1) is applied. It overwrites every stable element of every file
     * and reports a change whenever that map is non-empty.
     */
    fun syncStableSigns(contractElement: ContractElement<*>): Boolean {
        var hasChanged = false
        if (contractElement.signStyle == 1) {
            sealViewModel.stableElements?.forEach { entry ->
                entry.value.changeTo(contractElement)
                hasChanged = true
            }
        }
        return hasChanged
    }

    /**
     * In stable mode everything goes to changeStableSign without the follow-up scroll. Otherwise
     * 61442 restyles only the given element, doing nothing when it is null, for instance when
     * findElement found no match. 61443 restyles all same-style and stable elements. Any other
     * action type builds the template and discards it.
     */
    fun changeSign(actionType: Int, signStyle: Int, signType: Int, signData: SignatureData, isHandWrite: Boolean, element: ContractElement<*>?) {
        if (isStablePosition) {
            changeStableSign(actionType, signStyle, signType, signData, isHandWrite, false, element)
            return
        }
        val contractElement = ContractElement<Any>()
        contractElement.data = RecPositionsItem(signStyle = signStyle, x = 0f, y = 0f, p = 0, signType = signType)
        contractElement.width = signData.width
        contractElement.height = signData.height
        contractElement.pictureBase64 = if (isHandWrite) signData.pictureBase64 else null
        contractElement.signatureId = signData.signatureId
        contractElement.drawable = signData.drawable
        contractElement.isHandWrite = isHandWrite
        when (actionType) {
            61442 -> {
                if (element != null) {
                    element.changeTo(contractElement)
                    refreshPages()
                }
            }

            61443 -> {
                val stableChanged = syncStableSigns(contractElement)
                val styleChanged = syncSignStyle(contractElement)
                if (stableChanged || styleChanged) {
                    refreshPages()
                }
            }
        }
    }

    /**
     * Builds a template element, then applies it by action type. For 61443 it walks every file in
     * fileElements: same-style elements take the template's look, and placeholder date elements
     * are filled from the cached dateSign when one is loaded. Stable elements are then synced, the
     * list is rebound, and changeAll scrolls to the first element of that style in the current
     * file.
     */
    fun changeStableSign(actionType: Int, signStyle: Int, signType: Int, signData: SignatureData, isHandWrite: Boolean, changeAll: Boolean, element: ContractElement<*>?) {
        val contractElement = ContractElement<Any>()
        contractElement.data = RecPositionsItem(signStyle = signStyle, x = 0f, y = 0f, p = 0, signType = signType)
        contractElement.width = signData.width
        contractElement.height = signData.height
        contractElement.pictureBase64 = if (isHandWrite) signData.pictureBase64 else null
        contractElement.signatureId = signData.signatureId
        contractElement.drawable = signData.drawable
        contractElement.isHandWrite = isHandWrite
        when (actionType) {
            61442 -> {
                if (element != null) {
                    element.changeTo(contractElement)
                    refreshPages()
                }
            }

            61443 -> {
                // Three states: null when no element has this style (no toast), true when the
                // first match was already filled ("changed" toast), false when it was a
                // placeholder ("added" toast).
                var hadEl: Boolean? = null
                fileElements?.forEach { entry ->
                    entry.value.forEach { el ->
                        if (el.signStyle == signStyle) {
                            if (hadEl == null) {
                                // Only the first match decides; a placeholder followed by a filled
                                // element still counts as "added".
                                hadEl = !el.isPlaceHolder
                            }
                            el.changeTo(contractElement)
                        } else if (el.signStyle == 2 && el.isPlaceHolder) {
                            //占位的日期控件使用缓存的日期签章
                            dateSign?.let { date ->
                                el.width = date.width
                                el.height = date.height
                                el.pictureBase64 = date.pictureBase64
                                el.drawable = date.drawable
                            }
                        }
                    }
                }
                // The return value is ignored because refreshPages runs regardless.
                syncStableSigns(contractElement)
                refreshPages()
                if (changeAll) {
                    scrollToSignStyle(signStyle)
                }
                hadEl?.let {
                    if (it) {
                        if (signStyle == 0) {
                            showToast(getString(R.string.all_person_sign_changed))
                        } else if (signStyle == 1) {
                            showToast(getString(R.string.all_company_sign_changed))
                        }
                    } else {
                        if (signStyle == 0) {
                            showToast(getString(R.string.all_person_sign_added))
                        } else if (signStyle == 1) {
                            showToast(getString(R.string.all_company_sign_added))
                        }
                    }
                }
            }
        }
    }

    /**
     * With no elements in the current file both directions are disabled; with nothing selected
     * both are enabled. Otherwise the selection's index decides. Example: three elements with
     * index 2 selected enables previous but not next, since 3 > lastIndex 2.
     */
    fun updateNavigationState() {
        val selectedElement = sealViewModel.selectedElement.value
        val elements = currentFile?.id?.let { fileElements?.get(it) }
        if (elements.isNullOrEmpty()) {
            binding.llPreviousWidget.isEnabled = false
            binding.ivUp.isEnabled = false
            binding.tvPre.isEnabled = false
            binding.llNextWidget.isEnabled = false
            binding.ivDown.isEnabled = false
            binding.tvNext.isEnabled = false
            return
        }
        if (selectedElement == null) {
            binding.llPreviousWidget.isEnabled = true
            binding.ivUp.isEnabled = true
            binding.tvPre.isEnabled = true
            binding.llNextWidget.isEnabled = true
            binding.ivDown.isEnabled = true
            binding.tvNext.isEnabled = true
            return
        }
        // A selection from another file gives index −1: previous is disabled and next points at
        // index 0.
        val selectedIndex = elements.indexOf(selectedElement)
        val preIndex = selectedIndex - 1
        val preEnabled = preIndex >= 0
        binding.llPreviousWidget.isEnabled = preEnabled
        binding.ivUp.isEnabled = preEnabled
        binding.tvPre.isEnabled = preEnabled
        val nextIndex = selectedIndex + 1
        val nextEnabled = nextIndex <= elements.lastIndex
        binding.llNextWidget.isEnabled = nextEnabled
        binding.ivDown.isEnabled = nextEnabled
        binding.tvNext.isEnabled = nextEnabled
    }

    /**
     * Stable elements are searched before page elements, and the first objId match wins. The
     * returns inside forEach are non-local because forEach is inline, so they leave findElement
     * directly.
     */
    fun findElement(contractElementId: Long): ContractElement<*>? {
        sealViewModel.stableElements?.let { map ->
            for ((_, el) in map) {
                if (el.objId == contractElementId) {
                    return el
                }
            }
        }
        pages.forEach { (_, pageList) ->
            pageList.forEach { page ->
                page.elements?.forEach { el ->
                    if (el.objId == contractElementId) {
                        return el
                    }
                }
            }
        }
        return null
    }

    fun findPageView(rawY: Float): ContractPageView? {
        val pageViewLocation = IntArray(2)
        binding.rvList.getLocationOnScreen(pageViewLocation)
        // A zero rawY falls back to the screen centre; subtracting the list's screen top gives a
        // list-relative y.
        val realY = (if (rawY == 0f) screenHeight() / 2f else rawY) - pageViewLocation[1]
        val layoutManager = binding.rvList.layoutManager ?: return null
        var idx = 0
        val len = binding.rvList.childCount
        while (idx < len) {
            // Only laid-out children are checked, using decorated bounds that include the
            // decoration spacing. The strict comparisons mean a point exactly on an edge matches
            // no page, and a child that is not a ContractPageView yields null.
            val childAt = binding.rvList.getChildAt(idx)
            //判断纵坐标落在该子View区域内
            if (realY > layoutManager.getDecoratedTop(childAt) && realY < layoutManager.getDecoratedBottom(childAt)) {
                return childAt as? ContractPageView
            }
            idx++
        }
        return null
    }

    /**
     * 当前文件或所有文件需要填写的控件个数
     */
    fun countRequiredUnfilled(fileId: String?): Int {
        // A null or empty fileId counts across all files; otherwise only the given file is
        // counted. A missing file or a null fileElements gives 0.
        var count = 0
        if (fileId.isNullOrEmpty()) {
            fileElements?.forEach { (_, elements) ->
                elements.forEach { el ->
                    if (el.isRequiredAndNotFill) {
                        count++
                    }
                }
            }
        } else {
            fileElements?.get(fileId)?.forEach { el ->
                if (el.isRequiredAndNotFill) {
                    count++
                }
            }
        }
        return count
    }

    /**
     * 所有文件中需要签署的控件个数
     */
    fun countPlaceHolders(): Int {
        // Counts placeholders in every file rather than only the current one, so this total can
        // exceed the per-file prompt in updatePrompt.
        var result = 0
        fileElements?.forEach { (_, elements) ->
            elements.forEach { element ->
                if (element.isPlaceHolder) {
                    result++
                }
            }
        }
        //不在相应文件下
        val stable = sealViewModel.stableElements
        stable?.forEach { (_, element) ->
            if (element.isPlaceHolder) {
                result++
            }
        }
        return result
    }

    fun loadContract() {
        // Bottom controls stay hidden until a new detail result arrives. The caches are reset so a
        // reload cannot show stale signatures or elements.
        binding.bottomDivider.visibility = View.GONE
        binding.tvChangeFile.visibility = View.GONE
        binding.flBottom.visibility = View.GONE
        binding.tvStablePositionPrompt.visibility = View.GONE
        binding.llPreviousWidget.visibility = View.GONE
        binding.llNextWidget.visibility = View.GONE
        binding.tvGapSign.visibility = View.GONE
        personSign = null
        sealSign = null
        dateSign = null
        pages.clear()
        fileElements?.clear()
        // The adapter is only cleared and rebound when it is showing pages.
        if (contractPageAdapter.itemCount > 0) {
            contractPageAdapter.clearCache()
            contractPageAdapter.pages = null
            refreshPages()
        }
        // The second value is 0 here and 1 in the request-113 branch, so the two detail requests
        // can be told apart.
        contractViewModel.detailRequest.value = ContractDetailReq(id ?: "", companyId) to 0
    }

    /**
     * 是否有相同的签章控件，正在被添加的控件是否已经存在
     *
     * @param signStyle 签章类型
     * @param withoutPlaceHolder 去除占位符
     */
    fun hasSignStyle(signStyle: Int, withoutPlaceHolder: Boolean = true): Boolean {
        // Page elements are scanned file by file and the scan stops at the first match. Stable
        // elements are checked only as a fallback, and there the placeholder flag is ignored: a
        // placeholder stable seal still returns true.
        var hadEl = false
        for (list in pages.values) {
            hadEl = list.any { page ->
                page.elements?.any { el ->
                    if (withoutPlaceHolder) el.signStyle == signStyle && !el.isPlaceHolder else el.signStyle == signStyle
                } ?: false
            }
            if (hadEl) {
                break
            }
        }
        if (!hadEl) {
            sealViewModel.stableElements?.let { m ->
                for (entry in m) {
                    if (entry.value.signStyle == signStyle) {
                        return true
                    }
                }
            }
        }
        return hadEl
    }

    /**
     * 刷新合同签署页面
     */
    fun refreshPages() {
        // notifyDataSetChanged rebinds every page, so element changes made in place on the models
        // become visible.
        contractPageAdapter.notifyDataSetChanged()
        updatePrompt()
    }

    fun updatePrompt() {
        // Any status other than 0, or 1 in stable mode, leaves the prompt text unchanged.
        if (needInfo?.contractVo?.status == 0) {
            val count = countRequiredUnfilled(currentFile?.id)
            binding.tvStablePositionPrompt.text = String.format(getString(R.string.widgets_need_fill_count), count)
        } else if (needInfo?.contractVo?.status == 1 && isStablePosition) {
            // Placeholders in the current file, plus one when this file's stable seal is still a
            // placeholder. Example: two placeholders and a placeholder seal show 3.
            val count = currentFile?.id?.let { fileId ->
                fileElements?.get(fileId)?.count { element ->
                    element.isPlaceHolder
                }
            } ?: 0
            val sealElement = currentFile?.id?.let { sealViewModel.stableElements?.get(it) }
            val addExtraCount = if (sealElement != null && sealElement.isPlaceHolder) 1 else 0
            binding.tvStablePositionPrompt.text = String.format(
                getString(R.string.stable_position_need_sign_count), count + addExtraCount)
        }
    }

    fun showConfirmDialog(message: String, onConfirm: View.OnClickListener) = showNormalDialog(content = message, onConfirm = onConfirm)

    fun showStablePositionDialog() {
        // Uses the total over all files, unlike the per-file prompt.
        val message = String.format(getString(R.string.stable_position_need_sign_count), countPlaceHolders())
        showConfirmDialog(message = message, onConfirm = SignDialogAction(this, 4))
    }

    fun showSealDialog(actionType: Int, signStyle: Int, signType: Int, contractElement: ContractElement<*>?) {
        // The fourth value is the element's objId, the key findElement searches by; it is 0 when
        // no element is given. Only styles 0 and 1 open a dialog; any other style does nothing.
        val info = SealActionInfo(actionType, signStyle, signType, contractElement?.objId ?: 0L)
        if (signStyle == 0) {
            PersonSealDialog(this).apply {
                actionInfo = info
                show()
            }
        } else if (signStyle == 1) {
            CompanySealDialog(this).apply {
                actionInfo = info
                show()
            }
        }
    }

    fun submitSign(smsCode: String, signType: Int) {
        // Runs on the main dispatcher inside scope, so it is cancelled if the activity is
        // destroyed mid-submission.
        scope.launch(Dispatchers.Main) { SignRequestSubmitter(signType, smsCode, this@ContractSignViewPagerActivity).submit() }
    }

    fun handWrite(isTempHandWrite: Boolean, actionInfo: SealActionInfo) {
        // Temporary handwriting opens HandWritingActivity with request 117, carrying actionInfo so
        // the result can be routed back. Otherwise the user is asked before all handwritten
        // signatures are replaced.
        if (isTempHandWrite) {
            Intent(this, HandWritingActivity::class.java).apply {
                putExtra("fromSignPage", true)
                putExtra("actionInfo", actionInfo)
                startActivityForResult(this, 117)
            }
        } else {
            showConfirmDialog(message = getString(R.string.replace_all_handwrite_sign_prompt), onConfirm = HandWriteReplaceAction(this, actionInfo))
        }
    }

    fun scrollToRequired() {
        val fileId = currentFile?.id ?: return
        val allElements = fileElements?.get(fileId) ?: return
        // Takes the first required unfilled element in list order. Its page number p is used as
        // the adapter position, and selecting it through postValue lands on a later main-thread
        // pass. Nothing happens when none remain.
        allElements.firstOrNull { element ->
            element.isRequiredAndNotFill
        }.also { firstEl ->
            firstEl?.let {
                binding.rvList.scrollToPosition(it.p)
                sealViewModel.selectedElement.postValue(it)
            }
        }
    }

    fun scrollToSignStyle(signStyle: Int) {
        val fileId = currentFile?.id ?: return
        val allElements = fileElements?.get(fileId) ?: return
        // A signStyle of −1 matches any element.
        allElements.firstOrNull { element ->
            signStyle == -1 || signStyle == element.signStyle
        }.also { firstEl ->
            firstEl?.let {
                binding.rvList.scrollToPosition(it.p)
            }
        }
    }

    /**
     * Jump to a specified file of detail
     */
    fun showFile(file: ContractFileVosItem?) {
        // A file whose pages are not yet in the map is ignored, leaving the current file
        // unchanged. Otherwise it becomes current everywhere at once: title, file list selection,
        // the currentFileId that addSign keys stable seals by, and the adapter's pages.
        file ?: return
        val itemPages = pages[file.id] ?: return
        currentFile = file
        binding.tvContractFile.text = file.name
        fileAdapter?.selectedFile = file
        fileAdapter?.notifyDataSetChanged()
        sealViewModel.currentFileId = file.id
        contractPageAdapter.fileUuid = file.uuid
        contractPageAdapter.pages = itemPages
        if (!justRead && needInfo?.contractVo?.status == 1 && !companyName.isNullOrEmpty()) {
            // In stable mode the gap-sign button appears only when this file already has a stable
            // seal; in free mode it always appears once the outer conditions hold.
            val showGapSign = if (isStablePosition) sealViewModel.stableElements?.get(file.id) != null else true
            if (showGapSign) {
                binding.tvGapSign.visibility = View.VISIBLE
                binding.tvGapSign.onThrottleClick {
                    // Each click flips gapSignMode and swaps text, icon and height. The starting
                    // height of the animation is the height measured for the other state.
                    sealViewModel.gapSignMode = !sealViewModel.gapSignMode
                    val fromHeight: Float
                    val toHeight: Int
                    if (sealViewModel.gapSignMode) {
                        // The state being left is read from measuredHeight. The new state is
                        // measured with measure(0, 0), an unspecified spec, after its text is set,
                        // so its wrap height is known.
                        if (gapSignHeight == 0) {
                            gapSignHeight = binding.tvGapSign.measuredHeight
                        }
                        // The progress pair is published with second set to true, then second is
                        // reset in place without another notification. Observers therefore see
                        // true only during this one dispatch. first is 1 when entering gap mode
                        // and 0 when leaving it.
                        sealViewModel.gapSignProgress.value = sealViewModel.gapSignProgress.value?.apply {
                            first = 1f
                            second = true
                        }
                        sealViewModel.gapSignProgress.value?.second = false
                        binding.tvGapSign.text = getString(R.string.gap_sign_done)
                        val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_right_blue_arrow)
                        binding.tvGapSign.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                        (binding.rvList.layoutManager as? ZoomLayoutManager)?.scrollHorizontallyBy(binding.rvList.measuredWidth, null, null)
                        if (gapDoneHeight == 0) {
                            binding.tvGapSign.measure(0, 0)
                            gapDoneHeight = binding.tvGapSign.measuredHeight
                        }
                        fromHeight = gapSignHeight.toFloat()
                        toHeight = gapDoneHeight
                    } else {
                        if (gapDoneHeight == 0) {
                            gapDoneHeight = binding.tvGapSign.measuredHeight
                        }
                        sealViewModel.gapSignProgress.value = sealViewModel.gapSignProgress.value?.apply {
                            first = 0f
                            second = true
                        }
                        sealViewModel.gapSignProgress.value?.second = false
                        binding.tvGapSign.text = getString(R.string.gap_sign)
                        val drawable = AppCompatResources.getDrawable(this, R.drawable.ic_left_blue_arrow)
                        binding.tvGapSign.setCompoundDrawablesWithIntrinsicBounds(null, null, null, drawable)
                        if (gapSignHeight == 0) {
                            binding.tvGapSign.measure(0, 0)
                            gapSignHeight = binding.tvGapSign.measuredHeight
                        }
                        fromHeight = gapDoneHeight.toFloat()
                        toHeight = gapSignHeight
                    }
                    // Scales vertically from the old-to-new height ratio back to 1 around the
                    // centre. Example: 120 / 80 starts the button 1.5 times as tall and shrinks it
                    // to its real height over 400 ms; the effect is not kept afterwards.
                    val animation = ScaleAnimation(1f, 1f, fromHeight / toHeight, 1f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                    animation.duration = 400L
                    animation.fillAfter = false
                    binding.tvGapSign.startAnimation(animation)
                }
            } else {
                binding.tvGapSign.visibility = View.GONE
            }
        } else {
            binding.tvGapSign.visibility = View.GONE
        }
        // Records whether the button ended up visible, whichever branch ran.
        sealViewModel.gapSignVisible = binding.tvGapSign.visibility == View.VISIBLE
        refreshPages()
        binding.rvList.scrollToPosition(0)
        if (needInfo?.contractVo?.status == 0) {
            // Posting defers the runnable until after the scroll and rebind above have been laid
            // out.
            binding.rvList.post(SignPageRunnable(this, 2))
        }
    }

    /**
     * 跳到某个合同文档
     */
    fun showFileById(itemId: String?) {
        // A linear search by id; a missing needInfo or an unknown id leaves the current file
        // unchanged.
        val res = needInfo ?: return
        val files = res.contractFileVos ?: return
        for (file in files) {
            if (file?.id == itemId) {
                showFile(file)
                break
            }
        }
    }

    /**
     * 带动画切换标题布局的显示与隐藏
     */
    fun toggleFileList() {
        // Any running animation is cleared first so a quick second toggle starts cleanly. Hiding
        // slides the content up by its own height and fades the container out, with
        // TitleHideListener handling the end. Showing makes the container visible first so the
        // slide-down and fade-in can be seen.
        val isVisible = titleBinding?.container?.visibility == View.VISIBLE
        if (isVisible) {
            titleBinding?.content?.clearAnimation()
            titleBinding?.container?.clearAnimation()
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f)
            val alphaAnimation = AlphaAnimation(1f, 0f).apply {
                setAnimationListener(TitleHideListener(this@ContractSignViewPagerActivity))
            }
            translateAnimation.duration = 200L
            alphaAnimation.duration = 200L
            titleBinding?.content?.startAnimation(translateAnimation)
            titleBinding?.container?.startAnimation(alphaAnimation)
        } else {
            titleBinding?.content?.clearAnimation()
            titleBinding?.container?.clearAnimation()
            titleBinding?.container?.visibility = View.VISIBLE
            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f)
            // The gap-sign button's elevation is dropped while the title list is shown.
            binding.tvGapSign.elevation = 0f
            val alphaAnimation = AlphaAnimation(0f, 1f)
            translateAnimation.duration = 200L
            alphaAnimation.duration = 200L
            titleBinding?.content?.startAnimation(translateAnimation)
            titleBinding?.container?.startAnimation(alphaAnimation)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Request 1 submits with the returned SMS code as sign type 1. Request 117 hands the
        // handwriting result to SealResultHandler in scope. Request 116 reloads user info only
        // when the user status is 2. Request 113 stores the action and re-requests the detail with
        // flag 1.
        if (resultCode == RESULT_OK && requestCode == 1) {
            submitSign(intent?.getStringExtra("smsCode")!!, 1)
        } else if (resultCode == RESULT_OK && requestCode == 117) {
            scope.launch { SealResultHandler(intent, this@ContractSignViewPagerActivity).handle() }
        } else if (resultCode == RESULT_OK && requestCode == 116) {
            if (DataManager.userInfo.status == 2) {
                contractViewModel.userRequest.value = EmptyBody()
            }
        } else if (resultCode == RESULT_OK && requestCode == 113) {
            val actionInfo = intent?.getParcelableExtra<Parcelable>("actionInfo") as? SealActionInfo ?: return
            selectedSealAction = actionInfo
            contractViewModel.detailRequest.value = ContractDetailReq(id ?: "", companyId) to 1
        } else if (requestCode == 100) {
            // The picked file is rejected, in order, for an unreadable name, an unsupported type,
            // an unknown size (−1), a size of 0, or a size over 20 * 1024 * 1024 = 20,971,520
            // bytes; exactly that size passes.
            if (resultCode == RESULT_OK && intent != null) {
                intent.data?.let { uri ->
                    val fileName = getFileName(applicationContext, uri)
                    if (fileName.isNullOrEmpty()) {
                        showToast(getString(R.string.file_open_fail))
                    } else if (FileHelper.isSupportedType(fileName)) {
                        val fileSize = getFileSize(applicationContext, uri)
                        if (fileSize == -1L) {
                            showToast(getString(R.string.file_open_fail))
                        } else if (fileSize == 0L) {
                            showToast(getString(R.string.file_is_empty))
                        } else if (fileSize > 20 * 1024 * 1024) {
                            val sizeLimit = String.format(getString(R.string.file_too_large), "20MB")
                            showToast(sizeLimit)
                        } else {
                            // The file is wrapped as a single multipart form part named "file"
                            // streamed from the uri. Only that first part is paired with the
                            // widget for upload.
                            if (pendingWidget != null) {
                                val builder = MultipartBody.Builder()
                                builder.setType(MultipartBody.FORM)
                                builder.addFormDataPart("file", fileName, UriRequestBody(applicationContext, uri))
                                val widget = pendingWidget!!
                                contractViewModel.widgetFileUpload.value = widget to builder.build().parts[0]
                            }
                            // The widget's name and value are cleared and the list rebound before
                            // the upload outcome is known.
                            pendingWidget?.attachedName = ""
                            pendingWidget?.setWidgetStringValue("")
                            contractPageAdapter.notifyDataSetChanged()
                        }
                    } else {
                        showToast(getString(R.string.file_type_error))
                    }
                }
            }
            // Cleared for any result, cancellations included, so a later pick cannot attach to an
            // old widget.
            pendingWidget = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration comes first so events posted while the screen is built are not missed.
        EventBus.getDefault().register(this)
        binding = ActivityContractSignViewpagerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)
        contractId = intent.getStringExtra("contractId")
        id = intent.getStringExtra("id")
        companyName = intent.getStringExtra("companyName")
        companyId = intent.getStringExtra("companyId")
        isManager = intent.getBooleanExtra("isManager", false)
        justRead = intent.getBooleanExtra("justRead", false)
        contractFileId = intent.getStringExtra("contractFileId")
        // Each observer is tagged with a code, 1 to 5 here and 0 for selection below, that tells
        // SignPageObserver which result it is handling.
        contractViewModel.detailResult.observe(this, SignPageObserver(this, 1))
        contractViewModel.signResult.observe(this, SignPageObserver(this, 2))
        contractViewModel.uploadResult.observe(this, SignPageObserver(this, 3))
        contractViewModel.sealResult.observe(this, SignPageObserver(this, 4))
        contractViewModel.userResult.observe(this, SignPageObserver(this, 5))
        // The adapter and the layout manager must exist before loadContract runs, because
        // loadContract reads contractPageAdapter.itemCount.
        contractPageAdapter = ContractPageAdapter(applicationContext)
        val zoomLayoutManager = ZoomLayoutManager()
        binding.rvList.layoutManager = zoomLayoutManager
        val recyclerView = binding.rvList
        val touchListener = ZoomTouchListener(
            ZoomGestureDetector(recyclerView.context, ZoomScaleListener(zoomLayoutManager)),
            zoomLayoutManager)
        recyclerView.removeOnItemTouchListener(touchListener)
        recyclerView.addOnItemTouchListener(touchListener)
        binding.rvList.addItemDecoration(PageSpaceDecoration(applicationContext))
        binding.rvList.adapter = contractPageAdapter
        sealViewModel.selectedElement.observe(this, SignPageObserver(this, 0))
        loadContract()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending coroutines are cancelled first.
        scope.cancel()
        // Removing the two sticky events keeps them from being replayed to a later subscriber.
        EventBus.getDefault().removeStickyEvent(SealUpdateEvent::class.java)
        EventBus.getDefault().removeStickyEvent(SignatureUpdateEvent::class.java)
        EventBus.getDefault().unregister(this)
    }

    /**
     * An empty sealId means handwriting: temporary handwriting for action 61442, or when no filled
     * person element exists yet; otherwise a replace-all confirmation. Any other selection without
     * a drawable is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SealSelectedEvent) {
        val info = event.actionInfo
        val seal = event.sealInfo
        if (TextUtils.isEmpty(seal.sealId)) {
            handWrite(info.actionType == 61442 || !hasSignStyle(0, true), info)
            return
        }
        val drawable = info.drawable ?: return
        val signData = SignatureData(drawable, seal.picWidth, seal.picHeight, null, seal.sealId)
        when (info.actionType) {
            61441, 61444 -> {
                // Adding with 61444 while a filled element of that style already exists asks for
                // confirmation first; ReplaceSealAction takes over from there.
                if (info.actionType == 61444 && hasSignStyle(info.signStyle, true)) {
                    val text = if (info.signStyle == 1) getString(R.string.replace_all_company_seal_prompt) else getString(R.string.replace_all_person_sign_prompt)
                    showConfirmDialog(message = text, onConfirm = ReplaceSealAction(this, info, signData))
                    return
                }
                // No coordinates are passed, so computePosition centres the element on the screen.
                addSign(info.actionType, info.signStyle, info.signType, signData, false)
            }
            61442, 61443 -> {
                // Change actions look the element up by id; a miss gives null, which 61442 treats
                // as nothing to change.
                val element = findElement(info.contractElementId)
                changeSign(info.actionType, info.signStyle, info.signType, signData, false, element)
            }
        }
    }

    /**
     * 长按页面时弹出添加签章的菜单
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LongPressEvent) {
        // Ignored when the contract is read-only, when the status is not 1, or in stable mode,
        // where elements are fixed.
        if (justRead) {
            return
        }
        if (needInfo?.contractVo?.status != 1 || isStablePosition) {
            return
        }
        val rawY = event.y
        val pageViewLocation = IntArray(2)
        binding.rvList.getLocationOnScreen(pageViewLocation)
        // event.y is treated as a raw screen y with the same centre fallback as findPageView. Here
        // undecorated child bounds are used, so a press in the spacing between pages finds no page
        // and shows no menu.
        val realY = (if (rawY == 0f) screenHeight() / 2f else rawY) - pageViewLocation[1]
        val childCount = binding.rvList.childCount
        var pageView: ContractPageView? = null
        for (childIndex in 0 until childCount) {
            val childAt = binding.rvList.getChildAt(childIndex)
            if (realY > childAt.top && realY < childAt.bottom) {
                pageView = childAt as? ContractPageView
                break
            }
        }
        if (pageView == null) {
            return
        }
        popupWindow?.dismiss()
        val actions = ArrayList<PopupAction>()
        // Type 0 offers company, person and date entries (ids 1, 2, 3), each only when the company
        // name or that signature is available. Type 1 offers only the gap signature (id 6) for a
        // company. With no entries no menu is shown.
        if (event.type == 0) {
            if (!TextUtils.isEmpty(companyName)) {
                actions.add(PopupAction(1, getString(R.string.add_company_signature)))
            }
            if (personSign != null) {
                actions.add(PopupAction(2, getString(R.string.add_person_signature)))
            }
            if (dateSign != null) {
                actions.add(PopupAction(3, getString(R.string.add_date_signature)))
            }
        } else if (event.type == 1 && !TextUtils.isEmpty(companyName)) {
            actions.add(PopupAction(6, getString(R.string.add_gap_signature)))
        }
        if (actions.isEmpty()) {
            return
        }
        val popup = ActionPopupWindow(this)
        popupWindow = popup
        popup.menuView.setHorMargin(dp(4))
        // The handler receives the event, so its coordinates are available when the chosen action
        // is run.
        popup.setActions(0, actions, PopupActionHandler(this, event))
        popup.setOnDismissListener(PopupDismissListener(this, 1))
        popup.showAt(binding.root, event.x.toInt(), event.y.toInt())
    }

    /** A date widget opens a date picker; an attachment widget picks a file (request 100). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ContractElementClickEvent) {
        if (event.view is ContractDateView) {
            // The picker opens on today. Calendar.set(y, m, d) keeps the current time of day, so
            // the stored millis carry the time the date was chosen; the month is 0-based in both
            // directions.
            val c = Calendar.getInstance()
            DatePickerDialog(this, { _, y, m, d ->
                c.set(y, m, d)
                event.element.setDateWidgetValue(c.timeInMillis)
                refreshPages()
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show()
            return
        }
        // Any non-date widget is treated as an attachment. The file type is only checked once the
        // picker returns, in the request-100 branch.
        pendingWidget = event.element
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 100)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ElementClickEvent) {
        popupWindow?.dismiss()
        popupWindow = null
        val view = event.view
        val element = event.element
        // Gap-sign elements (style 6) get an action sheet instead of the popup menu.
        if (element.signStyle == 6) {
            FileHelper.showActions(this, GapSignAction(this, element), GapSignCancelAction(this))
            return
        }
        // Stable-position date elements and stable placeholders open no menu.
        if (element.isStablePositionSignature) {
            if (element.signStyle == 2) {
                return
            }
            if (element.isPlaceHolder) {
                return
            }
        }
        val actions = ArrayList<PopupAction>()
        if (element.signStyle == 1 || element.signStyle == 0) {
            // Company elements can always be changed; person elements only when
            // contractTargetVo.signatureStyle is 1.
            val changeable = if (element.signStyle == 0) needInfo?.contractTargetVo?.signatureStyle == 1 else true
            if (changeable) {
                actions += PopupAction(4, getString(R.string.change_signature), data = element)
            }
        }
        // Stable-position elements cannot be deleted, so they only ever offer change (id 4).
        if (!element.isStablePositionSignature) {
            actions += PopupAction(5, getString(R.string.delete_signature), data = element)
        }
        if (actions.isEmpty()) {
            return
        }
        val popup = ActionPopupWindow(this)
        popupWindow = popup
        popup.menuView.setHorMargin(dp(4))
        popup.setActions(0, actions, PopupActionHandler(this, element))
        popup.setOnDismissListener(PopupDismissListener(this, 0))
        popup.showBelow(view, dp(4))
    }
}
