/*
 * Two-step picker on one screen: the user first picks a school stage loaded from the local
 * database, then a subject belonging to that stage, and the pair is returned to the caller with
 * RESULT_OK. Each list sits in its own layout, and is_school records which one is visible. That
 * flag makes both the back button and the back key step from subjects back to stages before the
 * screen closes. The chosen stage is held in selectSchoolStage between the two taps.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.SelectSchoolStageAdapter;
import com.zalneren.eshiwuyou.adapter.SelectSubjectAdapter;
import com.zalneren.eshiwuyou.bean.SchoolStage;
import com.zalneren.eshiwuyou.bean.Subject;
import com.zalneren.eshiwuyou.dao.SchoolStageDao;
import com.zalneren.eshiwuyou.dao.SubjectDao;
import com.zalneren.eshiwuyou.db.DatabaseHelper;

import java.util.List;

public class SelectGradeActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton btn_back;
    private TextView title;
    // school stage
    private LinearLayout schoolStageLayout;
    private ListView schoolListview;
    private SelectSchoolStageAdapter stageAdapter;
    private SchoolStageDao stageDao;

    // subject stage
    private LinearLayout subjectLayout;
    private ListView subjectListview;
    private SelectSubjectAdapter subjectAdapter;
    private SubjectDao subjectDao;
    /**
     * True while the stage list is visible; back navigation depends on it.
     */
    private boolean is_school;
    /**
     * Set when a stage is tapped and returned together with the chosen subject.
     */
    private SchoolStage selectSchoolStage;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_select_grade);
        // The DAOs must exist before initWidgets, which loads the stage list immediately through
        // stageDao.
        stageDao = new SchoolStageDao(DatabaseHelper.getDatabaseHelper().getSchoolStageDao());
        subjectDao = new SubjectDao(DatabaseHelper.getDatabaseHelper().getSubjectDao());
    }

    @Override
    public void findViewById() {
        ImageButton search_btn = (ImageButton) findViewById(R.id.btn_search);
        search_btn.setVisibility(View.GONE);
        btn_back = (ImageButton) findViewById(R.id.btn_menu);
        btn_back.setOnClickListener(this);
        btn_back.setBackgroundResource(R.drawable.ic_back);
        // school stage layout
        schoolStageLayout = (LinearLayout) findViewById(R.id.school_stage_layout);
        schoolListview = (ListView) findViewById(R.id.lv_school_stage);
        stageAdapter = new SelectSchoolStageAdapter(this);
        schoolListview.setAdapter(stageAdapter);

        // subject layout
        subjectLayout = (LinearLayout) findViewById(R.id.subject_layout);
        subjectListview = (ListView) findViewById(R.id.subject_stage);
        subjectAdapter = new SelectSubjectAdapter(this);
        subjectListview.setAdapter(subjectAdapter);

        title = (TextView) findViewById(R.id.tv_title);

        schoolListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the adapter's current stage list.
                SchoolStage stage = stageAdapter.getStages().get(position);
                showSubjectView(stage);
            }
        });
        subjectListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Subject subject = subjectAdapter.getStages().get(position);
                Intent intent = new Intent();
                // Both the stage and the subject go back as extras in a single result intent.
                intent.putExtra("schoolStage", selectSchoolStage);
                intent.putExtra("subject", subject);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void initWidgets() {
        // The screen always opens at the stage step.
        showSchoolStageView();
    }

    private void showSchoolStageView() {
        is_school = true;
        schoolStageLayout.setVisibility(View.VISIBLE);
        subjectLayout.setVisibility(View.GONE);
        // The stages are reloaded from the database each time this step is shown, including on
        // return from the subject step.
        List<SchoolStage> stages = stageDao.getAll();
        stageAdapter.updateData(stages);
        title.setText("年级");
    }

    private void showSubjectView(SchoolStage stage) {
        is_school = false;
        selectSchoolStage = stage;
        subjectLayout.setVisibility(View.VISIBLE);
        schoolStageLayout.setVisibility(View.GONE);
        // Subjects are looked up by the stage's name string.
        List<Subject> subjects = subjectDao.getSubgectsByStageName(selectSchoolStage.getSchoolstage());
        subjectAdapter.updateData(subjects);
        title.setText("科目");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_menu://返回
                // From the subject step, back returns to the stage list instead of closing the
                // screen.
                if (is_school)
                    finish();
                else
                    showSchoolStageView();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: the back key closes the screen only from the stage step.
        if (is_school)
            finish();
        else
            showSchoolStageView();
    }
}
