/*
 * Lists notices for a teacher, showing type, title and send date, with unread ones in black and
 * read ones in gray. Data flows in through updateData, which keeps the list reference, and
 * addMore, which appends to it; both trigger notifyDataSetChanged. getCount and getItem return 0
 * and null while no list is set. getView reuses rows through a ViewHolder on the row tag and
 * recolours all three text views on every bind.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.Notice;

import java.util.List;

/**
 * 老师通知适配器
 * */
public class TeacherNoticeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Notice> notices;

	public TeacherNoticeAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	/** 更新数据 */
	public void updateData(List<Notice> notices) {
		this.notices = notices;
		notifyDataSetChanged();
	}

	/** 加载更多 */
	public void addMore(List<Notice> notices) {
		// Appends into the list given to updateData, which must already have been set to a
		// non-null list.
		this.notices.addAll(notices);
		notifyDataSetChanged();
	}

	/** 获取列表数据 */
	public List<Notice> getnotices() {
		return notices;
	}

	@Override
	public int getCount() {
		return null == notices ? 0 : notices.size();
	}

	@Override
	public Notice getItem(int position) {
		// Returns null only while no list has been set; otherwise the position is passed straight
		// to the list.
		return null == notices ? null : notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_notice, null);
			holder = new ViewHolder();
			holder.noticeType = (TextView) convertView
					.findViewById(R.id.tv_notice_type);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_notice_title);
			holder.data = (TextView) convertView
					.findViewById(R.id.tv_notice_date);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Notice notice = getItem(position);

		if (notice != null) {

			// Only the exact string "0" counts as unread; "1", any other value or null turns the
			// row gray, and equals on the literal avoids a null check.
			if ("0".equals(notice.getIsread())) {
				setFondColor(holder.noticeType, Color.BLACK);
				setFondColor(holder.title, Color.BLACK);
				setFondColor(holder.data, Color.BLACK);
			} else {
				setFondColor(holder.noticeType, Color.GRAY);
				setFondColor(holder.title, Color.GRAY);
				setFondColor(holder.data, Color.GRAY);
			}

			holder.noticeType.setText(notice.getNoticeType());
			holder.title.setText(notice.getTitle());
			holder.data.setText(notice.getSenderdate());

		}
		return convertView;
	}

	/**
	 * 因为每一条消息的 阅读状态不一样，所以每次都要显示它的具体的颜色
	 * */
	private void setFondColor(TextView tv, int color) {
		tv.setTextColor(color);
	}

	static class ViewHolder {

		TextView noticeType;
		TextView title;

		TextView data;

	}
}
