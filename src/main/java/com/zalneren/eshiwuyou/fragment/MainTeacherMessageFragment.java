/*
 * Shows the signed-in user's messages in a pull-to-refresh list, fetched from the message list
 * endpoint in pages of 20. onCreateView builds the list and loads the current page when a network
 * is connected. Pulling down resets now_page and replaces the adapter contents, while pulling up
 * advances now_page and appends. The shared now_page counter is moved back when a later-page
 * request fails or returns a code other than 1. Tapping a row opens a notice or a conversation
 * screen depending on the row's isAdmin value, and a long press offers deletion through a second
 * endpoint.
 */
package com.zalneren.eshiwuyou.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.ActivityNotice;
import com.zalneren.eshiwuyou.activity.TeacherDetailMessageActivity;
import com.zalneren.eshiwuyou.adapter.TeacherMessageAdapter;
import com.zalneren.eshiwuyou.bean.Message;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MainTeacherMessageFragment extends BaseFragment implements AdapterView.OnItemLongClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Zero-based page index sent as pageno; both refresh callbacks change it before requesting,
	 * and getMorePageMessages moves it back on failure.
	 */
	private int now_page = 0;
	private String userid;
	private PullToRefreshListView lv_message;
	private TeacherMessageAdapter adapter;
	private TextView tv_netstate;
	private TextView tv_empty;
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// userid stays null when CheckLogin returns null; the requests below read the session id
		// separately through getSessionId2.
		if (null != UserUtils.getInstance().CheckLogin(getActivity(), true)) {
			userid = LoginUtils.getInstance().getAccount().getSession_id();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.main_teachers_message, container, false);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);
		lv_message = (PullToRefreshListView) view.findViewById(R.id.lv_message);
		adapter = new TeacherMessageAdapter(getActivity());
		lv_message.setOnItemClickListener(this);
		lv_message.getRefreshableView().setOnItemLongClickListener(this);
		lv_message.setAdapter(adapter);
		// Starts as pull-down only; pull-up is enabled later, and only after the first-page
		// request returns a full page of 20.
		lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The first-page request's onFinish dismisses this dialog only if it is showing.
		progressDialog = new ProgressDialog(getActivity());
		
		if (NetUtil.isNetworkConnected()) {
			// 网络是否链接
			tv_netstate.setVisibility(View.GONE);
			getFirstPageMessages();

		} else {

			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");

		}

		lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Going back to page 0 makes the request replace the whole list rather than extend
				// it.
				now_page = 0;
				getFirstPageMessages();

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advanced before the request is sent, so a failed or rejected request must
				// decrement it for the next pull-up to retry the same page.
				now_page++;
				getMorePageMessages();

			}
		});
		return view;

	}

	/**
	 * Sends the current now_page, replaces all adapter data with the result and sets the pull mode
	 * from the page size.
	 */
	public void getFirstPageMessages() {
		RequestParams ppm = new RequestParams();
		ppm.put("session_id", UserUtils.getInstance().getSessionId2(getActivity()));
		ppm.put("pageno", now_page + "");
		ppm.put("pagesize", "20");
		System.err.println("getMessages------onSuccess-----" + UserUtils.getInstance().getSessionId2(getActivity()));
		EJiaJiaoHttpClient.httpPost("/i/msg_list.php", ppm, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish ends the refresh indicator whatever the outcome; onRetry and onFailure
				// also end it.
				lv_message.onRefreshComplete();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onRetry() {
				super.onRetry();
				Toast.makeText(getActivity(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_message.onRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				Toast.makeText(getActivity(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_message.onRefreshComplete();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				System.err.println("----Message-arg2---" + new String(arg2));
				Type type = new TypeToken<EJiaJiaoResponse<Message[]>>() {
				}.getType();
				EJiaJiaoResponse<Message[]> responseData = JsonUtils.json2bean(arg2, type);
				if (null != responseData) {
					if (responseData.getCode() == 1) {
						Message[] data1 = responseData.getData();
						// The empty text is shown only while connected, so when offline the
						// network message is left in place instead.
						if (data1 == null || data1.length < 1) {
							if (NetUtil.isNetworkConnected()) {
								tv_empty.setVisibility(View.VISIBLE);
								tv_netstate.setVisibility(View.GONE);
							}
						} else {
							tv_empty.setVisibility(View.GONE);
						}
						// no data is shown as an empty page
						if (data1 == null) {
							data1 = new Message[0];
						}
						List<Message> list = new ArrayList<Message>();
						for (Message message : data1) {
							list.add(message);
						}
						// updateData replaces the adapter contents; an empty page clears the list.
						adapter.updateData(list);

						// A short page means there is nothing after it. For example, 12 rows
						// leaves only pull-down, while exactly 20 rows enables BOTH, even if the
						// next page is empty.
						if (data1.length < 20) {
							lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lv_message.setMode(PullToRefreshBase.Mode.BOTH);
						}
					} else {

						// When the code is not 1, the server's detail text is shown and the list
						// is left as it was.
						Toast.makeText(getActivity(), responseData.getDetail(), Toast.LENGTH_LONG).show();

					}

				}

			}
		});

	}

	/**
	 * Fetches page now_page and appends it. The pull mode is not changed here, so pull-up stays
	 * available after a short later page.
	 */
	private void getMorePageMessages() {
		RequestParams ppm = new RequestParams();
		ppm.put("session_id", UserUtils.getInstance().getSessionId2(getActivity()));
		ppm.put("pageno", now_page + "");
		ppm.put("pagesize", "20");
		EJiaJiaoHttpClient.httpPost("/i/msg_list.php", ppm, new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				super.onFinish();
				lv_message.onRefreshComplete();
			}

			@Override
			public void onRetry() {
				super.onRetry();
				Toast.makeText(getActivity(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_message.onRefreshComplete();
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				super.onFailure(arg0, arg1, arg2, arg3);
				Toast.makeText(getActivity(), "您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG).show();
				lv_message.onRefreshComplete();
				// Undoes the increment made in onPullUpToRefresh so the same page is requested
				// again.
				now_page--;
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				super.onSuccess(arg0, arg1, arg2);
				Type type = new TypeToken<EJiaJiaoResponse<Message[]>>() {
				}.getType();
				EJiaJiaoResponse<Message[]> responseData = JsonUtils.json2bean(arg2, type);
				if (null != responseData) {
					if (responseData.getCode() == 1) {
						Message[] data1 = responseData.getData();
						if (data1 == null) {
							data1 = new Message[0];
						}
						List<Message> list = new ArrayList<Message>();
						for (Message message : data1) {
							list.add(message);
						}
						// addMore appends to the rows already shown, so pages arrive in order.
						adapter.addMore(list);

					} else {

						// A rejected page is not counted as loaded.
						now_page--;
						Toast.makeText(getActivity(), responseData.getDetail(), Toast.LENGTH_LONG).show();

					}

				}

			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onItemClick(AdapterView<?> p, View arg1, int pos, long arg3) {
		List<Message> list = adapter.getmessages();
		// Rows are read at pos - 1, so pos 1 maps to the first message. The upper bound keeps pos
		// - 1 within the list.
		if (list != null && list.size() > 0 && pos < list.size() + 1) {
			Message message = list.get(pos - 1);
			// Any isAdmin value other than "0" opens the notice screen. A value of "0" opens the
			// conversation, passing the nickname and small logo along.
			if (!message.getIsAdmin().equals("0")) {
				// 是公共消息
				Intent in = new Intent(getActivity(), ActivityNotice.class);
				in.putExtra("ContactId", message.getContactId());
				startActivity(in);
			} else {
				// 与家长的站内信
				Intent in = new Intent(getActivity(), TeacherDetailMessageActivity.class);
				in.putExtra("ContactId", message.getContactId());
				in.putExtra("NickName", message.getNickName());
				in.putExtra("logoSmall", message.getUserlogoSmall());
				startActivity(in);
			}

		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		final List<Message> list = adapter.getmessages();
		// Uses the same pos - 1 mapping as onItemClick, but without its bounds check.
		final Message message = list.get(pos - 1);
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		// The dialog has a single delete button; dismissing it sends no request.
		build.setNegativeButton("删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				// The delete request is sent only when both an account and a session id exist;
				// otherwise pressing the button does nothing.
				if (null != LoginUtils.getInstance().getAccount()) {
					if (null != UserUtils.getInstance().getSessionId()) {
						RequestParams ppm = new RequestParams();
						ppm.put("session_id", UserUtils.getInstance().getSessionId2(getActivity()));
						ppm.put("contactid", message.getContactId());
						EJiaJiaoHttpClient.httpPost("/i/msg_list_del.php", ppm,
								new AsyncHttpResponseHandler() {

									@Override
									public void onFinish() {
										super.onFinish();
										
									}
									@Override
									public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
										super.onSuccess(arg0, arg1, arg2);
										Type type = new TypeToken<EJiaJiaoResponse<Object[]>>() {}.getType();
										EJiaJiaoResponse<Object[]> response = JsonUtils.json2bean(arg2, type);
										if (response != null) {
											if (response.getCode() == 1){
												// Removes the row from the adapter's own list and
												// then passes that same list back to updateData to
												// refresh the view.
												list.remove(message);	
												adapter.updateData(list);
											}
											// The server's detail text is shown whether or not the
											// deletion succeeded.
											Toast.makeText(getActivity(), response.getDetail(), Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				}
			}
		}).show();
		// Returning true consumes the long press, so onItemClick does not also fire for it.
		return true;
	}
}
