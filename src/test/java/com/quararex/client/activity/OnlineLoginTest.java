/*
 * Drives login, phone binding by SMS and chapter ordering against the content site.
 * openPaidChapter opens book 1004's paid third chapter in the reader, and submit fills in and
 * sends the manual login form. order completes the order screen the reader started and hands its
 * result back by hand, because activities built separately here do not deliver results to each
 * other. The content site's helpers give credit, hand out the last SMS key and report an arriving
 * SMS.
 */
package com.quararex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.android.internal.telephony.ISms;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.parser.OrderInfo;
import com.quararex.client.configure.ConfigureApp;
import com.quararex.client.configure.SessionPrefs;
import com.quararex.client.configure.UserInfoPrefs;
import com.quararex.client.r367495779.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.ContentSite;

/** Login, SMS binding and ordering on the content site (1004: chapters from the 3rd are paid). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OnlineLoginTest {

	private static ReadBookActivity openPaidChapter() {
		BookInfo book = OnlineRun.book("1004", "mobile", 1);
		// The reading position is set through chapterName; 1004003 is the third chapter, the first
		// paid one.
		book.readState.chapterName = "1004003";
		return OnlineReadTest.open(book);
	}

	private static ManualBingActivity submit(Intent intent, String phone, String password) {
		ManualBingActivity form = Robolectric.buildActivity(ManualBingActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.username)).setText(phone);
		((EditText) form.findViewById(R.id.password)).setText(password);
		form.findViewById(R.id.bing).performClick();
		return form;
	}

	/** Answers the order screen the reader opened with "order" and hands its result back. */
	private static void order(ReadBookActivity reader) {
		ShadowActivity.IntentForResult next = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(OrderActivity.class.getName(), next.intent.getComponent().getClassName());
		OrderActivity screen = Robolectric.buildActivity(OrderActivity.class, next.intent).setup().get();
		screen.findViewById(R.id.order).performClick();
		// The order screen's result code and intent are passed to the reader as if the platform
		// had returned them.
		shadowOf(reader).receiveResult(next.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	@Test
	public void loginDialogThenManualLoginReloadsAndOrderingWithCreditLoadsTheChapter() throws Exception {
		ConfigureApp app = AppRun.app();
		UserInfoPrefs.saveUserInfo(app, "3", "reader", "");
		// With only user info stored, opening the paid chapter leads to a dialog offering manual
		// login, which the test waits for.
		ReadBookActivity reader = openPaidChapter();
		assertTrue(AppRun.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.manuallogin) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.manuallogin).performClick();

		ShadowActivity.IntentForResult login = shadowOf(reader).getNextStartedActivityForResult();
		ManualBingActivity form = submit(login.intent, "13800000001", "123456");
		assertTrue(AppRun.waitFor(form::isFinishing));
		// The form finishes with RESULT_OK once the site accepts the phone number and password.
		assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

		// Credit is given before the login result reaches the reader, so the order the reader then
		// opens can succeed.
		ContentSite.giveCredit("13800000001", 50);
		shadowOf(reader).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertTrue(AppRun.waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null));
		// the login form's page is another book's paid chapter (app/loadbook: 1003004)
		OrderInfo asked = (OrderInfo) shadowOf(reader).peekNextStartedActivityForResult().intent.getSerializableExtra("data");
		// The order must be for chapter 1004003, the chapter being read.
		assertTrue(asked.orderUrl, asked.orderUrl.contains("cid=1004003"));
		order(reader);
		assertTrue(AppRun.waitFor(() -> OnlineReadTest.shows(reader, "1004003")));
	}

	@Test
	public void wrongPasswordShowsTheSiteMessage() throws Exception {
		AppRun.app();
		// An empty intent is enough for the form, and the site's wrong-credentials message comes
		// back as a toast.
		submit(new Intent(), "13800000001", "wrong");
		assertTrue(AppRun.waitFor(() -> "手机号码或密码错误".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void paidChapterOpensTheOrderScreenAndWithoutCreditEndsInBalanceTooLow() throws Exception {
		ConfigureApp app = AppRun.app();
		// A session taken straight from the site, plus the device info, sends the reader to
		// ordering with no login step, and this phone has no credit.
		SessionPrefs.saveSession(app, ContentSite.login("13900000002"), null, "13900000002", null, null);
		BookApi.getInstance().collectDeviceInfo(app);
		ReadBookActivity reader = openPaidChapter();
		assertTrue(AppRun.waitFor(() -> shadowOf(reader).peekNextStartedActivityForResult() != null));
		order(reader);
		assertTrue(AppRun.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void oneTapBindingSendsTheSmsPollsAndIsBoundOnTheRedirect() throws Exception {
		ConfigureApp app = AppRun.app();
		// The subscriber id gives the telephony service a SIM identity that the binding screen can
		// read.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460001234567890");
		BingHeReadActivity activity = Robolectric.buildActivity(BingHeReadActivity.class).setup().get();
		activity.findViewById(R.id.bing).performClick();

		// The device's SMS service, so that SmsManager.divideMessage finds a subscription.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
			public IBinder asBinder() {
				return new Binder();
			}
		}));
		// The test waits until the shadow SMS manager records a sent message, whose text must end
		// with the key the site handed out.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		assertTrue(AppRun.waitFor(() -> sms.getLastSentTextMessageParams() != null));
		String key = ContentSite.lastSmsKey();
		assertTrue(sms.getLastSentTextMessageParams().getText().endsWith(key));
		// Firing the sent PendingIntent reports the SMS as sent, after which the screen shows its
		// checking dialog with a count of 0.
		sms.getLastSentTextMessageParams().getSentIntent().send();
		String checking = app.getString(R.string.msg_login_checking, 0);
		assertTrue(AppRun.waitFor(() -> {
			Dialog shown = ShadowDialog.getLatestDialog();
			return shown != null && OnlineRun.hasText(shown.getWindow().getDecorView(), checking);
		}));

		// Once the site links the key to this phone, the binding completes: the screen finishes
		// with RESULT_OK and stores phone_bing.
		ContentSite.smsArrived(key, "13900000002");
		assertTrue(AppRun.waitFor(activity::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("13900000002", app.getSharedPreferences("userinfo", 0).getString("phone_bing", ""));
	}
}
