/*
 * Gives the home-tab fragments a shared back-key action. A logged-in user must press back twice
 * within 1500 ms to leave and gets a hint toast otherwise, while a logged-out user leaves at once.
 */
package com.zalneren.eshiwuyou.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.widget.Toast;

import com.zalneren.eshiwuyou.util.LoginUtils;

/**
 * 首页各 tab 的 Fragment 基类。宿主 Activity 把返回键交给当前显示的 Fragment。
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * Time of the previous back press in milliseconds. It starts at 0, so the first press always
	 * shows the hint.
	 */
	private long lastClickTime;

	/**
	 * 返回键：登录状态下 1500 ms 内按两次退出，未登录直接退出。
	 */
	public void onBackPressed() {
		long time = System.currentTimeMillis();
		if (LoginUtils.getInstance().getAccount() != null) {
			if (time - lastClickTime > 1500) {
				Toast.makeText(getActivity(), "双击返回键退出程序", Toast.LENGTH_SHORT).show();
			} else {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			// Updated on every logged-in press. Presses at T, T+2000 and T+3000 therefore toast,
			// toast, then finish.
			lastClickTime = time;
		} else {
			getActivity().finish();
		}
	}
}
