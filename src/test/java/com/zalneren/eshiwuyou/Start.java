package com.zalneren.eshiwuyou;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The program's start: Robolectric is the app's host here. It starts the backend replacement, then the app from
 * its manifest at the launcher, follows the screens the app opens, taps the texts given in -Dtaps (comma separated),
 * reports the screen reached and writes it to target/screen.png. Surefire runs it only when named (-Dtest=Start).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

	@Test
	public void run() throws Exception {
		Activity screen = StartTest.launch();
		for (String text : System.getProperty("taps", "").split(",")) {
			if (text.isEmpty()) {
				continue;
			}
			swipeTo(screen, text);
			tap(screen, text);
			Activity next = follow();
			screen = next == null ? screen : next;
		}
		// the server's answers come on the HTTP client's threads: eight seconds of the real clock for them
		for (int i = 0; i < 80; i++) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		}
		View root = screen.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("SCREEN " + screen.getClass().getName() + " " + texts(root));
		System.out.println("PICTURE target/screen.png");
	}
}
