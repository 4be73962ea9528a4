/*
 * Adds or edits a contact in one of four modes, which init picks from the launch bundle and keeps
 * in linkedState. Mode 0 returns a locally built recipient to the caller. Mode 1, set by a scan
 * code, and mode 2, set by a group list, post a new contact to the server. Mode 3 edits an
 * existing contact. btOnClick dispatches on linkedState, and onCreateOptionsMenu reads it too. The
 * menu can start a scan, handled in onActivityResult, or open a drawer of contacts that
 * sendRequest fills and groups into mGroup.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.LinkGroupSpinnerAdapter;
import com.beldelia.manage.adapter.LinkManFragmentAdapter;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.LinkGroup;
import com.beldelia.manage.http.ScanCode;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.model.MContact;
import com.beldelia.manage.http.request.ContactReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ContactResBean;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.view.PinnedHeadListView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

@ContentView(R.layout.activity_add_linked)
public class AddLinkedActivity extends BaseActivity {

	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.etEmail)
	private TextInputLayout etEmail;
	@ViewInject(R.id.btAdd)
	private Button btAdd;
	@ViewInject(R.id.etPhone)
	private TextInputLayout etPhone;
	@ViewInject(R.id.etName)
	private TextInputLayout etName;
	@ViewInject(R.id.drawer)
	private DrawerLayout drawer;
	@ViewInject(R.id.lvRecipients)
	private PinnedHeadListView lvRecipients;
	@ViewInject(R.id.tvTitle)
	private TextView tvTitle;
	@ViewInject(R.id.spinner)
	private Spinner spinner;
	@ViewInject(R.id.cvGroup)
	private CardView cvGroup;

	/**
	 * This key carries the returned MContact back to the caller in modes 0, 1 and 2.
	 */
	public static final String ADD_USER_INFO = "ADD_USER_INFO";
	/**
	 * This extra is a "section:position" string locating the contact to edit inside the group
	 * list.
	 */
	public static final String POSITION = "POSITION";
	public static final String USER_GROUP = "USER_GROUP";
	/**
	 * Holds 0 for recipient, 1 for add from scan, 2 for add into a group, or 3 for edit. If
	 * mBundle is null it stays 0, and the title and button text are left as laid out.
	 */
	public int linkedState = 0;
	private ScanCode code;
	private TransAction mTransAction;
	/**
	 * In mode 3 this points at the contact taken from mGroup, whose id is sent with the edit.
	 * Otherwise it is a fresh MContact that mode 0 fills and returns.
	 */
	public MContact bean;
	/**
	 * Comes from the bundle or is built by sendRequest. Once it is non-null, the list menu item
	 * opens the drawer without fetching.
	 */
	private ArrayList<LinkGroup> mGroup;
	private LinkManFragmentAdapter mAdapter;

	public int section, position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initToolBar();
		initBackButton(toolBar);
	}

	@Override
	public void init() {
		super.init();
		// The drawer stays locked closed unless onCreateOptionsMenu unlocks it, which happens only
		// in mode 0.
		drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		bean = new MContact();
		mTransAction = getmTransAction();
		if (mBundle != null) {
			code = (ScanCode) mBundle.getSerializable("SCAN_CODE");
			mGroup = (ArrayList<LinkGroup>) mBundle.getSerializable(USER_GROUP);
			// The scan code is checked first, so a bundle carrying both a scan code and groups
			// gives mode 1.
			if (code != null) {
				tvTitle.setText("添加联系人");
				btAdd.setText("添加联系人");
				linkedState = 1;
				setBean(code.getUser());
			} else if (mGroup != null) {
				linkedState = 2;
				tvTitle.setText("添加联系人");
				btAdd.setText("添加联系人");
				cvGroup.setVisibility(View.VISIBLE);
				LinkGroupSpinnerAdapter spAdapter = new LinkGroupSpinnerAdapter(mGroup);
				spinner.setAdapter(spAdapter);
				spinner.setSelection(0);
				String info = mBundle.getString(POSITION);
				if (info != null) {
					// POSITION must be two integers joined by a colon. For example "2:5" selects
					// mGroup.get(2).getList().get(5) and spinner index 2, so the spinner order
					// must match mGroup.
					linkedState = 3;
					tvTitle.setText(getResources().getString(R.string.title_edit_link));
					btAdd.setText("提交");
					String[] infos = info.split(":");
					section = Integer.parseInt(infos[0]);
					position = Integer.parseInt(infos[1]);
					bean = mGroup.get(section).getList().get(position);
					setBean(bean);
					spinner.setSelection(section);
				}

			} else {
				tvTitle.setText("添加为收件人");
				btAdd.setText("添加为收件人");
				linkedState = 0;
			}
		}
	}

	@OnClick(R.id.btAdd)
	public void btOnClick(View view) {
		switch (view.getId()) {
		case R.id.btAdd:
			switch (linkedState) {
			// Email is checked before name, and the phone may be empty. On success the result code
			// is 1.
			case 0:
				Intent intent = new Intent();
				if (StringUtils.isNotBlank(etEmail.getEditText().getText().toString())) {
					bean.setEmail(etEmail.getEditText().getText().toString());
					if (StringUtils.isNotBlank(etName.getEditText().getText().toString())) {
						bean.setContactName(etName.getEditText().getText().toString());
						bean.setMobile(etPhone.getEditText().getText().toString());
						intent.putExtra(ADD_USER_INFO, bean);
						setResult(1, intent);
						finishActivity();
					} else {
						FddUtil.showToast(view, getResources().getString(R.string.error_name_empty));
					}
				} else {
					FddUtil.showToast(view, getResources().getString(R.string.error_email_empty));
				}

				break;
			case 1:
				sendAddRequest();
				break;
			// Modes 1 and 2 share sendAddRequest, which picks the group id from linkedState.
			case 2:
				sendAddRequest();
				break;
			case 3:
				sendEditRequest();
				break;
			}
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Starts ScanCodeActivity with NEED_RESAULT inside the bundle under BUNDLE_STRING, using
		// request code 1 to match onActivityResult.
		case 0:
			Intent intent = new Intent(this, ScanCodeActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("NEED_RESAULT", true);
			intent.putExtra(BUNDLE_STRING, bundle);
			startActivityForResult(intent, 1);
			break;
		// Toggles the drawer. The first open fetches the list, and sendRequest opens the drawer
		// itself on success.
		case 1:
			if (drawer.isDrawerOpen(GravityCompat.END)) {
				drawer.closeDrawers();
			} else {
				if (mGroup == null) {
					sendRequest();
				} else {
					drawer.openDrawer(GravityCompat.END);
				}

			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Depends on linkedState, so init() must have run before the menu is built.
		if (linkedState == 0 || linkedState == 1 || linkedState == 2) {
			// Item ids 0 and 1 must stay in step with the cases in onOptionsItemSelected.
			MenuItem scanItem = menu.add(0, 0, 0, "扫码添加联系人");
			scanItem.setIcon(R.drawable.sys_icon);
			scanItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		if (linkedState == 0) {
			MenuItem listItem = menu.add(0, 1, 0, "联系人列表");
			listItem.setIcon(R.drawable.phone_shu_icon);
			listItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A scan result only refills the three fields. It changes neither linkedState nor bean.
		if (requestCode == 1 && resultCode == 1) {
			mBundle = data.getBundleExtra(BUNDLE_STRING);
			if (mBundle != null) {
				code = (ScanCode) mBundle.getSerializable("SCAN_CODE");
				if (code != null) {
					etEmail.getEditText().setText(code.getUser().getEmail());
					etName.getEditText().setText(code.getUser().getContactName());
					etPhone.getEditText().setText(code.getUser().getMobile());
				}
			}
		}
	}

	/**
	 * Fills the form from a contact and closes the end drawer if it is open.
	 */
	public void setBean(MContact bean) {
		etEmail.getEditText().setText(bean.getEmail());
		etName.getEditText().setText(bean.getContactName());
		etPhone.getEditText().setText(bean.getMobile());
		if (drawer.isDrawerOpen(GravityCompat.END)) {
			drawer.closeDrawers();
		}
	}

	public void sendAddRequest() {
		Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		ContactReqBean mContactReqBean = new ContactReqBean();
		if (StringUtils.isNotBlank(etEmail.getEditText().getText().toString())) {
			mContactReqBean.setEmail(etEmail.getEditText().getText().toString());
			if (StringUtils.isNotBlank(etName.getEditText().getText().toString())) {
				mContactReqBean.setContactName(etName.getEditText().getText().toString());
				mContactReqBean.setMobile(etPhone.getEditText().getText().toString());
				// A scanned contact is sent with group id -1, and mode 2 sends the group selected
				// in the spinner. Other states leave the group id unset.
				if (linkedState == 1) {
					mContactReqBean.setGroupId(-1L);
				} else if (linkedState == 2) {
					mContactReqBean.setGroupId(((LinkGroup) spinner.getSelectedItem()).getGroupId());
				}

				request.setRequestInfo(mContactReqBean);
				mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.LINK_ADD, this, MContact.class,
						request, new DefaultListener<MContact>(this) {
					@Override
					public void onResponseSuccess(MContact response) {
						// A null response still finishes the activity, just without setting a
						// result.
						if (response != null) {
							Intent intent = new Intent();
							intent.putExtra(ADD_USER_INFO, response);
							setResult(1, intent);
						}
						finishActivity();
					}
				}));
				mTransAction.startRequest();
			} else {
				FddUtil.showToast(toolBar, getResources().getString(R.string.error_name_empty));
			}
		} else {
			FddUtil.showToast(toolBar, getResources().getString(R.string.error_email_empty));
		}

	}

	/**
	 * Unlike sendAddRequest, this checks for no blank fields. It sends bean's id to the same
	 * LINK_ADD URL and reports result code 2 with no data.
	 */
	public void sendEditRequest() {
		Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		ContactReqBean mContactReqBean = new ContactReqBean();
		mContactReqBean.setEmail(etEmail.getEditText().getText().toString());
		mContactReqBean.setMobile(etPhone.getEditText().getText().toString());
		mContactReqBean.setContactName(etName.getEditText().getText().toString());
		mContactReqBean.setGroupId(((LinkGroup) spinner.getSelectedItem()).getGroupId());
		mContactReqBean.setId(bean.getId());
		request.setRequestInfo(mContactReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.LINK_ADD, this, MContact.class, request,
				new DefaultListener<MContact>(this) {
			@Override
			public void onResponseSuccess(MContact response) {
				setResult(2);
				finishActivity();
			}
		}));
		mTransAction.startRequest();
	}

	public void sendRequest() {
		Request request = HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.LINK_LIST, this, ContactResBean.class,
				request, new DefaultListener<ContactResBean>(this) {
			@Override
			public void onResponseSuccess(ContactResBean response) {
				// Only consecutive contacts with the same group id join one group, and each group
				// records the index of its first contact. Group ids 7,7,9 give group 7 at index 0
				// with two contacts, then group 9 at index 2 with one.
				mGroup = new ArrayList<>();
				if (response.getMcList() != null && response.getMcList().size() != 0) {
					MContact oldMContact = response.getMcList().get(0);
					LinkGroup linkGroup = new LinkGroup();
					linkGroup.setGroup(0);
					linkGroup.setGroupId(oldMContact.getGroupId());
					linkGroup.setGroupName(oldMContact.getGroupName());
					ArrayList<MContact> list = new ArrayList<MContact>();
					linkGroup.setList(list);
					mGroup.add(linkGroup);
					for (int j = 0; j < response.getMcList().size(); j++) {
						MContact mMContact = response.getMcList().get(j);
						// At j = 0 the first contact compares equal to itself, so it joins the
						// first group without special handling.
						if (oldMContact.getGroupId() == mMContact.getGroupId()) {
							list.add(mMContact);
						} else {
							oldMContact = mMContact;
							LinkGroup nextGroup = new LinkGroup();
							nextGroup.setGroup(j);
							nextGroup.setGroupId(oldMContact.getGroupId());
							nextGroup.setGroupName(oldMContact.getGroupName());
							list = new ArrayList<MContact>();
							nextGroup.setList(list);
							list.add(oldMContact);
							mGroup.add(nextGroup);
						}
					}

					// The adapter is built on the first successful load. Because mGroup is then
					// non-null, the menu no longer calls this method.
					if (mAdapter == null) {
						mAdapter = new LinkManFragmentAdapter(mGroup);
						lvRecipients.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
					drawer.openDrawer(GravityCompat.END);

				} else {
					// mGroup is left as an empty list, so a later tap on the list item opens an
					// empty drawer without fetching.
					FddUtil.showToast(tvTitle, "暂无联系人");
				}
			}

		}));
		mTransAction.startRequest();

	}
}
