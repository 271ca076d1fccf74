/*
 * Drives a Robolectric run of the app and records its tab labels, home-screen texts and a
 * screenshot.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.benke.EnterpriseApplicationTabForsxhfjq.R;
import com.garrolio.app.AppTestBase;
import com.garrolio.app.view.TabMainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (README): with Robolectric as the host, starts the stub server, launches LogoActivity as the
 * launcher does, follows it to TabMainActivity, prints the tab titles and the home screen's texts and
 * writes target/app-start.png. Not part of the test run (its name doesn't match surefire's patterns).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		TabMainActivity main = startApp();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.tab_radio_gp);
		StringBuilder titles = new StringBuilder("标签:");
		for (int i = 0; i < tabs.getChildCount(); i++) {
			titles.append(' ').append(((TextView) tabs.getChildAt(i)).getText());
		}
		System.out.println(titles);
		// The main looper is idled 100 times with 20 ms sleeps, about two seconds, so that loads
		// posted to the main thread can finish before the texts are read.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View root = main.getWindow().getDecorView();
		StringBuilder texts = new StringBuilder("主页:");
		collect(main.findViewById(R.id.tab_content), texts);
		System.out.println(texts);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/app-start.png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图: " + png.getAbsolutePath());
	}

	private void collect(View v, StringBuilder texts) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			texts.append(' ').append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}
}
