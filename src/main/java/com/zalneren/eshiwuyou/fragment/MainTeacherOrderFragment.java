/*
 * Shows a teacher's orders in four category tabs, with a sliding underline under the chosen tab
 * and a pull-to-refresh list of orders. requestOrder posts the session id, a category code, a
 * zero-based page number and a page size of 20 to the teacher order-list endpoint. Page 0 replaces
 * the adapter's rows and later pages are appended. The fields requeststatus and pageno are shared
 * by the tab clicks, the refresh listeners and the async callbacks, so each request snapshots them
 * and drops replies that no longer match. Tapping an order opens a detail screen for a result, and
 * a returned "act" of 1 triggers a reload.
 */
package com.zalneren.eshiwuyou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.OrderDetailActivity;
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

public class MainTeacherOrderFragment extends BaseFragment implements View.OnClickListener {
    //actionbar 相关
    private TextView tv_title;
    private ImageButton btn_back;

    /**
     * Read once in onCreate and sent unchanged with every request after that.
     */
    private String session_id;

    private TextView tv_all, tv_daizhifu, tv_daipingjia, tv_daijieguo;
    private ImageView img_under_line;
    private LinearLayout ll_all, ll_daizhifu, ll_daipingjia, ll_daijieguo;
    private PullToRefreshListView lv_order;
    private ListView lv;
    private LinearLayout ll_headerloadingBar, ll_loading;
    private TextView tv_headerloadingtext;
    private OrderAdapter adapter;
    /**
     * Scratch buffer that each accepted reply refills; the adapter only ever gets copies of it, so
     * clearing it later leaves the shown rows alone.
     */
    private List<Order> orderlist;
    private View header;
    /**
     * pageno is the zero-based page index sent to the server. Pull-up raises it before the
     * request, and a failed later page lowers it again.
     */
    private int screenWidth, pageno = 0;
    /**
     * Category code 0 to 3, which is sent as "category", decides where the underline sits, and is
     * passed to the detail screen as "act".
     */
    private int requeststatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onSaveInstanceState always stores true, so any restore from this fragment's saved state
        // hides it again.
        if(savedInstanceState != null && savedInstanceState.getBoolean("isHidden")==true){
            getFragmentManager().beginTransaction().hide(this).commit();
        }
        session_id = UserUtils.getInstance().getSessionId();
        orderlist = new ArrayList<Order>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_student_order, container, false);

        tv_title = (TextView) view.findViewById(R.id.tv_toteacher_title);
        tv_title.setText("我的订单");
        btn_back = (ImageButton) view.findViewById(R.id.btn_toteacher_back);
        btn_back.setVisibility(View.GONE);

        tv_all = (TextView) view.findViewById(R.id.tv_all);
        tv_daizhifu = (TextView) view.findViewById(R.id.tv_daizhifu);
        tv_daipingjia = (TextView) view.findViewById(R.id.tv_daipingjia);
        tv_daijieguo = (TextView) view.findViewById(R.id.tv_daijieguo);

        img_under_line = (ImageView) view.findViewById(R.id.img_under_line);

        ll_all = (LinearLayout) view.findViewById(R.id.ll_all);
        ll_daizhifu = (LinearLayout) view.findViewById(R.id.ll_daizhifu);
        ll_daipingjia = (LinearLayout) view.findViewById(R.id.ll_daipingjia);
        ll_daijieguo = (LinearLayout) view.findViewById(R.id.ll_daijieguo);
        ll_all.setOnClickListener(this);
        ll_daizhifu.setOnClickListener(this);
        ll_daipingjia.setOnClickListener(this);
        ll_daijieguo.setOnClickListener(this);

        lv_order = (PullToRefreshListView) view.findViewById(R.id.lv_order);
        // Inflated without a parent so it can be added and removed repeatedly by addHeader and
        // removeHeader around page-0 loads.
        header = getActivity().getLayoutInflater().inflate(R.layout.header, null);
        lv = lv_order.getRefreshableView();
        ll_headerloadingBar = (LinearLayout) header.findViewById(R.id.ll_loadingBar);
        tv_headerloadingtext = (TextView) header.findViewById(R.id.tv_loadingtext);

        // Must run after every view above is bound, because it uses lv_order, lv and
        // img_under_line and starts the first request.
        initWidgets();
        return view;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initWidgets() {
        // Tab 0 matches the initial value of requeststatus.
        initLine(0);
        adapter = new OrderAdapter(getActivity());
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
                intent.setClass(getActivity(), OrderDetailActivity.class);
                // List positions count header views, so with the loading header present a tap at
                // position 1 maps to order index 0. With no orders, no "order" extra is added.
                int ordersize = adapter.getOrders().size();
                if (ordersize > 0) {
                    position = position - lv.getHeaderViewsCount();
                    intent.putExtra("order", adapter.getOrders().get(position));
                }
                intent.putExtra("act", requeststatus);
                intent.putExtra("role", 2);
                // Request code 1001 is matched in onActivityResult, where "act" 1 returns to tab
                // 0.
                startActivityForResult(intent, 1001);
            }
        });
    }

    private void deleteOrder(int pos) {
        // Copies the adapter's list before removing from it. pos must be a valid index or remove
        // throws.
        List<Order> neworders = new ArrayList<Order>(adapter.getOrders());
        neworders.remove(pos);
        adapter.updateData(neworders);
    }

    private void refreshView() {
        // Enables both pull-down (reload page 0) and pull-up (next page).
        lv_order.setMode(PullToRefreshBase.Mode.BOTH);
        lv_order.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno = 0;
                requestOrder();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageno += 1;
                requestOrder();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // A tab reloads only when it differs from the current one, and it always restarts at page
        // 0. ll_daijieguo maps to 2 and ll_daipingjia to 3, which is not their field order.
        switch (v.getId()) {
            case R.id.ll_all:
                if (requeststatus != 0) {
                    initLine(0);
                    requeststatus = 0;
                    pageno = 0;
                    requestOrder();
                }
                break;
            case R.id.ll_daizhifu: {
                if (requeststatus != 1) {
                    initLine(1);
                    requeststatus = 1;
                    pageno = 0;
                    requestOrder();
                }
                break;
            }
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
            default:
                break;
        }
    }

    private void initLine(int tabid) {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        // Each tab gets a quarter of the screen, with a 15 px inset on each side. For a width of
        // 1080, tab 2 gets a left margin of 270*2+15 = 555 and a width of 270-30 = 240.
        int leftmargin = ((screenWidth / 4) * tabid) + 15;
        int imgwidth = (screenWidth / 4) - 30;
        LinearLayout.LayoutParams img_line = (LinearLayout.LayoutParams) img_under_line.getLayoutParams();
        img_line.setMargins(leftmargin, 0, 0, 0);
        img_line.width = imgwidth;
        img_under_line.setLayoutParams(img_line);

        Log.i("order", "leftmargin = " + leftmargin + ", imgwidth = " + imgwidth);
    }

    private void requestOrder() {
        RequestParams params = new RequestParams();
        // Snapshots let the callbacks tell whether the user has since switched tab or reloaded.
        final int requestedPage = pageno;
        final int requestedStatus = requeststatus;

        params.put("session_id", session_id);
        params.put("category", requeststatus + "");
        params.put("pageno", pageno + "");
        params.put("pagesize", "20");
        Log.i("course", params.toString());
        EJiaJiaoHttpClient.httpPost("/i/order/teacher_orderlist.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                super.onSuccess(statusCode, headers, response);
                lv_order.onRefreshComplete();
                Type type = new TypeToken<EJiaJiaoResponse<Order[]>>() {
                }.getType();
                EJiaJiaoResponse<Order[]> eJiaJiaoResponse = JsonUtils.json2bean(response, type);
                // A reply to another tab, or to a later page after a reload to page 0, is dropped.
                if (eJiaJiaoResponse != null && requestedStatus == requeststatus
                        && (requestedPage == 0 || pageno == requestedPage)) {
                    if (eJiaJiaoResponse.getCode() == 1) {
                        Order[] orders = eJiaJiaoResponse.getData();
                        // removeAll with itself as the argument empties the buffer before the new
                        // page is copied in.
                        orderlist.removeAll(orderlist);
                        for (Order order : orders != null ? orders : new Order[0]) {
                            orderlist.add(order);
                        }
                        // An empty later page appends nothing, and pull-up stays enabled.
                        if (requestedPage == 0)
                            adapter.updateData(new ArrayList<Order>(orderlist));
                        else
                            adapter.addDate(new ArrayList<Order>(orderlist));
                    } else
                        Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
                }
                // Runs whether or not the reply was accepted, so a stale or failed parse still
                // clears the loading header.
                removeHeader();
            }

            @Override
            public void onStart() {
                super.onStart();
                // Reads the live pageno, not the snapshot. Only page-0 loads show the loading
                // header and scroll back to the top.
                if (pageno == 0) {
                    addHeader();
                    lv.setSelection(0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                Toast.makeText(EJiaJiaoApp.getInstance().getApplicationContext(), "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
                // Rolls back only if nothing has moved pageno since, so the next pull-up retries
                // the same page. For example, a failed page 3 sets pageno to 2 and the next
                // pull-up asks for 3 again.
                if (requestedPage > 0 && pageno == requestedPage)
                    pageno = requestedPage - 1;
                removeHeader();
                lv_order.onRefreshComplete();
            }
        });
    }

    private void addHeader() {
        // Each call removes the same header view, so this keeps it from being added twice.
        for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
            removeHeader();
        }
        // Stops any pull animation, because the header now shows the progress.
        lv_order.onRefreshComplete();
        ll_headerloadingBar.setVisibility(View.VISIBLE);
        tv_headerloadingtext.setText("订单正在加载中...");
        // The false flag makes the header unselectable, but it still counts in item positions.
        lv.addHeaderView(header, null, false);
    }

    private void removeHeader() {
        if (lv.getHeaderViewsCount() > 0)
            lv.removeHeaderView(header);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Code 1 reloads the current tab from page 0. Code 1001, sent by an order tap, also
            // switches back to tab 0.
            if(requestCode == 1){
                if (data.getIntExtra("act", 0) == 1) {
                    pageno = 0;
                    requestOrder();
                }
            }else if(requestCode == 1001){
                if (data.getIntExtra("act", 0) == 1) {
                    initLine(0);
                    requeststatus = 0;
                    pageno = 0;
                    requestOrder();
                }
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as true whatever the real visibility is.
        outState.putBoolean("isHidden",true);
    }
}
