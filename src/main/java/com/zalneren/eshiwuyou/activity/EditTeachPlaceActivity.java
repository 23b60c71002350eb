/*
 * Lets the user pick a teaching place from a radio group and returns it to the caller as an
 * integer code. The title comes from the intent. onCheckedChanged maps each of four radio buttons
 * to a flag from 0 to 3. The finish button returns that flag under "paramValue" with RESULT_OK,
 * while the back button closes the screen without setting a result.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/**
 * 选择教师上课地点
 */
public class EditTeachPlaceActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private ImageButton btn_toteacher_back;
    private Button btn_toteacher_next;
    private RadioGroup rg_teachplace;
    private String title;
    /**
     * Starts at 0, the code for rb_all, so finishing without a change returns 0.
     */
    private int flag = 0;
    private TextView tv_toteacher_title;
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_teach_place);
        title = getIntent().getStringExtra("title");
    }

    @Override
    public void findViewById() {
        tv_toteacher_title = (TextView) findViewById(R.id.tv_toteacher_title);
        tv_toteacher_title.setText(title);
        btn_toteacher_next = (Button) findViewById(R.id.btn_toteacher_next);
        btn_toteacher_next.setText("完成");
        btn_toteacher_next.setOnClickListener(this);
        btn_toteacher_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
        btn_toteacher_back.setOnClickListener(this);
        rg_teachplace = (RadioGroup) findViewById(R.id.rg_teachplace);
        rg_teachplace.setOnCheckedChangeListener(this);
    }

    @Override
    public void initWidgets() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_toteacher_back:
                finish();
                break;
            case R.id.btn_toteacher_next:
                Intent intent = new Intent();
                // The caller reads the chosen code from the "paramValue" extra.
                intent.putExtra("paramValue",flag);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedid) {
        // An id that matches none of the four buttons leaves flag unchanged.
        if(checkedid==R.id.rb_all){
            flag = 0;
        }else if(checkedid==R.id.rb_teacherto){
            flag = 1;
        }else if(checkedid==R.id.rb_studentto){
            flag = 2;
        }else if(checkedid==R.id.rb_public){
            flag = 3;
        }
    }
}
