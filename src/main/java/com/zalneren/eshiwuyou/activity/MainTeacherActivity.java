/*
 * Supplies the teacher role's five tabs to MainTabActivity. Each tab view is taken from the layout
 * by id, and index 1 is the message tab. The activity also exposes itself through a public field
 * so another screen can close it.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.view.View;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.fragment.BaseFragment;
import com.zalneren.eshiwuyou.fragment.MainParentMessageFragment;
import com.zalneren.eshiwuyou.fragment.MainTeacherBiaokuFragment;
import com.zalneren.eshiwuyou.fragment.MainTeacherMessageFragment;
import com.zalneren.eshiwuyou.fragment.MainTeacherMineFragment;
import com.zalneren.eshiwuyou.fragment.MainTeacherStudentFragment;

/**
 * 老师端主界面：底部五个 tab（标库、消息、学生、通知、我的）。extra "tabId"（"tab1".."tab5"，"tab4" 为我的）选中对应 tab。
 */
public class MainTeacherActivity extends MainTabActivity {

	/**
	 * "tab4" is placed last so it lines up with the "我的" entry in every array; that tag selects
	 * index 4, which is the default branch of newFragment.
	 */
	private static final String[] TAGS = { "tab1", "tab2", "tab3", "tab5", "tab4" };
	private static final String[] TEXTS = { "标库", "消息", "学生", "通知", "我的" };
	/**
	 * Same order as TAGS, so tab view i carries tag i.
	 */
	private static final int[] TAB_IDS = { R.id.tab_teacher1, R.id.tab_teacher2, R.id.tab_teacher3,
			R.id.tab_teacher5, R.id.tab_teacher4 };
	private static final int[] ICONS_NORMAL = { R.drawable.tab_bar_btn_find_normal,
			R.drawable.tab_bar_btn_message_normal, R.drawable.tab_bar_btn_follow_normal,
			R.drawable.tab_bar_btn_message_normal, R.drawable.tab_bar_btn_mine_normal };
	private static final int[] ICONS_SELECTED = { R.drawable.tab_bar_btn_find_selected,
			R.drawable.tab_bar_btn_message_selected, R.drawable.tab_bar_btn_follow_selected,
			R.drawable.tab_bar_btn_message_selected, R.drawable.tab_bar_btn_mine_selected };

	/** 切换身份时由 MainTeacherMineFragment 关闭 */
	public Activity activity;

	public MainTeacherActivity() {
		// newFragment returns a MainParentMessageFragment for index 1, which the message receiver
		// in MainTabActivity requires at this index.
		super(TAGS, TEXTS, ICONS_NORMAL, ICONS_SELECTED, 1);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main_teachers);
		activity = this;
	}

	@Override
	protected View tabView(int i) {
		// Unlike the parent screen nothing is inflated here; the five tabs already exist in
		// main_teachers.
		return findViewById(TAB_IDS[i]);
	}

	@Override
	protected BaseFragment newFragment(int index) {
		switch (index) {
		case 0:
			return new MainTeacherBiaokuFragment();
		case 1:
			return new MainParentMessageFragment();
		case 2:
			return new MainTeacherStudentFragment();
		case 3:
			return new MainTeacherMessageFragment();
		default:
			return new MainTeacherMineFragment();
		}
	}
}
