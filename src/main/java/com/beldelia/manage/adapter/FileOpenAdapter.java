/*
 * Lists the apps that can open a file, from the given ResolveInfo entries, with an extra first row
 * for the app's own browser. The constructor inserts a blank ResolveInfo at index 0, so positions
 * 1..n map to the supplied entries.
 */
package com.beldelia.manage.adapter;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;

import java.util.List;

public class FileOpenAdapter extends BaseAdapter {
    private List<ResolveInfo> list;
    private PackageManager pm;//包管理器
    private MyViewHolder myHolder;

    public FileOpenAdapter(List<ResolveInfo> list, PackageManager pm) {
        // Inserts into the caller's own list, which therefore must be mutable and grows by one.
        // Passing the same list to a second adapter adds a second placeholder.
        list.add(0, new ResolveInfo());
        this.list = list;
        this.pm = pm;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ResolveInfo info = list.get(position);

        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_file_open, null);
            myHolder = new MyViewHolder();
            myHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            myHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(myHolder);
        }
        //处理数据
        myHolder = (MyViewHolder) convertView.getTag();
        //进一步处理数据
        if (position == 0) {
            myHolder.ivIcon.setImageDrawable(parent.getContext().getResources().getDrawable(R.drawable.generic_icon));
            myHolder.tvName.setText("法大大文件浏览器");
        } else {
            // All other rows load their icon and label through the PackageManager.
            myHolder.ivIcon.setImageDrawable(info.loadIcon(pm));
            myHolder.tvName.setText(info.loadLabel(pm));
        }
        return convertView;
    }

    //复用
    public class MyViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
    }
}
