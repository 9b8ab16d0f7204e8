/*
 * Shake-to-recommend screen. ShakeDetector runs while the activity is started, and its callback
 * begins a shake. startShake blocks further shakes and loops the logo through two animations, each
 * of which gets the other in its listener. Book-list results go to onResult. The first result pops
 * in directly, and later ones first play a pop-out animation whose listener gets the new list. An
 * error restarts the detector and allows shaking again. Each cover carries its BookListItem as a
 * tag, and onClick opens that book's detail page.
 */
package com.quararex.client.activity;

import android.os.Bundle;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alex.http.AHandledResult;
import com.alex.http.AHttpListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quararex.client.response.BookListItem;
import com.quararex.client.response.BookListResult;
import com.quararex.client.activity.helper.ShakeDetector;
import com.quararex.client.activity.view.BookButton;
import com.quararex.client.bookstore.htmljs.BookWebLauncher;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class SharkActivity extends BaseWithBackActivity implements View.OnClickListener, AHttpListener {

	Vibrator vibrator;

	/**
	 * False from startShake until enableShake runs.
	 */
	boolean canShake = true;

	/**
	 * True until the first onResult. It decides whether results pop in at once or after a pop-out.
	 */
	boolean firstResult = true;

	ImageView logo;

	LinearLayout resultLayout;

	ShakeDetector shakeDetector;

	public final void startShake() {
		canShake = false;

		Animation infiniteAnim = AnimationUtils.loadAnimation(this, R.anim.shack_infinite);
		Animation restartAnim = AnimationUtils.loadAnimation(this, R.anim.shack_restart);
		// Each animation's listener holds the other animation, so the logo can switch back and
		// forth between the two.
		infiniteAnim.setAnimationListener(new SharkRestartAnimationListener(this, restartAnim));

		restartAnim.setDuration(1000);
		restartAnim.setRepeatMode(-1);
		restartAnim.setAnimationListener(new SharkLoopAnimationListener(this, infiniteAnim));

		logo.startAnimation(restartAnim);
	}

	/**
	 * Reads entries 0 to 2, so the list must hold at least three. A null entry leaves that cover
	 * and name unfilled.
	 */
	public final void showResults(List books) {
		Animation popInAnim = AnimationUtils.loadAnimation(this, R.anim.popup_enter);
		popInAnim.setDuration(300);
		popInAnim.setAnimationListener(new SharkAnimationDoneListener(this));

		ViewGroup v = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.choice_favourite, null);
		BookListItem book;
		TextView name;
		if ((book = (BookListItem) books.get(0)) != null) {
			BookButton cover1 = (BookButton) v.findViewById(R.id.cover1);
			name = (TextView) v.findViewById(R.id.name1);
			ImageLoader.getInstance().displayImage(book.cover, cover1);
			cover1.setOnClickListener(this);
			cover1.setTag(book);
			// All three covers get id 2. onClick does not look at the id and reads only the tag.
			cover1.setId(2);
			name.setText(book.bookName);
		}

		if ((book = (BookListItem) books.get(1)) != null) {
			BookButton cover2 = (BookButton) v.findViewById(R.id.cover2);
			name = (TextView) v.findViewById(R.id.name2);
			ImageLoader.getInstance().displayImage(book.cover, cover2);
			cover2.setOnClickListener(this);
			cover2.setTag(book);
			cover2.setId(2);
			name.setText(book.bookName);
		}

		if ((book = (BookListItem) books.get(2)) != null) {
			BookButton cover3 = (BookButton) v.findViewById(R.id.cover3);
			name = (TextView) v.findViewById(R.id.name3);
			ImageLoader.getInstance().displayImage(book.cover, cover3);
			cover3.setOnClickListener(this);
			cover3.setTag(book);
			cover3.setId(2);
			name.setText(book.bookName);
		}

		// The inflated row is added to resultLayout at full width and wrapped height, and then it
		// pops in.
		this.resultLayout.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		this.resultLayout.startAnimation(popInAnim);
	}

	public final void enableShake() {
		canShake = true;
	}

	@Override
	public void onClick(View view) {
		// The tag must be a BookListItem. Only the covers set up in showResults have this
		// listener.
		BookListItem book = (BookListItem) view.getTag();
		BookWebLauncher.openBookDetail(this, book.bookId, book.opName);

		// The analytics event carries the stored userid, or "0" when there is none.
		MobclickAgent.onEvent(this, "in_shark_onclick", getSharedPreferences("userinfo", MODE_PRIVATE).getString("userid", "0"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shark);
		setTitle(R.string.g_str_shark);
		logo = (ImageView) findViewById(R.id.shark_logo);
		resultLayout = (LinearLayout) findViewById(R.id.shark_result);
		shakeDetector = new ShakeDetector(this);
		shakeDetector.setListener(new SharkStartCallback(this));
		vibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		MobclickAgent.onEvent(this, "in_sharkActivity", getSharedPreferences("userinfo", MODE_PRIVATE).getString("userid", "0"));
	}

	@Override
	public void onError(long requestCode, Bundle param) {
		// The shake stopped the detector: start it again so that a later shake can start a new
		// request, and end the logo loop.
		shakeDetector.start();
		enableShake();
	}

	@Override
	public void onResult(long requestCode, Bundle param, AHandledResult result) {
		// result.mObj must be a BookListResult.
		BookListResult list = (BookListResult) result.mObj;
		if (firstResult) {
			firstResult = false;
			resultLayout.setVisibility(View.VISIBLE);
			showResults(list.books);
		} else {
			resultLayout.setVisibility(View.VISIBLE);
			List books = list.books;
			Animation popOutAnim = AnimationUtils.loadAnimation(this, R.anim.popup_exit);
			// The new list goes to the listener, and the old content plays its 300 ms exit first.
			popOutAnim.setAnimationListener(new SharkListRefreshListener(this, books));
			popOutAnim.setDuration(300);
			resultLayout.startAnimation(popOutAnim);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The detector runs only between onStart and onStop, so shakes are not seen while the
		// screen is hidden.
		shakeDetector.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		shakeDetector.stop();
	}

}
