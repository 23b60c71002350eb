/*
 * Small view helpers: one sets TextView text and shows null as an empty string, the other draws a
 * 20 by 20 pixel badge bitmap.
 */
package com.zalneren.eshiwuyou.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

public class ControlsUtils
{

    public static void setTextView(TextView tv, String data)
    {
        if (data != null)
        {
            tv.setText(data);
        } else
        {

            tv.setText("");

        }
    }

    public static Bitmap getMsgOfCount(int count)
    {
        int width = 20;
        int height = 20;
        Bitmap nearIcon = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(nearIcon);

        // background circle;
        Paint paint_c = new Paint();
        paint_c.setColor(Color.RED);
        // A centre of (10,10) and a radius of 10 make the red disc touch all four edges of the
        // 20-pixel bitmap.
        canvas.drawCircle(10, 10, 10, paint_c);

        return nearIcon;
    }

}
