/*
 * Supplies the parent role's four tabs to MainTabActivity. The tag, label and icon arrays are
 * paired by index, and index 2 is passed as the message tab. Tab views are inflated into the
 * layout's tab bar, and newFragment maps each index to its fragment.
 */
package com.zalneren.eshiwuyou.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.fragment.BaseFragment;
import com.zalneren.eshiwuyou.fragment.MainParentBiaokuFragment;
import com.zalneren.eshiwuyou.fragment.MainParentFindFragment;
import com.zalneren.eshiwuyou.fragment.MainParentMessageFragment;
import com.zalneren.eshiwuyou.fragment.MainParentMineFragment;
import com.zalneren.eshiwuyou.util.UserUtils;

/**
 * 家长端主界面：底部四个 tab（找老师、聘请、消息、我的）。
 * extra "tabId"（"tab1".."tab4"）选中对应 tab，"cancel"=1（退出账户或注册后）先关闭之前的界面。
 */
public class MainParentActivity extends MainTabActivity {

	private static final String[] TAGS = { "tab1", "tab2", "tab3", "tab4" };
	private static final String[] TEXTS = { "找老师", "聘请", "消息", "我的" };
	private static final int[] ICONS_NORMAL = { R.drawable.tab_bar_btn_find_normal,
			R.drawable.tab_bar_btn_follow_normal, R.drawable.tab_bar_btn_message_normal,
			R.drawable.tab_bar_btn_mine_normal };
	private static final int[] ICONS_SELECTED = { R.drawable.tab_bar_btn_find_selected,
			R.drawable.tab_bar_btn_follow_selected, R.drawable.tab_bar_btn_message_selected,
			R.drawable.tab_bar_btn_mine_selected };

	public MainParentActivity() {
		// Index 2 must stay the message tab, because MainTabActivity casts that tab's fragment to
		// MainParentMessageFragment when a new chat message arrives.
		super(TAGS, TEXTS, ICONS_NORMAL, ICONS_SELECTED, 2);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main_parents);
		// 退出账户或注册后进入：关闭之前的界面（本界面在 onCreate 结束时才加入列表）
		if (getIntent().getIntExtra("cancel", 0) == 1) {
			ActivityUtils.getInstance().CloseAll();
		}
	}

	@Override
	protected View tabView(int i) {
		LinearLayout tabBar = (LinearLayout) findViewById(android.R.id.tabs);
		// Inflated with the bar as parent only for layout params, then added explicitly, so tabs
		// appear in call order 0 to 3.
		View tab = LayoutInflater.from(this).inflate(R.layout.tab_indicator, tabBar, false);
		tabBar.addView(tab);
		return tab;
	}

	@Override
	protected BaseFragment newFragment(int index) {
		switch (index) {
		case 0:
			return new MainParentFindFragment();
		case 1:
			// This fragment is built from the session id that is current when the tab is first
			// opened, not when the activity starts.
			return MainParentBiaokuFragment.getInstance(UserUtils.getInstance().getSessionId());
		case 2:
			return new MainParentMessageFragment();
		default:
			return new MainParentMineFragment();
		}
	}
}
