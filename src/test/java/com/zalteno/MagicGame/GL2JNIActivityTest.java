/*
 * Drives GL2JNIActivity under Robolectric and checks each behavior through the log lines read back
 * under the tags gl2jni, AdView and TalkingDataGA, plus a few fields read by reflection. Each test
 * builds a fresh activity with start(), which keeps its controller so later lifecycle calls and
 * checks reach that same activity. reset() runs before every test because the GL2JNIView and
 * GL2JNILib statics otherwise carry values from an earlier test. Work that reaches the engine off
 * the test thread is awaited by polling the log with waitForEngine().
 */
package com.zalteno.MagicGame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** Each job of the game, through GL2JNIActivity, read from what reaches the engine stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GL2JNIActivityTest
{
	/**
	 * Set by start(); tests that pause, resume or destroy, or that check isFinishing after a
	 * click, go through it.
	 */
	ActivityController<GL2JNIActivity> controller;

	/**
	 * Static flags survive from one test to the next, so they are put back to their not-started
	 * state here; engineCallBacksGiveFilesDirAndLocale depends on mFilesDir being null.
	 */
	@Before public void reset()
	{
		GL2JNIView.isInited = false;
		GL2JNIView.isStop = false;
		GL2JNILib.mFilesDir = null;
	}

	/**
	 * setup() takes the activity through create, start and resume, so the view, banner and engine
	 * start have all run before this returns.
	 */
	GL2JNIActivity start()
	{
		controller = Robolectric.buildActivity(GL2JNIActivity.class).setup();
		return controller.get();
	}

	/**
	 * ShadowLog keeps lines until cleared, so this returns every message for the tag since the
	 * test began, oldest first.
	 */
	static List<String> logs(String tag)
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
		return messages;
	}

	/** The engine's pause and resume run on the GL thread. */
	static void waitForEngine(String message) throws InterruptedException
	{
		// Polls up to 100 times at 20 ms, about two seconds, then the assertion prints every
		// gl2jni line if the message never came.
		for (int i = 0; i < 100 && !logs("gl2jni").contains(message); i++) Thread.sleep(20);
		assertTrue(logs("gl2jni").toString(), logs("gl2jni").contains(message));
	}

	/**
	 * getDeclaredField looks only at the runtime class itself, so the name must be declared there
	 * and not in a superclass, or NoSuchFieldException is thrown.
	 */
	static Object field(Object owner, String name) throws Exception
	{
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test public void startShowsTheGameUnderTheBanner() throws Exception
	{
		GL2JNIActivity activity = start();
		assertTrue(logs("TalkingDataGA").contains("init app YOUR_TALKINGDATA_APP_ID, channel XIAOMI"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) == activity.mView);
		assertTrue(activity.mView.getPreserveEGLContextOnPause());
		LinearLayout layout = (LinearLayout) content.getChildAt(1);
		assertEquals(LinearLayout.VERTICAL, layout.getOrientation());
		assertTrue(layout.getChildAt(0) instanceof AdView);
		waitForEngine("assetmanager received");
		assertTrue(logs("AdView").contains("banner loaded for YOUR_BANNER_AD_UNIT_ID"));
	}

	@Test public void dataCopyWritesTheFontOnceAndKeepsAnExistingFile() throws Exception
	{
		File font = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Data/Font/data.bin");
		start();
		byte[] asset = controller.get().getAssets().open("Data/Font/data.bin").readAllBytes();
		assertArrayEquals(asset, Files.readAllBytes(font.toPath()));

		Files.write(font.toPath(), "kept".getBytes());
		new GL2JNIView(RuntimeEnvironment.getApplication());
		assertEquals("kept", new String(Files.readAllBytes(font.toPath())));
	}

	@Test public void rendererInitsOnceAndStepsUnlessPaused() throws Exception
	{
		// The second onSurfaceChanged must not init again, and the draw made with isStop true must
		// not step, so exactly one init at 480 x 800 and one step are expected.
		GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field(start().mView, "mRenderer");
		renderer.onSurfaceChanged(null, 480, 800);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		GL2JNIView.isStop = true;
		renderer.onDrawFrame(null);
		List<String> engine = logs("gl2jni");
		// Built as language_country, for example en_US, to match the locale the init line carries.
		String locale = Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
		assertTrue(engine.contains("init 480 x 800, files dir " + GL2JNILib.mFilesDir + ", locale " + locale));
		assertEquals(1, engine.stream().filter(line -> line.startsWith("init")).count());
		assertEquals(1, engine.stream().filter(line -> line.equals("step")).count());
	}

	/**
	 * Values come in triples of pointer id, x and y, so 3, 10, 20, 7, 30, 40 makes two pointers;
	 * count = length / 3, so a trailing partial triple is dropped.
	 */
	static MotionEvent touch(int action, float... idXYs)
	{
		int count = idXYs.length / 3;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++)
		{
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = (int) idXYs[3 * i];
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = idXYs[3 * i + 1];
			coords[i].y = idXYs[3 * i + 2];
		}
		return MotionEvent.obtain(0, 0, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test public void touchSendsThePointerAtTheActionIndexAndMoveSendsAll()
	{
		GL2JNIView view = start().mView;
		// ACTION_POINTER_INDEX_SHIFT is 8, so this is 256, which marks pointer index 1 inside the
		// action code.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		assertTrue(view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 3, 10, 20)));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | second, 3, 10, 20, 7, 30, 40));
		view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 3, 11, 21, 7, 31, 41));
		view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | second, 3, 12, 22, 7, 32, 42));
		view.onTouchEvent(touch(MotionEvent.ACTION_UP, 3, 13, 23));
		List<String> engine = logs("gl2jni");
		// Types read 0 for down, 1 for up and 2 for move; pointer down and up send only the
		// pointer at the action index (id 7), while move sends both.
		assertEquals(List.of("touch type 0, 1 pointer(s): id 3 at 10.0, 20.0;",
			"touch type 0, 1 pointer(s): id 7 at 30.0, 40.0;",
			"touch type 2, 2 pointer(s): id 3 at 11.0, 21.0; id 7 at 31.0, 41.0;",
			"touch type 1, 1 pointer(s): id 7 at 32.0, 42.0;",
			"touch type 1, 1 pointer(s): id 3 at 13.0, 23.0;"), engine.subList(engine.size() - 5, engine.size()));
	}

	@Test public void pauseAndResumeReachTheEngineAndAnalytics() throws Exception
	{
		start();
		controller.pause();
		waitForEngine("pause");
		assertTrue(GL2JNIView.isStop);
		assertTrue(logs("TalkingDataGA").get(logs("TalkingDataGA").size() - 1).startsWith("session ended"));
		// Cleared so that index 0 after resume is the analytics line written by resume and not one
		// left from start.
		ShadowLog.clear();
		controller.resume();
		waitForEngine("resume");
		assertFalse(GL2JNIView.isStop);
		assertTrue(logs("TalkingDataGA").get(0).startsWith("session started"));
	}

	AlertDialog pressBack(String qualifiers)
	{
		// Set before start() so the dialog strings resolve in that language and region.
		RuntimeEnvironment.setQualifiers(qualifiers);
		assertTrue(start().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		// Idling the main looper runs whatever the button's handler posted, such as finishing the
		// activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test public void backAsksAndYesFinishesAndExitsWithZero()
	{
		AlertDialog dialog = pressBack("en-rUS");
		assertEquals("Question", shadowOf(dialog).getTitle().toString());
		assertEquals("Do you want to exit?", shadowOf(dialog).getMessage().toString());
		assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		// A one-element array lets the anonymous class record the exit code; -1 means exit was
		// never called.
		int[] status = { -1 };
		// checkExit records the code and throws, so System.exit returns control here instead of
		// ending the test JVM; checkPermission allows everything else, including clearing the
		// manager in finally.
		System.setSecurityManager(new SecurityManager()
		{
			@Override public void checkPermission(Permission permission) {}
			@Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
		});
		try
		{
			click(dialog, AlertDialog.BUTTON_POSITIVE);
			// fail throws AssertionError, which the SecurityException catch below does not
			// swallow.
			fail("no exit");
		}
		catch (SecurityException expected) {}
		finally { System.setSecurityManager(null); }
		assertEquals(0, status[0]);
		assertTrue(controller.get().isFinishing());
	}

	@Test public void backAsksInChineseAndNoKeepsTheGame()
	{
		AlertDialog dialog = pressBack("zh-rCN");
		assertEquals("确定要退出？", shadowOf(dialog).getMessage().toString());
		assertEquals("否", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		click(dialog, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(controller.get().isFinishing());
		// zh-rCN gives the simplified text and zh-rTW the traditional text.
		assertEquals("確定要退出？", shadowOf(pressBack("zh-rTW")).getMessage().toString());
	}

	@Test public void keysOtherThanBackGetTheDefault()
	{
		// A key other than back returns false and opens no dialog.
		assertFalse(start().onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test public void interstitialShowsOnceOnTheUiThreadAndDestroyCancelsIt() throws Exception
	{
		// The first activity is destroyed before its interstitial can be shown; its shown count
		// must stay 0.
		Object destroyed = field(start(), "interstitial");
		controller.pause().stop().destroy();
		assertTrue(logs("AdView").contains("banner destroyed"));
		Object interstitial = field(start(), "interstitial");
		Thread.sleep(4000);
		// Still 0 after four seconds until the main looper is idled, so show runs on the UI
		// thread.
		assertEquals(0, field(interstitial, "shown"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, field(interstitial, "shown"));
		assertEquals(0, field(destroyed, "shown"));
		// Three more seconds and another idle leave the count at 1: the interstitial is shown only
		// once.
		Thread.sleep(3000);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, field(interstitial, "shown"));
	}

	@Test public void engineCallBacksGiveFilesDirAndLocale()
	{
		// Null here because reset() cleared it and no activity has started yet.
		assertNull(GL2JNILib.getFilesDir());
		assertEquals(start().getFilesDir().toString(), GL2JNILib.getFilesDir());
		Locale.setDefault(new Locale("fr"));
		// A Locale with no country gives an empty second element.
		assertArrayEquals(new String[] { "fr", "" }, GL2JNILib.getLocale());
	}
}
