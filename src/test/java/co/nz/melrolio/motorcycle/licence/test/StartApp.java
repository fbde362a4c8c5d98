/*
 * Gives the other tests their way in: launch resolves whichever activity the manifest marks as the
 * launcher instead of naming one, and start renders that screen to a PNG.
 */
package co.nz.melrolio.motorcycle.licence.test;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as the launcher does and saves a picture of its first screen:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		View root = activity.getWindow().getDecorView().getRootView();
		// The bitmap takes the decor view's laid-out size, so setup must already have run.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// NATIVE graphics mode is what makes this draw produce real pixels in the bitmap.
		root.draw(new Canvas(bitmap));
		File picture = new File("target/start.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(picture)) {
			// PNG is lossless, so the quality value 100 has no effect here.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved to " + picture);
	}

	/** Starts the activity that the package's launch intent names. */
	static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The class named by the launch intent is loaded and checked to be an Activity, so
		// buildActivity can take it.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(launcher, intent).setup().get();
	}
}
