/*
 * Shows TeacherComment entries in item_teacher_comment rows: avatar, nickname, star rating,
 * comment text and date. updateData replaces the list and addMore appends further pages, both
 * triggering a redraw. getView reuses rows through a ViewHolder kept in the view tag, and the
 * shared ImageLoader fetches avatars in the background using the options taken from EjiajiaoUtils
 * in the constructor.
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

public class TeacherCommentAdapter extends BaseAdapter {

	private List<TeacherComment> comments;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	/**
	 * The image loader is the library's shared instance, so caching and threads are common to
	 * every adapter that uses it.
	 */
	public TeacherCommentAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		options = EjiajiaoUtils.getOptions();
		imageLoader = ImageLoader.getInstance();
	}

	public void updateData(List<TeacherComment> teachers_) {
		this.comments = teachers_;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds to the list from updateData, which must already have set a non-null list that accepts
	 * addAll.
	 */
	public void addMore(List<TeacherComment> more) {
		this.comments.addAll(more);
		notifyDataSetChanged();
	}

	public List<TeacherComment> getComments() {
		return this.comments;
	}

	@Override
	public int getCount() {
		return (comments == null) ? 0 : comments.size();
	}

	@Override
	public TeacherComment getItem(int position) {
		return (comments == null) ? null : comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Fresh rows are inflated and their five views cached in the holder.
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.item_teacher_comment, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView
					.findViewById(R.id.img_parentphoto);
			holder.nikeName = (TextView) convertView
					.findViewById(R.id.nike_name);
			holder.bar = (RatingBar) convertView.findViewById(R.id.rb_star);
			holder.comment = (TextView) convertView.findViewById(R.id.tv_comment);
			holder.data = (TextView) convertView.findViewById(R.id.comment_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TeacherComment comment = getItem(position);

		// A null comment leaves the recycled row's old content, including its avatar.
		if (comment != null) {
			imageLoader.displayImage(comment.getUserlogo_small(), holder.avatar,
					options);
			holder.nikeName.setText(comment.getNickname());
			// The star count is doubled into the bar's progress, so 4 stars gives progress 8; how
			// many stars that fills depends on the bar's max.
			holder.bar.setProgress(comment.getStars() * 2);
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
		/**
		 * Holds the comment date view, despite the field name.
		 */
		TextView data;
	}
}
