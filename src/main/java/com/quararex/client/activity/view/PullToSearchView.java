/*
 * Adds a pull gesture around a list or scroll view. An inflated header sits first with a negative
 * top margin equal to its height, so it starts hidden above, and a footer is appended after the
 * XML children. onInterceptTouchEvent takes over downward drags when the content is at its top.
 * onTouchEvent then shifts the header's top margin by 30% of each finger step, which also drags
 * the footer into view once the margin goes below minus the header height. On release the margin
 * snaps to a resting position chosen by pullDirection, and completeHeaderRefresh hides the header
 * again.
 */
package com.quararex.client.activity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alex.log.ALog;
import com.quararex.client.r367495779.R;
import com.umeng.analytics.MobclickAgent;

public class PullToSearchView extends LinearLayout
{
	/**
	 * Measured once when the header and footer are created; every margin threshold is derived from
	 * these two heights.
	 */
	private int	  headerHeight;
	private int	  footerHeight;

	/**
	 * Starts at 0, which matches none of the state constants, until a drag or release sets it.
	 */
	private int	  headerState;

	private int	  footerState;
	private int	  lastY;

	private boolean disabled;

	// 1 while the header is pulled down, 0 while pulling up towards the footer
	private int	  pullDirection;

	private static final int	 STATE_PULL_TO_REFRESH	 = 2;

	private static final int	 STATE_RELEASE_TO_REFRESH= 3;

	private static final int	 STATE_REFRESHING		 = 4;

	private AdapterView		 adapterView;

	private ScrollView		 scrollView;
	
	private LayoutInflater inflater;

	private ImageView		 arrowImage;

	private ProgressBar		 progressBar;

	private TextView		 footerText;

	/**
	 * Rotates the footer arrow from 0 to -180 degrees around its center; fillAfter, set in the
	 * constructor, keeps it flipped after the animation ends.
	 */
	private RotateAnimation	 flipUpAnimation		= new RotateAnimation(0, -180,
																  RotateAnimation.RELATIVE_TO_SELF,
																  0.5f,
																  RotateAnimation.RELATIVE_TO_SELF,
																  0.5f);

	private RotateAnimation	 flipDownAnimation;

	private View			 headerView;

	private View			 footerView;

	private OnHeaderRefreshListener headerListener;

	private OnFooterRefreshListener footerListener;

	public PullToSearchView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0,
												RotateAnimation.RELATIVE_TO_SELF,
												0.5f,
												RotateAnimation.RELATIVE_TO_SELF,
												0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		inflater = LayoutInflater.from(getContext());
		// The constructor runs before the XML children are added, so the header becomes child 0;
		// inflating it unattached lets it be measured before addView.
		headerView=inflater.inflate(R.layout.search_header, this, false);
		measureView(headerView);
		headerHeight = headerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
											   headerHeight);
		// Example: a 100px header gets topMargin -100, which places it just above the visible
		// area.
		params.topMargin = -(headerHeight);
		addView(headerView, params);
	}
	
	// moves the header by a damped share of the finger movement
	private int moveHeader(int deltaY)
	{
		LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
		// Only 30% of the finger movement is applied: with topMargin -100 and deltaY 20 the new
		// margin is -94.
		float newTopMargin = layoutParams.topMargin + deltaY*0.3f;
		// In pull-up mode a downward move is ignored while the margin lies between -headerHeight
		// and headerHeight, so the header stays hidden.
		if (deltaY > 0 && pullDirection == 0
				&& Math.abs(layoutParams.topMargin) <= (headerHeight))
			return layoutParams.topMargin;
		// In pull-down mode an upward move cannot lift the header past fully hidden: at -100 with
		// deltaY -10 the margin stays -100.
		if (deltaY < 0 && pullDirection == 1
				&& Math.abs(layoutParams.topMargin) >= (headerHeight))
			return layoutParams.topMargin;
		layoutParams.topMargin = (int)(newTopMargin);
		headerView.setLayoutParams(layoutParams);
		invalidate();
		return layoutParams.topMargin;
	}

	private static void measureView(View view)
	{
		// A view inflated unattached may have no params, so a fill-width, wrap-height default is
		// used for measuring.
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null)
		{

			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
										   ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A fixed height is measured exactly; otherwise the height is unconstrained, so
		// wrap_content reports the view's natural height.
		if (lpHeight > 0)
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
														  MeasureSpec.EXACTLY);
		} else
		{
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
														  MeasureSpec.UNSPECIFIED);
		}
		view.measure(childWidthSpec, childHeightSpec);
	}

	private void findContentViews()
	{
		final int childCount = this.getChildCount();
		// The header and footer already count as two children, so fewer than three means the XML
		// supplied no content view.
		if (childCount < 3)
		{
			throw new IllegalArgumentException("this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
		}
		// The last child is the footer, so the loop stops before it; if several views of one type
		// exist, the last of them is kept.
		for (int i = 0; i < childCount - 1; i++)
		{
			final View child = this.getChildAt(i);
			if (child instanceof AdapterView)
			{
				adapterView = (AdapterView)child;
			}else
			if (child instanceof ScrollView)
			{

				scrollView = (ScrollView)child;

			}
		}
		if (adapterView == null && scrollView == null)
		{
			throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
		}
	}

	public final void showHeader()
	{
		LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
		// Margin 0 shows the whole header, and headerState is left unchanged.
		layoutParams.topMargin = 0;
		headerView.setLayoutParams(layoutParams);
		invalidate();
	}

	public final void completeHeaderRefresh()
	{
		int topMargin = -headerHeight;
		LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
		layoutParams.topMargin = topMargin;
		headerView.setLayoutParams(layoutParams);
		invalidate();
		headerState = STATE_PULL_TO_REFRESH;
		MobclickAgent.onEvent(getContext(),"onHeaderRefreshComplete");
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		// Inflated here rather than in the constructor, so addView places it after the XML
		// children as the last child.
		footerView = inflater.inflate(R.layout.refresh_footer,
											 this,
											 false);
		arrowImage = (ImageView)footerView.findViewById(R.id.pull_to_load_image);
		footerText = (TextView)footerView.findViewById(R.id.pull_to_load_text);
		progressBar = (ProgressBar)footerView.findViewById(R.id.pull_to_load_progress);
		measureView(footerView);
		footerHeight = footerView.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
											   footerHeight);
		addView(footerView, params);
		// Must run after the footer is added, because the child-count check counts both the header
		// and the footer.
		findContentViews();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		// Raw screen coordinates stay stable while the header margin shifts this layout's content.
		int curY = (int)event.getRawY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// The down event is never intercepted, so children still receive it; only the start
			// position is recorded.
			lastY = curY;
			break;
		case MotionEvent.ACTION_MOVE:
			// lastY is not updated here, so deltaY is the total travel since the down event.
			int deltaY = curY - lastY;
			boolean intercept = false;
			check:
			{
				if (adapterView != null)
				{
					if (deltaY > 0)
					{
						View child = adapterView.getChildAt(0);
						if (child == null)
						{
							intercept = false;
							break check;
						}

						// Example for the tolerance below: with top padding 10, a first child at
						// top 14 is off by 4, within 8px, so the drag is intercepted.
						if (adapterView.getFirstVisiblePosition() == 0
								&& child.getTop() == 0)
						{
							pullDirection = 1;
							intercept = true;

							break check;
						}
						int top = child.getTop();
						int padding = adapterView.getPaddingTop();
						if (adapterView.getFirstVisiblePosition() == 0
								&& Math.abs(top - padding) <= 8)
						{
							pullDirection = 1;
							intercept = true;
							break check;
						}

					} else if(deltaY <-10) {
						// An upward drag of more than 10px switches to footer mode and hides the
						// header without intercepting the gesture; moves between -10 and 0 change
						// nothing.
						pullDirection = 0;
						int topMargin = -(headerHeight);
						LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();
						layoutParams.topMargin = topMargin;
						headerView.setLayoutParams(layoutParams);
						invalidate();
						headerState = STATE_PULL_TO_REFRESH;
						MobclickAgent.onEvent(getContext(),"onHeaderRefreshComplete");
					}
				}
				// Reached only when the list checks did not break out; a downward move on a
				// ScrollView at scroll position 0 is intercepted, and any other move clears
				// intercept.
				if (scrollView != null)
				{
					View child = scrollView.getChildAt(0);
					if (deltaY > 0 && scrollView.getScrollY() == 0)
					{
						pullDirection = 1;
						intercept = true;
					} else
					{
						intercept = false;
					}
				}
			}
			if (intercept)
			{
				ALog.e("deltaY"+deltaY);
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// While disabled, every event is consumed and neither the header nor the footer moves.
		if (disabled)
			return true;
		int curY = (int)event.getRawY();
		switch (event.getAction())
		{
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int topMargin = ((LayoutParams)headerView.getLayoutParams()).topMargin;

			if (pullDirection == 1)
			{
				// A header pulled fully into view enters the refreshing state and rests at margin
				// 0; otherwise it snaps back hidden.
				if (topMargin >= 0)
				{

					headerState = STATE_REFRESHING;


					topMargin = 0;

					LayoutParams layoutParams;

					layoutParams = (LayoutParams)headerView.getLayoutParams();

					layoutParams.topMargin = topMargin;

					headerView.setLayoutParams(layoutParams);

					invalidate();
				} else
				{
					topMargin = -(headerHeight);


					LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

					layoutParams.topMargin = topMargin;

					headerView.setLayoutParams(layoutParams);

					invalidate();

				}
			} else if (pullDirection == 0)
			{


				// Example: a 100px header and 60px footer give a threshold of 160, so a margin of
				// -170 is pinned to -160, with the footer fully shown and its spinner visible.
				if (Math.abs(topMargin) >= (headerHeight + footerHeight))

				{

					footerState = STATE_REFRESHING;
					topMargin = -(headerHeight + footerHeight);


					LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

					layoutParams.topMargin = topMargin;

					headerView.setLayoutParams(layoutParams);

					invalidate();

					arrowImage.setVisibility(View.GONE);

					arrowImage.clearAnimation();

					arrowImage.setImageDrawable(null);

					progressBar.setVisibility(View.VISIBLE);

					footerText.setText(R.string.pull_to_refresh_footer_refreshing_label);

				} else

				{
					topMargin = -(headerHeight);

					LayoutParams layoutParams = (LayoutParams)headerView.getLayoutParams();

					layoutParams.topMargin = topMargin;

					headerView.setLayoutParams(layoutParams);

					invalidate();

				}

			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaY = curY - lastY;
			if (pullDirection == 1)
			{
				topMargin = moveHeader(deltaY);
				// A margin of -headerHeight or lower matches neither branch, so headerState keeps
				// its value.
				if (topMargin >= 0 && headerState != STATE_RELEASE_TO_REFRESH)

				{

					headerState = STATE_RELEASE_TO_REFRESH;
				} else if (topMargin < 0 && topMargin > -(headerHeight))
				{

					headerState = STATE_PULL_TO_REFRESH;

				}
			} else if (pullDirection == 0)
			{
				topMargin = moveHeader(deltaY);
				// The state check keeps the release label and upward flip from being reapplied on
				// each move past the threshold.
				if (Math.abs(topMargin) >= (headerHeight + footerHeight)
						&& footerState != STATE_RELEASE_TO_REFRESH)
				{
					footerText.setText(R.string.pull_to_refresh_footer_release_label);
					arrowImage.clearAnimation();
					arrowImage.startAnimation(flipUpAnimation);
					footerState = STATE_RELEASE_TO_REFRESH;
				} else if (Math.abs(topMargin) < (headerHeight + footerHeight))
				{
					// The arrow flips back only if it had been flipped up, so a drag from rest
					// starts no downward flip.
					if (footerState == STATE_RELEASE_TO_REFRESH)
					{
						arrowImage.clearAnimation();
						arrowImage.startAnimation(flipDownAnimation);
					}
					footerText.setText(R.string.pull_to_refresh_footer_pull_label);
					footerState = STATE_PULL_TO_REFRESH;
				}
			}
			// Updated after each move, so here deltaY is the step since the previous event, unlike
			// the total travel used for interception.
			lastY = curY;
			break;
		}
		return super.onTouchEvent(event);
	}
}
