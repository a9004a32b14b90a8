/*
 * Runs the two-step password reset. initViews styles the header and shows the mobile-number
 * fragment. An Event_ResetPasswordSet event shows the entered number and puts the set-password
 * fragment on the back stack. Event_ResetPasswordSuccess closes the screen, first opening login
 * when successToLogin is set. Back restores the tip and mobile text once the first fragment is
 * current again.
 */
package com.soltafen.fuli.app.ui.acts;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltafen.fuli.app.R;
import com.soltafen.fuli.app.event.EventHolder;
import com.soltafen.fuli.app.event.EventHolder.EventType;
import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.ui.frags.ResetPasswordMobileRequireFragment;
import com.soltafen.fuli.app.ui.frags.ResetPasswordMobileRequireFragment_;
import com.soltafen.fuli.app.ui.frags.ResetPasswordSetFragment;
import com.soltafen.fuli.app.ui.frags.ResetPasswordSetFragment_;
import com.soltafen.fuli.app.ui.items.StringPair;

public class ResetPasswordActivity extends BaseActivity {

	RelativeLayout headerLayout;

	TextView mainTitle;

	TextView tipText;

	TextView mobileText;

	ImageView imageLeft;

	LinearLayout backLayout;

	/**
	 * Comes from the launching intent's "successToLogin" extra; false unless the caller set it.
	 */
	boolean successToLogin;

	ResetPasswordMobileRequireFragment mobileFragment;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁止截屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Runs once the views are bound, so every view field used here must already be non-null.
	 */
	void initViews() {
		headerLayout.setBackgroundResource(R.color.transparent);
		imageLeft.setImageResource(R.mipmap.arrow_back);
		backLayout.setOnClickListener(finishClickListener);
		mainTitle.setText(R.string.resetpassword);
		tipText.setVisibility(View.GONE);

		mobileFragment = ResetPasswordMobileRequireFragment_.builder().build();
		// Its hash-code tag is how the set-password step and onBackPressed find this fragment
		// later.
		showFragment(mobileFragment, null, "" + mobileFragment.hashCode());
	}


	@Override
	protected void handleEvent(EventHolder evt) {
		if (null != evt) {
			EventType type = evt.getType();
			if (type.equals(EventType.Event_ResetPasswordSet)) {
				if (null != evt) {
					tipText.setVisibility(View.VISIBLE);
					// The event value is expected to be a StringPair, and its key is shown as the
					// mobile number.
					mobileText.setText(((StringPair)evt.getValue()).key);

					ResetPasswordSetFragment frag = ResetPasswordSetFragment_.newBuilder().mobile((StringPair)evt.getValue()).build();
					// Added with the back stack so that Back returns to the mobile step, which
					// onBackPressed then detects by tag.
					showFragmentWithBackStack(frag, "" + mobileFragment.hashCode(), "" + frag.hashCode(), true);
				}
			}
			if (type.equals(EventType.Event_ResetPasswordSuccess)) {
				if (successToLogin) {
					LoginActivity_.intentBuilder(activity).start();
				}
				// finish runs whether or not login is opened, so the reset screen does not stay
				// open after success.
				finish();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The tag check below runs only after super.onBackPressed has handled the press.
		super.onBackPressed();

		// Looks the mobile fragment up by its tag, and when the lookup returns that same instance,
		// puts the tip and mobile text back to the first step's state.
		if (null != mobileFragment && mobileFragment.equals(this.findFragment("" + mobileFragment.hashCode()))) {
			tipText.setVisibility(View.GONE);
			mobileText.setText(R.string.resetpassword_inputmobile);
		}
	}
}
