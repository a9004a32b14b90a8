/*
 * Hosts the registration screen. The subclass stores the launching intent's RegisterArgs in params
 * before the layout is set, and once views are bound showRegisterFragment passes its url and
 * invite code to a new RegisterFragment. The window is flagged secure so its content stays out of
 * screenshots.
 */
package com.soltafen.fuli.app.ui.acts;

import android.os.Bundle;
import android.view.WindowManager;

import com.soltafen.fuli.app.external.base.BaseActivity;
import com.soltafen.fuli.app.ui.frags.RegisterFragment;
import com.soltafen.fuli.app.ui.frags.RegisterFragment_;

import java.io.Serializable;

public class RegisterActivity extends BaseActivity {
	/**
	 * Serializable so it can travel as an intent extra under the "mMode" key; either field stays
	 * null if its setter is never called.
	 */
	public static class RegisterArgs implements Serializable
	{
		private String url;

		private String inviteCode;

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getInviteCode() {
			return inviteCode;
		}

		public void setInviteCode(String inviteCode) {
			this.inviteCode = inviteCode;
		}
	}

	RegisterArgs params;

	RegisterFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//禁止截屏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
	}

	/**
	 * Called from RegisterActivity_.onViewChanged. params must be non-null by now, which means the launching
	 * intent must carry "mMode", or this throws.
	 */
	void showRegisterFragment() {
		fragment = RegisterFragment_.builder()
				.arg("url", params.getUrl())
				.arg("inviteCode", params.getInviteCode())
				.build();
		// Concatenating with an empty string turns the int hash code into the tag string that
		// showFragment takes.
		showFragment(fragment, null, "" + fragment.hashCode());
	}

}
