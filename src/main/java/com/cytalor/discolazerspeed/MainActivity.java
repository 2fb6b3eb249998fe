/*
 * Runs a full-screen disco display in which a looping six-frame image animation fills the layout
 * while a background thread switches the camera flash between torch and off. onCreate opens the
 * camera, starts the strobe thread, asks for an interstitial ad that is shown when the layout is
 * tapped, and then builds the animation. The activity and the strobe thread share cam, camParams
 * and paramsof, and the thread stops once stopRunning is set by turnOnOff(false) or onDestroy. A
 * back press applies the off parameters and stops the strobe before finishing.
 */
package com.cytalor.discolazerspeed;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class MainActivity extends Activity {
	Camera cam;
	Camera.Parameters camParams;
	Camera.Parameters paramsof;
	ImageView myimage;
	AnimationDrawable anim;
	public RelativeLayout rl;
	/**
	 * Screen width and height in pixels, set in onCreate before create() uses them to size the
	 * image view.
	 */
	int x, y;
	int sayac = 0;
	Thread t;
	int freq = 75; //Set the frequency (lower freq = higher strobe rate)
	
	//This is a reference to the runnable that does the strobing.
	StroboRunner sr;
	@SuppressLint("NewApi")
	private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
	
	/**
	 * Replaced by a new instance on every AdsRequest call, so only the latest request can be
	 * shown.
	 */
	private InterstitialAd interstitialAd;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = sp.edit();
		// A stored 3 is kept, and any other value, including the -1 returned when the key is
		// absent, becomes 1; the next check turns 1 into 3, so the preference holds 3 after these
		// steps.
		if (sp.getInt("sayac", -1) == 3) {

			editor.putInt("sayac", 3);
			editor.commit();
		} else {
			editor.putInt("sayac", 1);
			editor.commit();
		}
		if (sp.getInt("sayac", -1) == 1) {

			editor.putInt("sayac", 3);
			editor.commit();

		}
		getcamera();
		// turn on the LED
		turnOnOff(true);
		AdsRequest();
		rl = (RelativeLayout) findViewById(R.id.rela);
		rl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowAds();
			}
		});
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		// getting Screen width and Height
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		x = metrics.widthPixels;
		y = metrics.heightPixels;

		try {

			Resources res = this.getResources();
			BitmapDrawable bt1 = (BitmapDrawable) res.getDrawable(R.drawable.f1);
			BitmapDrawable bt3 = (BitmapDrawable) res.getDrawable(R.drawable.f3);
			BitmapDrawable bt4 = (BitmapDrawable) res.getDrawable(R.drawable.f4);
			BitmapDrawable bt5 = (BitmapDrawable) res.getDrawable(R.drawable.f5);
			BitmapDrawable bt6 = (BitmapDrawable) res.getDrawable(R.drawable.f6);
			BitmapDrawable bt7 = (BitmapDrawable) res.getDrawable(R.drawable.f7);

			anim = new AnimationDrawable();

			// Six frames of 50 ms each give a 300 ms cycle, which setOneShot(false) repeats
			// without end.
			anim.addFrame(bt1, 50);
			anim.addFrame(bt3, 50);
			anim.addFrame(bt4, 50);
			anim.addFrame(bt5, 50);
			anim.addFrame(bt6, 50);
			anim.addFrame(bt7, 50);
			anim.setOneShot(false);

		} catch (Exception e) {
		}
		create(anim);
		anim.start();

	}

	@SuppressLint("NewApi")
	void create(AnimationDrawable resim) {
		myimage = new ImageView(this);
		rl = (RelativeLayout) findViewById(R.id.rela);
		myimage.setScaleType(ImageView.ScaleType.FIT_XY);
		RelativeLayout.LayoutParams vp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		myimage.setLayoutParams(vp);
		myimage.setBackgroundDrawable(anim);
		// The params passed to addView take the place of the MATCH_PARENT ones set above, so the
		// view is sized to the screen's pixel width and height.
		ActionBar.LayoutParams lp = new ActionBar.LayoutParams(x, y);
		rl.addView(myimage, lp);
	}

	void getcamera() {
		try {
			Log.d("TORCH", "Check cam");

			// Any Throwable is caught below, so a missing or busy camera does not stop onCreate;
			// the strobe thread then fails on its first camera call and exits.
			cam = Camera.open();

			camParams = cam.getParameters();

			cam.startPreview();

		} catch (Throwable t) {

			t.printStackTrace();

		}

	}

	/**
	 * A nonzero freq starts the strobe thread and returns early, while freq 0 sets steady torch
	 * mode; turning off only signals a running thread, and with no thread it sets flash off; only
	 * the steady cases reach setParameters at the end.
	 */
	private void turnOnOff(boolean turnOn) {

		if (turnOn) {

			if (freq != 0) {

				sr = new StroboRunner();
				// and send the frequency to the Runnable
				sr.freq = freq;

				t = new Thread(sr);
				t.start();
				return;
			} else {
				// otherwise, keep the torch on steadily
				camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
			}
		}

		if (!turnOn) {
			if (t != null) {
				sr.stopRunning = true;
				t = null;
				return;
			} else {
				camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			}
		}

		// Apply the parameters for the steady on/off cases.
		cam.setParameters(camParams);
		cam.startPreview();

	};

	@Override
	public void onBackPressed() {
		// fire method when back button pressed

		super.onBackPressed();
		// paramsof is only assigned inside the strobe thread, and stays null if the camera failed.
		if (paramsof != null) {
			// Applies the off parameters at once so the flash goes dark even if the strobe thread
			// is between steps.
			cam.setParameters(paramsof);
			camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		turnOnOff(false);

		finish();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop the strobe and free the camera for other apps
		if (sr != null) {
			sr.stopRunning = true;
		}
		if (cam != null) {
			cam.release();
		}
	}

	void RateApp(String packageName) {
		// Tries the store app's market scheme first and falls back to the web page when no
		// activity can handle it.
		Uri uri = Uri.parse("market://details?id=" + packageName);
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("http://play.google.com/store/apps/details?id=com.cytalor.discolazerspeed")));
		}
	}

	void ShowAds() {
		Log.d("", "onAdLoaded");
		// When no ad is ready, a fresh request is started, so a later tap may find one loaded.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			Log.d("burdaym", "Interstitial ad was not ready to be shown.");
			AdsRequest();
		}

	}

	void AdsRequest() {
		interstitialAd = new InterstitialAd(getApplicationContext());

		interstitialAd.setAdUnitId(AD_UNIT_ID);
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").build();
		interstitialAd.loadAd(adRequest);
		Log.d("burdaym", "request ediyirum shown.");
	}

	private class StroboRunner implements Runnable {

		// This has to be set before the Runnable is started:
		int freq = 75;
		// this is to stop it from running if turned off
		volatile boolean stopRunning = false;

		public void run() {

			try {
				// set up the camera parameters; a camera that failed to open ends the thread here
				Camera.Parameters paramson = cam.getParameters();
				// This shares the activity's camParams object, so setting FLASH_MODE_OFF on the
				// next lines also changes camParams.
				paramsof = camParams;
				paramson.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				paramsof.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);

				// stopRunning is checked once per on/off cycle, so with freq 75 each cycle sleeps
				// 150 ms (about 6.7 flashes a second), and a stop can take up to that long, plus
				// camera call time, to take effect.
				while (stopRunning != true) {

					cam.setParameters(paramson);
					cam.startPreview();
					Thread.sleep(freq);
					cam.setParameters(paramsof);
					cam.startPreview();
					Thread.sleep(freq);

				}

			}

			catch (Exception e) {

			}

		}
	}
}
