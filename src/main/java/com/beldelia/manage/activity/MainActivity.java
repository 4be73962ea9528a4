package com.beldelia.manage.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.manage.enums.RealNameState;
import com.beldelia.manage.fragment.CenterFragment;
import com.beldelia.manage.fragment.ContractFragment;
import com.beldelia.manage.fragment.FoundFragment;
import com.beldelia.manage.http.DefaultListener;
import com.beldelia.manage.http.HttpRequestFactory;
import com.beldelia.manage.http.TransAction;
import com.beldelia.manage.http.URLConfig;
import com.beldelia.manage.http.response.UserInfoResBean;
import com.beldelia.manage.util.FddUtil;

/** Legacy home: the contract list, discover and personal centre tabs; shows the messages screens send back. */
@ContentView(R.layout.activity_manage_main)
public class MainActivity extends BaseActivity {
    public static ContractState mContractState = ContractState.all;
    public static final String MESSAGE = "MESSAGE";

    @ViewInject(R.id.flContent)
    public ViewGroup flContent;
    @ViewInject(R.id.rgTabs)
    private RadioGroup rgTabs;
    @ViewInject(R.id.tvRound)
    private TextView tvRound;
    public int letterCount;
    private final Fragment[] fragments = {new ContractFragment(), new FoundFragment(), new CenterFragment()};
    private final String[] tags = {ContractFragment.TAG, FoundFragment.TAG, CenterFragment.TAG};

    @Override
    public void init() {
        super.init();
        rgTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int i = checkedId == R.id.rbFound ? 1 : checkedId == R.id.rbCenter ? 2 : 0;
                if (i >= fragments.length) return;
                getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragments[i], tags[i]).commit();
            }
        });
        rgTabs.check(R.id.rbContract);
        showMessage(getIntent());
        loadAccount();
    }

    /** Loads the account (with its real-name state) into the session. */
    private void loadAccount() {
        TransAction transAction = getmTransAction(false);
        transAction.addRequest(HttpRequestFactory.getRequest(URLConfig.USER_INFO, this, UserInfoResBean.class,
                HttpRequestFactory.getHead(getBaseApp().getmLoginUser().getToken().getToken(), 0), new DefaultListener<UserInfoResBean>(this) {
            @Override
            public void onResponseSuccess(UserInfoResBean response) {
                getBaseApp().getmLoginUser().setAccount(response);
            }
        }));
        transAction.startRequest();
    }

    /** Back from another screen (e.g. a finished verification): the account is loaded again, by the centre when it is shown. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showMessage(intent);
        if (fragments[2].isAdded()) ((CenterFragment) fragments[2]).sendRequest();
        else loadAccount();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 1 && data != null) FddUtil.showToast(flContent, data.getStringExtra("CALLBACK_MESSAGE"));
    }

    private void showMessage(Intent intent) {
        String msg = intent.getStringExtra(MESSAGE);
        if (msg != null) FddUtil.showToast(flContent, msg);
    }

    public void setToolBarMenu(Toolbar toolbar, String tag) {
        toolbar.setTitle(ContractFragment.TAG.equals(tag) ? R.string.home_contract : FoundFragment.TAG.equals(tag) ? R.string.home_found : R.string.home_center);
    }

    /** True when the account passed real-name verification; else asks the user to verify. */
    public boolean isRealNamePassed() {
        if (RealNameState.passed == RealNameState.valueOf(getBaseApp().getmLoginUser().getToken().getStatus())) return true;
        new AlertDialog.Builder(this).setMessage(R.string.real_name_required)
                .setPositiveButton(R.string.real_name_go, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(RealNameAuthenticationActivity.class);
                    }
                }).setNegativeButton(R.string.cancle, null).show();
        return false;
    }

    /** Badge of the discover tab: count < 0 clears it. */
    public void setRound(int count, int index) {
        letterCount = Math.max(count, 0);
        tvRound.setText(String.valueOf(letterCount));
        tvRound.setVisibility(letterCount > 0 ? View.VISIBLE : View.GONE);
    }
}
