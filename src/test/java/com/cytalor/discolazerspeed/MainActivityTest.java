/*
 * Robolectric tests that launch MainActivity with PhoneCameraShadow standing in for the camera and
 * check what it does on screen, on the flash, in preferences, with ads, on back and when rating
 * the app. Each test reaches into the activity's fields cam, rl and t directly. The strobe test
 * samples the flash mode from the test thread while the activity's own thread keeps changing it.
 * Tests that change static state, such as PhoneCameraShadow.inUse or the default uncaught
 * exception handler, restore it in a finally block so later tests start clean.
 */
package com.cytalor.discolazerspeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneCameraShadow.class)
public class MainActivityTest {

	/**
	 * setup() drives the activity through create, start and resume, so the camera, animation and
	 * strobe thread already exist when this returns.
	 */
	private static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Each call gets a fresh copy of the parameters from the shadow, so it shows the mode last set
	 * on the camera, not a stale object.
	 */
	private static String flash(MainActivity activity) {
		return activity.cam.getParameters().getFlashMode();
	}

	@Test
	public void start() {
		// A stored value of 7 is seeded before launch, and the activity is expected to have
		// replaced it with 3 by the end of startup.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("sayac", 7).commit();
		MainActivity activity = launch();

		assertTrue(shadowOf(activity.cam).isPreviewing());
		assertEquals(1, activity.rl.getChildCount());
		AnimationDrawable anim = (AnimationDrawable) ((ImageView) activity.rl.getChildAt(0)).getBackground();
		// The animation must hold exactly these frames in this order, each for 50 ms, and must
		// loop rather than play once.
		int[] frames = { R.drawable.f1, R.drawable.f3, R.drawable.f4, R.drawable.f5, R.drawable.f6, R.drawable.f7 };
		assertEquals(frames.length, anim.getNumberOfFrames());
		for (int i = 0; i < frames.length; i++) {
			assertEquals(frames[i], shadowOf(anim.getFrame(i)).getCreatedFromResId());
			assertEquals(50, anim.getDuration(i));
		}
		assertFalse(anim.isOneShot());
		assertTrue(anim.isRunning());
		assertTrue(activity.t.isAlive());
		assertEquals(3, PreferenceManager.getDefaultSharedPreferences(activity).getInt("sayac", -1));
	}

	@Test
	public void strobe() throws Exception {
		MainActivity activity = launch();
		List<String> changes = new ArrayList<String>();
		String last = null;
		// Polling every 5 ms for one second records only changes of mode, so a 75 ms state is
		// never missed or counted twice.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			String mode = flash(activity);
			if (!mode.equals(last)) {
				changes.add(mode);
				last = mode;
			}
			Thread.sleep(5);
		}
		// 1000 ms of 75 ms states make about 13 changes, each between torch and off.
		assertTrue(changes.toString(), changes.size() >= 6 && changes.size() <= 20);
		// Consecutive entries must alternate, so two torch or two off entries in a row fail.
		for (int i = 1; i < changes.size(); i++) {
			assertEquals(Camera.Parameters.FLASH_MODE_TORCH.equals(changes.get(i - 1)) ? Camera.Parameters.FLASH_MODE_OFF
					: Camera.Parameters.FLASH_MODE_TORCH, changes.get(i));
		}
	}

	@Test
	public void tapShowsTheReadyAdOrAsksForANewOne() {
		MainActivity activity = launch();
		// The ad loaded at launch is ready, so this click shows it, and the stub logs one line
		// under "Ads" and marks the ad not ready.
		activity.rl.performClick();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());

		// With no ready ad, nothing new is logged under "Ads"; the activity logs its not-ready
		// message as the second "burdaym" entry.
		activity.rl.performClick();
		assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
		assertEquals("Interstitial ad was not ready to be shown.", ShadowLog.getLogsForTag("burdaym").get(1).msg);

		// The previous click asked for a new ad, which the stub makes ready at once, so this click
		// shows one again.
		activity.rl.performClick();
		assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
	}

	@Test
	public void backFinishesStopsTheStrobeAndReleasesTheCamera() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		Thread strobe = activity.t;
		// Letting the strobe run first means the torch may be on, so the later off check tests
		// that shutdown turns it off.
		Thread.sleep(200);
		activity.onBackPressed();
		controller.pause().stop().destroy();

		assertTrue(activity.isFinishing());
		strobe.join(1000);
		assertFalse(strobe.isAlive());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash(activity));
		assertTrue(shadowOf(activity.cam).isReleased());
	}

	@Test
	public void cameraInUseLeavesTheAnimationAndBackWorking() throws Exception {
		List<Throwable> crashes = new ArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		// Exceptions thrown on the strobe thread would not fail the test by themselves, so every
		// uncaught one is collected here and checked at the end.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		PhoneCameraShadow.inUse = true;
		try {
			MainActivity activity = launch();
			assertTrue(((AnimationDrawable) ((ImageView) activity.rl.getChildAt(0)).getBackground()).isRunning());
			activity.t.join(1000);
			activity.onBackPressed();
			assertTrue(activity.isFinishing());
		} finally {
			PhoneCameraShadow.inUse = false;
			Thread.setDefaultUncaughtExceptionHandler(handler);
		}
		assertEquals(new ArrayList<Throwable>(), crashes);
	}

	@Test
	public void rateAppOpensTheStoreOrElseTheWebPage() {
		MainActivity activity = launch();
		String pkg = activity.getPackageName();
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
		Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg));
		ResolveInfo app = new ResolveInfo();
		app.activityInfo = new ActivityInfo();
		app.activityInfo.packageName = "app";
		app.activityInfo.name = "App";
		// At first only the web page intent resolves, and checkActivities(true) makes starting an
		// unresolved intent throw, so RateApp must fall back to the web page.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, app);
		shadowOf(activity.getApplication()).checkActivities(true);

		activity.RateApp(pkg);
		assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());

		// Once the store intent also resolves, RateApp is expected to open it instead.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, app);
		activity.RateApp(pkg);
		assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());
	}
}
