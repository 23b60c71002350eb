/*
 * Lists past calls: each row shows an avatar, nickname, call date and phone number, plus a marker
 * shown only when the record's result is "0". Tapping the avatar or the name opens
 * TeacherDetailsActivity with that row's details. Tapping the phone area asks for confirmation,
 * records the start time and number in static Consts fields, then dials. As a PhoneReceiver
 * call-finish listener, the adapter checks whether Consts.end_call minus Consts.start_call exceeds
 * 6000 ms. If it does, it shows a toast and posts the call to /i/call_add.php, and the timestamps
 * are reset once that request ends. The callee id sent is kept in the teacher_userid field, shared
 * across all rows.
 */
package com.zalneren.eshiwuyou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.activity.TeacherDetailsActivity;
import com.zalneren.eshiwuyou.bean.ContactHistory;
import com.zalneren.eshiwuyou.myreceive.PhoneReceiver;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.StringUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class ContactHistoryAdapter extends BaseAdapter implements PhoneReceiver.onCallFinishListener{

	private List<ContactHistory> contactHistorys;

	private LayoutInflater mInflater;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	private Context context;

	/**
	 * Written by the phone click listener and read by addCall. It holds the teacher id of the row
	 * most recently tapped for dialling.
	 */
	private String teacher_userid;

	public ContactHistoryAdapter(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * Needs updateData to have set a list first. Appends into that list, which is the caller's own
	 * object.
	 */
	public void addMore(List<ContactHistory> contactHistorys) {
		this.contactHistorys.addAll(contactHistorys);
		this.notifyDataSetChanged();
	}

	public void updateData(List<ContactHistory> contactHistorys) {
		this.contactHistorys = contactHistorys;
		notifyDataSetChanged();
	}

	public List<ContactHistory> getContactHistorys() {
		return contactHistorys;
	}

	@Override
	public int getCount() {
		return contactHistorys == null ? 0 : contactHistorys.size();
	}

	@Override
	public Object getItem(int position) {
		return contactHistorys == null ? null : contactHistorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int index, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_contacthistory_list, null);
			holder = new ViewHolder();
			holder.img_avator = (ImageView) convertView
					.findViewById(R.id.img_avator);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_myteacher = (TextView) convertView
					.findViewById(R.id.tv_myteacher);

			holder.tv_contactdate = (TextView) convertView
					.findViewById(R.id.tv_contactdate);
			holder.tv_telephone = (TextView) convertView
					.findViewById(R.id.tv_telephone);

			holder.rl_name = (RelativeLayout) convertView
					.findViewById(R.id.rl_name);
			holder.rl_telephone = (RelativeLayout) convertView
					.findViewById(R.id.rl_telephone);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final int position = index;
		ContactHistory contactHistory = contactHistorys.get(index);
		imageLoader.displayImage(contactHistory.getuserlogo_small(),
				holder.img_avator, options);
		holder.tv_name.setText(contactHistory.getnickname());

		String result = contactHistory.getresult();
		// A null result, or any value other than "0", hides the marker.
		if (result != null && result.equals("0")) {
			holder.tv_myteacher.setVisibility(View.VISIBLE);
		} else {
			holder.tv_myteacher.setVisibility(View.GONE);
		}

		holder.tv_contactdate.setText(contactHistory.getcalldate());

		String phone = contactHistory.getphone();
		holder.tv_telephone.setText(phone);

		// Fetched on every bind. The details listener sends this session value under the
		// "teacher_userid" extra, while the row's teacher id goes under "teacherid".
		final String userid = UserUtils.getInstance().getSessionId2(context);
		View.OnClickListener detailListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reads the row again at click time, so the intent reflects the list as it is when
				// tapped rather than when the row was bound.
				ContactHistory contactHistory = contactHistorys.get(position);
				String teacherid = contactHistory.getteacherid();
				String teacher_userid = userid;
				String phoneno = contactHistory.getphone();
				String teacherName = contactHistory.getnickname();
				String teacherSmallLogo = contactHistory.getuserlogo_small();
				Intent intent = new Intent(context,
						TeacherDetailsActivity.class);
				intent.putExtra("teacherid", teacherid);
				intent.putExtra("teacher_userid", teacher_userid);
				intent.putExtra("phoneno", phoneno);
				intent.putExtra("teacherName", teacherName);
				intent.putExtra("teacherSmallLogo", teacherSmallLogo);
				context.startActivity(intent);
			}

		};

		View.OnClickListener phoneListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactHistory contactHistory = contactHistorys.get(position);
				// Stored in the shared field because the call result arrives later through
				// onCallFinished, which has no row reference.
				teacher_userid = contactHistory.getteacherid();
				phone(contactHistory.getphone());
			}

		};
		holder.img_avator.setOnClickListener(detailListener);
		holder.rl_name.setOnClickListener(detailListener);

		holder.rl_telephone.setOnClickListener(phoneListener);

		return convertView;
	}

	static class ViewHolder {
		ImageView img_avator;
		TextView tv_name;
		TextView tv_myteacher;
		TextView tv_contactdate;
		TextView tv_telephone;
		RelativeLayout rl_name;
		RelativeLayout rl_telephone;

	}

	private void phone(String tel) {
		// If CheckLogin returns null, or the number is null, the method returns before any dialog
		// is shown.
		String SessionId = UserUtils.getInstance().CheckLogin(context, true);
		if (SessionId == null || tel == null) {
			return;
		}
		final String telphone = tel;
		// The positive button is labelled to cancel and only dismisses the dialog; the negative
		// button is the one that dials.
		new AlertDialog.Builder(context).setTitle("是否拨打电话")
				.setMessage(telphone).setPositiveButton("取消", null)
				.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Consts.start_call = System.currentTimeMillis();
						// Until end_call is set again, end_call - start_call is negative, so
						// onCallFinished cannot log this call against an older end time.
						Consts.end_call = 0;
						Consts.callNumber = telphone;
						// ACTION_CALL places the call directly rather than opening the dialer.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ telphone));
						context.startActivity(intent);
					}
				}).show();

	}

	@Override
	public void onCallFinished(int time) {
		// For example, start 1,000,000 and end 1,007,500 give 7,500 > 6000, so the call is logged,
		// and the toast shows 7 because 7500 / 1000 is integer division. Spans of 6000 ms or less
		// are ignored.
		if (Consts.end_call - Consts.start_call > 6000) {
			Toast.makeText(
					context,
					"电话号："
							+ Consts.callNumber
							+ "实际通话时长："
							+ time
							+ "\r\n拨打时长："
							+ (Consts.end_call - Consts.start_call) / 1000,
					Toast.LENGTH_SHORT).show();
			addCall(time, Consts.start_call, Consts.end_call);
		}
	}
	
	private void addCall(int callTime,long startTime,long endTime){
		RequestParams params = new RequestParams();
		params.put("session_id", UserUtils.getInstance().getSessionId());
		// Uses whichever teacher id the last phone tap stored, not necessarily the row being
		// shown.
		params.put("calleeId", teacher_userid);
		params.put("starttime", String.valueOf(StringUtils.timeToSub10(startTime)));
		params.put("endtime", String.valueOf(StringUtils.timeToSub10(endTime)));
		params.put("duration", String.valueOf(callTime));
		params.put("phoneno", Consts.callNumber);
		EJiaJiaoHttpClient.httpPost("/i/call_add.php", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// Both success and failure zero the timestamps, so a repeated onCallFinished
				// afterwards sees 0 - 0 and does not post again.
				Consts.end_call = 0;
				Consts.start_call = 0;
				Type type = new TypeToken<EJiaJiaoResponse<Object>>() {}.getType();  
	        	EJiaJiaoResponse<Object> eJiaJiaoResponse = JsonUtils.json2bean(responseBody, type);
	        	if(eJiaJiaoResponse != null){
					// Both outcomes show the server's detail text. A response that cannot be
					// parsed shows nothing.
					if(eJiaJiaoResponse.getCode() == 1){
						Toast.makeText(context, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
		        	}else{
		        		Toast.makeText(context, eJiaJiaoResponse.getDetail(), Toast.LENGTH_SHORT).show();
		        	}
	        	}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Consts.end_call = 0;
				Consts.start_call = 0;
				super.onFailure(statusCode, headers, responseBody, error);
			}
			
		});
	}

}
