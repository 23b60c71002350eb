/*
 * Lets the user pick one school stage and subject through SelectGradeActivity, enter a price, and
 * hand both back to the caller as a OneSubjectWithPrice. Tapping the subject row starts
 * SelectGradeActivity with request code 100. Its result builds oneSubjectWithPrice and shows the
 * subject name. Tapping OK returns RESULT_OK with the object under "data" only once a subject has
 * been shown and the price parses to more than zero.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.OneSubjectWithPrice;
import com.zalneren.eshiwuyou.bean.SchoolStage;
import com.zalneren.eshiwuyou.bean.Subject;

import java.util.ArrayList;
import java.util.List;

public class AddOneSubjectActivity extends BaseActivity implements View.OnClickListener{
    private TextView mBackTv;
    private TextView mOkTv;
    private View mAddOneSubject;
    private TextView mAddOneSubjectTv;
    private EditText mAddOneSubjectPriceEditTextEt;
    private List<OneSubjectWithPrice> list = new ArrayList<OneSubjectWithPrice>();
  
    /**
     * This stays null until a stage and subject come back from request 100; the OK branch relies
     * on the label check to know it has been set.
     */
    private OneSubjectWithPrice oneSubjectWithPrice;
    private double price;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.add_one_subject);
        
    }

    @Override
    public void findViewById() {
        mBackTv = (TextView) findViewById(R.id.addSujectBackTv);
        mOkTv = (TextView) findViewById(R.id.addSujectOkTv);
        mAddOneSubject = findViewById(R.id.addOneSubject);
        mAddOneSubjectTv = (TextView) findViewById(R.id.addOneSubjectTv);
        mAddOneSubjectPriceEditTextEt = (EditText) findViewById(R.id.addOneSubjectPriceEt);
    }

    @Override
    public void initWidgets() {
        mBackTv.setOnClickListener(this);
        mOkTv.setOnClickListener(this);
        mAddOneSubject.setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.addSujectBackTv:
            finish();
            break;
        case R.id.addSujectOkTv:
            // If the label still reads the "请选择" placeholder, no subject has come back from
            // SelectGradeActivity yet.
            if (!mAddOneSubjectTv.getText().equals("请选择")) {
                try {
                    // Empty or non-numeric input throws and is turned into 0, so "", "abc" and "0"
                    // all bring up the price prompt, while "35.5" passes.
                    price = Double.parseDouble (mAddOneSubjectPriceEditTextEt.getText().toString());
                } catch (Exception e) {
                    price = 0;
                }
                if(price > 0){
                    oneSubjectWithPrice.setPrice(price);
                
                    
                    // Reuses the intent that started this activity as the result, so the caller
                    // gets back its own extras plus "data".
                    Intent intent = getIntent();
                    intent.putExtra("data", oneSubjectWithPrice);
                    setResult(RESULT_OK, intent);
                    finish();
                }else {
                    Toast t = Toast.makeText(mContext, "请填写价格", Toast.LENGTH_SHORT);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            } else{
                Toast t = Toast.makeText(mContext, "请选择科目", Toast.LENGTH_SHORT);
                t.setGravity(Gravity.CENTER, 0, 0);
                t.show();
            }
            break;
        case R.id.addOneSubject:
            Intent intent = new Intent();
            intent.setClass(mContext, SelectGradeActivity.class);
            // The code 100 is matched in onActivityResult to recognise this selection.
            startActivityForResult(intent, 100);
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or other result keeps the previous choice and label unchanged.
        if (RESULT_OK == resultCode) {
            if (requestCode == 100) {
                // Both extras are read without checks; subject.getSubject() below needs subject to
                // be non-null.
                SchoolStage schoolStage = (SchoolStage) data.getSerializableExtra("schoolStage");
                Subject subject = (Subject) data.getSerializableExtra("subject");
                
                oneSubjectWithPrice = new OneSubjectWithPrice(schoolStage, subject);
                mAddOneSubjectTv.setText(subject.getSubject());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
