/*
 * Shows the current user's demand records (BiaoKu) fetched from the server in a pull-to-refresh
 * list. Pull-down reloads page 0 and replaces the adapter data, and pull-up requests the next page
 * of 20 and appends it. The nowpage field is the shared paging state: pull-down and a returning
 * activity reset it to 0, pull-up increments it before the request, and a failed or rejected
 * append decrements it again. Tapping an item opens a detail screen, and a long press asks for
 * confirmation before posting a delete. The add button starts another activity, and its return
 * triggers a reload from page 0.
 */
package com.zalneren.eshiwuyou.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.EJiaJiaoApp;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.AddBiaokuActivity;
import com.zalneren.eshiwuyou.activity.StudentBiaokuDetailActivity;
import com.zalneren.eshiwuyou.adapter.BiaokuListAdapter;
import com.zalneren.eshiwuyou.bean.BiaoKu;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.LoginUtils;
import com.zalneren.eshiwuyou.util.NetUtil;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.zalneren.eshiwuyou.view.CustomDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.Header;

public class MainParentBiaokuFragment extends BaseFragment implements Observer {

	/**
	 * Stores the given user id in the argument bundle under "userid", which the framework keeps
	 * when it recreates the fragment.
	 */
	public static MainParentBiaokuFragment getInstance(String userid) {
		MainParentBiaokuFragment mpc = new MainParentBiaokuFragment();
		Bundle b = new Bundle();
		b.putString("userid", userid);
		mpc.setArguments(b);
		return mpc;
	}

	private TextView tv_toteacher_title;
	private ImageButton btn_toteacher_back;
	private Button btn_toteacher_next;
	private ProgressBar pb_loding;
	private PullToRefreshListView lv_biaoku;
	private BiaokuListAdapter adapter;
	private ListView lv;
	private TextView tv_netstate, tv_empty;
	/**
	 * Zero-based page number sent as "pageno" by both list requests.
	 */
	private int nowpage = 0;
	/**
	 * Time of the previous back press in milliseconds, compared in onBackPressed to detect a
	 * second press within 1500 ms.
	 */
	private  long lastClickTime;
	/**
	 * A single dialog created in onCreate and reused for every delete request; it is shown only
	 * while a delete is in flight.
	 */
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// onSaveInstanceState always stores isHidden as true, so a restored instance hides itself
		// here with a new transaction.
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isHidden")) {
			getFragmentManager().beginTransaction().hide(this).commit();
		}
		Log.i("fragments", "****MainParentFollowFragment");
		@SuppressWarnings("unused")
		String sessionid = UserUtils.getInstance().getSessionId();
		// The dialog is cancelable, so the user can close it early; nothing here ties closing it
		// to the pending delete request, which carries on.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage("正在删除...");
		progressDialog.setCancelable(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_teacher_biaoku,
				container, false);
		tv_toteacher_title = (TextView) view
				.findViewById(R.id.tv_toteacher_title);
		tv_toteacher_title.setText("聘请");
		btn_toteacher_back = (ImageButton) view
				.findViewById(R.id.btn_toteacher_back);
		btn_toteacher_back.setVisibility(View.GONE);
		pb_loding = (ProgressBar) view.findViewById(R.id.pb_loding);
		lv_biaoku = (PullToRefreshListView) view.findViewById(R.id.lv_biaoku);
		tv_netstate = (TextView) view.findViewById(R.id.tv_netstate);
		tv_empty = (TextView) view.findViewById(R.id.tv_empty);

		// Must run before getFirstPageBiaokus, because the response handler writes into the
		// adapter that initBiaoku creates.
		initBiaoku();
		// Without a connection only the network notice is shown and no request is sent; the list
		// stays empty until a pull-down or a returning activity triggers a load.
		if (NetUtil.isNetworkConnected()) {
			tv_netstate.setVisibility(View.GONE);
			getFirstPageBiaokus();
		} else {
			tv_netstate.setVisibility(View.VISIBLE);
			tv_netstate.setText("您未连接网络，请链接");
		}
		btn_toteacher_next = (Button) view
				.findViewById(R.id.btn_toteacher_next);
		btn_toteacher_next.setText("添加");
		// Request code 1002 is matched in onActivityResult, which reloads page 0 when the add
		// screen returns.
		btn_toteacher_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						AddBiaokuActivity.class);
				startActivityForResult(intent, 1002);
			}
		});

		return view;
	}

	@Override
	public void onBackPressed() {
		// Two-press exit when an account is logged in. Presses at t=0 and t=1200 exit; presses at
		// t=0 and t=2000 only show the toast again, and the later press becomes the new reference.
		// Without an account the activity finishes at once.
		long time = System.currentTimeMillis();
		if (LoginUtils.getInstance().getAccount() != null) {
			if (time - lastClickTime > 1500) {
				Toast.makeText(getActivity(), "双击返回键退出程序", Toast.LENGTH_SHORT)
						.show();
			} else {
				getActivity().setResult(Activity.RESULT_OK);
				getActivity().finish();
			}
			lastClickTime = time;
		} else {
			getActivity().finish();
		}
	}

	/**
	 * Attaches the adapter and the click, refresh and long-press handlers. lv is the inner
	 * ListView of the pull-to-refresh wrapper, whose header views shift item positions.
	 */
	private void initBiaoku() {
		adapter = new BiaokuListAdapter(getActivity());
		lv_biaoku.setAdapter(adapter);
		lv = lv_biaoku.getRefreshableView();

		setOnclick();
		lv_biaoku
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down always restarts from page 0, and the first-page handler
						// replaces the adapter data rather than appending to it.
						nowpage = 0;
						getFirstPageBiaokus();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Incremented before the request so getMorePageBiaokus sends the next
						// page; its failure paths undo the increment.
						nowpage = nowpage + 1;
						getMorePageBiaokus();
					}
				});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Converts the list position to an adapter index by subtracting the header views;
				// with one header, position 3 becomes index 2.
				final int pos = position - lv.getHeaderViewsCount();
				CustomDialog.Builder builder = new CustomDialog.Builder(
						getActivity());
				builder.setTitle("温馨提示");
				builder.setMessage("是否删除该聘请");
				// The negative button carries the confirm action and the positive button the
				// cancel action; a delete is started only from this listener.
				builder.setNegativeButton("确定",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Checks the index against the data as it is when the user
								// confirms, because the list may have been reloaded while the
								// dialog was open.
								if (adapter.getbiaokus().size() > pos) {
									delBiaoku(pos);
								}
								dialog.dismiss();
							}
						});

				builder.setPositiveButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				// Returning true consumes the long press so it does not also count as an item
				// click.
				return true;
			}
		});

	}

	private void delBiaoku(final int position) {
		// The demand at the position chosen in the dialog is taken from a copy made now. Only after
		// the server answers code 1 is it removed, by its id, from a copy of the current adapter
		// data, which then replaces the adapter data.
		final List<BiaoKu> biaokus = new ArrayList<BiaoKu>(adapter.getbiaokus());
		final String demandid = biaokus.get(position).getDemandid();
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("demandid", biaokus.get(position).getDemandid());
		Log.i("course", "demandid = " + biaokus.get(position).getDemandid());
		// The dialog is shown in onStart and dismissed in both onFailure and onFinish; the
		// isShowing checks make the second dismissal do nothing.
		EJiaJiaoHttpClient.httpPost("/i/demand_del.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onStart() {
						super.onStart();
						if (progressDialog != null
								&& !progressDialog.isShowing()) {
							progressDialog.show();
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (progressDialog != null
								&& progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<Object>>() {
						}.getType();
						EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils
								.json2bean(responseBody, type);
						// If the response cannot be parsed, it is ignored and the list stays as it
						// was.
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								// Only the first record with a matching id is removed. If none
								// matches, for example because a reload dropped it, the copy is
								// passed back unchanged.
								List<BiaoKu> current = new ArrayList<BiaoKu>(adapter.getbiaokus());
								for (int i = 0; i < current.size(); i++) {
									if (demandid.equals(current.get(i).getDemandid())) {
										current.remove(i);
										break;
									}
								}
								adapter.updateData(current);
							} else {
								Toast.makeText(getActivity(),
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}
				});

	}

	/**
	 * Opens the detail screen for the tapped record, passed as the "biaoku" extra; the record is
	 * looked up at the position minus the header views.
	 */
	private void setOnclick() {
		final ListView lv = lv_biaoku.getRefreshableView();
		lv_biaoku
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,
							int position, long id) {
						if (position - 2 < adapter.getbiaokus().size()) {
							Intent intent = new Intent();
							intent.setClass(getActivity(),
									StudentBiaokuDetailActivity.class);
							intent.putExtra("biaoku", adapter
									.getbiaokus().get(
											position - lv.getHeaderViewsCount()));
							startActivity(intent);
						}
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 1001 and 1002 both reset paging and reload the first page. The result code is not
		// checked, so returning from the add screen without adding anything also reloads.
		if (requestCode == 1001 || requestCode == 1002) {
			nowpage = 0;
			getFirstPageBiaokus();
		}
	}

	/**
	 * Requests page nowpage with a page size of 20, the current city and the stored coordinates,
	 * and replaces the whole adapter contents with the result.
	 */
	private void getFirstPageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		params.put("pageno", "" + nowpage);
		params.put("pagesize", "20");
		params.put("lat", Consts.CUR_LAT + "");
		params.put("lng", Consts.CUR_LNG + "");
		Log.i("MainTeacherHistoryFragment", "pageno = " + nowpage);
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
						// The progress bar stays visible until onFinish hides it and ends the
						// pull-to-refresh animation.
						pb_loding.setVisibility(View.VISIBLE);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// Uses the application context, so showing the toast does not depend on
						// the fragment still being attached.
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_biaoku.onRefreshComplete();
						pb_loding.setVisibility(View.GONE);
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> eJiaJiaoResponse = JsonUtils
								.json2bean(responseBody, type);
						System.err
								.println("-----ContactHistory onSuccess-----"
										+ responseBody.toString());
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								BiaoKu[] biaokus = eJiaJiaoResponse.getData();
								// Null data and an empty array are treated alike. The empty notice
								// appears only while the network is up, and the network notice is
								// hidden at the same moment.
								if (biaokus == null || biaokus.length < 1) {
									if (NetUtil.isNetworkConnected()) {
										tv_empty.setVisibility(View.VISIBLE);
										tv_netstate.setVisibility(View.GONE);
									}
								} else {
									tv_empty.setVisibility(View.GONE);
								}
								// The list is rebuilt even when empty, so updateData also clears
								// the old rows when a result comes back empty.
								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>();
								if (biaokus != null) {
									for (BiaoKu biaoku : biaokus) {
										biaokulist.add(biaoku);
									}
								}
								adapter.updateData(biaokulist);
								// A full page turns pull-up on, and anything shorter turns it off.
								// For example, 20 items gives BOTH, while 7 items or null gives
								// PULL_FROM_START only.
								if (biaokus == null || biaokus.length < 20) {
									lv_biaoku
											.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								} else {
									lv_biaoku.setMode(PullToRefreshBase.Mode.BOTH);
								}
							} else {
								Toast.makeText(
										EJiaJiaoApp.getInstance()
												.getApplicationContext(),
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}

				});

	}

	/**
	 * Requests page nowpage, already incremented by the pull-up listener, and appends the results
	 * through addDate. No progress bar is used; the refresh indicator is ended in onFinish,
	 * onRetry and onFailure.
	 */
	private void getMorePageBiaokus() {
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		params.put("city", Consts.CUR_CITY);
		params.put("pageno", "" + nowpage);
		params.put("pagesize", "20");
		params.put("lat", Consts.CUR_LAT + "");
		params.put("lng", Consts.CUR_LNG + "");
		EJiaJiaoHttpClient.httpPost("/i/my_demand_list.php", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onRetry() {
						super.onRetry();
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_biaoku.onRefreshComplete();
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody,
								error);
						// Rolls the counter back so the next pull-up asks for the same page again.
						// After pages 0 and 1 have loaded, a failed request for page 2 leaves
						// nowpage at 1, and the next pull-up retries page 2.
						nowpage = nowpage - 1;
						Toast.makeText(
								EJiaJiaoApp.getInstance()
										.getApplicationContext(),
								"您的网络状况不好，请稍后再试。。", Toast.LENGTH_LONG)
								.show();
						lv_biaoku.onRefreshComplete();
					}

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse<BiaoKu[]>>() {
						}.getType();
						EJiaJiaoResponse<BiaoKu[]> eJiaJiaoResponse = JsonUtils
								.json2bean(responseBody, type);
						if (eJiaJiaoResponse != null) {
							if (eJiaJiaoResponse.getCode() == 1) {
								BiaoKu[] biaokus = eJiaJiaoResponse.getData();
								List<BiaoKu> biaokulist = new ArrayList<BiaoKu>();
								if (biaokus != null) {
									for (BiaoKu biaoku : biaokus) {
										biaokulist.add(biaoku);
									}
								}
								// An empty or null page appends nothing, and the pull mode is not
								// changed here, so pull-up stays available.
								adapter.addDate(biaokulist);
							} else {
								// A reply with a code other than 1 is treated like a failure: the
								// page increment is undone so the same page is requested next
								// time.
								nowpage = nowpage - 1;
								Toast.makeText(
										EJiaJiaoApp.getInstance()
												.getApplicationContext(),
										eJiaJiaoResponse.getDetail(),
										Toast.LENGTH_LONG).show();
							}
						}
					}

				});

	}

	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		// Reacts only to notifications from LoginUtils and unregisters this fragment on the first
		// one, so later login notifications are not received. Data that is null or has fewer than
		// two entries returns early. Data that is not a HashMap, or a "code" entry that is missing
		// or not an Integer, throws inside the try block and is caught there.
		if (observable instanceof LoginUtils) {
			LoginUtils.getInstance().deleteObserver(this);
			HashMap<String, Object> hashMap;
			try {
				hashMap = (HashMap<String, Object>) data;
				if (hashMap == null || hashMap.size() < 2) {
					return;
				}
				@SuppressWarnings("unused")
				int code = (Integer) hashMap.get("code");
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
		}
	}

	@Override
	public void onResume() {
		Log.i("fragments", "***********1");
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written on every save, whether or not the fragment is hidden at that moment.
		outState.putBoolean("isHidden", true);
	}
}
