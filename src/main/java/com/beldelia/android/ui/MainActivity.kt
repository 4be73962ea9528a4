/*
 * Runs the home screen: a pull-to-refresh list of sign tasks under a header of counters and guide
 * hints, plus a side drawer of account shortcuts. onCreate injects dataManager, registers with
 * EventBus, inflates the main and header bindings and wires clicks to small action objects built
 * with this activity. It then calls reloadAll, which clears the list, refreshes the four header
 * counters and loads page 1. Paging state lives in pageNo and in the adapter's has-more flag, both
 * updated by the loadSignTasks callbacks; EventBus events and activity results lead back into the
 * same reload and header paths. Every request goes through enqueue, which posts the start notice
 * to TaskExecutor and then sends the call.
 */
package com.beldelia.android.ui

import adapter.AccountAdapter
import adapter.SignTaskAdapter
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.core.content.edit
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import api.ApiClient
import network.ImageUrlUtil
import appstate.AppManager
import com.beldelia.databinding.HeaderHomeBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.beldelia.R
import com.beldelia.account.DataManager
import com.beldelia.android.dagger.AppComponent
import com.beldelia.android.ui.login.LoginActivity
import com.beldelia.android.ui.sign.SealActivity
import com.beldelia.manage.activity.SignListActivity
import com.beldelia.android.ui.view.CutHoleView
import com.beldelia.android.vo.Account
import com.beldelia.android.vo.AppVersionResData
import com.beldelia.android.vo.CheckAgreementReq
import com.beldelia.android.vo.ConfirmAgreementReq
import com.beldelia.android.vo.CostCenterUrl
import com.beldelia.android.vo.SignTaskCountRes
import com.beldelia.android.vo.SignTaskListItem
import com.beldelia.android.vo.SignTaskListReq
import com.beldelia.android.vo.VersionCheckReq
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BasePage
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.network.EmptyBody
import com.beldelia.base.pop.PopupArrowBackgroundView
import com.beldelia.base.recyclerview.BaseLoadMoreView
import com.beldelia.base.recyclerview.CommonLoadMoreView
import com.tencent.bugly.crashreport.CrashReport
import event.CompanyRefreshEvent
import event.DetailRefreshEvent
import event.TokenEvent
import executor.TaskExecutor
import format.AccountMask
import helper.DismissPopupClick
import helper.JAgreementStore
import helper.SealTipsAttachListener
import helper.SealTipsTouchListener
import helper.SignTipsAttachListener
import helper.SignTipsTouchListener
import helper.TipsDismissListener
import helper.VersionStore
import event.ContractRefreshEvent
import event.PatternHintEvent
import http.ApiCallback
import http.CallbackAdapter
import javax.inject.Inject
import com.beldelia.databinding.ActivityMainBinding
import com.beldelia.databinding.PopupTipsBinding
import mainaction.AgreementCheckCallback
import mainaction.CarbonClick
import mainaction.ConfirmAgreementCallback
import mainaction.CostCenterCallback
import mainaction.CostCenterClick
import mainaction.EvidenceManagerClick
import mainaction.ExitAppAction
import mainaction.ExpireClick
import mainaction.FileManagerClick
import mainaction.FilterClick
import mainaction.GotoSealClick
import mainaction.GotoSealListClick
import mainaction.GotoSignClick
import mainaction.GotoSignListClick
import mainaction.GuideFinishAction
import mainaction.InvitationClick
import mainaction.LaunchTipsPreDrawListener
import mainaction.ListRefreshListener
import mainaction.MainIdleHandler
import mainaction.MessageCenterClick
import mainaction.MineClick
import mainaction.OthersClick
import mainaction.PatternHintClick
import task.RequestStartTask
import mainaction.SettingClick
import mainaction.SignCountObserver
import mainaction.SpendingCenterClick
import mainaction.AccountTextClick
import mainaction.UserAccountClick
import mainaction.UserAvatarClick
import mainaction.UserCompaniesClick
import mainaction.UserNameClick
import mainaction.VerifyHintClick
import mainaction.VerifyStateClick
import mainaction.VersionCheckCallback
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import popup.ArrowPopup
import util.PreferenceUtil
import retrofit2.Call
import router.Router
import event.SignReceiveRefreshEvent
import viewutil.ViewUtils
import viewmodel.MainViewModel

/**
 * Most members are public, and the click, callback and listener objects created below take this
 * activity, so they can read and change its fields and call its methods.
 */
class MainActivity : BaseActivity() {
    /**
     * Its pendingCount LiveData is observed in onCreate through SignCountObserver, tied to this
     * activity's lifecycle.
     */
    val viewModel: MainViewModel by viewModels()

    /**
     * Both bindings are assigned in onCreate before any method here reads them; EventBus handlers
     * and callbacks rely on that.
     */
    lateinit var binding: ActivityMainBinding
    lateinit var headerBinding: HeaderHomeBinding
    var dialog: Dialog? = null

    /**
     * Wall-clock time in milliseconds of the last back press that showed the exit toast; starting
     * at 0 makes the first press always show the toast.
     */
    var lastBackPressTime = 0L

    var hintCount = 0
    /**
     * When true, onStop closes the drawer without animation; opening the drawer from the avatar
     * resets it to false.
     */
    var drawerPending = false
    /**
     * While this is non-null, checkVersion returns at once; nothing in this class assigns it.
     */
    var versionCheckCallback: ApiCallback<BaseResponse<AppVersionResData>>? = null
    /**
     * While false, every onResume sends the agreement check again.
     */
    var agreementChecked = false

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Page number last reported by the server in currentPageNo; reloadAll resets it to 1.
     */
    var pageNo = 1

    var accounts = mutableListOf<Account>()

    /**
     * Created on first access, in initList; the load-more footer stays hidden while loading more
     * is disabled, and SignTaskLoadMore gets this activity so it can request further pages.
     */
    val listAdapter by lazy {
        val adapter = SignTaskAdapter(this)
        val loadMore: BaseLoadMoreView = CommonLoadMoreView(this)
        loadMore.setShowWhenDisable(false)
        loadMore.setLoadMoreCallback(SignTaskLoadMore(this))
        adapter.setLoadMoreView(loadMore)
        adapter
    }

    /**
     * Created on first access; item taps go to AccountItemClickListener with this activity.
     */
    val accountAdapter by lazy {
        val adapter = AccountAdapter()
        adapter.setOnItemClickListener(AccountItemClickListener(this))
        adapter
    }

    /**
     * Fetches the four header counters in one request. Each counter shows at most 99, and its
     * "more" marker is visible only above that: 150 shows "99" with the marker, 99 shows "99"
     * without it, 0 shows "0". Failed or unsuccessful responses leave the old values on screen.
     */
    fun refreshHeaderCounts() {
        val api = ApiClient.instance()
        val call = api.signTaskCount(EmptyBody())
        val callback = object : ApiCallback<BaseResponse<SignTaskCountRes>>(this) {
            override fun onStart(request: Request) {
            }

            override fun onSuccess(request: Request, response: BaseResponse<SignTaskCountRes>) {
                // The counters change only when the response is flagged successful and carries
                // data.
                if (response.success && response.data != null) {
                    val data = response.data!!
                    if (data.signInviteCount > 99) {
                        headerBinding.tvInvitationsCount.text = "99"
                        headerBinding.invitationsCountMore.visibility = View.VISIBLE
                    } else {
                        headerBinding.tvInvitationsCount.text = data.signInviteCount.toString()
                        headerBinding.invitationsCountMore.visibility = View.GONE
                    }

                    if (data.waitingMeHandleCount > 99) {
                        headerBinding.tvMineCount.text = "99"
                        headerBinding.mineCountMore.visibility = View.VISIBLE
                    } else {
                        headerBinding.tvMineCount.text = data.waitingMeHandleCount.toString()
                        headerBinding.mineCountMore.visibility = View.GONE
                    }

                    if (data.waitingOtherHandleCount > 99) {
                        headerBinding.tvOthersCount.text = "99"
                        headerBinding.othersCountMore.visibility = View.VISIBLE
                    } else {
                        headerBinding.tvOthersCount.text = data.waitingOtherHandleCount.toString()
                        headerBinding.othersCountMore.visibility = View.GONE
                    }

                    if (data.willEndSignCount > 99) {
                        headerBinding.tvExpireCount.text = "99"
                        headerBinding.expireCountMore.visibility = View.VISIBLE
                    } else {
                        headerBinding.tvExpireCount.text = data.willEndSignCount.toString()
                        headerBinding.expireCountMore.visibility = View.GONE
                    }
                }
            }

            override fun onFailure(request: Request, throwable: Throwable) {
            }
        }
        enqueue(call, callback)
    }

    /**
     * Requests page pageIndex, 20 items per page, for the current account id, with a final
     * argument of 0. Page 1 replaces the adapter data and toggles the empty hint; any later page
     * is appended. Success, server error and network failure each stop the swipe spinner and the
     * load-more footer.
     */
    fun loadSignTasks(pageIndex: Int) {
        val req = SignTaskListReq(pageIndex, 20, dataManager.userInfo.accountId, 0)
        val call = ApiClient.instance().signTaskList(req)
        val callback = object : ApiCallback<BaseResponse<BasePage<SignTaskListItem>>>(this) {
            override fun onStart(request: Request) {
            }

            override fun onSuccess(request: Request, response: BaseResponse<BasePage<SignTaskListItem>>) {
                // Runs before the success check, so the footer and spinner are reset even when the
                // server reports an error.
                listAdapter.finishLoadMore()
                binding.swipeLayout.isRefreshing = false
                if (response.success && response.data != null) {
                    val data = response.data!!
                    // hasNext decides whether the footer keeps asking for more pages.
                    listAdapter.setHasMore(data.hasNext)
                    // Page 1 is treated as a fresh list; for example a reload returning an empty
                    // list clears the rows and shows the empty hint.
                    if (pageIndex == 1) {
                        listAdapter.setData(data.list)
                        if (data.list.isNullOrEmpty()) {
                            headerBinding.tvEmptyHint.visibility = View.VISIBLE
                        } else {
                            headerBinding.tvEmptyHint.visibility = View.GONE
                        }
                    } else {
                        listAdapter.addAll(data.list)
                    }
                    // Set from the server's currentPageNo rather than from pageIndex.
                    pageNo = data.currentPageNo
                } else {
                    ViewUtils.showToast(this@MainActivity, response.message)
                    // A server error leaves load more enabled so another page request can be made.
                    listAdapter.setHasMore(true)
                }
            }

            // Network failure: toast, stop the spinner and re-enable load more, leaving the rows
            // already shown in place.
            override fun onFailure(request: Request, throwable: Throwable) {
                ViewUtils.showToast(this@MainActivity, getString(R.string.network_error))
                binding.swipeLayout.isRefreshing = false
                listAdapter.finishLoadMore()
                listAdapter.setHasMore(true)
            }
        }
        enqueue(call, callback)
    }

    /**
     * Clears the rows first so stale items are not shown while page 1 loads; pageNo is reset
     * before the request so the callback's currentPageNo is the only later writer.
     */
    fun reloadAll() {
        listAdapter.clear()
        refreshHeaderCounts()
        pageNo = 1
        loadSignTasks(1)
    }

    /**
     * EventBus picks this overload by parameter type; SignReceiveRefreshEvent triggers a full
     * reload on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshContractList(event: SignReceiveRefreshEvent) {
        reloadAll()
    }

    /**
     * ContractRefreshEvent only refreshes the header counters and leaves the list as it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshContractList(event: ContractRefreshEvent) {
        refreshHeaderCounts()
    }

    /**
     * Reacts to two codes; both clear the token and AppManager, start LoginActivity and finish
     * this screen, and the second also clears the refresh value. Any other code is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun tokenCheck(event: TokenEvent) {
        val code = event.code
        if (code == "113652") {
            dataManager.token = ""
            AppManager.clear()
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
        if (code == "113672") {
            dataManager.token = ""
            dataManager.setRefresh("")
            AppManager.clear()
            val intent = Intent(this@MainActivity, LoginActivity::class.java)
            startActivity(intent)
            finish()
        }
    }

    /**
     * The event's visibility value is applied to the pattern hint as is, so it must be a View
     * visibility constant.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun patternHintRefresh(event: PatternHintEvent) {
        headerBinding.rlPatternHint.visibility = event.visibility
    }

    /**
     * A detail change triggers the same full reload as a pull-to-refresh of page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun detailRefresh(event: DetailRefreshEvent) {
        reloadAll()
    }

    /**
     * A company change also reloads everything, since the task list and counters are requested for
     * the current account.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun companyRefresh(event: CompanyRefreshEvent) {
        reloadAll()
    }

    /**
     * Preference keys carry the account, so each account has its own state. The card flag defaults
     * to true, so a new account sees the hint card; tapping it stores false, opens
     * SignListActivity for REQUEST_SIGN and hides the card. Once the card flag is false, the dot
     * shows only if its own flag is true; with both flags false, neither view is touched here.
     */
    fun updateSignHint() {
        val rlSignHint = headerBinding.rlSignHint
        val dotSign = headerBinding.dotSign
        if (PreferenceUtil.get().getBoolean("key.show_add_sign_${dataManager.userInfo.account}", true)) {
            dotSign.visibility = View.GONE
            rlSignHint.visibility = View.VISIBLE
            ViewUtils.setOnClick(rlSignHint) {
                PreferenceUtil.get().edit { putBoolean("key.show_add_sign_${dataManager.userInfo.account}", false) }
                val intent = Intent(this@MainActivity, SignListActivity::class.java)
                startActivityForResult(intent, REQUEST_SIGN)
                rlSignHint.visibility = View.GONE
            }
        } else if (PreferenceUtil.get().getBoolean("key.show_add_sign_dot_${dataManager.userInfo.account}", false)) {
            dotSign.visibility = View.VISIBLE
            rlSignHint.visibility = View.GONE
        }
    }

    /**
     * Same flow as updateSignHint, with seal keys, SealActivity and REQUEST_SEAL; onActivityResult
     * then shows the seal tips.
     */
    fun updateSealHint() {
        val rlSealHint = headerBinding.rlSealHint
        val dotSeal = headerBinding.dotSeal
        if (PreferenceUtil.get().getBoolean("key.show_add_seal_${dataManager.userInfo.account}", true)) {
            dotSeal.visibility = View.GONE
            rlSealHint.visibility = View.VISIBLE
            ViewUtils.setOnClick(rlSealHint) {
                PreferenceUtil.get().edit { putBoolean("key.show_add_seal_${dataManager.userInfo.account}", false) }
                val intent = Intent(this@MainActivity, SealActivity::class.java)
                startActivityForResult(intent, REQUEST_SEAL)
                rlSealHint.visibility = View.GONE
            }
        } else if (PreferenceUtil.get().getBoolean("key.show_add_seal_dot_${dataManager.userInfo.account}", false)) {
            dotSeal.visibility = View.VISIBLE
            rlSealHint.visibility = View.GONE
        }
    }

    /**
     * Request code 116 with RESULT_OK switches the screen to the verified state (hint hidden, real
     * name and verified label shown, carbon entry visible). A successful sign or seal result shows
     * the matching guide overlay, with GuideFinishAction steps 0 and 1, and a successful
     * REQUEST_OPEN_CHECK hides the pattern hint. Other results are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 116) {
            if (resultCode == RESULT_OK) {
                headerBinding.rlVerifyHint.visibility = View.GONE
                binding.drawer.tvUserName.text = dataManager.userInfo.realName
                binding.drawer.tvVerifyState.text = getString(R.string.verified)
                binding.drawer.imgGotoCarbon.visibility = View.VISIBLE
            }
        } else if (requestCode == REQUEST_SIGN && resultCode == RESULT_OK) {
            showSignTips(headerBinding.llGotoSignList, GuideFinishAction(this, 0))
        } else if (requestCode == REQUEST_SEAL && resultCode == RESULT_OK) {
            showSealTips(headerBinding.llGotoSealList, GuideFinishAction(this, 1))
        } else if (requestCode == REQUEST_OPEN_CHECK && resultCode == RESULT_OK) {
            headerBinding.rlPatternHint.visibility = View.GONE
        }
    }

    // Walks the context wrappers up to the hosting activity
    private fun findActivity(anchorView: View): Activity? {
        var context: Context? = anchorView.context
        if (context is Activity) {
            return context
        }
        if (context is ContextWrapper) {
            // Unwraps baseContext until it reaches an Activity or a context that is not a wrapper;
            // a chain without an Activity returns null.
            while (context !is Activity && context is ContextWrapper) {
                context = context.baseContext
            }
            if (context is Activity) {
                return context
            }
        }
        return null
    }

    // Covers the screen with a hole around the anchor and explains the new sign
    private fun showSignTips(anchorView: View, onDone: () -> Unit) {
        val activity = findActivity(anchorView)
        // The overlay is added only when a hosting activity exists and is neither finishing nor
        // destroyed; otherwise nothing is shown and onDone is never handed on.
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val holeView = CutHoleView(anchorView.context)
            // The hole is cut around the anchor's bounds using the two dp values given to addHole;
            // the seal tips rely on holeRect reflecting this call.
            holeView.addHole(anchorView, ViewUtils.dp(16), ViewUtils.dp(-8))
            // The touch listener on the full-screen overlay decides how touches on it are handled
            // while the tips are up.
            holeView.setOnTouchListener(SignTipsTouchListener)
            val tipsBinding = PopupTipsBinding.inflate(LayoutInflater.from(anchorView.context))
            tipsBinding.tvTitle.text = activity.getString(R.string.tips_add_sign_title)
            tipsBinding.tvContent.text = activity.getString(R.string.tips_add_sign_text)
            tipsBinding.tvButton.text = activity.getString(R.string.tips_btn_text)
            // The tips binding and onDone are handed to the attach listener; nothing else in this
            // method places the tips content or calls onDone.
            holeView.addOnAttachStateChangeListener(SignTipsAttachListener(holeView, tipsBinding, onDone))
            (activity.window.decorView as ViewGroup).addView(
                holeView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    // Covers the screen with a hole around the anchor and shows an arrow popup about the new seal
    private fun showSealTips(anchorView: View, onDone: () -> Unit) {
        val activity = findActivity(anchorView)
        if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
            val holeView = CutHoleView(anchorView.context)
            holeView.addHole(anchorView, ViewUtils.dp(16), ViewUtils.dp(-8))
            holeView.setOnTouchListener(SealTipsTouchListener)
            val tipsBinding = PopupTipsBinding.inflate(LayoutInflater.from(anchorView.context))
            tipsBinding.tvTitle.text = activity.getString(R.string.tips_add_seal_title)
            tipsBinding.tvContent.text = activity.getString(R.string.tips_add_seal_text)
            tipsBinding.tvButton.text = activity.getString(R.string.tips_btn_text)
            // Fixed content width of 224dp, so the popup's size does not depend on the text
            // length.
            tipsBinding.tvContent.layoutParams.width = ViewUtils.dp(224)
            // The popup uses the overlay's context, so it belongs to the same activity as the
            // overlay.
            val popupContext = holeView.context
            val popup = ArrowPopup(popupContext)
            popup.setContentView(tipsBinding.root)
            val color = popupContext.getColor(R.color.white)
            // The arrow background is painted white with an 8dp horizontal margin set on the next
            // lines.
            popup.arrowBackground.setColor(color)
            val horMargin = ViewUtils.dp(8)
            popup.arrowBackground.setHorMargin(horMargin)
            // Dismissing the popup hands holeView, onDone and 0 to TipsDismissListener; the button
            // below dismisses it, so both paths end in that listener.
            popup.setOnDismissListener(TipsDismissListener(holeView, onDone, 0))
            // holeRect is read after addHole. The arrow points down from the top at the hole's
            // horizontal centre: a hole from x=100 to x=300 gives arrowX=200.
            val holeRect: RectF = holeView.holeRect
            popup.arrowBackground.setArrowAtTop(true)
            val arrowX = holeRect.centerX().toInt()
            val arrowBackground: PopupArrowBackgroundView = popup.arrowBackground
            arrowBackground.arrowX = arrowX
            // The arrow path is cleared after arrowX changes, so the earlier arrow shape is not
            // kept.
            arrowBackground.arrowPath.reset()
            ViewUtils.setOnClick(tipsBinding.tvButton, onClick = DismissPopupClick(popup))
            // The popup is given to the attach listener together with the hole rectangle, so it is
            // shown from there once the overlay is attached.
            holeView.addOnAttachStateChangeListener(SealTipsAttachListener(popup, holeView, holeRect))
            (activity.window.decorView as ViewGroup).addView(
                holeView,
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    /**
     * Two presses within 2000 ms exit. For example, a press at t=10000 shows the toast and stores
     * 10000; a press at 11500 (diff 1500) exits, while one at 12500 (diff 2500) shows the toast
     * again and restarts the window. super is not called, so Back never simply finishes this
     * activity.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ViewUtils.showToast(this, getString(R.string.press_again_to_exit_the_app))
            lastBackPressTime = System.currentTimeMillis()
        } else {
            // AppManager.exit runs first, and ExitAppAction follows on TaskExecutor after 400 ms.
            AppManager.exit()
            TaskExecutor.postDelayed(400L, action = ExitAppAction)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MainIdleHandler is queued on this thread's MessageQueue and runs once the queue goes
        // idle.
        Looper.myQueue().addIdleHandler(MainIdleHandler)

        // Lets the content lay out under the status bar.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)
        // dataManager is usable only after the injection on the line above, so the crash-report
        // user id and all later setup must come after it.
        CrashReport.setUserId(dataManager.userInfo.account)
        // Paired with unregister in onDestroy; the handlers below run on the main thread.
        EventBus.getDefault().register(this)
        binding = ActivityMainBinding.inflate(layoutInflater)
        // Inflated with rvList as parent for layout params but not attached; initList adds it as
        // the adapter's header.
        headerBinding = HeaderHomeBinding.inflate(layoutInflater, binding.rvList, false)
        setContentView(binding.root)
        hideTitleBar()
        // Must run before initData, because reloadAll writes into the adapter that initList
        // attaches to the RecyclerView.
        initList()
        initFab()
        // The drawer is locked closed in initData, so this tap is the way to open it here.
        ViewUtils.setOnClick(binding.ivUser) {
            binding.drawerLayout.openDrawer(binding.drawer.root)
            drawerPending = false
        }
        refreshHeaderCounts()
        viewModel.pendingCount.observe(this, SignCountObserver(this))
        // Circle-cropped avatar, with a placeholder until the image loads.
        Glide.with(binding.ivUser).load(ImageUrlUtil.getUrl(dataManager.userInfo.logo))
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .placeholder(R.mipmap.ic_user)
            .into(binding.ivUser)
        initHeaderHint()
        initHeaderCount()
        initPageView()
        // Last step: shows the spinner and starts the first load.
        initData()
    }

    /**
     * Sets up the header hints. The launch-tips flag (default true) adds a pre-draw listener on
     * the fab. The verify hint shows unless the status is 2, the status treated as verified
     * throughout this class. The avatar dot shows only once launch tips are done and the user is
     * still unverified. Then the sign and seal hints are updated and the pattern hint is checked.
     */
    private fun initHeaderHint() {
        if (PreferenceUtil.get().getBoolean("key.show_launch_sign_tips_${dataManager.userInfo.account}", true)) {
            val preDrawListener = LaunchTipsPreDrawListener(this)
            binding.fab.viewTreeObserver.addOnPreDrawListener(preDrawListener)
        }

        val rlVerifyHint = headerBinding.rlVerifyHint
        if (dataManager.userInfo.status == 2) {
            rlVerifyHint.visibility = View.GONE
        } else {
            rlVerifyHint.visibility = View.VISIBLE
            ViewUtils.setOnClick(rlVerifyHint, onClick = VerifyHintClick(this))
        }

        if (!PreferenceUtil.get().getBoolean("key.show_launch_sign_tips_${dataManager.userInfo.account}", true)) {
            if (dataManager.userInfo.status != 2) {
                binding.vAvatarDot.visibility = View.VISIBLE
            }
        }

        updateSignHint()
        updateSealHint()

        // 检测是否设置手势
        val preferences: SharedPreferences = PreferenceUtil.get()
        // The key is "pattern" followed directly by the account, with no separator; null means
        // nothing has been stored.
        val pass = preferences.getString("pattern" + dataManager.userInfo.account, null)
        ViewUtils.setOnClick(headerBinding.rlPatternHint, onClick = PatternHintClick(this))

        // Shown only when no pattern is stored (null or empty) and the user has not opted out
        // through noShowPattern; otherwise the layout's visibility is left unchanged.
        if (TextUtils.isEmpty(pass) && !PreferenceUtil.get().getBoolean("noShowPattern" + dataManager.userInfo.account, false)) {
            headerBinding.rlPatternHint.visibility = View.VISIBLE
        }
    }

    private fun initFab() {
        // Opens the contract creator page through the router
        ViewUtils.setOnClick(binding.fab) {
            // If the module or the "/create" route is missing, the tap does nothing.
            val module = Router.modules["contract.creator"]
            val target = module?.find("/create")
            if (target != null) {
                startActivity(Intent(this@MainActivity, target))
            }
        }
    }

    /**
     * Header clicks: filter, shortcut entries and the four counter tiles, each handled by an
     * object that holds this activity.
     */
    private fun initHeaderCount() {
        ViewUtils.setOnClick(headerBinding.tvFilter, onClick = FilterClick(this))
        ViewUtils.setOnClick(headerBinding.llGotoSignList, onClick = GotoSignListClick(this))
        ViewUtils.setOnClick(headerBinding.llGotoSealList, onClick = GotoSealListClick(this))
        ViewUtils.setOnClick(headerBinding.tvFileManager, onClick = FileManagerClick(this))
        ViewUtils.setOnClick(headerBinding.tvCostCenter, onClick = CostCenterClick(this))
        ViewUtils.setOnClick(headerBinding.llInvitation, onClick = InvitationClick(this))
        ViewUtils.setOnClick(headerBinding.llMine, onClick = MineClick(this))
        ViewUtils.setOnClick(headerBinding.llOthers, onClick = OthersClick(this))
        ViewUtils.setOnClick(headerBinding.llExpire, onClick = ExpireClick(this))
    }

    /**
     * Name, verified label and carbon entry are filled only for status 2; for other users the
     * drawer keeps its layout defaults until onResume or onActivityResult updates it.
     */
    private fun initPageView() {
        if (dataManager.userInfo.status == 2) {
            binding.drawer.tvUserName.text = dataManager.userInfo.realName
            binding.drawer.tvVerifyState.text = getString(R.string.verified)
            binding.drawer.imgGotoCarbon.visibility = View.VISIBLE
        }
        // The drawer shows a masked form of the account, never the raw value.
        binding.drawer.tvUserAccount.text = AccountMask.mask(dataManager.userInfo.account)
        val ivUserLarge = binding.drawer.ivUserLarge
        Glide.with(ivUserLarge).load(ImageUrlUtil.getUrl(dataManager.userInfo.logo))
            .placeholder(R.mipmap.ic_user_large)
            .apply(RequestOptions.bitmapTransform(CircleCrop()))
            .into(ivUserLarge)
        ViewUtils.setOnClick(binding.drawer.ivUserLarge, onClick = UserAvatarClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoSign, onClick = GotoSignClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoSeal, onClick = GotoSealClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoSpendingCenter, onClick = SpendingCenterClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoEvidenceManager, onClick = EvidenceManagerClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoSetting, onClick = SettingClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoUserCompanies, onClick = UserCompaniesClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoUserAccount, onClick = UserAccountClick(this))
        ViewUtils.setOnClick(binding.drawer.tvGotoMessageCenter, onClick = MessageCenterClick(this))
        ViewUtils.setOnClick(binding.drawer.imgGotoCarbon, onClick = CarbonClick(this))
        ViewUtils.setOnClick(binding.drawer.tvUserName, onClick = UserNameClick(this))
        ViewUtils.setOnClick(binding.drawer.tvVerifyState, onClick = VerifyStateClick(this))
        ViewUtils.setOnClick(binding.drawer.tvUserAccount, onClick = AccountTextClick(this))
        // Fixed label; checkVersion sends the same version text, so the two are changed together.
        binding.drawer.tvVersion.text = "v7.7.17"
    }

    /**
     * Skips when a callback is held and throttles on uptime: 5 * 60000 = 300000 ms. With lastCheck
     * at 1,000,000 and now 1,200,000, the diff of 200,000 skips the request. This method does not
     * update lastCheck.
     */
    fun checkVersion() {
        if (versionCheckCallback != null) {
            return
        }

        // uptimeMillis does not count deep sleep, so time with the device asleep does not count
        // toward the five minutes.
        if (SystemClock.uptimeMillis() - VersionStore.lastCheck > 5 * 60000) {
            val call = ApiClient.instance().checkVersion(VersionCheckReq("7.7.17"))
            val callback = VersionCheckCallback(this)
            enqueue(call, callback)
        }
    }

    fun confirmAgreement(onConfirmed: () -> Unit) {
        // Sends the same two agreement ids that onResume checks, together with
        // JAgreementStore.value; onConfirmed is passed to the callback.
        val call = ApiClient.instance().confirmAgreement(ConfirmAgreementReq(listOf("1597055824214499328", "1597793752477609984"), JAgreementStore.value))
        val callback = ConfirmAgreementCallback(this, onConfirmed)
        enqueue(call, callback)
    }

    fun costCenter() {
        // Posts a fixed page address with an empty second field; CostCenterCallback handles the
        // reply.
        val call = ApiClient.instance().costCenter(
            CostCenterUrl(
                "https://cloud.esign.example/h5/wx-pay/chooseOwner?hideBack=true&callback=%2Forder%2Fbuy%3ForderParam%3D%26purchaseLinkId%3D",
                ""
            )
        )
        val callback = CostCenterCallback(this)
        enqueue(call, callback)
    }

    // Reports the request start, then sends it
    private fun <T> enqueue(call: Call<T>, callback: ApiCallback<T>) {
        // The start notice is posted to TaskExecutor rather than called inline, and
        // CallbackAdapter wraps the ApiCallback for Retrofit's asynchronous enqueue.
        TaskExecutor.execute(RequestStartTask(callback, call))
        call.enqueue(CallbackAdapter(callback))
    }

    /**
     * Catches verification finished elsewhere: a visible avatar dot together with status 2 now
     * switches the drawer to the verified state. Then the version check runs, and the agreement
     * check repeats until agreementChecked is set.
     */
    override fun onResume() {
        super.onResume()
        if (binding.vAvatarDot.visibility == View.VISIBLE && dataManager.userInfo.status == 2) {
            binding.vAvatarDot.visibility = View.GONE
            headerBinding.rlVerifyHint.visibility = View.GONE
            binding.drawer.tvUserName.text = dataManager.userInfo.realName
            binding.drawer.tvVerifyState.text = getString(R.string.verified)
            binding.drawer.imgGotoCarbon.visibility = View.VISIBLE
        }

        checkVersion()

        if (!agreementChecked) {
            val call = ApiClient.instance().checkAgreement(CheckAgreementReq(listOf("1597055824214499328", "1597793752477609984")))
            val callback = AgreementCheckCallback(this)
            enqueue(call, callback)
        }
    }

    override fun onStop() {
        super.onStop()
        if (drawerPending) {
            // false closes the drawer without animation, so it is already shut when the user comes
            // back.
            binding.drawerLayout.closeDrawer(GravityCompat.START, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the register call in onCreate, so destroyed instances stop getting events.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sets the swipe colours and refresh listener, then attaches the header before the adapter
     * goes on the RecyclerView.
     */
    private fun initList() {
        binding.swipeLayout.setProgressBackgroundColorSchemeColor(getColor(R.color.B1))
        binding.swipeLayout.setColorSchemeColors(Color.WHITE)
        binding.swipeLayout.setOnRefreshListener(ListRefreshListener(this))

        listAdapter.attachHeader(headerBinding.root)
        binding.rvList.adapter = listAdapter
    }

    private fun initData() {// 跟新签署项
        // The spinner is turned on here; loadSignTasks turns it off on any outcome.
        binding.swipeLayout.isRefreshing = true
        reloadAll()

        // Locked closed so swipe gestures can't open the drawer; openDrawer from the avatar tap
        // still works.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * REQUEST_SIGN and REQUEST_SEAL link the hint taps to onActivityResult, and a
     * REQUEST_OPEN_CHECK result with RESULT_OK hides the pattern hint.
     */
    companion object {

        const val REQUEST_SIGN = 2

        const val REQUEST_SEAL = 3

        const val REQUEST_OPEN_CHECK = 4
    }
}
