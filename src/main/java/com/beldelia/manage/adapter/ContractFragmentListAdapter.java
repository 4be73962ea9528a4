/*
 * Lists contracts in a RecyclerView, one item_index row per MContracts entry, showing the topic,
 * the sender account, the date part of the creation time and a status icon. Tapping a row opens
 * the contract detail screen with that contract passed as a serializable extra, but only when the
 * MainActivity host reports the real-name check as passed.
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

public class ContractFragmentListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Held by reference, not copied, so the owner must notify the adapter after changing it. A
     * null list shows no rows.
     */
    List<MContracts> mContractList;

    public ContractFragmentListAdapter(List<MContracts> mContractList) {
        this.mContractList = mContractList;
    }

    @Override
    public int getItemCount() {
        return mContractList == null ? 0 : mContractList.size();

    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int i) {
        LogUtils.d("onBindViewHolder:" + i);
        MContracts mContractBean = mContractList.get(i);
        ImageView ivIcon = mViewHolder.getView(R.id.ivIcon);
        TextView tvContractTitle = mViewHolder.getView(R.id.tvContractTitle);
        TextView tvSender = mViewHolder.getView(R.id.tvSender);
        TextView tvSendTime = mViewHolder.getView(R.id.tvSendTime);
        tvContractTitle.setText(mContractBean.getTopic());
        tvSender.setText(mContractBean.getParentAccount());
        // Keeps the text before the first space, so a date-time string shows only its date. A
        // value with no space is shown whole, and a null creation time throws.
        tvSendTime.setText(mContractBean.getCreateTime().split(" ")[0]);
        // valueOf(int) maps an unknown status to all (the finish icon); a null status throws.
        ivIcon.setImageResource(ContractState.valueOf(mContractBean.getStatus()).getDocTypeResource());
        // The listener is re-attached on each bind. It reads the position when tapped rather than
        // capturing i, so it stays correct after rows move.
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_index, viewGroup, false);
        return new ViewHolder(convertView);
    }

    public void setOnClickListener(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                LogUtils.d("setOnClickListener:" + viewHolder.getLayoutPosition());
                if (((MainActivity) v.getContext()).isRealNamePassed()) {
                    Bundle bundle = new Bundle();
                    // getLayoutPosition picks the row as it is currently laid out. The context
                    // casts require a MainActivity that is also a BaseActivity.
                    bundle.putSerializable(ContractActivity.CONTRACT, mContractList.get(viewHolder.getLayoutPosition()));
                    ((BaseActivity) viewHolder.itemView.getContext()).startActivity(ContractActivity.class, bundle);
                }
            }
        });

    }
}
