/*
 * Resolves an image URL to a local file Uri, using the cache directory as a disk cache keyed by
 * the MD5 of the URL. getImage returns a cached file at once when it exists. Otherwise it
 * downloads through the shared HttpClient, streams the body to a temporary file and renames it
 * into place. It returns null for any status other than 200, or when a 200 response has no entity.
 */
package com.zalneren.eshiwuyou.net.impl;

import android.net.Uri;
import android.util.Log;

import com.zalneren.eshiwuyou.net.HttpClientUtil;
import com.zalneren.eshiwuyou.net.ILoadImage;
import com.zalneren.eshiwuyou.util.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class ILoadImageImpl implements ILoadImage
{

    /**
     * 加载图片
     * 
     * @param path
     *            url地址
     * @param cache
     *            保存地址
     * @throws Exception
     */
    @Override
    public Uri getImage(String path, File cache) throws Exception
    {

        // md5(path)
        int dot = path.lastIndexOf(".");
        String suffix = dot > path.lastIndexOf("/") ? path.substring(dot) : "";
        File localFile = new File(cache, MD5.getMD5String(path) + suffix);
        // 检查是否存在，如果存在，则从sdcard上拿
        Uri uri = null;
        // A hit is returned without any network access, so this method never downloads again a
        // file that already exists under this name.
        if (localFile.exists())
        {
            uri = Uri.fromFile(localFile);
        } else
        // 如果不存在，则从服务器下载下来
        {
            HttpClient client = HttpClientUtil.getHttpClient();
            // new URI throws URISyntaxException for a malformed path, and it propagates to the
            // caller through throws Exception.
            HttpGet get = new HttpGet(new URI(path));

            // 执行请求
            HttpResponse response = client.execute(get);
            Log.i("locationmap", "path = " + path);
            Log.i("locationmap", "code = " + response.getStatusLine().getStatusCode());
            // 成功
            if (response.getStatusLine().getStatusCode() == 200)
            {
                // 获得返回实体
                HttpEntity entity = response.getEntity();

                Log.i("locationmap", "----------200----------");

                if (entity != null)
                {

                    Log.i("locationmap", "----------entity != null----------");

                    // 将entity写入输出流
                    File tmpFile = new File(localFile.getPath() + ".tmp");
                    // The body is written to a .tmp sibling first, so the final name only appears
                    // for a fully written file and the exists() check above never sees a partial
                    // download.
                    FileOutputStream fout = new FileOutputStream(tmpFile);
                    InputStream in = null;
                    try
                    {
                        // 读入输入流
                        in = entity.getContent();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1)
                        {
                            fout.write(buffer, 0, len);
                        }
                    } finally
                    {
                        // The nested finally closes the output file even when closing the input
                        // stream throws.
                        try
                        {
                            if (in != null)
                            {
                                in.close();
                            }
                        } finally
                        {
                            fout.close();
                        }
                    }
                    // If the rename fails, the temporary file is removed and an IOException is
                    // thrown instead of a Uri being returned.
                    if (!tmpFile.renameTo(localFile))
                    {
                        tmpFile.delete();
                        throw new IOException("cannot save " + localFile);
                    }

                    Log.i("locationmap", "----------localFile = " + localFile);

                    // 返回文件Uri
                    uri = Uri.fromFile(localFile);

                }
            }
            // 请求失败
            else if (response.getStatusLine().getStatusCode() == 404)
            {
                Log.i("locationmap", "----------404----------");
            }
        }
        return uri;
    }
}
