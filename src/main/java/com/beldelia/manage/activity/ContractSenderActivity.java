/*
 * Collects a contract's topic, finish date, message and an ordered list of recipients, then posts
 * them together with the contract request bean handed over by the previous screen. init builds a
 * header holding the form fields and the send-kind radio group, plus a footer, around a drag-sort
 * list whose adapter shares recipientsList. Recipients arrive from AddLinkedActivity through
 * onActivityResult, and the drag and swipe listeners reorder or delete entries in that same list.
 * The submit button checks the topic and the recipients, then sendRequest copies every field into
 * mContractSendReqBean and starts the transaction; on success the screen returns home.
 */
package com.beldelia.manage.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioGroup;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.RecipientsDragAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MContact;
import com.beldelia.manage.http.request.ContractSendReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.view.DateDialog;
import com.mobeta.android.dslv.DragSortListView;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

/**
 * 合同起草-->发送
 */
@ContentView(value = R.layout.activity_sender)
public class ContractSenderActivity extends BaseActivity {
    /**
     * 请求参数
     */
    public ContractSendReqBean mContractSendReqBean;

    /**
     * Fetched from the base class in init; sendRequest queues its request on it and starts it.
     */
    private TransAction mTransAction;
    /**
     * 头布局
     */
    private View mHeadView;
    /**
     * 联系人列表的appater
     */
    private RecipientsDragAdapter adapter;

    /**
     * 联系人列表
     */
    @ViewInject(R.id.lvRecipients)
    private DragSortListView lvRecipients;
    /**
     * 合同主题
     */
    private TextInputLayout etTopic;
    /**
     * 定稿日期
     */
    private TextInputLayout etDate;
    /**
     * 短信内容
     */
    private TextInputLayout etContent;
    /**
     * 发送方式
     */
    private int mSendKind = 3;
    /**
     * 日期选择的dialog
     */
    private DateDialog dateDialog;

    /**
     * Hosts the back button and serves as the anchor view for the validation toasts.
     */
    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    /**
     * Lives in the inflated header; the checked button decides mSendKind.
     */
    private RadioGroup rgNavigation;

    /**
     * 收件人的集合
     */
    private ArrayList<MContact> recipientsList = new ArrayList<MContact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolBar();
        initBackButton(toolBar);
    }

    @Override
    public void init() {
        super.init();
        mTransAction = getmTransAction();
        // The request bean comes from the launching screen under
        // VerificationActivity.CONTRACT_INFO; without a bundle it stays null and the topic field
        // is not prefilled.
        if (null != mBundle) {
            mContractSendReqBean = (ContractSendReqBean) mBundle.getSerializable(VerificationActivity.CONTRACT_INFO);
        }
        // The form fields are in a separately inflated header, not in the activity layout, so they
        // are looked up on mHeadView instead of being injected.
        mHeadView = View.inflate(this, R.layout.head_sender, null);
        etTopic = (TextInputLayout) mHeadView.findViewById(R.id.etTopic);
        etDate = (TextInputLayout) mHeadView.findViewById(R.id.etDate);
        etContent = (TextInputLayout) mHeadView.findViewById(R.id.etContent);
        rgNavigation = (RadioGroup) mHeadView.findViewById(R.id.rgNavigation);

        if (null != mContractSendReqBean) {
            etTopic.getEditText().setText(mContractSendReqBean.getTopic());
        }

        // Picking a date writes it into etDate and clears focus. Clearing focus matters because
        // the focus listener in initListener opens the dialog whenever the field gains focus, so
        // the field has to lose focus before a later tap can reopen the picker.
        dateDialog = new DateDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                etDate.getEditText().setText(dateDialog.getDate());
                etDate.getEditText().clearFocus();
                dateDialog.dismiss();
            }
        });
        // Dismissing without picking a date also clears focus, for the same reason.
        dateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
                etDate.getEditText().clearFocus();
            }
        });

        // The header becomes list position 0, so each recipient's list position is one more than
        // its index in recipientsList; the drop and remove listeners subtract 1 for this.
        lvRecipients.addHeaderView(mHeadView);
        View footView = View.inflate(this, R.layout.layout_add_linked_foot_view, null);
        lvRecipients.addFooterView(footView);

        // The adapter works on recipientsList itself, so any change to the list only needs
        // notifyDataSetChanged.
        adapter = new RecipientsDragAdapter(recipientsList);
        lvRecipients.setAdapter(adapter);

        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                startActivityForResult(AddLinkedActivity.class);
            }
        });

        initListener();
    }

    @OnClick({R.id.btAdd})
    public void btOnClick(View v) {
        switch (v.getId()) {
            case R.id.btAdd:
                // The checks run in order: a blank topic is reported first, then an empty
                // recipient list, and the request is sent only when both pass.
                if (StringUtils.isNotBlank(etTopic.getEditText().getText().toString())) {
                    if (recipientsList.size() > 0) {
                        sendRequest();
                    } else {
                        FddUtil.showToast(toolBar, "联系人列表不能为空");
                    }
                } else {
                    FddUtil.showToast(toolBar, "合同主题不能为空");
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 0 with result code 1 is handled; request code 0 is what the
        // options-menu path starts AddLinkedActivity with.
        if (requestCode == 0 && resultCode == 1) {
            MContact bean = (MContact) intent.getSerializableExtra(AddLinkedActivity.ADD_USER_INFO);
            // Recipients are unique by email: a contact whose email matches an existing entry is
            // rejected with a toast and the list is left unchanged.
            for (MContact mMContact : recipientsList) {
                if (mMContact.getEmail().equals(bean.getEmail())) {
                    FddUtil.showToast(lvRecipients, "收件人已存在");
                    return;
                }
            }
            recipientsList.add(bean);
            adapter.notifyDataSetChanged();
        }
    }

    private void initListener() {

        lvRecipients.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // A drop onto position 0, the header, is ignored. Example: dragging the first
                // recipient (position 1) to position 3 removes index 0 and inserts the contact at
                // index 2.
                if (to != 0) {
                    //有头布局的情况，实际ListView的position应该组件给出的position-1
                    MContact bean = recipientsList.get(from - 1);
                    recipientsList.remove(from - 1);
                    recipientsList.add(to - 1, bean);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Removal uses the same header offset, so list position which maps to index which - 1.
        lvRecipients.setRemoveListener(new DragSortListView.RemoveListener() {
            @Override
            public void remove(int which) {
                //同上
                recipientsList.remove(which - 1);
                adapter.notifyDataSetChanged();
            }
        });

        // The date field opens the picker each time it gains focus, unless the picker is already
        // showing.
        etDate.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!dateDialog.isShowing() && hasFocus) {
                    dateDialog.show();
                }
            }
        });

        // Radio ids map to send kinds as mb1 → 3, mb2 → 1 and mb3 → 2; the field's default of 3
        // matches mb1.
        rgNavigation.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.mb1) {
                    mSendKind = 3;
                } else if (checkedId == R.id.mb2) {
                    mSendKind = 1;
                } else if (checkedId == R.id.mb3) {
                    mSendKind = 2;
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu.add with only a title gives the item id 0, which onOptionsItemSelected matches to
        // open AddLinkedActivity with request code 0.
        menu.add("添加联系人").setIcon(R.drawable.top_tjlxr_icon).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(this, AddLinkedActivity.class);
                startActivityForResult(intent, 0);
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the header from the logged-in user's token. It then overwrites the bean's topic,
     * finish date, send kind, message and recipients with the current screen state, and queues and
     * starts the upload; on success it calls backHomeActivity with a success message.
     */
    public void sendRequest() {
        Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);

        mContractSendReqBean.setTopic(etTopic.getEditText().getText().toString());
        mContractSendReqBean.setFinishDate(etDate.getEditText().getText().toString());
        mContractSendReqBean.setSendKind(mSendKind);
        mContractSendReqBean.setMessage(etContent.getEditText().getText().toString());
        mContractSendReqBean.setMcList(recipientsList);
        request.setRequestInfo(mContractSendReqBean);

        mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.UPLOAD_CONTRACT_3, this,
                ResponseBean.class, request, new DefaultListener<ResponseBean>(this) {
                    @Override
                    public void onResponseSuccess(ResponseBean response) {
                        backHomeActivity("发送成功");
                    }
                }));
        mTransAction.startRequest();
    }
}
