/*
 * Works as a launcher with no assertions. launch builds MainActivity and lets queued main-looper
 * work run. It then hands the decor view to printTexts and renders the same view into a bitmap,
 * which NATIVE graphics mode fills with real pixels.
 */
package io.belrero.project93137;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app in its host, Robolectric: mvn -q test -Dtest=AppLauncher [-DnotificationURL=...].
 * Prints the title and the texts on screen and writes target/screen.png of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Intent intent = new Intent();
		String url = System.getProperty("notificationURL");
		// Without the property the intent carries no extra, so the app starts as it would from its
		// icon.
		if (url != null) intent.putExtra(MainActivity.INTENT_NOTIFICATIONURL, url);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		// 1.5 s of looper time lets posted work finish before the screen is read, such as the menu
		// that opens after a delay on first run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		View root = activity.getWindow().getDecorView();
		System.out.println("Title: " + ((TextView) activity.findViewById(R.id.textViewTitle)).getText());
		printTexts(root);
		// The decor view must already be laid out, because a zero width or height makes
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: target/screen.png");
	}

	private static void printTexts(View view) {
		// A hidden view is skipped together with all its children, so only text that is on screen
		// is printed.
		if (!view.isShown()) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
	}
}
