/*
 * Shows a paged list of sign-receive records with pull-to-refresh and load-more, plus two filter
 * surfaces: a locked drawer with a status grid and two date tabs, and a drop-down status panel
 * inflated from a ViewStub. onCreate wires each view to a listener object built with this
 * activity, fills the status entries and sends the first request for page 1. loadRecords sends a
 * SignReceiveListReq, and its callback either replaces the list on page 1 or appends to it,
 * advancing currentPage after each successful page. currentPage, signReceiveListReq and
 * currentStatus are shared state that listeners and reloadFirstPage change between requests. The
 * activity is registered with EventBus from onCreate to onDestroy, and either refresh event
 * restarts loading from page 1.
 */
package com.beldelia.android.ui

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewStub
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.beldelia.R
import com.beldelia.android.dagger.AppComponent
import com.beldelia.android.vo.SignReceiveListReq
import com.beldelia.android.vo.SignReceiveListRes
import com.beldelia.android.vo.SignReceiveStatus
import com.beldelia.base.BaseActivity
import com.beldelia.base.network.BaseResponse
import com.beldelia.base.recyclerview.CommonLoadMoreView
import com.google.android.material.tabs.TabLayout

import okhttp3.Request

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import adapter.RecordAdapter
import adapter.StatusAdapter

import api.ApiClient

import com.beldelia.databinding.PanelSignReceiveStatusBinding

import event.SignReceiveRefreshEvent

import http.ApiCallback
import http.CallbackAdapter

import com.beldelia.databinding.SignReceiveBinding

import event.ContractRefreshEvent

import executor.TaskExecutor

import util.dp
import extensions.onClick
import extensions.showToast

import adapter.StatusPanelAdapter

import listener.ConfirmClickListener
import listener.PanelStatusClickListener
import listener.FilterClickListener
import listener.FilterDrawerListener
import listener.FilterPanelClickListener
import listener.DrawerContainerClickListener
import task.RequestStartTask
import listener.PageChangeListener
import listener.RefreshListener
import listener.SearchClickListener
import listener.ResetClickListener
import listener.StatusSelectListener
import listener.TabSelectListener
import listener.StatusLineClickListener
import listener.TimeTabPagerAdapter

import recycler.ItemSpacingDecoration
import recycler.SpacingDecoration

/**
 * Listener objects created in onCreate are each passed this activity, and the public state and
 * methods here are what they can reach.
 */
class SignReceiveActivity : BaseActivity() {
    /**
     * Stays null until the ViewStub is inflated in onCreate; every later use goes through safe
     * calls, so if inflation never happens the panel methods do nothing.
     */
    var slideBinding: PanelSignReceiveStatusBinding? = null
    lateinit var binding: SignReceiveBinding

    /**
     * The page the next successful response is treated as: 1 replaces the list, anything higher
     * appends. It goes up after each successful page and is reset only in reloadFirstPage.
     */
    var currentPage = 1
    var pageSize = 20
    /**
     * One SignReceiveTimeFragment per date tab, in the same order as the tab titles given to the
     * pager adapter.
     */
    val fragments = ArrayList<Fragment>()

    /**
     * Filled once in onCreate with four entries; the position passed to selectStatus indexes this
     * list, and selectStatus leaves exactly one entry selected.
     */
    val statusList: MutableList<SignReceiveStatus> = ArrayList()

    /**
     * Starts as its own waiting-for-me object, separate from the matching entry in statusList;
     * only selectStatus replaces it with an element of the list.
     */
    private lateinit var currentStatus: SignReceiveStatus

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)

        binding = SignReceiveBinding.inflate(layoutInflater)

        setContentView(binding.root)

        (applicationContext.getSystemService("dagger") as AppComponent).inject(this)
        hideTitleBar()
        // 返回按钮
        binding.title.ivBack.onClick { onBackPressed() }
        // 标题
        binding.title.tvTitle.text = getString(R.string.sign_the_invitation)

        currentStatus = SignReceiveStatus(getString(R.string.wait_for_me_to_receive), SignReceiveStatus.STATUS_TYPE_WAITING_ME, true)

        // The status code list starts with the waiting-me type, matching the default status above,
        // and the request starts on page 1.
        signReceiveListReq = SignReceiveListReq(pageSize, currentPage, arrayListOf(SignReceiveStatus.STATUS_TYPE_WAITING_ME))

        binding.invitationSlide.llContainer.onClick(listener = DrawerContainerClickListener(this))
        binding.swipeLayout.setProgressBackgroundColorSchemeColor(getColor(R.color.B1))
        binding.swipeLayout.setColorSchemeColors(Color.WHITE)
        binding.swipeLayout.setOnRefreshListener(RefreshListener(this))

        binding.tvStatus.text = currentStatus.statusStr

        // Locked closed, so the user cannot swipe the drawer open; it can only be opened from
        // code.
        binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        binding.drawerLayout.addDrawerListener(FilterDrawerListener(this))

        binding.tvStatus.onClick(listener = StatusLineClickListener(this))

        binding.imgSearch.onClick(listener = SearchClickListener(this))

        binding.tvFilter.onClick(listener = FilterClickListener(this))

        binding.invitationSlide.tvReset.onClick(listener = ResetClickListener(this))

        binding.invitationSlide.tvConfirm.onClick(listener = ConfirmClickListener(this))

        // Reading the lazy adapters here creates them, so their load-more view and click listeners
        // are set before the first request.
        binding.recyclerFile.adapter = recordAdapter

        binding.invitationSlide.processedStateGv.adapter = statusAdapter

        // Positions 0 to 3 are all, waiting-for-me, received and expired; only waiting-for-me
        // starts selected, matching the initial currentStatus.
        statusList.apply {
            add(SignReceiveStatus(getString(R.string.all), SignReceiveStatus.STATUS_TYPE_ALL, false))
            add(SignReceiveStatus(getString(R.string.wait_for_me_to_receive), SignReceiveStatus.STATUS_TYPE_WAITING_ME, true))
            add(SignReceiveStatus(getString(R.string.received), SignReceiveStatus.STATUS_TYPE_RECEIVED, false))
            add(SignReceiveStatus(getString(R.string.expired), SignReceiveStatus.STATUS_TYPE_INVALID, false))
        }

        statusAdapter.setNewData(statusList)
        statusAdapter.setOnItemClickListener(StatusSelectListener(this))

        val processedStateGv = binding.invitationSlide.processedStateGv
        processedStateGv.addItemDecoration(
            ItemSpacingDecoration(
                processedStateGv,
                3,
                dp(0),
                dp(0),
                dp(0),
                dp(16),
                dp(16)
            )
        )

        val tabList = arrayListOf(
            getString(R.string.initiation_date),
            getString(R.string.deadline_date)
        )

        //侧滑栏tablayout的fragment
        tabList.forEach { _ ->
            fragments.add(SignReceiveTimeFragment())
        }

        // With only two pages, a limit of 2 keeps both fragments and their views alive while
        // switching tabs.
        binding.invitationSlide.slideViewpager.offscreenPageLimit = 2

        binding.invitationSlide.slideViewpager.adapter = TimeTabPagerAdapter(
            this,
            supportFragmentManager,
            tabList,
            fragments
        )

        binding.invitationSlide.slideTablayout.setupWithViewPager(binding.invitationSlide.slideViewpager)
        binding.invitationSlide.slideTablayout.addOnTabSelectedListener(TabSelectListener(this))

        binding.invitationSlide.slideViewpager.addOnPageChangeListener(PageChangeListener(this))

        // Done after the tab and page listeners are attached, so they are already in place when
        // the first tab is selected.
        binding.invitationSlide.slideTablayout.getTabAt(0)?.select()

        // Passing false makes onStart show the refresh spinner for the first load, as a
        // pull-to-refresh would.
        loadRecords(signReceiveListReq, false)

        // The null check and the safe cast keep the stub from being inflated twice; if vsFileList
        // is not a ViewStub, slideBinding stays null and the panel is never set up.
        if (slideBinding == null) {
            val fileListStub = binding.vsFileList as? ViewStub
            if (fileListStub != null) {
                slideBinding = PanelSignReceiveStatusBinding.bind(fileListStub.inflate())
            }

            val layoutManager = LinearLayoutManager(applicationContext)

            slideBinding?.recyclerView?.layoutManager = layoutManager

            //分割线
            slideBinding?.recyclerView?.addItemDecoration(
                SpacingDecoration(
                    dp(24),
                    dp(24)
                )
            )
            //点击事件
            statusPanelAdapter.itemClickListener = PanelStatusClickListener(this)
            //面板点击事件
            slideBinding?.container?.onClick(listener = FilterPanelClickListener(this))

            slideBinding?.recyclerView?.adapter = statusPanelAdapter
        }

        //默认隐藏筛选面板
        slideBinding?.container?.visibility = View.GONE

        statusPanelAdapter.dataList = statusList

        binding.tvStatus.text = getCurrentStatus().statusStr

        //当前选中的状态
        statusPanelAdapter.selectedStatus = getCurrentStatus()
        // A full refresh, since both the data list and the selected status were just assigned.
        statusPanelAdapter.notifyDataSetChanged()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    //切换是否显示筛选面板
    fun toggleFilterPanel() {
        // Visibility alone decides; during a hide the container stays VISIBLE until the fade ends,
        // so a tap in those 200 ms starts another hide rather than a show.
        if (slideBinding?.container?.visibility == View.VISIBLE)
            hideFilterPanel()
        else {
            // Clearing first stops any slide or fade still running, so the new animation starts
            // from its beginning.
            slideBinding?.recyclerView?.clearAnimation()
            slideBinding?.container?.clearAnimation()

            //显示筛选面板
            slideBinding?.container?.visibility = View.VISIBLE

            //  创建向下位移的动画
            val slideDownAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f
            ).apply {
                duration = 200 // 动画时长 200 毫秒
            }

            //  创建淡入动画
            val fadeInAnimation = AlphaAnimation(0.0f, 1.0f).apply {
                duration = 200 // 动画时长 200 毫秒
            }

            //  启动动画
            slideBinding?.recyclerView?.startAnimation(slideDownAnimation)
            // The list slides down from one full height of its own above its resting place while
            // the container fades in, both over 200 ms.
            slideBinding?.container?.startAnimation(fadeInAnimation)
        }
    }

    //隐藏筛选面板
    fun hideFilterPanel() {
        slideBinding?.recyclerView?.clearAnimation()
        slideBinding?.container?.clearAnimation()

        // 创建向上位移的动画
        val slideUpAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f
        )

        // 创建淡出动画
        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)

        // 设置动画监听器
        fadeOutAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            // GONE is set only when the fade ends, since hiding the container earlier would cut
            // the fade short.
            override fun onAnimationEnd(animation: Animation) {
                // 当动画结束时，隐藏筛选面板
                slideBinding?.container?.visibility = View.GONE
            }
        })
        // 设置动画持续时间
        slideUpAnimation.duration = 200L
        // Equal durations make the slide-up and the fade-out finish together.
        fadeOutAnimation.duration = 200L
        // 启动动画
        slideBinding?.recyclerView?.startAnimation(slideUpAnimation)
        slideBinding?.container?.startAnimation(fadeOutAnimation)
    }

    val statusAdapter by lazy {
        StatusAdapter()
    }

    val statusPanelAdapter by lazy {
        StatusPanelAdapter(applicationContext)
    }
    val recordAdapter: RecordAdapter by lazy {
        RecordAdapter(this).apply {
            setLoadMoreView(CommonLoadMoreView(this@SignReceiveActivity).apply {
                setShowWhenDisable(false)
                setLoadMoreCallback(RecordLoadMoreCallback(this@SignReceiveActivity))
            })
            itemClickListener = RecordItemClickListener(this@SignReceiveActivity)
        }
    }

    /**
     * Assigned in onCreate before the first loadRecords; reloadFirstPage reuses this object and
     * only resets its page number.
     */
    lateinit var signReceiveListReq: SignReceiveListReq

    /**
     * load is false for a first-page load and turns on the refresh spinner; true is for load-more
     * and leaves the spinner alone. Only onStart reads it.
     */
    fun loadRecords(request: SignReceiveListReq, load: Boolean) {
        val call = ApiClient.getService().getSignReceiveList(request)
        val callback = object : ApiCallback<BaseResponse<SignReceiveListRes>>(this) {
            override fun onStart(request: Request) {
                if (!load)
                    binding.swipeLayout.isRefreshing = true
                // Set at every request start, so the label shows the status current when the
                // request was sent.
                binding.tvStatus.text = getCurrentStatus().statusStr
            }

            override fun onSuccess(request: Request, response: BaseResponse<SignReceiveListRes>) {
                if (response.success && response.data != null) {
                    val listData = response.data!!
                    recordAdapter.loadMoreComplete()
                    // Checked before currentPage is incremented: with pages = 3, page 1 gives 1 <
                    // 3 and keeps load-more on, and page 3 gives 3 < 3 and turns it off, so no
                    // request goes past the last page.
                    recordAdapter.setEnableLoadMore(currentPage < listData.pages!!)
                    // currentPage, not the page number inside the request, decides whether to
                    // replace or append.
                    if (currentPage == 1) {
                        recordAdapter.setNewData(listData.records)
                        // Null records do not count as empty and hide the hint; the hint is only
                        // updated for page 1, so appended pages never change it.
                        if (listData.records?.isEmpty() == true) {
                            binding.tvEmptyHint.visibility = View.VISIBLE
                        } else {
                            binding.tvEmptyHint.visibility = View.GONE
                        }
                    } else {
                        recordAdapter.addData(listData.records)
                    }
                    // Only success advances the page; the error and failure paths leave
                    // currentPage unchanged, so a retry asks for the same page.
                    currentPage++
                    binding.swipeLayout.isRefreshing = false
                } else {
                    showToast(this@SignReceiveActivity, response.message)
                    recordAdapter.loadMoreComplete()
                    recordAdapter.setEnableLoadMore(true)
                    binding.swipeLayout.isRefreshing = false
                }
            }

            // Like the error branch, this re-enables load-more even if it was off, so the user can
            // retry, and always stops the spinner.
            override fun onFailure(request: Request, throwable: Throwable) {
                showToast(this@SignReceiveActivity, getString(R.string.network_error))
                recordAdapter.loadMoreComplete()
                recordAdapter.setEnableLoadMore(true)
                binding.swipeLayout.isRefreshing = false
            }
        }
        // The start task and the enqueued call share one callback, and the start task is submitted
        // first.
        TaskExecutor.execute(RequestStartTask(callback, call))
        call.enqueue(CallbackAdapter(callback))
    }

    /**
     * Out-of-range positions and the entry already selected return with no change. Example:
     * position 2 clears every flag, marks received and makes it currentStatus. Only the grid
     * adapter is notified; the panel adapter, the label and the request stay as they are and no
     * reload starts.
     */
    fun selectStatus(position: Int) {
        //选中的
        val status = statusList.getOrNull(position)
        if (status == null || status.selected) {
            return
        }
        //取消所有选择
        statusList.forEach { item ->
            item.selected = false
        }

        status.selected = true
        setCurrentStatus(status)
        statusAdapter.notifyDataSetChanged()
    }

    /**
     * 获取当前选择的文件状态
     */
    fun getCurrentStatus(): SignReceiveStatus {
        return currentStatus
    }

    // 设置当前选择的状态
    fun setCurrentStatus(status: SignReceiveStatus) {
        currentStatus = status
    }

    // 重新加载第一页
    fun reloadFirstPage() {
        // currentPage = 1 makes onSuccess replace the list instead of appending, and the request
        // is set to page 1 so the server returns the first page.
        recordAdapter.resetLoadMore()
        currentPage = 1
        signReceiveListReq.currentPageNo = 1
        loadRecords(signReceiveListReq, false)
    }

    /**
     * 验证开始和结束时间
     *
     * @param startTimeView：开始时间对应的文本视图
     * @param endTimeView：结束时间对应的文本视图
     * @param startTimeStr：开始时间的字符串
     * @param endTimeStr：结束时间的字符串
     * @return 如果有错误，返回true；否则返回false
     */
    fun validateTimeRange(
        startTimeView: TextView,
        endTimeView: TextView,
        startTimeStr: String,
        endTimeStr: String
    ): Boolean {
        // Returns true for an error after showing a toast; the first two checks reject a range
        // where only one of the two views has text.
        if (startTimeView.text.isNotEmpty() && endTimeView.text.isEmpty()) {
            showToast(this, getString(R.string.end_time_cannot_be_empty)) // 提示“结束日期不能为空”
            return true
        }
        if (startTimeView.text.isEmpty() && endTimeView.text.isNotEmpty()) {
            showToast(this, getString(R.string.start_time_cannot_be_empty)) // 提示“开始日期不能为空”
            return true
        }
        // Plain String comparison, character by character, so the order is right only when both
        // strings share one fixed-width, zero-padded format; two empty strings compare equal and
        // pass.
        if (startTimeStr > endTimeStr) {
            showToast(
                this,
                getString(R.string.the_end_time_cannot_be_less_than_the_start_time)
            ) // 提示“结束日期不能小于开始日期”
            return true
        }
        return false
    }

    /**
     * EventBus picks subscribers by parameter type, so these two overloads with one name each get
     * their own event; MAIN delivers on the UI thread, where reloadFirstPage touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)  //指定处理事件的线程
    fun refreshContractList(event: ContractRefreshEvent) {
        reloadFirstPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)  //指定处理事件的线程
    fun refreshContractList(event: SignReceiveRefreshEvent) {
        reloadFirstPage()
    }

    /**
     * 设置 Tab 标题的文字样式
     *
     * @param tab Tab 对象
     * @param typeface 字体样式
     */
    fun styleTabTitle(tab: TabLayout.Tab, typeface: Int) {
        // toString drops any earlier span, so calling this again restyles from the plain trimmed
        // text; the new span covers all of it, and an empty title gives a zero-length span.
        // typeface is a StyleSpan style such as Typeface.BOLD.
        val textStr = tab.text.toString().trim()
        val span = SpannableString(textStr)
        span.setSpan(StyleSpan(typeface), 0, textStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        tab.text = span
    }
}
