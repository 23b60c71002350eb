/*
 * Lists the teacher's orders under four tabs, fetched 20 per page from the order list endpoint.
 * Each tab click sets requeststatus as the category, resets pageno and moves an underline under
 * the tab. Pull-down reloads page 0 and pull-up asks for the next page. requestOrder records the
 * page and tab it asked for. When the reply comes, a page-0 result replaces the adapter's list and
 * a later page is appended. A failure rolls pageno back one step. Tapping a row opens
 * OrderDetailActivity, and a returned "act" of 1 reloads the current tab.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.adapter.OrderAdapter;
import com.zalneren.eshiwuyou.bean.Order;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class TeacherOrderActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_headerloadingBar;
    private TextView tv_headerloadingtext;
    private PullToRefreshListView lv_order;
    private View header;
    private ListView lv;
    private TextView tv_all, tv_daizhifu, tv_daipingjia, tv_daijieguo;
    private ImageView img_under_line;
    private ImageButton btn_back;
    private TextView tv_title;
    private LinearLayout ll_all, ll_daizhifu, ll_daipingjia, ll_daijieguo;
    private String session_id;
    private int screenWidth;
    /**
     * Scratch buffer reused for each reply; the adapter only ever gets copies of it.
     */
    private List<Order> orderlist;
    /**
     * Zero-based page index; a pull-up raises it before the request is sent.
     */
    private int pageno = 0;
    /**
     * Tab index 0 to 3, used both as the "category" parameter and as the underline slot.
     */
    private int requeststatus = 0;
    private OrderAdapter adapter;
    private LinearLayout ll_loading;

    @Override
    public void setContentLayout() {
	this.setContentView(R.layout.activity_student_order);
	session_id = UserUtils.getInstance().getSessionId();
	orderlist = new ArrayList<Order>();
    }

    @Override
    public void findViewById() {
	tv_title = (TextView) this.findViewById(R.id.tv_toteacher_title);
	tv_title.setText("我的订单");
	btn_back = (ImageButton) this.findViewById(R.id.btn_toteacher_back);
	btn_back.setOnClickListener(this);

	tv_all = (TextView) this.findViewById(R.id.tv_all);
	tv_daizhifu = (TextView) this.findViewById(R.id.tv_daizhifu);
	tv_daipingjia = (TextView) this.findViewById(R.id.tv_daipingjia);
	tv_daijieguo = (TextView) this.findViewById(R.id.tv_daijieguo);
	img_under_line = (ImageView) this.findViewById(R.id.img_under_line);
	ll_all = (LinearLayout) this.findViewById(R.id.ll_all);
	ll_daizhifu = (LinearLayout) this.findViewById(R.id.ll_daizhifu);
	ll_daipingjia = (LinearLayout) this.findViewById(R.id.ll_daipingjia);
	ll_daijieguo = (LinearLayout) this.findViewById(R.id.ll_daijieguo);
	ll_all.setOnClickListener(this);
	ll_daizhifu.setOnClickListener(this);
	ll_daipingjia.setOnClickListener(this);
	ll_daijieguo.setOnClickListener(this);

	lv_order = (PullToRefreshListView) this.findViewById(R.id.lv_order);
	// Loading header inflated once; addHeader and removeHeader attach it to the list and take it
	// off around each page-0 load.
	header = getLayoutInflater().inflate(R.layout.header, null);
	lv = lv_order.getRefreshableView();
	ll_headerloadingBar = (LinearLayout) header.findViewById(R.id.ll_loadingBar);
	tv_headerloadingtext = (TextView) header.findViewById(R.id.tv_loadingtext);
    }

    @Override
    public void initWidgets() throws Exception {
	// Puts the underline under the first tab, matching requeststatus 0.
	initLine(0);
	adapter = new OrderAdapter(this);
	adapter.setIsteacher(1);
	lv_order.setAdapter(adapter);
	requestOrder();
	refreshView();
	onItemClick();
    }

    private void onItemClick() {
	lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		intent.setClass(TeacherOrderActivity.this, OrderDetailActivity.class);

		// With an empty adapter no "order" extra is sent, though the detail screen still opens.
		int size = adapter.getOrders().size();

		if (size > 0) {
		    // The click position counts header rows, so they are subtracted: position 3 with one
		    // header visible selects order 2.
		    int index = position - lv.getHeaderViewsCount();
		    intent.putExtra("order", adapter.getOrders().get(index));
		}
		intent.putExtra("act", requeststatus);
		// Role 2 and the current tab go along with the order to the detail screen.
		intent.putExtra("role", 2);
		// onActivityResult does not check this request code; it only looks at the returned data.
		startActivityForResult(intent, 1001);
	    }
	});
    }

    private void deleteOrder(int position) {
	List<Order> orders = new ArrayList<Order>(adapter.getOrders());
	orders.remove(position);
	adapter.updateData(orders);
    }

    private void refreshView() {
	// BOTH enables both pull directions: down to reload and up to load more.
	lv_order.setMode(PullToRefreshBase.Mode.BOTH);
	lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageno = 0;
		requestOrder();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageno++;
		requestOrder();
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.ll_all:
	    // Tapping the tab that is already selected sends no request.
	    if (requeststatus != 0) {
		initLine(0);
		requeststatus = 0;
		pageno = 0;
		requestOrder();
	    }
	    break;
	case R.id.ll_daizhifu:
	    if (requeststatus != 1) {
		initLine(1);
		requeststatus = 1;
		pageno = 0;
		requestOrder();
	    }
	    break;
	case R.id.ll_daijieguo:
	    if (requeststatus != 2) {
		initLine(2);
		requeststatus = 2;
		pageno = 0;
		requestOrder();
	    }
	    break;
	case R.id.ll_daipingjia:
	    if (requeststatus != 3) {
		initLine(3);
		requeststatus = 3;
		pageno = 0;
		requestOrder();
	    }
	    break;
	case R.id.btn_toteacher_back:
	    finish();
	    break;
	}
    }

    private void initLine(int tabid) {
	DisplayMetrics outMetrics = new DisplayMetrics();
	this.getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
	screenWidth = outMetrics.widthPixels;
	// Integer arithmetic: on a 1080-pixel screen, tab 2 gets a left margin of 1080/4*2+15 = 555,
	// and the line is 270-30 = 240 pixels wide.
	int leftmargin = screenWidth / 4 * tabid + 15;
	int imgwidth = screenWidth / 4 - 30;
	LinearLayout.LayoutParams img_line = (LinearLayout.LayoutParams) img_under_line.getLayoutParams();
	img_line.setMargins(leftmargin, 0, 0, 0);
	img_line.width = imgwidth;
	img_under_line.setLayoutParams(img_line);
	Log.i("order", "leftmargin = " + leftmargin + ", imgwidth = " + imgwidth);
    }

    private void requestOrder() {
	// These snapshots let onSuccess tell a stale reply from the one the screen is waiting for.
	final int requestedPage = pageno;
	final int requestedStatus = requeststatus;
	RequestParams params = new RequestParams();
	params.put("session_id", session_id);
	params.put("category", requeststatus + "");
	params.put("pageno", pageno + "");
	params.put("pagesize", "20");
	Log.i("course", params.toString());
	EJiaJiaoHttpClient.httpPost("/i/order/teacher_orderlist.php", params, new AsyncHttpResponseHandler() {
	    @Override
	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		super.onFailure(statusCode, headers, responseBody, error);
		Toast.makeText(mContext, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
		// Undoes the pull-up increment so the next pull asks for the same page again; page 0 stays
		// at 0.
		if (pageno > 0) {
		    pageno--;
		}
		removeHeader();
		lv_order.onRefreshComplete();
	    }

	    @Override
	    public void onStart() {
		super.onStart();
		// Reads the current pageno rather than the snapshot to decide whether to show the loading
		// header.
		if (pageno == 0) {
		    addHeader();
		    lv.setSelection(0);
		}
	    }

	    @Override
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		super.onSuccess(statusCode, headers, responseBody);
		// The pull indicator is closed before parsing, so it also closes when the reply is dropped
		// or cannot be parsed.
		lv_order.onRefreshComplete();
		Type type = new TypeToken<EJiaJiaoResponse<Order[]>>() {
		}.getType();
		EJiaJiaoResponse<Order[]> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
		// A reply to another tab, or to a later page after a reload to page 0, is dropped.
		if (eJiaJiaoResponse != null && requestedStatus == requeststatus
			&& (requestedPage == 0 || pageno == requestedPage)) {
		    if (eJiaJiaoResponse.getCode() == 1) {
			Order[] orders = eJiaJiaoResponse.getData();
			// Removing the list from itself empties it before this reply's orders are copied in.
			orderlist.removeAll(orderlist);
			// A null data array is treated as no orders.
			for (Order order : orders != null ? orders : new Order[0]) {
			    orderlist.add(order);
			}
			if (requestedPage == 0) {
			    // Page 0 replaces the list; any later page goes through addDate and is appended.
			    adapter.updateData(new ArrayList<Order>(orderlist));
			} else {
			    adapter.addDate(new ArrayList<Order>(orderlist));
			}

		    } else {
			Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
		    }
		}
		// The loading header is removed after every reply, including dropped or unparsable ones.
		removeHeader();
	    }
	});
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	if (data != null) {
	    // A returned act of 1 reloads the current tab from page 0.
	    int act = data.getIntExtra("act", 0);
	    // A missing "act" defaults to 0, which leaves the list untouched.
	    if (act == 1) {
		pageno = 0;
		requestOrder();
	    }
	}
    }

    private void addHeader() {
	// 刷新状态提示
	for (int x = 0; x < lv.getHeaderViewsCount(); x++) {
	    removeHeader();
	}
	// The pull indicator is closed because the header now shows the loading state.
	lv_order.onRefreshComplete();
	ll_headerloadingBar.setVisibility(View.VISIBLE);
	tv_headerloadingtext.setText("订单正在加载中...");
	// Passing false makes the header row not selectable, so taps on it are not handled as order
	// clicks.
	lv.addHeaderView(header, null, false);
    }

    private void removeHeader() {
	// Guard so a removal is only attempted while the list has a header.
	if (lv.getHeaderViewsCount() > 0) {
	    lv.removeHeaderView(header);
	}
    }
}
