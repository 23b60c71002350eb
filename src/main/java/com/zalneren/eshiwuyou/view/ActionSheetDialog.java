/*
 * Builds a full-width menu dialog anchored to the bottom of the screen. Each item adds a divider
 * and a 45dp text row to the content list, and a tap on a row reports the row's zero-based
 * position to its listener, then closes the dialog. builder() must run first, because it creates
 * the dialog and finds the title, content and cancel views. setTitle, the two cancel setters,
 * addSheetItem and show all use those fields.
 */
package com.zalneren.eshiwuyou.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/**
 * 底部弹出的选择菜单: a title, one row per added item and a cancel row. Built with
 * new ActionSheetDialog(context).builder().setTitle(..)...addSheetItem(..).show(); tapping an item
 * calls its listener and closes the sheet.
 */
public class ActionSheetDialog {
	private Context context;
	private Dialog dialog;
	private TextView txt_title;
	private LinearLayout lLayout_content;
	private TextView txt_cancel;
	/**
	 * Position of the next item; the first addSheetItem call gets 0, the second 1, and so on.
	 */
	private int itemCount = 0;

	public ActionSheetDialog(Context context) {
		this.context = context;
	}

	public ActionSheetDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.toast_view_actionsheet, null);
		// A minimum width equal to the screen width, together with the MATCH_PARENT window width
		// below, stretches the sheet from edge to edge.
		view.setMinimumWidth(context.getResources().getDisplayMetrics().widthPixels);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		lLayout_content = (LinearLayout) view.findViewById(R.id.lLayout_content);
		txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
		txt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel row only closes the dialog; no item listener is called.
				dialog.dismiss();
			}
		});

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		Window window = dialog.getWindow();
		// A transparent window background lets the layout's own background show instead of the
		// default dialog frame.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Bottom-left gravity with zero x and y offsets keeps the sheet flush against the bottom
		// edge.
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		lp.y = 0;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(lp);
		return this;
	}

	public ActionSheetDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public ActionSheetDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * 添加一个条目; which 是条目的序号(从0开始)
	 */
	public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color,
			final OnSheetItemClickListener listener) {
		// The counter is copied into a final local, so each row reports the position it had when
		// it was added; for example, the third item added reports 2.
		final int index = itemCount++;
		View line = new View(context);
		// A one-pixel grey divider goes before every row, so the first item is also separated from
		// the title.
		line.setBackgroundColor(Color.parseColor("#FFC6C6C6"));
		lLayout_content.addView(line, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 1));

		TextView textView = new TextView(context);
		textView.setText(strItem);
		textView.setTextSize(18);
		textView.setGravity(Gravity.CENTER);
		textView.setBackgroundColor(Color.WHITE);
		textView.setTextColor(Color.parseColor(color.getName()));
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before the dialog closes and is called without a null check,
				// so it must not be null.
				listener.onClick(index);
				dialog.dismiss();
			}
		});
		float density = context.getResources().getDisplayMetrics().density;
		lLayout_content.addView(textView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int) (45 * density)));
		return this;
	}

	public void show() {
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public enum SheetItemColor {
		Blue("#037BFF");

		private String name;

		private SheetItemColor(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}
}
