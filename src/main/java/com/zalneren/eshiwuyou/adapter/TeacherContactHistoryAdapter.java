/*
 * Shows a parent's contact history as a list with tap-to-call and swipe-to-delete. getView binds
 * each ParentContact into a recycled row and stores the row's ViewHolder as the view's tag.
 * ItemOnTouchListener reads that tag on each touch and, when a horizontal drag is longer than 20
 * pixels, swaps the call label for a delete panel, remembering the open panel in curDel_btn. The
 * delete button runs deleteContact, which posts the contact id to the server and, on response code
 * 1, removes the matching contact from the shared list and refreshes. updateData must be called
 * with a mutable list before addMore, which appends to it.
 */
package com.zalneren.eshiwuyou.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.zalneren.eshiwuyou.Consts;
import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.ParentContact;
import com.zalneren.eshiwuyou.net.EJiaJiaoHttpClient;
import com.zalneren.eshiwuyou.net.EJiaJiaoResponse;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.zalneren.eshiwuyou.util.JsonUtils;
import com.zalneren.eshiwuyou.util.UserUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.Header;

public class TeacherContactHistoryAdapter extends  BaseAdapter {
	/**
	 * Held by reference, so removals made by deleteContact also change the list the caller passed
	 * to updateData.
	 */
	private List<ParentContact> contacts;
	private LayoutInflater mInflater;
	private Context mContext;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	public TeacherContactHistoryAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Stores the reference without copying; null is accepted and makes getCount report 0.
	 */
	public void updateData(List<ParentContact> contacts){
		this.contacts = contacts;
		notifyDataSetChanged();
	}
	/**
	 * Appends into the list stored by updateData, so that call must have supplied a non-null,
	 * mutable list.
	 */
	public void addMore(List<ParentContact> list) {
		contacts.addAll(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return contacts == null ? 0 : contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return  contacts == null ? null : contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift after a row is deleted.
		return position;
	}
	
	
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_teacher_contacthistory, null);
			holder = new ViewHolder();
			holder.img_avator = (ImageView) convertView.findViewById(R.id.img_avator);
			holder.tv_parentname = (TextView) convertView.findViewById(R.id.tv_parentname);
			holder.tv_mystudent = (TextView) convertView.findViewById(R.id.tv_mystudent);
			holder.tv_contactdate = (TextView) convertView.findViewById(R.id.tv_contactdate);
			holder.tv_telephone = (TextView) convertView.findViewById(R.id.tv_telephone);
			holder.tv_telephoneright = (TextView) convertView.findViewById(R.id.tv_telephoneright);
			holder.rl_parentname =  (RelativeLayout) convertView.findViewById(R.id.rl_parentname);
			holder.rl_telephone = (RelativeLayout) convertView.findViewById(R.id.rl_telephone);
			holder.ll_contact_del = (LinearLayout)convertView.findViewById(R.id.ll_contact_del);
			holder.btn_contact_del = (Button)convertView.findViewById(R.id.btn_contact_del);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may still show the delete panel from an
		// earlier swipe.
		holder.ll_contact_del.setVisibility(View.GONE);
		holder.tv_telephoneright.setVisibility(View.VISIBLE);
		final ParentContact contact = contacts.get(position);
		// Rebuilt on each bind so the click captures this row's contact and position rather than
		// those of the row the view last showed.
		holder.btn_contact_del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Deletion only proceeds once some delete panel has been revealed by a swipe;
				// curDel_btn is set only on ACTION_UP in ItemOnTouchListener.
				if(curDel_btn != null){
					deleteContact(contact.getContactid(),position);
				}
			}
		});
		// The listener keeps no per-row state; it reads the holder from the touched view's tag,
		// which is why setTag above is required.
		convertView.setOnTouchListener(new ItemOnTouchListener());
		holder.tv_telephoneright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				phone(contact.getPhone());
			}
		});
		
		imageLoader.displayImage(contact.getUserlogo_small(), holder.img_avator,options);
		holder.tv_parentname.setText(contact.getNickname());
		contact.getResult();
		holder.tv_contactdate.setText(contact.getCalldate());
		String phone = contact.getPhone();
		Log.i("MainTeacherHistoryFragment", "phone = " + phone);
		holder.tv_telephone.setText(phone);
		return convertView;
	}
	static class ViewHolder {
		ImageView img_avator;
		TextView tv_parentname;
		RelativeLayout rl_parentname;
		TextView tv_mystudent;
		RelativeLayout rl_telephone;
		TextView tv_contactdate;
		TextView tv_telephone;
		TextView tv_telephoneright;
		LinearLayout ll_contact_del;
		Button btn_contact_del;
	}
	// 打电话
	private void phone(String tel) {
		// When CheckLogin returns null, nothing further happens: no dialog and no toast.
		String SessionId = UserUtils.getInstance().CheckLogin(mContext, true);
		if (SessionId != null) {
			if (tel != null) {
				final String telphone = tel;
				// The positive button has a null listener and only dismisses; dialing is wired to
				// the negative button.
				new AlertDialog.Builder(mContext).setTitle("是否拨打电话").setMessage(telphone)
						.setPositiveButton("取消", null)
						.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
										// The call start time, a zeroed end time and the number go
										// into shared static fields on Consts before the call
										// intent is launched.
										Consts.start_call = System.currentTimeMillis();
										Consts.end_call = 0;
										Consts.callNumber = telphone;
										// ACTION_CALL places the call directly instead of opening
										// the dialer.
										Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telphone));
										mContext.startActivity(intent);
									}
								}).show();
			} else {
				Toast toast = Toast.makeText(mContext,"电话号码为空", Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	/**
	 * State shared by all rows: curDel_btn is the last revealed delete panel, x and ux are the
	 * down and up X positions, and v is the call label of the last touched row.
	 */
	private LinearLayout curDel_btn;
	private float x;
	private float ux;
	private View v;
	/**
	 * Attached to every row; the single set of fields above means only one row's swipe is tracked
	 * at a time.
	 */
	private class ItemOnTouchListener implements View.OnTouchListener{

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ViewHolder vh = (ViewHolder)v.getTag();
			// Restores the previously touched row's call label before tracking this row, so a
			// label hidden by an earlier swipe reappears elsewhere.
			if(TeacherContactHistoryAdapter.this.v != null) TeacherContactHistoryAdapter.this.v.setVisibility(View.VISIBLE);
			TeacherContactHistoryAdapter.this.v = vh.tv_telephoneright;
			if(event.getAction() == MotionEvent.ACTION_DOWN){//手指按下
				vh.tv_telephoneright.setVisibility(View.VISIBLE);
				x = event.getX();
				if (curDel_btn != null) {
					curDel_btn.setVisibility(View.GONE);
				}
			}else if(event.getAction() == MotionEvent.ACTION_UP){//手指松开
				ux = event.getX();
				// Distance is absolute, so either direction counts: a down at 100 and an up at 125
				// gives 25 and reveals the panel, while an up at 110 gives 10 and changes nothing.
				if (vh.ll_contact_del != null && Math.abs(x-ux)>20) {//滑动距离超过20才算滑动删除
					vh.tv_telephoneright.setVisibility(View.GONE);
					vh.ll_contact_del.setVisibility(View.VISIBLE);
					curDel_btn = vh.ll_contact_del;
				}
			
			}else if(event.getAction() == MotionEvent.ACTION_MOVE){
				vh.tv_telephoneright.setVisibility(View.VISIBLE);
			}else{
				vh.tv_telephoneright.setVisibility(View.VISIBLE);
			}
			// Returning true consumes every event, so the row's own touch handling, including
			// click dispatch, is skipped.
			return true;
		}
		
	}
	
	/**
	 * Posts session_id and contactid; the removal after success works from contactid, not the
	 * position argument.
	 */
	private void deleteContact(final String contactid,final int position) {
		System.out.println("----------------------------------------------");
		RequestParams params = new RequestParams();
		params.put("session_id",UserUtils.getInstance().getSessionId2(mContext));
		params.put("contactid", contactid);
		System.out.println("------contactid = " + contactid);
		Log.i("MainTeacherHistoryFragment", "------contactid = " + contactid);
		EJiaJiaoHttpClient.httpPost("/i/call_history_del.php",params,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
						super.onSuccess(statusCode, headers, responseBody);
						Type type = new TypeToken<EJiaJiaoResponse>(){}.getType();
						EJiaJiaoResponse eJiaJiaoResponse = 
								JsonUtils.json2bean(responseBody,type);
						// A null parse result or any code other than 1 ends here with no toast and
						// no change to the list.
						if(eJiaJiaoResponse != null){
							if(eJiaJiaoResponse.getCode() == 1){
								//删除数据 刷新adapter
								for(int i = 0; i < contacts.size(); i++){
									// Matches by id rather than by the captured position, which
									// may be stale after earlier removals; it stops at the first
									// match, and a null contactid removes nothing.
									if(contactid != null && contactid.equals(contacts.get(i).getContactid())){
										contacts.remove(i);
										break;
									}
								}
								// Hides the revealed panel; the field still points to it
								// afterwards.
								if(curDel_btn != null){
									curDel_btn.setVisibility(View.GONE);
								}
								notifyDataSetChanged();
								Toast.makeText(mContext, eJiaJiaoResponse.getDetail(), Toast.LENGTH_LONG).show();
							}
						}
					}
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						super.onFailure(statusCode, headers, responseBody, error);
						// Any HTTP failure shows a generic failure toast and leaves the list
						// unchanged.
						Toast.makeText(mContext, "删除失败！", Toast.LENGTH_LONG).show();
					}
				});
	}
}
