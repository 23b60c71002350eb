/*
 * Lists teacher contacts with avatar, nickname, call date, phone number and a line saying whether
 * the parent chose the teacher, taken from the contact's result. Tapping the phone number opens a
 * confirmation dialog whose dial button starts an ACTION_CALL intent. updateData replaces the
 * list, addMore appends to it, and getContacts returns that same list object.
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
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherContact;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TeacherContactListAdapter extends BaseAdapter{

	private List<TeacherContact> contacts;
	private LayoutInflater mInflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private Context mContext;
	public TeacherContactListAdapter(Context context){
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Keeps the caller's list itself; null makes the adapter report no rows.
	 */
	public void updateData(List<TeacherContact> contacts){
		this.contacts = contacts;
		notifyDataSetChanged();
	}
	/**
	 * Appends into the list given to updateData, so that list must be non-null and mutable.
	 */
	public void addMore(List<TeacherContact> list) {
		contacts.addAll(list);
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the adapter's own list, so changes made through it show after the next
	 * notifyDataSetChanged.
	 */
	public List<TeacherContact> getContacts() {
		return contacts;
	}
	@Override
	public int getCount() {
		return contacts ==null?0:contacts.size();
	}

	@Override
	public TeacherContact getItem(int position) {
		return contacts==null?null:contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//获取数据
		final TeacherContact contact = getItem(position);
		//View的复用
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_teacher_contact, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nikeName = (TextView) convertView.findViewById(R.id.nike_name);
			holder.inviteTipTv = (TextView) convertView.findViewById(R.id.inviteTipTv);
			holder.callDataTv = (TextView) convertView.findViewById(R.id.inviteCallData);
			holder.telphone = (TextView) convertView.findViewById(R.id.btn_telephone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 更新数据
		holder.callDataTv.setText(contact.getCalldate());
		// Recreated per bind so the dialog uses this row's contact, not the contact the recycled
		// view last showed.
		holder.telphone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(contact != null){
					final String telphone = contact.getPhone();
					// The positive button labelled cancel has a null listener and only closes the
					// dialog; the negative button dials.
					new AlertDialog.Builder(mContext).setTitle("是否拨打电话").setMessage(telphone)
							.setPositiveButton("取消", null)
							.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,int which) {
											// The number is read again when dial is pressed, so it
											// reflects the contact's value at that moment.
											String telphone = contact.getPhone();
											Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + telphone));
											mContext.startActivity(intent);
										}
									}).show();
				}
			}
		});
		// Result is parsed as an integer: "1" shows the chosen text and any other number shows the
		// not-chosen text; a null or non-numeric result makes Integer.parseInt throw
		// NumberFormatException.
		if(1 == Integer.parseInt(contact.getResult())){
			holder.inviteTipTv.setText("已经选你做家教");
		}else{
			holder.inviteTipTv.setText("未选你做家教");
		}
		if( contact !=null){
			imageLoader.displayImage(contact.getUserlogo_small(), holder.avatar,options);
			holder.nikeName.setText(contact.getNickname());
			holder.telphone.setText(contact.getPhone());
		}
		return convertView;
	}

	public static class ViewHolder {
		ImageView avatar;
		TextView nikeName;
		TextView inviteTipTv;
		TextView callDataTv;
		TextView telphone;
	};
}
