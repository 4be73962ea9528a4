/*
 * Lets a logged-in user change the password. The submit click checks the old, new and repeated new
 * password in a fixed order and shows a toast for the first check that fails. Only when all pass
 * does sendUpdateRequest hash the three values and send them with the session token. On success it
 * hands a message back to the caller through setResult and closes the screen.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.request.PasswordReqBean;
import com.beldelia.manage.http.request.Request;
import com.beldelia.manage.http.response.ResponseBean;
import com.beldelia.manage.util.CryptTool;
import com.beldelia.manage.util.FddUtil;

@ContentView(R.layout.activity_update_password)
public class UpdatePasswordActivity extends BaseActivity {

	@ViewInject(R.id.toolBar)
	private Toolbar toolBar;
	@ViewInject(R.id.btSubmit)
	private Button btSubmit;
	@ViewInject(R.id.etNewPassword)
	private TextInputLayout etNewPassword;
	@ViewInject(R.id.etOldPassword)
	private TextInputLayout etOldPassword;
	@ViewInject(R.id.etNewsPassword)
	private TextInputLayout etNewsPassword;
	private TransAction mTransAction;
	private Request request;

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
		// The rule text is set as a standing error so it shows under the new-password field from
		// the start.
		etNewPassword.setError("     提示：密码为8-16位的字母和数字的组合。");
	}

	@OnClick(R.id.btSubmit)
	public void buttonOnClick(View v) {
		switch (v.getId()) {
			case R.id.btSubmit:
				// Checks run in this order: old, new, confirmation, equality, then the pattern.
				// Only the first failure is reported, e.g. two matching entries of "12345678" pass
				// equality but fail the pattern.
				if(FddUtil.isPasswordTrue(etOldPassword.getEditText().getText().toString(), this)) {
					if(FddUtil.isPasswordTrue(etNewPassword.getEditText().getText().toString(), this)) {
						if(FddUtil.isPasswordTrue(etNewsPassword.getEditText().getText().toString(), this)){
							if (etNewPassword.getEditText().getText().toString().equals(etNewsPassword
									.getEditText().getText().toString())) {
								// The lookaheads reject an entry made only of digits, only of
								// letters, or only of _ # @, and the length must be 8 to 16. So
								// "abcd1234" passes, while "abcdefgh" and "abc12" fail.
								String passwordRule = "(?!^\\d+$)(?!^[a-zA-Z]+$)(?!^[_#@]+$).{8,16}";
								if(etNewPassword.getEditText().getText().toString().matches(passwordRule)) {
									sendUpdateRequest();
								}else
									FddUtil.showToast(v,"密码不符合规则");
							}else
								FddUtil.showToast(v, "两次输入密码不一致");
						}else
							FddUtil.showToast(v, "新密码为空");
					}else
						FddUtil.showToast(v, "新密码为空");
				}else
					FddUtil.showToast(v, "旧密码为空");
				break;
			default:
				break;
		}
	}

	public void sendUpdateRequest() {
		// The session token comes from the cached login user, so this screen needs a logged-in
		// user.
		request = HttpRequestFactory.
				getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0);
		PasswordReqBean mPasswordReqBean = new PasswordReqBean();
		// All three fields are sent as MD5 digests, not as typed text.
		mPasswordReqBean.setOldPassword(CryptTool.md5Digest(etOldPassword.getEditText().getText().toString()));
		mPasswordReqBean.setNewPassword(CryptTool.md5Digest(etNewPassword.getEditText().getText().toString()));
		mPasswordReqBean.setConfirmPassword(CryptTool.md5Digest(etNewsPassword.getEditText().getText().toString()));
		request.setRequestInfo(mPasswordReqBean);
		mTransAction.addRequest(HttpRequestFactory.getRequest(URLConfig.UPDATE_PASSWORD, this, ResponseBean.class,
				request, new DefaultListener<ResponseBean>(this) {
					@Override
					public void onResponseSuccess(ResponseBean response) {
						Intent intent = new Intent();
						intent.putExtra("CALLBACK_MESSAGE", "密码修改成功");
						// Result code 1 with a CALLBACK_MESSAGE extra tells the calling screen the
						// change succeeded.
						setResult(1, intent);
						finishActivity();
					}
				}));
		mTransAction.startRequest();
	}
}
