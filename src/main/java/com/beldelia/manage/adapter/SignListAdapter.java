/*
 * Lists the user's MSignature images in a RecyclerView, showing the name, the creation date and a
 * network image loaded through the shared ImageLoader. The row whose default flag is 1 shows a
 * check mark and ignores taps. Any other row, when tapped, asks SignListActivity to make that
 * signature the default, passing its id, position and row view, so the host context must be a
 * SignListActivity.
 */
package com.beldelia.manage.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.http.toolbox.ImageLoader;
import com.beldelia.base.http.toolbox.NetworkImageView;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.SignListActivity;
import com.beldelia.manage.http.model.MSignature;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class SignListAdapter extends RecyclerView.Adapter<ViewHolder> {


    private ImageLoader imageLoader;
    /**
     * May be null, in which case getItemCount reports no rows. The setter swaps the list without
     * notifying, so callers must notify the adapter themselves for the rows to refresh.
     */
    private List<MSignature> mSignPictureBeanList;

    public SignListAdapter(List<MSignature> mSignPictureBeanList, ImageLoader imageLoader) {
        super();
        this.mSignPictureBeanList = mSignPictureBeanList;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getItemCount() {
        return mSignPictureBeanList == null ? 0 : mSignPictureBeanList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {
        LogUtils.d("onBindViewHolder:" + position);

        MSignature mSignPictureBean = mSignPictureBeanList.get(position);
        NetworkImageView ivIcon = mViewHolder.getView(R.id.ivIcon);
        TextView tvName = mViewHolder.getView(R.id.tvName);
        TextView tvDate = mViewHolder.getView(R.id.tvDate);
        ImageView ivCheck = mViewHolder.getView(R.id.ivCheck);

        tvName.setText(mSignPictureBean.getSignName());
        tvDate.setText(mSignPictureBean.getCreateTime());
        ivIcon.setImageUrl(mSignPictureBean.getImageUrl(), imageLoader);

        // Both branches set the listener and the check mark explicitly, since a recycled holder
        // may come from a row with the other flag. Clearing the listener stops taps on the current
        // default.
        if (mSignPictureBean.getDefaultFlag() == 1) {
            mViewHolder.itemView.setOnClickListener(null);
            ivCheck.setVisibility(View.VISIBLE);
        } else {
            setOnClickListener(mViewHolder);
            ivCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sign, viewGroup, false);
        return new ViewHolder(convertView);
    }

    public void setOnClickListener(final ViewHolder viewHolder) {
        // The item and position are read at tap time, so they follow the holder's current row
        // rather than the row it held at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                ((SignListActivity) view.getContext()).setDefaultSign(mSignPictureBeanList.get(viewHolder.getLayoutPosition()).getId(), viewHolder.getLayoutPosition(), viewHolder.itemView);
            }
        });
    }

    public List<MSignature> getmSignPictureBeanList() {
        return mSignPictureBeanList;
    }

    public void setmSignPictureBeanList(List<MSignature> mSignPictureBeanList) {
        this.mSignPictureBeanList = mSignPictureBeanList;
    }
}
