package com.zalteno.MagicGame;

import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game in Robolectric: mvn test -Dtest=GameStart. Robolectric has no GL surface, so the
 * view's own renderer is called as the GL thread would, on a phone-sized surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test public void start() throws Exception
	{
		ShadowLog.stream = System.out;
		ActivityController<GL2JNIActivity> controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		Thread.sleep(500);

		GLSurfaceView.Renderer renderer =
			(GLSurfaceView.Renderer) GL2JNIActivityTest.field(controller.get().mView, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1080, 1920);
		for (int frame = 0; frame < 3; frame++) renderer.onDrawFrame(null);

		Thread.sleep(7000);
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().stop().destroy();
	}
}
