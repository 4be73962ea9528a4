/*
 * Shows a list of MTrans orders in a RecyclerView, one item_order row each. onCreateViewHolder
 * inflates the row. onBindViewHolder fills in the serial number, pay price, creation time and a
 * state label taken from the pay status, then attaches the pay-button listener. Tapping pay opens
 * ProductInfoActivity with the order's serial number under ORDER_ID, so the host context must be a
 * BaseActivity for that cast.
 */
package com.beldelia.manage.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.ProductInfoActivity;
import com.beldelia.manage.http.model.MTrans;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Held by reference as passed in and may be null, which getItemCount reports as zero rows.
     */
    private List<MTrans> mOrderList;

    public OrderListAdapter(List<MTrans> orderList) {
        super();
        mOrderList = orderList;
    }

    @Override
    public int getItemCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {
        LogUtils.d("onBindViewHolder:" + position);
        final MTrans order = mOrderList.get(position);
        TextView tvId = mViewHolder.getView(R.id.tvId);
        TextView tvPrice = mViewHolder.getView(R.id.tvPrice);
        TextView tvTimes = mViewHolder.getView(R.id.tvTimes);
        TextView tvState = mViewHolder.getView(R.id.tvState);
        Button btPay = mViewHolder.getView(R.id.btPay);

        tvId.setText(order.getSerialNo());
        tvPrice.setText(String.valueOf(order.getPayPrice()));
        tvTimes.setText("下单时间：" + order.getCreateTime());
        // Pay status 1 hides the pay button, and so does -1. Any other value, such as 0, falls to
        // the last branch and shows the button, so only those rows can start a payment.
        if (order.getPayStatus() == 1) {
            tvState.setText("已支付");
            btPay.setVisibility(View.GONE);
        } else if (order.getPayStatus() == -1) {
            tvState.setText("已撤销");
            tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.text_black));
            btPay.setVisibility(View.GONE);
        } else {
            tvState.setText("未支付");
            tvState.setTextColor(tvState.getContext().getResources().getColor(R.color.text_black));
            btPay.setVisibility(View.VISIBLE);
        }

        // Runs on every bind, so a recycled row's earlier listener is replaced rather than
        // stacked.
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_order, viewGroup, false);
        return new ViewHolder(convertView);
    }

    public void setOnClickListener(final ViewHolder viewHolder) {
        viewHolder.itemView.findViewById(R.id.btPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Bundle bundle = new Bundle();
                // The position is read when the button is tapped, not captured at bind time, so it
                // names the row's current item after recycling or moves.
                bundle.putString(ProductInfoActivity.ORDER_ID, mOrderList.get(viewHolder.getLayoutPosition()).getSerialNo());
                ((BaseActivity) view.getContext()).startActivity(ProductInfoActivity.class, bundle);

            }
        });
    }
}
