/*
 * The Builder collects texts and listeners, and create() builds a CustomDialog from them with no
 * title bar and a transparent background, filling the title, message and two button views. A
 * button click passes the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE to the matching listener.
 * Nothing here closes the dialog, so a listener that wants it closed must dismiss it itself.
 * create() does not show the dialog; the caller shows it.
 */
package com.zalneren.eshiwuyou.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zalneren.eshiwuyou.R;

/**
 * 自定义确认对话框: a title, a message and up to two buttons. The positive button is the left
 * one, the negative button the right one; a button that was never set is hidden, and a null
 * title hides the title.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	/**
	 * Every field stays null until its setter runs, and create() treats a null text as "hide this
	 * view".
	 */
	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// With a null text the button is hidden even if a listener is given. With a text but a
			// null listener, the button is shown and does nothing when tapped.
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			// The dialog is final so the click handlers below can pass this same dialog to the
			// DialogInterface listeners.
			final CustomDialog dialog = new CustomDialog(context);
			// Android requires window features to be requested before setContentView; calling them
			// in the other order throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			View layout = LayoutInflater.from(context).inflate(R.layout.customdialog, null);
			dialog.setContentView(layout);
			// A transparent window background lets the inflated layout's own shape show instead of
			// the default dialog frame.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

			TextView tv_title = (TextView) layout.findViewById(R.id.title);
			if (title != null) {
				tv_title.setText(title);
			} else {
				tv_title.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.tv_content)).setText(message);

			// 左边按钮 = positive
			TextView tv_leftbutton = (TextView) layout.findViewById(R.id.tv_leftbutton);
			if (positiveButtonText != null) {
				tv_leftbutton.setText(positiveButtonText);
				tv_leftbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (positiveButtonClickListener != null) {
							// No dismiss follows, so the dialog stays open after this call unless
							// the listener closes it.
							positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				tv_leftbutton.setVisibility(View.GONE);
			}

			// 右边按钮 = negative
			TextView tv_rightbutton = (TextView) layout.findViewById(R.id.tv_rightbutton);
			if (negativeButtonText != null) {
				tv_rightbutton.setText(negativeButtonText);
				tv_rightbutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (negativeButtonClickListener != null) {
							negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				tv_rightbutton.setVisibility(View.GONE);
			}
			return dialog;
		}
	}
}
