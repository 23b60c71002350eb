/*
 * Declares one image loader: given a URL and a directory, it returns a Uri for the image and may
 * throw any Exception.
 */
package com.zalneren.eshiwuyou.net;

import android.net.Uri;

import java.io.File;

public interface ILoadImage {
	public Uri getImage (String url ,File dir) throws Exception;
}
