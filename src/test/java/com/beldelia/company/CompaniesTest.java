/*
 * Drives the company and seal screens in Robolectric against a StubServer that is restarted before
 * each test. Results are checked through views, toasts, dialogs, and the server's data and log.
 * login pairs a real session with a locally set UserInfo whose status decides what the screens
 * allow. row and footer poll through Wait until the wanted view is laid out. dialogMessage reads
 * the text of the latest dialog only while it is showing.
 */
package com.beldelia.company;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.beldelia.R;
import com.beldelia.TestServer;
import com.beldelia.TestSession;
import com.beldelia.Wait;
import com.beldelia.account.DataManager;
import com.beldelia.account.UserInfo;
import com.beldelia.android.ui.sign.CompanyCreateActivity;
import com.beldelia.android.ui.sign.JoinCompanyActivity;
import com.beldelia.android.ui.sign.SealActivity;
import com.beldelia.android.ui.user.UserCompaniesActivity;
import com.beldelia.android.vo.SealActionInfo;
import com.beldelia.stub.StubServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompaniesTest {
    /**
     * Each test gets a fresh server, so server.data starts from the same stub state every time.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.restart();
    }

    private void login(int status) {
        TestSession.login(server, "13800000001");
        // Replaces the user info fetched by the login so the test chooses the certification
        // status. In these tests 2 acts as verified, 1 as under review and 0 as unverified.
        DataManager.INSTANCE.setUserInfo(new UserInfo("13800000001", "1", "13800000001", status, "张三", ""));
    }

    private UserCompaniesActivity companies(int status) throws Exception {
        login(status);
        UserCompaniesActivity a = Robolectric.buildActivity(UserCompaniesActivity.class).setup().get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Waits for the list's network answer. Six is the adapter count for this account with the
        // starting stub data.
        Wait.until(() -> rv.getAdapter().getItemCount() == 6);
        return a;
    }

    /** The row of the company with that name, laid out in the list. */
    private static View row(Activity a, int list, String name) throws Exception {
        RecyclerView rv = a.findViewById(list);
        // The one-slot array lets the lambda record the match, because a lambda can only capture
        // effectively final locals.
        View[] found = new View[1];
        Wait.until(() -> {
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView tv = rv.getChildAt(i).findViewById(R.id.tv_companyName);
                // Only children currently laid out are searched, so an off-screen row is never
                // found and the wait fails after 10 s.
                if (tv != null && name.contentEquals(tv.getText())) found[0] = rv.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A footer view of the list, scrolled into view. */
    private static View footer(Activity a, int id) throws Exception {
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // Scrolls to the last adapter position so the footer gets laid out and findViewById can
        // reach it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        Wait.until(() -> a.findViewById(id) != null);
        return a.findViewById(id);
    }

    private static String dialogMessage() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null when no dialog was shown or the latest one has been dismissed, which lets a
        // test assert that no dialog appeared.
        return d == null || !d.isShowing() ? null : String.valueOf(((TextView) d.findViewById(android.R.id.message)).getText());
    }

    private JSONArray members() {
        // This is the live array in the server's state, so adding to it changes what the server
        // answers next.
        return server.data.getJSONArray("companyMembers");
    }

    @Test
    public void listShowsTheUsersCompaniesWithTheirStateAndReloadsOnCompanyRefreshEvent() throws Exception {
        UserCompaniesActivity a = companies(2);
        assertEquals("已认证", ((TextView) row(a, R.id.recyclerView, "北京示例科技有限公司").findViewById(R.id.tv_authState)).getText().toString());
        assertEquals("认证审核中", ((TextView) row(a, R.id.recyclerView, "上海审核贸易有限公司").findViewById(R.id.tv_authState)).getText().toString());
        assertEquals("认证失败", ((TextView) row(a, R.id.recyclerView, "广州驳回咨询有限公司").findViewById(R.id.tv_authState)).getText().toString());
        // Adds a membership for account 1 in company c5 directly on the server. The refresh event
        // must then make the list fetch again and grow to seven items.
        JSONObject m = new JSONObject();
        m.put("accountId", 1);
        m.put("companyId", "c5");
        m.put("isCoreManager", 0);
        members().add(m);
        EventBus.getDefault().post(new event.CompanyRefreshEvent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        Wait.until(() -> rv.getAdapter().getItemCount() == 7);
        assertNotNull(row(a, R.id.recyclerView, "杭州示例文化有限公司"));
    }

    @Test
    public void verifiedUserCreatesAndJoinsCompaniesAndTheListReloads() throws Exception {
        UserCompaniesActivity a = companies(2);
        footer(a, R.id.ll_gotoCreate).performClick();
        // The create footer must start CompanyCreateActivity for a result with request code 1. The
        // join footer uses 2 below.
        ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CompanyCreateActivity.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(1, create.requestCode);

        // Robolectric records started intents without launching them, so the create screen is
        // built separately.
        CompanyCreateActivity c = Robolectric.buildActivity(CompanyCreateActivity.class).setup().get();
        c.findViewById(R.id.bt_submit).performClick();
        // An empty name is refused with a toast right away.
        assertEquals("请输入企业名称", ShadowToast.getTextOfLatestToast());
        ((EditText) c.findViewById(R.id.et_companyName)).setText("北京示例科技有限公司");
        c.findViewById(R.id.bt_submit).performClick();
        // The server refuses a company that already exists. The toast comes with the answer, hence
        // the wait.
        Wait.until(() -> "该企业已存在，请申请加入".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) c.findViewById(R.id.et_companyName)).setText("成都新建科技有限公司");
        c.findViewById(R.id.bt_submit).performClick();
        Wait.until(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The new company is now stored on the server, which holds six companies.
        assertEquals(6, server.data.getJSONArray("companies").size());

        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The list grows to seven items without any activity result being delivered to it.
        Wait.until(() -> rv.getAdapter().getItemCount() == 7);
        footer(a, R.id.ll_gotoJoin).performClick();
        assertEquals(2, shadowOf(a).getNextStartedActivityForResult().requestCode);
        JoinCompanyActivity j = Robolectric.buildActivity(JoinCompanyActivity.class).setup().get();
        ((EditText) j.findViewById(R.id.et_search)).setText("杭州");
        j.findViewById(R.id.bt_search).performClick();
        ListView lv = j.findViewById(R.id.lv_companies);
        // The search answer arrives asynchronously, and exactly one company must match the typed
        // text.
        Wait.until(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        // Choosing the only result sends the join request, and the screen finishes after the
        // server accepts it.
        lv.performItemClick(null, 0, 0);
        Wait.until(j::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(j).getResultCode());
        assertEquals(6, members().size());

        // Delivers RESULT_OK to the list screen as the join screen's result would, which must
        // reload the list to eight items.
        shadowOf(a).receiveResult(new Intent(a, JoinCompanyActivity.class), Activity.RESULT_OK, null);
        Wait.until(() -> rv.getAdapter().getItemCount() == 8);
    }

    @Test
    public void userInReviewSeesTheReviewDialogAndUnverifiedUserIsSentToCertification() throws Exception {
        // With status 1, creating is blocked by a review dialog and no screen is started.
        UserCompaniesActivity a = companies(1);
        footer(a, R.id.ll_gotoCreate).performClick();
        assertEquals("认证资料正在审核中，请耐心等待", dialogMessage());
        assertNull(shadowOf(a).getNextStartedActivity());
        ShadowDialog.getLatestDialog().dismiss();

        // With status 0, joining asks for real-name certification. The positive button must start
        // the certification screen with request code 22.
        DataManager.INSTANCE.setUserInfo(new UserInfo("13800000001", "1", "13800000001", 0, "", ""));
        footer(a, R.id.ll_gotoJoin).performClick();
        assertEquals("实名认证后才能发起签署", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowActivity.IntentForResult cert = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.beldelia.manage.activity.RealNameAuthenticationActivity", cert.intent.getComponent().getClassName());
        assertEquals(22, cert.requestCode);
    }

    @Test
    public void tappingACompanyShowsItsCertificationStateFromTheServer() throws Exception {
        UserCompaniesActivity a = companies(2);
        row(a, R.id.recyclerView, "上海审核贸易有限公司").performClick();
        // For a company under review, tapping it fetches its state from the server and shows it in
        // a dialog. For a rejected company the dialog shows the rejection text.
        Wait.until(() -> "认证审核中".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        row(a, R.id.recyclerView, "广州驳回咨询有限公司").performClick();
        Wait.until(() -> "营业执照照片不清晰".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        // Clearing the log first lets the test prove that tapping the verified company sends no
        // request and shows no dialog.
        server.log.clear();
        row(a, R.id.recyclerView, "北京示例科技有限公司").performClick();
        // A fixed pause is used instead of Wait because the test checks that something does not
        // happen.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(dialogMessage());
        assertTrue(server.log.isEmpty());
    }

    /**
     * The seal screen's list also has a create footer. Feeding the create screen's real result
     * back must add exactly one row.
     */
    @Test
    public void theSealScreensListReloadsAfterACompanyIsCreatedFromItsFooter() throws Exception {
        login(2);
        SealActivity a = Robolectric.buildActivity(SealActivity.class, new Intent()).setup().get();
        row(a, R.id.rvList, "北京示例科技有限公司");
        RecyclerView rv = a.findViewById(R.id.rvList);
        int n = rv.getAdapter().getItemCount();
        rv.scrollToPosition(n - 1);
        Wait.until(() -> a.findViewById(R.id.ll_gotoCreate) != null);
        a.findViewById(R.id.ll_gotoCreate).performClick();
        ShadowActivity.IntentForResult create = shadowOf(a).getNextStartedActivityForResult();
        // Built with the intent the footer started, so the create screen gets the same extras.
        CompanyCreateActivity c = Robolectric.buildActivity(CompanyCreateActivity.class, create.intent).setup().get();
        ((EditText) c.findViewById(R.id.et_companyName)).setText("成都新建科技有限公司");
        c.findViewById(R.id.bt_submit).performClick();
        Wait.until(c::isFinishing);
        // Passes the create screen's own result code back to SealActivity's result handling.
        shadowOf(a).receiveResult(create.intent, shadowOf(c).getResultCode(), null);
        Wait.until(() -> rv.getAdapter().getItemCount() == n + 1);
    }

    /**
     * Shared steps for the seal tests. An unverified company is refused with a dialog, and the
     * verified one opens the agreement step. The agreement toggle controls the next button, and
     * the next step shows a preview with the company name filled in.
     */
    private SealActivity sealFlowToPreview(SealActionInfo info) throws Exception {
        login(2);
        Intent in = new Intent().putExtra("actionInfo", info);
        SealActivity a = Robolectric.buildActivity(SealActivity.class, in).setup().get();
        row(a, R.id.rvList, "深圳未认证网络有限公司").performClick();
        Wait.until(() -> "企业未认证".equals(dialogMessage()));
        ShadowDialog.getLatestDialog().dismiss();
        row(a, R.id.rvList, "北京示例科技有限公司").performClick();
        // The agreement view exists only once the verified company has been chosen.
        Wait.until(() -> a.findViewById(R.id.llAgreement) != null);
        View next = a.findViewById(R.id.btNext);
        // The first toggle turns on the agreement and enables next. The second turns it off,
        // disables next and shows a hint toast. The third turns it on again.
        a.findViewById(R.id.llAgreement).performClick();
        assertTrue(next.isEnabled());
        a.findViewById(R.id.llAgreement).performClick();
        assertFalse(next.isEnabled());
        assertEquals("请勾选确认协议内容", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.llAgreement).performClick();
        next.performClick();
        // Idling once runs the work the click posted before the wait begins.
        ShadowLooper.idleMainLooper();
        EditText name = a.findViewById(R.id.etSealName);
        Wait.until(() -> name.getText().toString().equals("北京示例科技有限公司"));
        // The preview image must have been loaded from the server's answer before Add is enabled.
        assertNotNull(((ImageView) a.findViewById(R.id.ivSealPreview)).getDrawable());
        assertTrue(a.findViewById(R.id.btAdd).isEnabled());
        return a;
    }

    @Test
    public void sealFlowCreatesTheCompanySealAndReturnsTheActionInfo() throws Exception {
        // The actionInfo with action type 61441 goes into the intent and must come back unchanged
        // in the result intent.
        SealActivity a = sealFlowToPreview(new SealActionInfo(61441, 1, 0, 0L));
        a.findViewById(R.id.btAdd).performClick();
        Wait.until(a::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(61441, ((SealActionInfo) shadowOf(a).getResultIntent().getParcelableExtra("actionInfo")).getActionType());
        JSONArray seals = server.data.getJSONArray("seals");
        // The new seal is the last one in the server's list, tied to company c1, with the company
        // name as its seal name.
        JSONObject seal = seals.getJSONObject(seals.size() - 1);
        assertEquals("c1", seal.getString("companyId"));
        assertEquals("北京示例科技有限公司", seal.getString("sealName"));
    }

    @Test
    public void sealIsNotCreatedWithoutAValidCertificate() throws Exception {
        // Removes the certificate from the first company in the server's state. The flow still
        // reaches the preview, but Add must be refused with a toast.
        server.data.getJSONArray("companies").getJSONObject(0).put("hasCert", false);
        // No actionInfo is passed, so the flow does not need one to reach the preview.
        SealActivity a = sealFlowToPreview(null);
        a.findViewById(R.id.btAdd).performClick();
        Wait.until(() -> "该企业没有有效的数字证书，暂不能生成印章".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        // Afterwards the server holds no seal for company c1.
        assertTrue(server.data.getJSONArray("seals").stream().noneMatch(o -> "c1".equals(((JSONObject) o).getString("companyId"))));
    }
}
