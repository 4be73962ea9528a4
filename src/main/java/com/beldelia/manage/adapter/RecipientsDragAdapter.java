/*
 * Lists MContact recipients as the single section of a sectioned list, under one
 * item_receiver_title header. Each row shows the email, and shows the name and mobile only when
 * they are not blank. A badge takes one of three backgrounds, cycled by position, and shows the
 * first character of the contact name, or a no-name string when there is no name.
 */
package com.beldelia.manage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.util.LogUtils;
import com.beldelia.manage.http.model.MContact;
import com.beldelia.manage.view.SectionedBaseAdapter;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class RecipientsDragAdapter extends SectionedBaseAdapter {

    private List<MContact> recipientsList;
    /**
     * Scratch holder shared across getItemView calls. It is reassigned from the row's tag before
     * every use, so it carries no state between rows.
     */
    private MyViewHolder myHolder;


    public RecipientsDragAdapter(List<MContact> recipientsList) {
        this.recipientsList = recipientsList;
    }

    /**
     * getItem and getItemId return placeholders (null and 0), so contact data is only reachable
     * through the list given to the constructor.
     */
    @Override
    public Object getItem(int section, int position) {
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return 1;
    }

    @Override
    public int getCountForSection(int section) {

        // With one section, the section argument is ignored and every position indexes straight
        // into recipientsList.
        return recipientsList.size();
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        MContact bean = recipientsList.get(position);
        // Only a fresh row is inflated and has its views looked up; recycled rows reuse the holder
        // stored in their tag.
        if (null == convertView) {
            convertView = View.inflate(parent.getContext(), R.layout.item_recipient, null);
            myHolder = new MyViewHolder();
            myHolder.tvAccount = (TextView) convertView.findViewById(R.id.tvAccount);
            myHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            myHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
            myHolder.ivDragIcon = (LinearLayout) convertView.findViewById(R.id.ivDragIcon);
            myHolder.tvDragIcon = (TextView) convertView.findViewById(R.id.tvDragIcon);
            convertView.setTag(myHolder);
        }
        myHolder = (MyViewHolder) convertView.getTag();
        myHolder.tvAccount.setText(bean.getEmail());
        if (StringUtils.isNotBlank(bean.getContactName())) {
            myHolder.tvName.setText(bean.getContactName());
            myHolder.tvName.setVisibility(View.VISIBLE);
        } else {
            // Blank fields are hidden explicitly because a recycled row may still show the
            // previous contact's name or phone.
            myHolder.tvName.setVisibility(View.GONE);
        }
        if (StringUtils.isNotBlank(bean.getMobile())) {
            myHolder.tvPhone.setText(bean.getMobile());
            myHolder.tvPhone.setVisibility(View.VISIBLE);
        } else {
            myHolder.tvPhone.setVisibility(View.GONE);
        }
        // Backgrounds repeat every three rows. Position 4 gives 4 % 3 = 1, the second drawable;
        // position 5 gives 2 and takes the default branch.
        switch (position % 3) {
            case 0:
                myHolder.tvDragIcon.setBackgroundResource(R.drawable.baise_moren_01);
                break;
            case 1:
                myHolder.tvDragIcon.setBackgroundResource(R.drawable.baise_moren_02);
                break;
            default:
                myHolder.tvDragIcon.setBackgroundResource(R.drawable.baise_moren_03);
                break;
        }
        if (StringUtils.isNotBlank(bean.getContactName())) {
            // substring(0, 1) cannot fail here because isNotBlank has just rejected null and empty
            // names.
            myHolder.tvDragIcon.setText(bean.getContactName().substring(0, 1));
        } else {
            myHolder.tvDragIcon.setText(R.string.no_name);
        }

        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {

        LogUtils.d("getSectionHeaderView:");
        RelativeLayout layout = null;
        // The header is inflated once and then reused; a passed-in convertView is assumed to be
        // that RelativeLayout.
        if (convertView == null) {
            LayoutInflater inflator = (LayoutInflater) parent.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layout = (RelativeLayout) inflator.inflate(R.layout.item_receiver_title, null);
        } else {
            layout = (RelativeLayout) convertView;
        }

        return layout;
    }

    private class MyViewHolder {
        public TextView tvAccount;
        public TextView tvName;
        public TextView tvPhone;
        public LinearLayout ivDragIcon;
        public TextView tvDragIcon;
    }
}
