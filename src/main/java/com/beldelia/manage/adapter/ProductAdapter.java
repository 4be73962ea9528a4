/*
 * Lists MProduct packages in a RecyclerView using item_product rows that show the name, the price
 * with a per-use suffix and the description. Each bind re-attaches a row click listener that hands
 * the tapped product to ProductInfoActivity through a BaseActivity helper, so the host context
 * must be a BaseActivity.
 */
package com.beldelia.manage.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.manage.activity.ProductInfoActivity;
import com.beldelia.manage.http.model.MProduct;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Unlike the order adapter, getItemCount has no null check, so this list must be non-null
     * before the adapter is asked for its count.
     */
    List<MProduct> list;
    ImageLoader imageLoader;

    public ProductAdapter(List<MProduct> list, ImageLoader imageLoader) {
        super();
        this.list = list;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {
        final MProduct mProductBean = list.get(position);
        TextView tvPackageName = mViewHolder.getView(R.id.tvPackageName);
        TextView tvPrice = mViewHolder.getView(R.id.tvPrice);
        TextView tvInfo = mViewHolder.getView(R.id.tvInfo);

        tvPackageName.setText(mProductBean.getName());
        // String.valueOf of the price is joined directly to the unit suffix, with no further
        // formatting or rounding.
        tvPrice.setText(String.valueOf(mProductBean.getPrice()) + "元/次");
        tvInfo.setText(mProductBean.getDesc());

        // Called on every bind so the listener follows the holder; the product itself is looked up
        // only when the row is tapped.
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product, viewGroup, false);
        return new ViewHolder(convertView);
    }

    public void setOnClickListener(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                Bundle bundle = new Bundle();
                // The product itself goes in the bundle under MY_PRODUCT, so MProduct must stay
                // Serializable. The position is read at tap time so it follows recycling.
                bundle.putSerializable(ProductInfoActivity.MY_PRODUCT, list.get(viewHolder.getLayoutPosition()));
                ((BaseActivity) view.getContext()).startActivity(ProductInfoActivity.class, bundle);
            }
        });
    }
}
