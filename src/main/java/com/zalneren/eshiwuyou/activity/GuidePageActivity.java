/*
 * Shows a five-page swipeable guide, with one dot view per page marking the current page, and
 * leaves it from the start button on the last page. findViewById inflates every page up front into
 * pages and collects the dots, so it must run before initWidgets, whose adapter and page listener
 * index both lists by pager position. start clears the first-launch preference and replaces this
 * screen with the parent main screen.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.util.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: GuidePageActivity
 * @Description: 首次启动的引导页，最后一页“开始”进入家长端主界面
 *
 */
public class GuidePageActivity extends BaseActivity {

	/**
	 * Paired by index with DOT_IDS: page n is marked by dot n, so the two arrays must stay the
	 * same length.
	 */
	private static final int[] PAGE_LAYOUTS = { R.layout.view_guidepage1, R.layout.view_guidepage2,
			R.layout.view_guidepage3, R.layout.view_guidepage4, R.layout.view_guidepage5 };
	private static final int[] DOT_IDS = { R.id.page0, R.id.page1, R.id.page2, R.id.page3, R.id.page4 };

	private ViewPager mViewPager;
	private List<View> pages = new ArrayList<View>();
	private ImageView[] dots = new ImageView[DOT_IDS.length];

	@Override
	public void setContentLayout() {
		setContentView(R.layout.activity_guide_viewpager);
	}

	@Override
	public void findViewById() {
		mViewPager = (ViewPager) findViewById(R.id.whatsnew_viewpager);
		for (int i = 0; i < DOT_IDS.length; i++) {
			dots[i] = (ImageView) findViewById(DOT_IDS[i]);
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int layout : PAGE_LAYOUTS) {
			// Inflated with no parent because the pager itself adds and removes each page in
			// instantiateItem and destroyItem.
			pages.add(inflater.inflate(layout, null));
		}
		// The start button is looked up on the last page only, so that layout must contain
		// startBtn.
		pages.get(pages.size() - 1).findViewById(R.id.startBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
	}

	@Override
	public void initWidgets() throws Exception {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The same pre-inflated view is added each time and also returned as the page key,
				// which is why isViewFromObject compares by identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setDot(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// The pager does not report the initial page through onPageSelected, so the first dot is
		// highlighted here.
		setDot(0);
	}

	private void setDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setBackgroundColor(getResources().getColor(R.color.btn_selected));
			} else {
				dots[i].setBackgroundColor(getResources().getColor(R.color.course_normal));
			}
		}
	}

	/**
	 * 清除首次启动标记，和 LoadingActivity 一样进入家长端主界面
	 */
	private void start() {
		SharedPreferenceUtil sp = new SharedPreferenceUtil(mContext, Consts.FIRST_PREF);
		sp.setIsFirstIn(false);
		Intent intent = new Intent();
		intent.setClass(mContext, MainParentActivity.class);
		// "tab4" is the fourth tag of MainParentActivity, which selects the "我的" tab.
		intent.putExtra("tabId", "tab4");
		startActivity(intent);
		// Finishing drops the guide from the back stack, so Back on the main screen does not
		// return here.
		finish();
	}
}
