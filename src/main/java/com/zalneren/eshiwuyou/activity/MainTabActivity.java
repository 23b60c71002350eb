/*
 * Runs the shared bottom-tab screen. Subclasses supply per-index tags, labels, icons, tab views
 * and fragments, and this class keeps one fragment per tab, created lazily and shown or hidden on
 * selection. A receiver for new chat messages refreshes the unread count on the message tab, may
 * show a toast, and reloads the message list. findViewById must run before initWidgets, since
 * setCurrentTab uses the icon and text views it collects.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.fragment.BaseFragment;
import com.zalneren.eshiwuyou.fragment.MainParentMessageFragment;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;

/**
 * 家长端与老师端主界面共用的底部 tab：extra "tabId" 选中对应 tab，消息 tab 上显示未读聊天消息数。
 */
public abstract class MainTabActivity extends BaseActivity implements View.OnClickListener {

	private final String[] tags;
	private final String[] texts;
	private final int[] iconsNormal;
	private final int[] iconsSelected;
	/** 聊天消息列表所在的 tab */
	private final int messageTab;

	private BaseFragment[] fragments;
	private ImageView[] tabIcons;
	private TextView[] tabTexts;
	private TextView unreadLabel;
	private int currentTab = -1;
	private NewMessageBroadcastReceiver msgReceiver;

	/**
	 * All arrays are indexed by tab and must have equal lengths; the per-tab arrays are sized from
	 * tags. messageTab must be a valid index, otherwise unreadLabel stays null.
	 */
	protected MainTabActivity(String[] tags, String[] texts, int[] iconsNormal, int[] iconsSelected, int messageTab) {
		this.tags = tags;
		this.texts = texts;
		this.iconsNormal = iconsNormal;
		this.iconsSelected = iconsSelected;
		this.messageTab = messageTab;
		fragments = new BaseFragment[tags.length];
		tabIcons = new ImageView[tags.length];
		tabTexts = new TextView[tags.length];
	}

	/** 第 i 个 tab 的视图 */
	protected abstract View tabView(int i);

	/** 第 index 个 tab 的 Fragment */
	protected abstract BaseFragment newFragment(int index);

	@Override
	public void findViewById() {
		for (int i = 0; i < tags.length; i++) {
			View tab = tabView(i);
			tabIcons[i] = (ImageView) tab.findViewById(R.id.iv_icon);
			tabTexts[i] = (TextView) tab.findViewById(R.id.tv_title);
			tabTexts[i].setText(texts[i]);
			// The tag is how onClick maps a clicked view back to its index.
			tab.setTag(tags[i]);
			tab.setOnClickListener(this);
			if (i == messageTab) {
				unreadLabel = (TextView) tab.findViewById(R.id.tv_cart_count);
			}
		}
	}

	@Override
	public void initWidgets() throws Exception {
		// 恢复时 FragmentManager 已重建各 Fragment（它们在 onCreate 中自行隐藏）
		FragmentManager fm = getFragmentManager();
		for (int i = 0; i < tags.length; i++) {
			// On a fresh start every lookup returns null, and setCurrentTab creates the fragment
			// when its tab is first shown.
			fragments[i] = (BaseFragment) fm.findFragmentByTag(tags[i]);
		}

		// 注册消息广播，须在 setAppInited 之前
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		// Ordered-broadcast priority: receivers with a higher value receive the message earlier.
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);
		EMChat.getInstance().setAppInited();

		// An absent or unknown tabId leaves index 0; tags[i].equals(null) is just false, so a
		// missing extra does not throw.
		int index = 0;
		String tabId = getIntent().getStringExtra("tabId");
		for (int i = 0; i < tags.length; i++) {
			if (tags[i].equals(tabId)) {
				index = i;
			}
		}
		setCurrentTab(index);
	}

	private void setCurrentTab(int index) {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < tags.length; i++) {
			if (i == index) {
				if (fragments[i] == null) {
					fragments[i] = newFragment(i);
					// Adding with the tag is what lets initWidgets find the fragment again after
					// the activity is recreated.
					ft.add(R.id.realtabcontent, fragments[i], tags[i]);
				} else {
					ft.show(fragments[i]);
				}
				tabIcons[i].setImageResource(iconsSelected[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.btn_selected));
			} else {
				if (fragments[i] != null) {
					ft.hide(fragments[i]);
				}
				tabIcons[i].setImageResource(iconsNormal[i]);
				tabTexts[i].setTextColor(getResources().getColor(R.color.btn_normal));
			}
		}
		// One transaction per switch, so the show and all the hides take effect together.
		ft.commit();
		currentTab = index;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tags.length; i++) {
			// A click on the tab that is already selected does nothing.
			if (tags[i].equals(v.getTag()) && i != currentTab) {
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
			// INVISIBLE rather than GONE keeps the badge's space in the tab layout.
			unreadLabel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		updateUnreadLabel();
	}

	@Override
	public void onBackPressed() {
		// Once a fragment is showing, Back is handed to it entirely and the activity's default
		// Back is skipped. Only before any tab is selected does the default Back run.
		if (currentTab >= 0 && fragments[currentTab] != null) {
			fragments[currentTab].onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 注销消息广播（切换身份前调用）
	 */
	public void destoryReceiver() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
			// Clearing the field lets onDestroy call this again after an earlier explicit call
			// without unregistering twice.
			msgReceiver = null;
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
			// “我的”中的消息提醒开关
			if (new SharedPreferenceUtil(context, "toast").getToast()) {
				Toast.makeText(context, "您有一条新消息", Toast.LENGTH_SHORT).show();
			}
			// 消息列表的视图建好后才刷新
			MainParentMessageFragment messageFragment = (MainParentMessageFragment) fragments[messageTab];
			if (messageFragment != null && messageFragment.getView() != null) {
				messageFragment.refresh();
			}
		}
	}
}
