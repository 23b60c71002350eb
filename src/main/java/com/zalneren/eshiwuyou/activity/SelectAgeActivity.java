/*
 * Shows a fixed list of ages and returns the tapped entry to the caller, then closes.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.AgeListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectAgeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView title;
    private ListView listView;
    private AgeListAdapter adapter;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_select_age);
        adapter = new AgeListAdapter(this);
    }

    @Override
    public void findViewById() {
        // The shared title bar is reused: search is hidden and the menu button shows a back icon.
        ImageButton search_btn = (ImageButton) findViewById(R.id.btn_search);
        search_btn.setVisibility(View.GONE);
        btn_back = (ImageButton) findViewById(R.id.btn_menu);
        btn_back.setOnClickListener(this);
        btn_back.setBackgroundResource(R.drawable.ic_back);
        title = (TextView) findViewById(R.id.tv_title);
        title.setText("年龄");
        listView = (ListView) findViewById(R.id.lv_age);
        listView.setAdapter(adapter);

        // The entries are "0" to "29" followed by "不限", 31 rows in all, and a row's position
        // indexes straight into this list.
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < 30; i++) {
            list.add(i + "");
        }
        list.add("不限");
        adapter.updateData(list);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String age = adapter.getList().get(position);
                Intent intent = new Intent();
                intent.putExtra("age", age);
                // Result code 2 with the chosen text in the "age" extra; for example, tapping the
                // last row returns "不限".
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void onClick(View v) {

    }
}
