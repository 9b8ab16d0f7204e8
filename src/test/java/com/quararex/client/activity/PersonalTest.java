/*
 * Exercises PersonalActivity under Robolectric. open writes a user into the "userinfo" preferences
 * before building the activity, so each button label depends on which binding keys are present.
 * The tests read the nickname and binding labels, follow the rename and phone-binding screens
 * started for a result, feed the results back, confirm unbind dialogs, and drive the QQ and Weibo
 * sign-ins through Tencent.setAccount and SsoHandler.setAccount. Those accounts are set through
 * static calls, so each sign-in test clears its account at the end.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.r367495779.R;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PersonalTest {

	/**
	 * Every test reads and writes user state through this one preferences file, and the activity's
	 * labels follow what is stored here.
	 */
	private static SharedPreferences userinfo(Context context) {
		return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
	}

	/** PersonalActivity for stand-in user 1 (phone and QQ bound) or 3 (nothing bound). */
	private static PersonalActivity open(ConfigureApp app, String uid) {
		// Every user gets the same username. Only uid 1 also gets phone, password and QQ keys, and
		// no user gets a sina_bing key.
		SharedPreferences.Editor e = userinfo(app).edit().putString("userid", uid).putString("username", "青灯");
		if (uid.equals("1"))
			e.putString("phone_bing", "13800000001").putString("password_bing", "123456").putString("qq_bing", "QQ0001");
		// commit writes synchronously, so the values are in place before the activity is created
		// on the next line.
		e.commit();
		return Robolectric.buildActivity(PersonalActivity.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void confirm() {
		// Clicks OK on the most recent dialog, which in the tests that call this is the unbind
		// confirmation.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
	}

	@Test
	public void showsTheNameAndTheStateOfEachBinding() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "1");
		assertEquals("青灯", text(p, R.id.nickname));
		// uid 1 has phone and QQ keys, so those buttons offer unbinding. The missing sina_bing key
		// leaves the Weibo button offering binding.
		assertEquals(app.getString(R.string.g_btn_unbing), text(p, R.id.he_enter));
		assertEquals(app.getString(R.string.g_btn_unbing), text(p, R.id.qq_enter));
		assertEquals(app.getString(R.string.g_btn_bing), text(p, R.id.sina_enter));
	}

	@Test
	public void renameRefusesAnEmptyNameAndStoresAndShowsANewOne() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "3");
		p.findViewById(R.id.edit_nickname).performClick();
		// The click starts MadifyUsernameActivity for a result. Its intent is used both to build
		// that activity and later to hand the result back.
		ShadowActivity.IntentForResult edit = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(MadifyUsernameActivity.class.getName(), edit.intent.getComponent().getClassName());

		MadifyUsernameActivity m = Robolectric.buildActivity(MadifyUsernameActivity.class, edit.intent).setup().get();
		((EditText) m.findViewById(R.id.username)).setText("");
		m.findViewById(R.id.modify).performClick();
		// An empty name is refused with this toast, and the screen stays open for a second try.
		assertEquals(app.getString(R.string.msg_username_empty), ShadowToast.getTextOfLatestToast());
		((EditText) m.findViewById(R.id.username)).setText("灯下客");
		m.findViewById(R.id.modify).performClick();
		// The wait allows the finish to happen after the click returns. Once it is done, the
		// screen has set RESULT_OK and stored the new name in userinfo.
		assertTrue(AppRun.waitFor(m::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(m).getResultCode());
		assertEquals("灯下客", userinfo(app).getString("username", null));

		// Handing RESULT_OK back makes PersonalActivity show the stored name.
		shadowOf(p).receiveResult(edit.intent, Activity.RESULT_OK, null);
		assertEquals("灯下客", text(p, R.id.nickname));
	}

	@Test
	public void bindingThePhoneGoesThroughBingHeReadActivity() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "3");
		p.findViewById(R.id.he_enter).performClick();
		ShadowActivity.IntentForResult bind = shadowOf(p).getNextStartedActivityForResult();
		assertEquals(BingHeReadActivity.class.getName(), bind.intent.getComponent().getClassName());
		// BingHeReadActivity is never built here. The test writes phone_bing itself and returns
		// RESULT_OK, so only PersonalActivity's refresh on that result is checked.
		userinfo(app).edit().putString("phone_bing", "13500000003").commit();
		shadowOf(p).receiveResult(bind.intent, Activity.RESULT_OK, null);
		assertEquals(app.getString(R.string.g_btn_unbing), text(p, R.id.he_enter));
	}

	@Test
	public void unbindingQqAndThePhoneAfterConfirmingClearsThem() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "1");
		p.findViewById(R.id.qq_enter).performClick();
		confirm();
		// Unbinding removes the key rather than blanking it, so the wait is on qq_bing being gone.
		assertTrue(AppRun.waitFor(() -> !userinfo(app).contains("qq_bing")));
		// The result of this wait is not asserted. It only gives the label time to change before
		// the assertEquals that follows.
		AppRun.waitFor(() -> app.getString(R.string.g_btn_bing).equals(text(p, R.id.qq_enter)));
		assertEquals(app.getString(R.string.g_btn_bing), text(p, R.id.qq_enter));

		p.findViewById(R.id.he_enter).performClick();
		confirm();
		assertTrue(AppRun.waitFor(() -> !userinfo(app).contains("phone_bing")));
		assertEquals(app.getString(R.string.g_btn_bing), text(p, R.id.he_enter));
	}

	@Test
	public void bindingQqSignsInThroughTheStandInAndStoresTheBinding() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "3");
		// With no account set, the sign-in binds nothing. The test waits for the latest dialog to
		// close, then checks that qq_bing is still absent.
		Tencent.setAccount(null, null, null);
		p.findViewById(R.id.qq_enter).performClick();
		assertTrue(AppRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(userinfo(app).contains("qq_bing"));

		// With an account set, the same button stores that account's id as qq_bing, shows the
		// success toast and switches the label to unbind.
		Tencent.setAccount("QQ0003", "青灯Q", "http://api.reader.example:8096/icon/q3.png");
		p.findViewById(R.id.qq_enter).performClick();
		assertTrue(AppRun.waitFor(() -> "QQ0003".equals(userinfo(app).getString("qq_bing", null))));
		assertEquals(app.getString(R.string.msg_bing_success_qq), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.g_btn_unbing), text(p, R.id.qq_enter));
		Tencent.setAccount(null, null, null);
	}

	@Test
	public void bindingSinaSignsInThroughTheStandInAndStoresTheBinding() {
		ConfigureApp app = AppRun.app();
		PersonalActivity p = open(app, "3");
		// Same flow as QQ: the Weibo id set here must end up as sina_bing, and the account is
		// cleared at the end.
		SsoHandler.setAccount("2900003", "青灯微博", "http://api.reader.example:8096/icon/s3.png");
		p.findViewById(R.id.sina_enter).performClick();
		assertTrue(AppRun.waitFor(() -> "2900003".equals(userinfo(app).getString("sina_bing", null))));
		assertEquals(app.getString(R.string.msg_bing_success_sina), ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.g_btn_unbing), text(p, R.id.sina_enter));
		SsoHandler.setAccount(null, null, null);
	}
}
