/*
 * A full-screen splash activity: it loads an image from the app's assets on a background task,
 * fades it in and out, and then passes control to the subclass through onSplashStop. If the image
 * cannot be opened or decoded, onSplashStop is called at once with no animation. The only
 * constructor takes the asset path, so a subclass that Android instantiates must supply a
 * no-argument constructor that calls it with a path.
 */
package com.zenranex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

public abstract class SplashActivity extends Activity {
	/**
	 * A path relative to the assets folder, opened by LoadImage. The constructor overwrites this
	 * initial value.
	 */
	protected String splashPath = "splash.png";
	private RelativeLayout layout;
	private ImageView imageView;

	public SplashActivity(String splashPath) {
		this.splashPath = splashPath;
	}

	/**
	 * Timeline: the fade-in runs from 0 to 500 ms with deceleration, and the fade-out starts at
	 * 1500 ms and ends at 2000 ms. AnimationSet(false) lets each animation keep its own
	 * interpolator. When the set ends, the layout is hidden and the subclass is notified.
	 */
	private void doAnimation() {
		AlphaAnimation inAlphaAnimation = new AlphaAnimation(0, 1);
		inAlphaAnimation.setInterpolator(new DecelerateInterpolator());
		inAlphaAnimation.setDuration(500);

		AlphaAnimation outAlphaAnimation = new AlphaAnimation(1, 0);
		outAlphaAnimation.setInterpolator(new AccelerateInterpolator());
		outAlphaAnimation.setStartOffset(1500);
		outAlphaAnimation.setDuration(500);

		AnimationSet animationSet = new AnimationSet(false);
		animationSet.addAnimation(inAlphaAnimation);
		animationSet.addAnimation(outAlphaAnimation);
		animationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout.setVisibility(View.INVISIBLE);
				onSplashStop();
			}
		});
		layout.startAnimation(animationSet);
		// The layout has been invisible since onCreate, so nothing shows until an image has loaded
		// and the fade begins.
		layout.setVisibility(View.VISIBLE);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout setup.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		// Stays hidden until doAnimation, so a slow image load shows no blank white screen.
		layout.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.addView(imageView, imageParams);
		setContentView(layout, layoutParams);

		// Decoding runs off the UI thread. onPostExecute then runs on the UI thread, where the
		// ImageView may be changed.
		new LoadImage().execute(new String[] { splashPath });
	}

	public abstract void onSplashStop();

	class LoadImage extends AsyncTask<String, Integer, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap result = null;
			InputStream is = null;

			try {
				// 加载背景图
				is = getAssets().open(params[0]);
				// The result is null when the stream cannot be decoded. If open throws, it also
				// stays null, and onPostExecute skips the animation.
				result = BitmapFactory.decodeStream(is);
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// A null bitmap goes straight to onSplashStop, so a missing asset does not stall the
			// app.
			if (result != null) {
				imageView.setImageBitmap(result);
				doAnimation();
			} else {
				onSplashStop();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
