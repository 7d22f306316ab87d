/*
 * Resolves a MAIN/LAUNCHER intent against the manifest, so the entry screen is never named in
 * code, and builds that activity visible. It then pumps the main looper while real time passes, so
 * work posted back from other threads is delivered. Finally it draws the decor view into a bitmap
 * and walks the view tree for the texts on screen.
 */
package com.welvenix.smt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android would, in Robolectric: the manifest's application, then its launcher
 * activity. Writes a PNG of the first screen to target/start-screen.png and prints its visible texts.
 * Run it with the README's start command, the server stand-in running.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Takes the first match; if the manifest declares no launcher activity, get(0) throws.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// The window must be attached and laid out so the decor view has a real size; a zero width
		// or height would make createBitmap throw.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// lets the pages' first requests (banner images) come back from the server
		for (int i = 0; i < 100; i++) {
			// About three seconds in all, 100 rounds of 30 ms. Each idle runs whatever was posted
			// to the main thread in the meantime.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(30);
		}
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started " + launcher.getName() + "; screen written to target/start-screen.png");
		printTexts(root);
	}

	private static void printTexts(View view) {
		// A view that is not shown or has no area on screen is dropped together with all its
		// children, so texts on hidden pages are not printed.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
