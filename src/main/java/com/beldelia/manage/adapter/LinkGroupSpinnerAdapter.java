/*
 * Spinner adapter over contact groups. The closed spinner shows a padded TextView, built in code,
 * with the group name after a prefix; the dropdown inflates item_spinner_group and shows the bare
 * name. Both views set their id to the group number, so code holding the selected view can read
 * the group from getId().
 */
package com.beldelia.manage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.http.LinkGroup;
import com.beldelia.manage.util.FddUtil;

import java.util.ArrayList;

/**
 * 联系人分组
 */
public class LinkGroupSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {
    private ArrayList<LinkGroup> mGroup;

    public LinkGroupSpinnerAdapter(ArrayList<LinkGroup> mGroup) {
        this.mGroup = mGroup;
    }

    @Override
    public int getCount() {
        // One entry per group; item ids are simply positions.
        return mGroup.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroup.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("position:" + position);

        // 创建文本栏
        if (convertView == null) {
            convertView = new TextView(parent.getContext());
            // Applies 10dp of padding on each side, converted to pixels by FddUtil.dip2px. This is
            // set only when the view is first created, since recycled views keep it.
            convertView.setPadding(FddUtil.dip2px(10), FddUtil.dip2px(10), FddUtil.dip2px(10), FddUtil.dip2px(10));
            ((TextView) convertView).setTextSize(16);
        }
        // 以分组编号作为控件id
        convertView.setId(mGroup.get(position).getGroup());
        ((TextView) convertView).setText("当前分组：" + mGroup.get(position).getGroupName());

        return convertView;
    }

    /**
     * 下拉列表项
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LogUtils.d("getDropDownView position:" + position);

        if (convertView == null) {
            // Dropdown rows reuse convertView when given one. Only the id and the tvGroup text
            // change per position.
            convertView = View.inflate(parent.getContext(), R.layout.item_spinner_group, null);
        }
        // 以分组编号作为控件id,显示分组名
        convertView.setId(mGroup.get(position).getGroup());
        ((TextView) convertView.findViewById(R.id.tvGroup)).setText(mGroup.get(position).getGroupName());

        return convertView;
    }
}
