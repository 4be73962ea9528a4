/*
 * Browses the file system through FileDirAdapter and returns the URI of a picked file to the
 * caller. fileDir works as a stack of the directories entered: tapping a directory pushes its path
 * and shows it. The back arrow and the system back key pop one level and redisplay the parent, or
 * reset to the startup path when only one entry is left. Choosing a file sets result code 0 with
 * the file's URI and finishes.
 */
package com.beldelia.manage.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldelia.R;
import com.beldelia.base.app.BaseActivity;
import com.beldelia.base.view.annotation.ContentView;
import com.beldelia.base.view.annotation.ViewInject;
import com.beldelia.base.view.annotation.event.OnClick;
import com.beldelia.manage.adapter.FileDirAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_file_explorer)
public class FileExplorerActivity extends BaseActivity {

    /**
     * Its getFiles array is indexed by list position, so the click handler treats positions and
     * array slots as the same.
     */
    private FileDirAdapter mAdapter;

    @ViewInject(R.id.toolBar)
    private Toolbar toolBar;

    @ViewInject(R.id.tvFileDir)
    private TextView tvFileDir;

    @ViewInject(R.id.lvFile)
    private ListView lvFile;

    @ViewInject(R.id.ivBack)
    private ImageView ivBack;

    /**
     * The path shown and passed to the adapter at startup; changePath("") later restores this same
     * value.
     */
    private String dirRoot = "";

    /**
     * Stack of the directory paths the user has entered; the last element is the one on screen.
     */
    private List<String> fileDir = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initBackButton(toolBar);

        // The adapter has to exist before the click handler installed by initListener reads its
        // files.
        initDate();
        initView();
        initListener();
    }

    private void initDate() {
        tvFileDir.setText(dirRoot);
        mAdapter = new FileDirAdapter(dirRoot);
        lvFile.setAdapter(mAdapter);
    }

    private void initView() {
    }

    @OnClick(R.id.ivBack)
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                // Example: after entering /a and then /a/b the stack is [/a, /a/b]; back shows /a
                // and drops /a/b. With one entry the stack is emptied and the start path restored;
                // with none, the arrow does nothing.
                if (fileDir.size() > 1) {
                    String path = fileDir.get(fileDir.size() - 2);
                    changePath(path);
                    fileDir.remove(fileDir.get(fileDir.size() - 1));
                } else if (fileDir.size() ==1){
                    fileDir.remove(0);
                    changePath("");
                }
                break;
        }
    }

    private void initListener() {
        lvFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A directory is pushed and opened; any other entry is returned to the caller.
                File file = mAdapter.getFiles()[position];
                if (file.isDirectory()) {
                    fileDir.add(file.getPath());
                    changePath(file.getPath());
                } else {
                    Intent intent = new Intent();
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    // Result code 0 carries the file URI as the intent data, which the caller
                    // reads in onActivityResult.
                    setResult(0, intent);
                    // 结束当前activity
                    finishActivity();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Pops levels the same way as the back arrow, except that with an empty stack the key
        // leaves the screen normally.
        if (fileDir.size() > 1) {
            String path = fileDir.get(fileDir.size() - 2);
            changePath(path);
            fileDir.remove(fileDir.get(fileDir.size() - 1));
        } else if (fileDir.size() == 1) {
            changePath("");
            fileDir.remove(0);
        } else {
            super.onBackPressed();
        }

    }

    /**
     * 文件路径改变时，listview控件以及文件完整路径也要改变 这个方法完成操作
     *
     * @param dir 文件完整路径
     */
    public void changePath(String dir) {
        // Updates the label, points the adapter at the new directory and refreshes the list;
        // fileDir is left untouched, so callers keep the stack in step themselves.
        tvFileDir.setText(dir);
        mAdapter.setPath(dir);
        mAdapter.notifyDataSetChanged();
    }


}
