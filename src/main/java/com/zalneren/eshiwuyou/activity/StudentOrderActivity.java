/*
 * Shows the logged-in student's orders in a pull-to-refresh list with four tabs, paging 20 at a
 * time from /i/order/orderlist.php. The fields requeststatus (tab, 0 to 3) and pageno (zero-based
 * page) are shared state: tab clicks, pull gestures, a returned result or a successful cancel set
 * them and then call requestOrder. requestOrder reads them when it builds the request and again
 * when the reply arrives, so replies for a tab or page the user has left are dropped. A header
 * with a loading message is shown while page 0 loads and is removed when a request ends. Tapping
 * an order opens OrderDetailActivity, and long-pressing an order whose status is "0" offers to
 * cancel it through deleteOrder.
 */
package com.zalneren.eshiwuyou.activity;

import android.content.DialogInterface;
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
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class StudentOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView       tv_title, tv_all, tv_daizhifu, tv_daipingjia,
                    tv_daijieguo;
    private ImageView      img_under_line;
    private ImageButton    btn_back;
    private LinearLayout   ll_all, ll_daizhifu, ll_daipingjia, ll_daijieguo;
    /**
     * Holds only the orders of the most recent applied reply; the adapter receives a copy, so the
     * full list on screen lives in the adapter, not here.
     */
    private List<Order>    orderlist;
    private OrderAdapter           adapter;
    private PullToRefreshListView lv_order;
    private ListView               lv;
    /**
     * Loading header, inflated once and then added to or removed from lv as loads start and end;
     * while attached it shifts every item position by one.
     */
    private View                   header;
    private LinearLayout           ll_headerloadingBar;
    private TextView               tv_headerloadingtext;
    /**
     * Written by initLine each time the underline is placed.
     */
    private int                    screenWidth;
    private String                 session_id;
    /**
     * Zero-based page index sent as pageno; a reply for page 0 replaces the list, and any later
     * page is appended.
     */
    private int                    pageno = 0;
    /**
     * Selected tab, 0 to 3, sent as both category and status in list requests and as status in
     * cancel requests; initLine uses the same value as the underline slot.
     */
    private int                    requeststatus = 0;

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_student_order);
        // The session is read once here and reused by every request this screen sends.
        session_id = UserUtils.getInstance().getSessionId();
        orderlist = new ArrayList<Order>();
    }

    @Override
    public void findViewById() {
        tv_title = (TextView) findViewById(R.id.tv_toteacher_title);
        tv_title.setText("我的订单");
        btn_back = (ImageButton) findViewById(R.id.btn_toteacher_back);
        btn_back.setOnClickListener(this);

        tv_all = (TextView) findViewById(R.id.tv_all);
        tv_daizhifu = (TextView) findViewById(R.id.tv_daizhifu);
        tv_daipingjia = (TextView) findViewById(R.id.tv_daipingjia);
        tv_daijieguo = (TextView) findViewById(R.id.tv_daijieguo);
        img_under_line = (ImageView) findViewById(R.id.img_under_line);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
        ll_daizhifu = (LinearLayout) findViewById(R.id.ll_daizhifu);
        ll_daipingjia = (LinearLayout) findViewById(R.id.ll_daipingjia);
        ll_daijieguo = (LinearLayout) findViewById(R.id.ll_daijieguo);
        ll_all.setOnClickListener(this);
        ll_daizhifu.setOnClickListener(this);
        ll_daipingjia.setOnClickListener(this);
        ll_daijieguo.setOnClickListener(this);

        lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
        header = getLayoutInflater().inflate(R.layout.header, null);
        // lv is the inner ListView; header views, header counts and selection are handled on it
        // rather than on the pull-to-refresh wrapper.
        lv = lv_order.getRefreshableView();
        // 列表头部的加载提示组件,便于动态控制
        ll_headerloadingBar = (LinearLayout) header
                        .findViewById(R.id.ll_loadingBar);
        tv_headerloadingtext = (TextView) header.findViewById(R.id.tv_loadingtext);
    }

    @Override
    public void initWidgets() throws Exception {
        // Starts the underline on tab 0 to match the defaults of requeststatus and pageno.
        initLine(0);
        adapter = new OrderAdapter(this);
        lv_order.setAdapter(adapter);
        // Needs lv_order and the header views from findViewById; the first load is sent before the
        // refresh and click listeners are attached.
        requestOrder();
        refreshView();
        onItemClick();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is delivered a new intent, it returns to tab 0 and reloads from the
        // first page.
        initLine(0);
        requeststatus = 0;
        pageno = 0;
        requestOrder();
    }

    private void onItemClick() {
        lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                        Intent intent = new Intent();
                        intent.setClass(StudentOrderActivity.this,
                                        OrderDetailActivity.class);
                        int size = adapter.getOrders().size();
                        // When the adapter holds no orders, no order extra is attached and the
                        // detail screen gets only act and role.
                        if (size > 0) {
                            // List positions count header rows, so the header count is subtracted;
                            // with the loading header attached, position 1 maps to order 0.
                            int i = position - lv.getHeaderViewsCount();
                            intent.putExtra("order", adapter.getOrders().get(i));
                            Log.i("order", adapter.getOrders().get(i).toString());
                        }
                        // act passes the current tab, and role is fixed at 1 on this screen;
                        // onActivityResult does not check request code 1001.
                        intent.putExtra("act", requeststatus);
                        intent.putExtra("role", 1);
                        startActivityForResult(intent, 1001);
                    }
                });

        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                    View view, int index, long id) {
                        // Same header adjustment as the tap handler; the order is captured now, so
                        // the dialog acts on this order even if the list changes before the user
                        // confirms.
                        final int position = index - lv.getHeaderViewsCount();
                        final Order pressed = adapter.getOrders().get(position);
                        // Only orders whose status is "0" get the cancel dialog; any other long
                        // press is still consumed and nothing is shown.
                        if (pressed.getStatus().equals("0")) {
                            CustomDialog.Builder builder = new CustomDialog.Builder(
                                            StudentOrderActivity.this);
                            builder.setMessage("是否取消当前订单");
                            builder.setTitle("温馨提示");
                            // The negative button carries the confirm label and performs the
                            // cancel; the positive button only closes the dialog.
                            builder.setNegativeButton("确定",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                    deleteOrder(pressed);
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.setPositiveButton("取消",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(
                                                                DialogInterface dialog,
                                                                int which) {
                                                    dialog.dismiss();
                                                }
                                            });
                            builder.create().show();
                        }
                        // Returning true consumes the long press, so the ordinary item click does
                        // not fire as well.
                        return true;
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int act = 0;
        // Any returned intent whose act extra is 1 resets to tab 0, page 0 and reloads; the
        // request and result codes are ignored, and no intent or another act value leaves the list
        // unchanged.
        if (data != null) {
            act = data.getIntExtra("act", 0);
            if (act == 1) {
                initLine(0);
                requeststatus = 0;
                pageno = 0;
                requestOrder();
            }
        }
    }

    private void deleteOrder(Order order) {
        // The long-pressed order itself is cancelled, whatever the list holds by then.
        RequestParams params = new RequestParams();
        params.put("session_id", session_id);
        // Posts to the same endpoint as the list, told apart by act=cancel, and sends the current
        // tab along with the order id.
        params.put("status", String.valueOf(requeststatus));
        params.put("orderid", order.getOrderid());
        params.put("act", "cancel");
        Log.i("course", params.toString());
        EJiaJiaoHttpClient.httpPost("/i/order/orderlist.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                            byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers,
                                                responseBody, error);
                                Toast.makeText(mContext, "网络异常，请稍后再试",
                                                Toast.LENGTH_SHORT).show();
                                removeHeader();
                                lv_order.onRefreshComplete();
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Reads the live pageno, so a cancel while later pages are loaded
                                // shows no loading header.
                                if (pageno == 0) {
                                    addHeader();
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                            byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                // Stops any pull animation before parsing, whatever the reply
                                // holds.
                                lv_order.onRefreshComplete();
                                Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
                                }.getType();
                                EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(
                                                responseBody, type);
                                // A body that cannot be parsed gives null and triggers neither a
                                // reload nor a message; the header is still removed below.
                                if (eJiaJiaoResponse != null) {
                                    if (eJiaJiaoResponse.getCode() == 1) {
                                        // On success the list is reloaded with the current tab,
                                        // reset to page 0.
                                        pageno = 0;
                                        // The reload keeps the current tab and starts over at page
                                        // 0, so the cancelled order's new state is fetched with
                                        // the first page.
                                        requestOrder();
                                    } else {
                                        Toast.makeText(mContext,
                                                        eJiaJiaoResponse.getDetail(),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                }
                                removeHeader();
                            }

                        });

    }

    private void refreshView() {
        // BOTH enables both gestures: pulling down reloads page 0, and pulling up asks for the
        // next page.
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

                    @Override
                    public void onPullDownToRefresh(
                                    PullToRefreshBase<ListView> refreshView) {
                        pageno = 0;
                        requestOrder();
                    }

                    @Override
                    public void onPullUpToRefresh(
                                    PullToRefreshBase<ListView> refreshView) {
                        // pageno moves forward before the request is sent; if that request fails,
                        // the failure handler in requestOrder steps it back.
                        pageno++;
                        requestOrder();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // A tab reloads only when it is not already selected; ll_all is 0, ll_daizhifu 1,
        // ll_daijieguo 2 and ll_daipingjia 3, and the underline slot follows that value.
        switch (v.getId()) {
            case R.id.ll_all:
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

    /**
     * Moves the underline image under tab tabid by rewriting its left margin and width; the screen
     * width is read again on every call.
     */
    private void initLine(int tabid) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        // Integer arithmetic: each tab is a quarter of the width and the line is inset 15 px on
        // each side, so on a 1080 px screen with tab 2 this gives 1080/4 = 270, margin 270*2+15 =
        // 555 and width 270-30 = 240.
        int leftmargin = screenWidth / 4 * tabid + 15;
        int imgwidth = screenWidth / 4 - 30;
        LinearLayout.LayoutParams img_line = (LinearLayout.LayoutParams) img_under_line
                        .getLayoutParams();
        img_line.setMargins(leftmargin, 0, 0, 0);
        img_line.width = imgwidth;
        // Setting the params back on the view is what makes the new margin and width take effect.
        img_under_line.setLayoutParams(img_line);
        Log.i("order", "leftmargin = " + leftmargin + ", imgwidth = " + imgwidth);
    }

    private void requestOrder() {
        // Page and tab are captured at send time so the callbacks can tell whether the user moved
        // on before the reply came back.
        final int requestedPage = pageno;
        final int requestedStatus = requeststatus;
        RequestParams params = new RequestParams();
        params.put("session_id", session_id);
        // category and status both carry the tab value, and the page size is fixed at 20.
        params.put("category", "" + requeststatus);
        params.put("pageno", "" + pageno);
        params.put("pagesize", "20");
        params.put("status", String.valueOf(requeststatus));
        Log.i("course", params.toString());
        EJiaJiaoHttpClient.httpPost("/i/order/orderlist.php", params,
                        new AsyncHttpResponseHandler() {

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                            byte[] responseBody, Throwable error) {
                                super.onFailure(statusCode, headers,
                                                responseBody, error);
                                Toast.makeText(mContext, "网络异常，请稍后再试",
                                                Toast.LENGTH_SHORT).show();
                                removeHeader();
                                lv_order.onRefreshComplete();
                                // Only a failed later page that is still current is undone: if a
                                // pull-up to page 2 fails, pageno returns to 1 and the next
                                // pull-up asks for 2 again; page 0 is never decremented, and a
                                // newer tab or reset is left alone.
                                if (requestedPage > 0 && pageno == requestedPage
                                                && requestedStatus == requeststatus) {
                                    pageno--;
                                }
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                                // Reads the live pageno: a first-page load shows the loading
                                // header and scrolls back to the top.
                                if (pageno == 0) {
                                    addHeader();
                                    lv.setSelection(0);
                                }
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                            byte[] responseBody) {
                                super.onSuccess(statusCode, headers, responseBody);
                                lv_order.onRefreshComplete();
                                Type type = new TypeToken<EJiaJiaoResponse<Order[]>>() {
                                }.getType();
                                EJiaJiaoResponse<Order[]> eJiaJiaoResponse = JsonUtils.json2bean(
                                                responseBody, type);
                                // The reply is applied only if the tab is unchanged and, for a
                                // later page, no reset to page 0 has happened since; after a
                                // pull-up to page 1 and then a pull-down, requestedPage is 1 and
                                // pageno is 0, so the late page is dropped.
                                if (eJiaJiaoResponse != null && requestedStatus == requeststatus
                                                && (requestedPage == 0 || pageno != 0)) {
                                    if (eJiaJiaoResponse.getCode() == 1) {
                                        Order[] order = eJiaJiaoResponse.getData();
                                        // Clears the buffer so it holds only this reply's orders.
                                        orderlist.removeAll(orderlist);
                                        // Null data counts as no orders, so an empty first page
                                        // clears the adapter.
                                        for (Order o : order != null ? order : new Order[0]) {
                                            orderlist.add(o);
                                        }
                                        // Page 0 replaces the adapter contents and later pages are
                                        // appended; each call gets a new ArrayList, so clearing
                                        // orderlist on the next reply does not touch what the
                                        // adapter holds.
                                        if (requestedPage == 0) {
                                            adapter.updateData(new ArrayList<Order>(
                                                            orderlist));
                                        } else {
                                            adapter.addDate(new ArrayList<Order>(
                                                            orderlist));
                                        }
                                    } else {
                                        Toast.makeText(mContext,
                                                        eJiaJiaoResponse.getDetail(),
                                                        Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // The header is removed whether the reply was applied, dropped or
                                // unparseable.
                                removeHeader();
                            }

                        });

    }

    /**
     * Clears any attached loading header before adding it again, so it is never attached twice;
     * each pass removes only this header view.
     */
    private void addHeader() {
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            removeHeader();
        }
        // Stops any running pull animation so it is not left spinning over the header indicator.
        lv_order.onRefreshComplete();

        ll_headerloadingBar.setVisibility(View.VISIBLE);
        tv_headerloadingtext.setText("订单正在加载中...");
        // Added as a non-selectable header, with the loading bar shown and its text reset.
        lv.addHeaderView(header, null, false);

    }

    private void removeHeader() {
        // Removal is skipped when the list reports no header views.
        if (lv.getHeaderViewsCount() > 0) {
            lv.removeHeaderView(header);
        }
    }

}
