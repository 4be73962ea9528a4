/*
 * Sectioned contact list where each LinkGroup is one section with a title header and each contact
 * is a row. A row shows account, name, phone and a coloured avatar, plus delete and edit buttons.
 * SectionedBaseAdapter uses getSectionCount and getCountForSection to lay out the flat list and
 * calls getItemView and getSectionHeaderView to draw it. Delete passes the contact id, section and
 * position to LinkManActivity. Edit starts AddLinkedActivity for a result, passing the whole group
 * list and the chosen position. Both casts require the list to be hosted in those activities.
 */
package com.beldelia.manage.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.activity.AddLinkedActivity;
import com.beldelia.manage.activity.LinkManActivity;
import com.beldelia.manage.http.LinkGroup;
import com.beldelia.manage.http.model.MContact;
import com.beldelia.manage.view.SectionedBaseAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTrace;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

public class LinkManAdapter extends SectionedBaseAdapter {
    /**
     * Reassigned from the view tag on each getItemView call, so it only ever points to the row
     * being bound.
     */
    private MyViewHolder myHolder;
    private MyGroupHolder myGroupHolder;

    /**
     * Groups in display order; each group's getList() holds the rows of its section.
     */
    ArrayList<LinkGroup> mGroup;

    public LinkManAdapter(ArrayList<LinkGroup> group) {
        this.mGroup = group;
    }

    @Override
    public Object getItem(int section, int position) {
        return mGroup.get(section).getList().get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0, so ids cannot tell contacts apart.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return mGroup.size();
    }

    @Override
    public int getCountForSection(int section) {
        return mGroup.get(section).getList().size();
    }

    @Override
    public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
        final MContact bean = mGroup.get(section).getList().get(position);
        //优化
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_linkman, null);
            myHolder = new MyViewHolder();
            //获取控件
            myHolder.tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
            myHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            myHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            myHolder.ivDragIcon = (TextView) convertView.findViewById(R.id.ivDragIcon);
            myHolder.tvDelete = (TextView) convertView.findViewById(R.id.tvDelete);
            myHolder.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
            convertView.setTag(myHolder);
        }
        //处理数据
        myHolder = (MyViewHolder) convertView.getTag();
        // The email is shown in the account field.
        myHolder.tvAccount.setText(bean.getEmail());

        // A blank name or phone hides its field (GONE), so the row collapses instead of leaving an
        // empty gap.
        if (StringUtils.isNotBlank(bean.getContactName())) {
            myHolder.tvName.setText(bean.getContactName());
            myHolder.tvName.setVisibility(View.VISIBLE);
        } else {
            myHolder.tvName.setVisibility(View.GONE);
        }

        if (StringUtils.isNotBlank(bean.getMobile())) {
            myHolder.tvPhone.setText(bean.getMobile());
            myHolder.tvPhone.setVisibility(View.VISIBLE);
        } else {
            myHolder.tvPhone.setVisibility(View.GONE);
        }

        //生成头像 %3
        int index = position % 3;
        // The avatar background cycles through three drawables by position within the section:
        // positions 0 and 3 get the first, 1 and 4 the second, 2 and 5 the third. Numbering starts
        // again in each section.
        if (index == 0) {
            myHolder.ivDragIcon.setBackgroundResource(R.drawable.baise_moren_01);
        } else if (index == 1) {
            myHolder.ivDragIcon.setBackgroundResource(R.drawable.baise_moren_02);
        } else {
            myHolder.ivDragIcon.setBackgroundResource(R.drawable.baise_moren_03);
        }
        // The avatar text is the first character of the contact name; blank names show the no_name
        // string instead.
        if (StringUtils.isNotBlank(bean.getContactName())) {
            myHolder.ivDragIcon.setText(bean.getContactName().substring(0, 1));
        } else {
            myHolder.ivDragIcon.setText(R.string.no_name);
        }


        // Both button listeners are replaced on every bind, so a recycled row acts on the contact
        // now bound to it. section and position are final captured values. Delete looks the
        // contact up again in mGroup at click time to get its id.
        myHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                LogUtils.d("section:" + section);
                LogUtils.d("position:" + position);
                //发送网络请求
                ((LinkManActivity) v.getContext()).sendDeleteRequest(
                        mGroup.get(section).getList().get(position).getId(), section, position);
            }
        });

        myHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                //跳转到AddLinkedActivity 修改
                //传递分组列表和选中的下标 "分组:位置"
                Bundle b = new Bundle();
                // Encodes the position as "section:position", e.g. "1:4" for the fifth contact in
                // the second group.
                b.putString(AddLinkedActivity.POSITION, section + ":" + position);
                b.putSerializable(AddLinkedActivity.USER_GROUP, mGroup);
                // The Bundle travels inside the Intent under BaseActivity.BUNDLE_STRING, and the
                // request code is 0.
                Intent it = new Intent(v.getContext(), AddLinkedActivity.class);
                it.putExtra(BaseActivity.BUNDLE_STRING, b);
                //有返回数据
                ((BaseActivity) v.getContext()).startActivityForResult(it, 0);
            }
        });

        return convertView;
    }

    /**
     * section title
     */
    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        LogUtils.d("getSectionHeaderView:");
        RelativeLayout layout = null;
        // A new header view is inflated and tagged with its holder. A recycled header is cast back
        // to RelativeLayout and its tagged holder is reused.
        if (convertView == null) {
            LogUtils.d("convertView == null");
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflator.inflate(R.layout.item_link_title, null);

            myGroupHolder = new MyGroupHolder();
            myGroupHolder.tvGroup = (TextView) layout.findViewById(R.id.tvGroup);
            layout.setTag(myGroupHolder);
        } else {
            layout = (RelativeLayout) convertView;
            myGroupHolder = (MyGroupHolder) layout.getTag();
        }
        // Concatenating with "" turns a null group name into the text "null".
        myGroupHolder.tvGroup.setText(mGroup.get(section).getGroupName() + "");
        LogUtils.d("getSectionHeaderView: end");

        return layout;
    }

    //复用
    private class MyViewHolder {
        public TextView tvAccount;
        public TextView tvName;
        public TextView tvPhone;
        public TextView ivDragIcon;

        //2个按钮
        public TextView tvDelete;
        public TextView tvEdit;
    }

    private class MyGroupHolder {
        public TextView tvGroup;
    }

}
