/*
 * Shows a teacher's received comments as list rows built from item_teacher_comment, with avatar,
 * nickname, star rating, comment text and date. The list reference set by updateData is kept and
 * later extended in place by addMore, and each of the two calls notifyDataSetChanged so the
 * attached list view redraws. getCount and getItem treat a missing list as empty, and getView
 * inflates a row once and reuses its cached child views. Because addMore appends to the stored
 * list, updateData must have supplied a non-null list first.
 */
package com.zalneren.eshiwuyou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;
import com.zalneren.eshiwuyou.bean.TeacherComment;
import com.zalneren.eshiwuyou.util.EjiajiaoUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  老师评价适配器
 * */
public class TeacherMyCommentAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<TeacherComment> comments;

	public TeacherMyCommentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader=ImageLoader.getInstance();
		
	}

	/** 更新数据 */
	public void updateData(List<TeacherComment> comments) {
		this.comments = comments;
		notifyDataSetChanged();
	}

	/** 加载更多 */
	public void addMore(List<TeacherComment> comments) {
		// Appends into the list object passed to updateData, so the caller's list grows as well.
		this.comments.addAll(comments);
		notifyDataSetChanged();
	}

	/** 获取列表数据 */
	public List<TeacherComment> getComments() {
		return comments;
	}

	@Override
	public int getCount() {
		return null == comments ? 0 : comments.size();
	}

	@Override
	public TeacherComment getItem(int position) {
		return null == comments ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so the inflater does not apply the root's layout_
			// attributes from the XML.
			convertView = mInflater.inflate(R.layout.item_teacher_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nikeName = (TextView) convertView
					.findViewById(R.id.nike_name);
			holder.bar=(RatingBar) convertView.findViewById(R.id.rb_star);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.data = (TextView) convertView
					.findViewById(R.id.comment_date);
			// The holder rides on the row's tag so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherComment comment = getItem(position);
		// Binding is skipped when getItem yields null, which happens with no list or a null
		// element.
		if (comment != null) {
			imageLoader.displayImage(comment.getUserlogo_small(), holder.avatar, options);
			holder.nikeName.setText(comment.getNickname());
			// The star count is doubled before being set as progress, so 3 stars becomes progress
			// 6; how much of the bar that fills depends on the max and step set in the layout.
			holder.bar.setProgress(comment.getStars()*2);
			holder.comment.setText(comment.getComment());
			holder.data.setText(comment.getCommentDate());
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView nikeName;
		RatingBar bar;
		TextView comment;
		TextView data;
	}
}
