package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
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
public class MainTeacherActivity extends BaseActivity implements View.OnClickListener {

	private static final String[] TAGS = { "tab1", "tab2", "tab3", "tab5", "tab4" };
	private static final String[] TEXTS = { "标库", "消息", "学生", "通知", "我的" };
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

	private BaseFragment[] fragments = new BaseFragment[5];
	private ImageView[] tabIcons = new ImageView[5];
	private TextView[] tabTexts = new TextView[5];
	private TextView unreadLabel;
	private int currentTab = -1;
	private NewMessageBroadcastReceiver msgReceiver;

	@Override
	public void setContentLayout() {
		setContentView(R.layout.main_teachers);
		activity = this;
	}

	@Override
	public void findViewById() {
		for (int i = 0; i < TAB_IDS.length; i++) {
			View tab = findViewById(TAB_IDS[i]);
			tabIcons[i] = (ImageView) tab.findViewById(R.id.iv_icon);
			tabTexts[i] = (TextView) tab.findViewById(R.id.tv_title);
			tabTexts[i].setText(TEXTS[i]);
			tab.setOnClickListener(this);
		}
		unreadLabel = (TextView) findViewById(R.id.tab_teacher2).findViewById(R.id.tv_cart_count);
	}

	@Override
	public void initWidgets() throws Exception {
		// 恢复时 FragmentManager 已重建各 Fragment（它们在 onCreate 中自行隐藏）
		FragmentManager fm = getFragmentManager();
		for (int i = 0; i < TAGS.length; i++) {
			fragments[i] = (BaseFragment) fm.findFragmentByTag(TAGS[i]);
		}

		// 注册消息广播，须在 setAppInited 之前
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();

		int index = 0;
		String tabId = getIntent().getStringExtra("tabId");
		for (int i = 0; i < TAGS.length; i++) {
			if (TAGS[i].equals(tabId)) {
				index = i;
			}
		}
		setCurrentTab(index);
	}

	private BaseFragment newFragment(int index) {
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

	private void setCurrentTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < TAGS.length; i++) {
			if (i == index) {
				if (fragments[i] == null) {
					fragments[i] = newFragment(i);
					ft.add(R.id.realtabcontent, fragments[i], TAGS[i]);
				} else {
					ft.show(fragments[i]);
				}
				tabIcons[i].setImageResource(ICONS_SELECTED[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.btn_selected));
			} else {
				if (fragments[i] != null) {
					ft.hide(fragments[i]);
				}
				tabIcons[i].setImageResource(ICONS_NORMAL[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.btn_normal));
			}
		}
		ft.commit();
		currentTab = index;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i] && i != currentTab) {
				setCurrentTab(i);
			}
		}
	}

	/**
	 * 消息 tab 上显示未读聊天消息数
	 */
	public void updateUnreadLabel() {
		int count = EMChatManager.getInstance().getUnreadMsgsCount();
		if (count > 0) {
			unreadLabel.setText(String.valueOf(count));
			unreadLabel.setVisibility(View.VISIBLE);
		} else {
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 注销消息广播（切换到家长端前调用）
	 */
	public void destoryReceiver() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			msgReceiver = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	public void onBackPressed() {
		if (currentTab >= 0 && fragments[currentTab] != null) {
			fragments[currentTab].onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		destoryReceiver();
		super.onDestroy();
	}

	/**
	 * 新消息广播接收者
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateUnreadLabel();
			// 消息列表的视图建好后才刷新
			MainParentMessageFragment messageFragment = (MainParentMessageFragment) fragments[1];
			if (messageFragment != null && messageFragment.getView() != null) {
				messageFragment.refresh();
			}
		}
	}
}
