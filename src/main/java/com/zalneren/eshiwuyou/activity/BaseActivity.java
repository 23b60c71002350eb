/*
 * Gives every screen a fixed start-up order and shared fragment handling. onCreate calls
 * setContentLayout, findViewById and initWidgets in that order, and registers the activity in two
 * app-wide lists that onDestroy clears again. The three-argument showFragment pushes onto an
 * internal stack so that Back pops one fragment at a time, and Back finishes the activity only
 * once that stack is empty.
 */
package com.zalneren.eshiwuyou.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.fragment.BaseFragment;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Stack;

public abstract class BaseActivity extends Activity {

	public Context mContext;

	public FragmentManager mFragmentManager;
	/**
	 * Holds one entry for each fragment transaction that showFragment(int, BaseFragment, String)
	 * added to the back stack, so that every pop here matches one popBackStack call.
	 */
	private Stack<BaseFragment> mStack = new Stack<BaseFragment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		mFragmentManager = getFragmentManager();

		// The layout has to be set before the subclass looks up views in findViewById, and the
		// views have to exist before initWidgets configures them.
		setContentLayout();

		EJiaJiaoApp.getInstance().activityList.add(this);

		findViewById();
		// An exception from initWidgets is sent through sendErrLog with its stack trace, and the
		// activity still finishes creating with whatever set-up had already run.
		try {
			initWidgets();
		} catch (Exception e) {
			String log = "setContentLayout | ";
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			EjiajiaoUtils.sendErrLog(log + sw.toString());
			e.printStackTrace();
		}

		// 用于保存 Activity 用于退出程序
		ActivityUtils.getInstance().Add(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 移除 Activity
		ActivityUtils.getInstance().Remove(this);
		EJiaJiaoApp.getInstance().activityList.remove(this);

	}

	public abstract void setContentLayout();

	/**
	 * A no-argument overload that subclasses implement for their view lookups; it is separate from
	 * Activity.findViewById(int), which those implementations call.
	 */
	public abstract void findViewById();

	public abstract void initWidgets() throws Exception;


	public void showFragment(int layoutId, BaseFragment fragment,
			String fragmentName, boolean isAddToBack) {

		try {
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(layoutId, fragment, fragmentName);
			if (isAddToBack) {
				// 加入回退栈后，就不需要管理回退栈了。按下回退也能正常回退
				ft.addToBackStack(fragmentName);
			}
			ft.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Records the fragment in mStack and then commits the replace with addToBackStack, keeping the
	 * two stacks the same depth.
	 */
	public void showFragment(int layoutId, BaseFragment fragment,
			String fragmentName) {
		addFragmentToBackStack(fragment);
		showFragment(layoutId, fragment, fragmentName, true);
	}

	public void addFragmentToBackStack(BaseFragment fragment) {
		mStack.add(fragment);
	}

	public void popTopFragment() {
		if (!mStack.isEmpty()) {
			mStack.pop();
			// 回退一层
			mFragmentManager.popBackStack();
		}
	}

	public void popAllFragment() {

		while (!mStack.isEmpty()) {
			mStack.pop();
			// 回退一层
			mFragmentManager.popBackStack();
		}

	}

	@Override
	public void onBackPressed() {
		// While mStack has entries, Back removes the top fragment; with an empty stack it falls
		// through to the default Activity behaviour.
		if (!mStack.isEmpty()) {
			popTopFragment();
		} else {
			super.onBackPressed();
		}
	}

}
