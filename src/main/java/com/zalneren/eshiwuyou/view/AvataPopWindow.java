/*
 * Turns an inflated layout into a full-screen popup for choosing an avatar picture, with this
 * object listening for clicks on each of its views. The constructor builds and configures the
 * window, looks up the views and attaches the listeners; show() then displays it centered over any
 * view. Each click dismisses the popup or launches the camera or a content picker through the
 * owning activity. Results come back to that activity under the two request codes.
 */
package com.zalneren.eshiwuyou.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zalneren.eshiwuyou.R;

import java.io.File;

public class AvataPopWindow implements OnClickListener {

	private PopupWindow mPopWindow;
	private View mView;

	private View mPopAbove;
	private TextView mTakeAPhotoTv;
	private TextView mPhotoAlbumTv;
	private TextView mBigPhotoTv;
	private TextView mCancelTv;

	/**
	 * The activity's onActivityResult receives these values to tell a camera capture apart from a
	 * gallery pick.
	 */
	public static final int CAMERA_REQUEST_CODE = 1000;
	public static final int PICTURE_REQUEST_CODE = 1001;


	private Activity mActivity;

	public AvataPopWindow(Activity mActivity) {
		this.mActivity = mActivity;

		// The window is sized MATCH_PARENT in both directions, so the popup covers the whole
		// screen.
		mView = LayoutInflater.from(mActivity).inflate(R.layout.avata_popwindow, null);
		mPopWindow = new PopupWindow(mView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mPopWindow.setOutsideTouchable(true);
		// Being focusable lets the popup take key events, such as the back key, while it is shown.
		mPopWindow.setFocusable(true);
		mPopWindow.setIgnoreCheekPress();
		mPopWindow.setBackgroundDrawable(mActivity.getResources()
				.getDrawable(R.drawable.bv_trans));
		// findViewById must run before initWidget, because initWidget attaches listeners to the
		// views it fetched.
		findViewById();
		initWidget();
	}

	private void findViewById() {
		mPopAbove = mView.findViewById(R.id.avataPopAbove);
		mTakeAPhotoTv = (TextView) mView.findViewById(R.id.avataPopTakeAPhoto);
		mPhotoAlbumTv = (TextView) mView.findViewById(R.id.avataPopPhotoAlbum);
		mBigPhotoTv = (TextView) mView.findViewById(R.id.avataPopBigPhoto);
		mCancelTv = (TextView) mView.findViewById(R.id.avataPopCancel);
	}

	private void initWidget() {
		// mPopAbove only dismisses the popup, so a tap on that area acts like cancel.
		mPopAbove.setOnClickListener(this);
		mTakeAPhotoTv.setOnClickListener(this);
		mPhotoAlbumTv.setOnClickListener(this);
		mBigPhotoTv.setOnClickListener(this);
		mCancelTv.setOnClickListener(this);

	}

	public void show(View v) {
		// The animation style is set and applied with update() before showing, so this showing
		// uses it.
		mPopWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopWindow.update();
		mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
	}

	@Override
	public void onClick(View v) {
		// Only the camera and album cases replace and launch this intent; the others never use it.
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.avataPopAbove:
				mPopWindow.dismiss();
				break;
			case R.id.avataPopTakeAPhoto:
				mPopWindow.dismiss();
				intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// With EXTRA_OUTPUT the camera saves the picture at this fixed path, replacing it
				// on every capture.
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"camera.jpg")));
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
				mActivity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
				break;
			case R.id.avataPopPhotoAlbum:
				mPopWindow.dismiss();
				intent = new Intent(Intent.ACTION_GET_CONTENT, null);
				intent.setType("image/*");
				mActivity.startActivityForResult(intent, PICTURE_REQUEST_CODE);
				break;
			case R.id.avataPopBigPhoto:
				// Unlike the other cases, this one leaves the popup open.
				Toast.makeText(mActivity, "显示当前大头像", Toast.LENGTH_SHORT).show();
				break;
			case R.id.avataPopCancel:
				mPopWindow.dismiss();
				break;
		}
	}

}
