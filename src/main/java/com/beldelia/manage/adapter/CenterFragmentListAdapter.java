/*
 * Renders the personal-center screen as a single RecyclerView row. It inflates one package card,
 * fills it with the logged-in account's package data, and routes taps on seven of its views to
 * other screens. The adapter is itself the click listener, so each bind re-registers it on those
 * views, and onClick dispatches by view id through the hosting fragment's activity.
 */
package com.beldelia.manage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.activity.OrderListActivity;
import com.beldelia.manage.activity.ProductActivity;
import com.beldelia.manage.activity.SettingActivity;
import com.beldelia.manage.activity.SignListActivity;
import com.beldelia.manage.activity.UpdatePasswordActivity;
import com.beldelia.manage.activity.UpdatePhoneActivity;
import com.beldelia.manage.fragment.CenterFragment;
import com.beldelia.manage.http.response.UserInfoResBean;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

public class CenterFragmentListAdapter extends RecyclerView.Adapter<ViewHolder> implements View.OnClickListener {
    /**
     * Supplies the activity used both to read the logged-in user and to start the other screens.
     * It is dereferenced on every bind and click, so it must be set.
     */
    public CenterFragment mFragment;

    public CenterFragmentListAdapter(CenterFragment mFragment) {
        this.mFragment = mFragment;
    }

    @Override
    public int getItemCount() {
        // Always one row, because the whole screen is one inflated card; the position passed to
        // binding is ignored.
        return 1;
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int i) {
        LogUtils.d("onBindViewHolder:" + i);

        // Binding only refreshes the account text and the listeners, so nothing here depends on
        // the position i.
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LogUtils.d("i:" + i);
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_package, viewGroup, false);
        return new ViewHolder(convertView);
    }

    public void setOnClickListener(final ViewHolder viewHolder) {
        // The account is read afresh on each bind, so a rebind after a notify call shows a changed
        // package. A missing login user or account throws here.
        UserInfoResBean mUserInfoResBean = mFragment.baseActivity.getBaseApp().getmLoginUser().getAccount();
        TextView tvProductTimess = viewHolder.getView(R.id.tvProductTimess);
        TextView tvProductDate = viewHolder.getView(R.id.tvProductDate);
        // Only the first package in the list is shown. Example: aps holding two entries, the first
        // with leftNum 5, shows "5次" and that entry's finish time. A null or empty list shows the
        // zero count and the no-package text.
        if (null!=mUserInfoResBean.getAps()&&mUserInfoResBean.getAps().size()>0) {
            tvProductTimess.setText(mUserInfoResBean.getAps().get(0).getLeftNum() + "次");
            tvProductDate.setText(mUserInfoResBean.getAps().get(0).getFinishTime());
        } else {
            tvProductTimess.setText("0次");
            tvProductDate.setText("暂无套餐");
        }
        // One shared listener works because there is only one row; onClick tells the views apart
        // by id.
        viewHolder.getView(R.id.cvPackage).setOnClickListener(this);
        viewHolder.getView(R.id.ca).setOnClickListener(this);
        viewHolder.getView(R.id.llOrder).setOnClickListener(this);
        viewHolder.getView(R.id.llPassword).setOnClickListener(this);
        viewHolder.getView(R.id.llPhone).setOnClickListener(this);
        viewHolder.getView(R.id.llSign).setOnClickListener(this);
        viewHolder.getView(R.id.cvSetting).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        switch (v.getId()) {
            case R.id.cvPackage:
                // The package screen opens only after the real-name check passes. The cast
                // requires the card to live inside a MainActivity.
                if (((MainActivity) v.getContext()).isRealNamePassed()) {
                    mFragment.baseActivity.startActivity(ProductActivity.class);
                }
                break;
            case R.id.ca:
                // The CA entry triggers a request in the fragment instead of opening a screen.
                mFragment.sendCARequest();
                break;
            case R.id.llOrder:
                mFragment.baseActivity.startActivity(OrderListActivity.class);
                break;
            case R.id.llPassword:
                // Password and phone changes are started for a result, so the hosting activity
                // receives the outcome; the other entries are plain starts.
                mFragment.baseActivity.startActivityForResult(UpdatePasswordActivity.class);
                break;
            case R.id.llPhone:
                mFragment.baseActivity.startActivityForResult(UpdatePhoneActivity.class);
                break;
            case R.id.llSign:
                mFragment.baseActivity.startActivity(SignListActivity.class);
                break;
            case R.id.cvSetting:
                mFragment.baseActivity.startActivity(SettingActivity.class);
                break;
        }
    }
}
