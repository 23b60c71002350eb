/*
 * Wires a shared title bar in a BaseActivity: registerControl looks up the back button and title
 * text, shows the stored title and forwards back-button clicks to the IBackMethod callback.
 * setTitle must come before registerControl, and registerControl must run only after the
 * activity's layout containing btn_back and tv_title has been set.
 */
package com.zalneren.eshiwuyou.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.BaseActivity;

public class CommonTitle {

    private ImageButton imgBack;
    private TextView tvTitle;
    private BaseActivity myActivity;
    private IBackMethod backMethod;
    private String titleText;

    public String getTitle() {
        return titleText;
    }

    /**
     * This only stores the text; after registerControl has run, the shown title does not change.
     */
    public void setTitle(String mtitle) {
        this.titleText = mtitle;
    }

    public CommonTitle(BaseActivity myActivity, IBackMethod backMethod) {
        this.myActivity = myActivity;
        this.backMethod = backMethod;
    }

    public void registerControl() {
        imgBack = (ImageButton) myActivity.findViewById(R.id.btn_back);
        imgBack.setOnClickListener(onClickListener);
        tvTitle = (TextView) myActivity.findViewById(R.id.tv_title);
        tvTitle.setText(titleText);
    }

    /**
     * A back click calls backMethod.back(), so a null callback passed to the constructor fails at
     * that click.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_back:
                    backMethod.back();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 点击返回按钮时的回调
     */
    public interface IBackMethod {
        void back();
    }
}
