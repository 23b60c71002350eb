/*
 * Shows the activity_teacher_biaoku layout with its title text set and looks up the back and next
 * buttons. No listeners are attached to the buttons, initWidgets does nothing, and session_id and
 * lv_biaoku are never assigned in the code shown.
 */
package com.zalneren.eshiwuyou.activity;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

public class TeacherBiaoKuActivity extends BaseActivity {

    private TextView       tv_title;
    private ImageButton    btn_back;
    private String         session_id;
    private Button         btn_toteacher_next;
    private ListView       lv_biaoku;
    
    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_teacher_biaoku);
    }


    @Override
    public void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
        tv_title.setText("标库");
        btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
        btn_toteacher_next = (Button)findViewById(R.id.btn_toteacher_next);
    }

    @Override
    public void initWidgets() throws Exception {
        
    }

}
