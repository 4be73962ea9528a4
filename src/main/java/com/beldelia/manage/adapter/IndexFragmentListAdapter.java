/*
 * Binds contract records to RecyclerView rows that show title, sender, date and a status icon, and
 * opens the contract screen when a row is tapped. Rows inflate item_index, and their child views
 * are fetched through the shared ViewHolder's getView. The click listener reads the list at tap
 * time by layout position, so it follows the list's current contents rather than a copy taken at
 * bind time.
 */
package com.beldelia.manage.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.ContractActivity;
import com.beldelia.manage.activity.MainActivity;
import com.beldelia.manage.enums.ContractState;
import com.beldelia.manage.http.model.MContracts;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class IndexFragmentListAdapter extends RecyclerView.Adapter<ViewHolder> {
    List<MContracts> mContractList;

    public IndexFragmentListAdapter(List<MContracts> contractBeanList) {
        this.mContractList = contractBeanList;
    }

    @Override
    public int getItemCount() {
        // A null list gives an empty RecyclerView instead of an error.
        return mContractList == null ? 0 : mContractList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {
        LogUtils.d("onBindViewHolder:" + position);

        MContracts mContractBean = mContractList.get(position);

        ImageView ivIcon = (ImageView) mViewHolder.getView(R.id.ivIcon);
        TextView tvContractTitle = (TextView) mViewHolder.getView(R.id.tvContractTitle);
        TextView tvSender = (TextView) mViewHolder.getView(R.id.tvSender);
        TextView tvSendTime = (TextView) mViewHolder.getView(R.id.tvSendTime);

        tvContractTitle.setText(mContractBean.getTopic());
        tvSender.setText(mContractBean.getParentAccount());
        // Shows only the text before the first space of the creation time, e.g. "A B" becomes "A".
        // A value with no space is shown whole.
        tvSendTime.setText(mContractBean.getCreateTime().split(" ")[0]);

        // The numeric status selects a ContractState, and that state's document-type drawable
        // becomes the row icon.
        ContractState mState = ContractState.valueOf(mContractBean.getStatus().intValue());
        //合同缩略图icon
        ivIcon.setImageResource(mState.getDocTypeResource());

        //设置点击响应事件
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_index, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * 特别处理下标签的点击事件
     *
     * @param viewHolder
     */
    public void setOnClickListener(final ViewHolder viewHolder) {
        // The listener is replaced on every bind. It calls getLayoutPosition at click time rather
        // than capturing the bound position, so a row that has moved still opens its current
        // contract.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // The row's context is cast to MainActivity. Taps do nothing until that activity
                // reports that real-name verification has passed; after that, the contract goes to
                // ContractActivity as a Serializable under CONTRACT.
                MainActivity mActivity = (MainActivity) v.getContext();
                if (mActivity.isRealNamePassed()) {
                    LogUtils.d("setOnClickListener:" + viewHolder.getLayoutPosition());
                    Bundle b = new Bundle();
                    b.putSerializable(ContractActivity.CONTRACT,
                            mContractList.get(viewHolder.getLayoutPosition()));
                    ((BaseActivity) viewHolder.itemView.getContext())
                            .startActivity(ContractActivity.class, b);
                }
            }
        });
    }


}
