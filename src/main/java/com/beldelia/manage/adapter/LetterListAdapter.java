/*
 * Shows in-app letters in a RecyclerView with header, content and a read or unread icon. Tapping a
 * row passes the letter to the detail screen and marks it read in the list. Each bind rebinds the
 * click listener, which looks up the letter by layout position at tap time.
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
import com.beldelia.manage.activity.InsideLetterInfoActivity;
import com.beldelia.manage.http.model.MLetter;
import com.beldelia.manage.util.ViewHolder;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.List;

public class LetterListAdapter extends RecyclerView.Adapter<ViewHolder> {
    List<MLetter> mLetterList;

    public LetterListAdapter(List<MLetter> letterBeanList) {
        this.mLetterList = letterBeanList;
    }

    @Override
    public int getItemCount() {
        return mLetterList == null ? 0 : mLetterList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder mViewHolder, int position) {
        LogUtils.d("onBindViewHolder:" + position);

        MLetter mLetterBean = mLetterList.get(position);

        ImageView ivIcon = mViewHolder.getView(R.id.ivIcon);
        TextView tvTitle = mViewHolder.getView(R.id.tvTitle);
        TextView tvContent = mViewHolder.getView(R.id.tvContent);

        tvTitle.setText(mLetterBean.getHeader());
        tvContent.setText(mLetterBean.getContent());

        // Only an isRead value of 1 counts as read; every other value shows the unread icon.
        if (mLetterBean.getIsRead().intValue() == 1) {
            ivIcon.setImageResource(R.drawable.znx_yidu);
        } else {
            ivIcon.setImageResource(R.drawable.znx_weidu);
        }


        //设置点击相应事件
        setOnClickListener(mViewHolder);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_letter, viewGroup, false);
        return new ViewHolder(itemView);
    }

    /**
     * 特别处理下标签的点击事件
     *
     * @param viewHolder
     */
    public void setOnClickListener(final ViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                // Uses getLayoutPosition at click time, so the letter passed and flagged is
                // whichever one now sits in that row.
                LogUtils.d("setOnClickListener:" + viewHolder.getLayoutPosition());
                Bundle b = new Bundle();
                b.putSerializable(InsideLetterInfoActivity.LETTER,
                        mLetterList.get(viewHolder.getLayoutPosition()));

                //修改已读
                mLetterList.get(viewHolder.getLayoutPosition()).setIsRead(1);
                // Marks the letter read, then rebinds every row so its icon changes to the read
                // drawable before the detail screen starts.
                notifyDataSetChanged();//刷新数据

                ((BaseActivity) viewHolder.itemView.getContext()).startActivity(InsideLetterInfoActivity.class, b);
            }
        });
    }


}
