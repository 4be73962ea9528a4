/*
 * Lists one directory's entries for a ListView, or, when the path is empty, a top-level menu of
 * the filesystem root and the storage locations. setPath fills the files array that getCount,
 * getItem and getView all read, so it has to run before the list is drawn; the constructor calls
 * it for that reason. Each row shows a folder or generic icon next to the entry name.
 */
package com.beldelia.manage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldelia.R;

import java.io.File;

public class FileDirAdapter extends BaseAdapter {
    /**
     * Rows currently shown. After construction it is never null, because setPath replaces a null
     * listing with an empty array.
     */
    private File[] files; //数据源
    /**
     * Holder for whichever row was bound last. It is reassigned from the row's tag on every
     * getView call.
     */
    private MyViewHolder myHolder;

    //文件夹目录 当前选中的
    private String path;

    //文件夹跟目录
    String dirRoot = "/";
    //内置存储
    String dirSdCard0 = "/storage/emulated/0";
    //外置存储卡
    String dirSdCard1 = "/storage/sdcard1/";

    //构造器
    public FileDirAdapter(String path) {
        this.path = path;
        setPath(path);
    }

    @Override
    public int getCount() {
        return files.length; //记录数
    }

    @Override
    public Object getItem(int position) {
        return files[position];//当前记录
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        File file = files[position];
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.item_file_open, null);
            myHolder = new MyViewHolder();
            myHolder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            myHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(myHolder);
        }
        //处理数据
        myHolder = (MyViewHolder) convertView.getTag();
        // Directories get the folder icon. new File("/") has an empty getName(), so the root row
        // shows dirRoot instead of a blank label.
        if (file.isDirectory()) {
            myHolder.ivIcon.setImageDrawable(parent.getContext().
                    getResources().getDrawable(R.drawable.folder_full));
            //修改文件目录显示
            if ("".equals(file.getName()))
                myHolder.tvName.setText(dirRoot);
            else
                myHolder.tvName.setText(file.getName());
        } else {
            myHolder.ivIcon.setImageDrawable(parent.getContext().
                    getResources().getDrawable(R.drawable.generic_icon));
            myHolder.tvName.setText(file.getName());
        }
        return convertView;
    }

    public File[] getFiles() {
        return files;
    }

    public void setFiles(File[] files) {
        this.files = files;
    }

    public String getPath() {
        return path;
    }

    /**
     * An empty path builds the top menu: root, internal storage and the external card, in that
     * order. The card is dropped when it does not exist, so the menu has 2 or 3 rows. Any other
     * path lists that directory's children. listFiles() returns null for a non-directory or
     * unreadable path, and that null becomes an empty array, so getCount returns 0.
     */
    public void setPath(String path) {
        this.path = path;
        //修改一级菜单
        if ("".equals(path)) {
            files = new File[3];
            files[0] = new File(dirRoot);
            files[1] = new File(dirSdCard0);
            files[2] = new File(dirSdCard1);
            //判断有没有卡
            if (!files[2].exists()) {
                files = new File[]{files[0], files[1]};
            }
        } else {
            files = new File(path).listFiles();//该文件夹下面所有文件
            //如果没有文件
            if (files == null) {
                files = new File[0];
            }
        }
    }

    //复用
    public class MyViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
    }

}
