package com.zalneren.eshiwuyou.huanxin.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

/**
 * 聊天图片的内存缓存，按本地路径存取；未缓存时从文件读入。
 */
public class ImageCache {

	private static ImageCache imageCache;

	private LruCache<String, Bitmap> cache;

	private ImageCache() {
		// 使用最大可用内存的 1/8 作为缓存
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		cache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageCache getInstance() {
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		return imageCache;
	}

	/**
	 * The bitmap at the given local path, or null when there is no readable image there.
	 */
	public Bitmap get(String path) {
		Bitmap bitmap = cache.get(path);
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeFile(path);
			if (bitmap != null) {
				cache.put(path, bitmap);
			}
		}
		return bitmap;
	}
}
