/*
 * Shows a contract's receivers as RecyclerView rows from item_contract_info: name, mobile, email
 * and sign time, plus an icon chosen by FddUtil from the receiver's status. Each text field is
 * shown or hidden per row, and the rows have no click handling.
 */
package com.beldelia.manage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.http.model.ContractTargetVo;
import com.beldelia.manage.util.FddUtil;
import com.beldelia.manage.util.ViewHolder;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ContractInfoListAdapter extends RecyclerView.Adapter<ViewHolder> {
    /**
     * Held by reference. A null list yields zero rows, and the owner must call a notify method
     * after changing it.
     */
    List<ContractTargetVo> mReceiverBeanList;

    public ContractInfoListAdapter(List<ContractTargetVo> mReceiverBeanList) {
        this.mReceiverBeanList = mReceiverBeanList;
    }

    @Override
    public int getItemCount() {
        return mReceiverBeanList == null ? 0 : mReceiverBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int i) {
        LogUtils.d("onBindViewHolder:" + i);
        // i is always within range, because getItemCount reports this list's size.
        ContractTargetVo mReceiverBean = mReceiverBeanList.get(i);
        ImageView ivIcon = mViewHolder.getView(R.id.ivIcon);
        TextView tvName = mViewHolder.getView(R.id.tvName);
        TextView tvPhone = mViewHolder.getView(R.id.tvPhone);
        TextView tvMail = mViewHolder.getView(R.id.tvMail);
        TextView tvSendTime = mViewHolder.getView(R.id.tvSendTime);
        // Blank values (null, empty or whitespace) hide their view instead of showing empty text; a
        // recycled row shows it again for a value.
        if (StringUtils.isBlank(mReceiverBean.getName())) {
            // GONE rather than INVISIBLE, so the row collapses the space a missing value would
            // take. Example: a receiver with a name and mobile but a blank email and sign time
            // shows two text lines.
            tvName.setVisibility(View.GONE);
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvName.setText(mReceiverBean.getName());
        }
        if (StringUtils.isBlank(mReceiverBean.getMobile())) {
            tvPhone.setVisibility(View.GONE);
        } else {
            tvPhone.setVisibility(View.VISIBLE);
            tvPhone.setText(mReceiverBean.getMobile());
        }
        if (StringUtils.isBlank(mReceiverBean.getEmail())) {
            tvMail.setVisibility(View.GONE);
        } else {
            tvMail.setVisibility(View.VISIBLE);
            tvMail.setText(mReceiverBean.getEmail());
        }
        if (StringUtils.isBlank(mReceiverBean.getSignTime())) {
            tvSendTime.setVisibility(View.GONE);
        } else {
            tvSendTime.setVisibility(View.VISIBLE);
            tvSendTime.setText(mReceiverBean.getSignTime());
        }

        // The icon is set on every bind, so a recycled row never keeps the previous receiver's
        // icon.
        ivIcon.setImageResource(FddUtil.getReceiverTypeResource(mReceiverBean.getStatus()));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_contract_info, viewGroup, false);
        return new ViewHolder(convertView);
    }


}
