/*
 * Shows a one-off full-screen gallery taken from the shared ObjectCache under "RollImage", then
 * moves on to MainActivity. After the fade-in animation ends, the controls appear and a one-second
 * Timer counts down from the roll's timecount before opening MainActivity. Tapping the controls
 * skips ahead, and tapping an image saves its URL under push_uri and opens MainActivity. Each
 * display bumps a per-roll counter in secure prefs, and with no cached roll the screen goes
 * straight to MainActivity.
 */
package com.soltafen.fuli.app.ui.acts;

import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.entities.Roll;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.external.util.AppUtils;
import com.soltafen.fuli.app.external.util.ObjectCache;
import com.soltafen.fuli.app.external.views.GallaryView;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RollActivity extends BaseActivity {

	GallaryView gallery;

	TextView timeText;

	LinearLayout controlsLayout;

	Timer timer;

	ObjectCache dataCache;

	/**
	 * Static, so it outlives this instance; it holds the tap targets, by gallery position, from
	 * the last roll loaded.
	 */
	private static List<String> imageUrls;

	/**
	 * Overridden with an empty body, so a right swipe runs none of the base class's handling.
	 */
	@Override
	protected void onSwipeRight() {
	}

	/**
	 * Empty, so Back does nothing here; the screen leaves only through openMainActivity or an
	 * image tap.
	 */
	@Override
	public void onBackPressed() {
	}

	void initDataCache() {
		dataCache = ObjectCache.getInstance();
	}

	/**
	 * Runs after the views are bound and needs dataCache, which initDataCache sets first.
	 */
	void loadRollData() {
		Roll roll = (Roll) dataCache.getTyped("RollImage");
		if (null != roll) {
			gallery.setAutoSize(false);
			gallery.setAutoChange(false);
			gallery.setImageUrlList(roll.imglist);
			imageUrls = roll.imgUrlList;
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_alphashow);
			gallery.startAnimation(anim);

			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					controlsLayout.setVisibility(View.VISIBLE);
					// A zero or negative count falls back to three seconds.
					if (roll.timecount <= 0) {
						roll.timecount = 3;
					}

					// The countdown only runs when there are images; otherwise the screen waits
					// for a tap on the controls.
					if (null != roll.imglist && roll.imglist.size() > 0) {
						timeText.setText(String.valueOf(roll.timecount));
						timeText.setVisibility(View.VISIBLE);

						timer = new Timer();
						// The task runs on the Timer's own thread, which is why the subclass posts
						// setTimerText and openMainActivity to the UI thread. With timecount 3 it
						// shows 3, 2, 1 at 0, 1 and 2 seconds and opens MainActivity at 3 seconds.
						timer.schedule(new TimerTask() {
							int countdown = roll.timecount;
							@Override
							public void run() {
								if (countdown > 0) {
									setTimerText(timeText, String.valueOf(countdown));
									countdown -= 1;
								} else {
									cancel();
									openMainActivity();
								}
							}
						}, 0, 1000);
					}
					gallery.setItemOnClickListener(new RollItemClickListener());
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			// Removing the entry means a roll is shown once per cache fill; a later launch without
			// a refill goes straight to MainActivity.
			dataCache.remove("RollImage");

			//记录展示次数
			String keyRoll = "Roll_" + roll.onlycode;
			String cntValue = AppUtils.getSecurePref(keyRoll, this);
			// A missing or non-numeric value counts as 1, so the first save writes 2; a stored 5
			// becomes 6.
			int cnt = 1;
			if (!TextUtils.isEmpty(cntValue) && TextUtils.isDigitsOnly(cntValue)) {
				cnt = Integer.parseInt(cntValue);
			}
			AppUtils.saveSecurePref(this, keyRoll, "" + (cnt+1));
		} else
		{
			openMainActivity();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops the countdown from opening MainActivity after the activity is
		// destroyed.
		if (null != timer) {
			timer.cancel();
			timer = null;
			dataCache = null;
		}
	}

	void onControlsClicked() {
		openMainActivity();
	}

	private class RollItemClickListener implements GallaryView.OnItemClickListener
	{

		@Override
		public void onItemClick(View view, int position) {
			// Positions outside imageUrls are ignored, so the tap does nothing when the URL list
			// is shorter than the gallery.
			if (null == imageUrls) {
				return;
			}
			if (position >= imageUrls.size()) {
				return;
			}

			// Cancelling first keeps the countdown from also opening MainActivity.
			if (null != timer) {
				timer.cancel();
				timer = null;
				dataCache = null;
			}

			String uri = imageUrls.get(position);
			// The chosen URL is saved to secure prefs under push_uri before MainActivity starts.
			AppUtils.saveSecurePrefFile(RollActivity.this, "push_uri", uri);
			MainActivity_.builder(RollActivity.this).start();
			finish();
		}
	}

	void setTimerText(TextView text, String s) {
		text.setText(s);
	}


	void openMainActivity() {
		MainActivity_.builder(this).start();
		finish();
	}

}
