/*
 * Builds and drives the reader's full-screen settings popup. show inflates the base layout,
 * registers this object as listener on its controls and shows it at the bottom of the page widget;
 * the reading-settings and progress panels are inflated into settingsContainer only when their
 * buttons are clicked. Each change is stored in the ReaderSettings singleton and then pushed to
 * PageWidget (applyStyle, setFlipMode or adjustScale, followed by reloadPages) or to the activity
 * window's brightness. Chapter steps and progress jumps go to the activity, and isSeeking is
 * shared between the seek bar callbacks and the step buttons. show must run before any handler,
 * since the handlers use the views it looks up.
 */
package com.quararex.client.book.reader;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alex.log.ALog;
import com.quararex.client.activity.BaseReadActivity;
import com.quararex.client.activity.CatalogueAndMarkActivity;
import com.quararex.client.book.BookDao;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.reader.view.PageWidget;
import com.quararex.client.book.util.Throttle;
import com.quararex.client.r367495779.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * One instance listens to the buttons, the brightness checkbox, the theme radio group and both
 * seek bars, and each handler tells them apart by view id.
 */
public final class ReaderSettingPopup implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {
	
	private BaseReadActivity activity;
	
	private PageWidget pageWidget;
	
	private PageStyle currentStyle;
	
	private DisplayMetrics dm;
	
	private BookInfo book;
	
	private ImageButton markButton;
	
	private Button catalogueButton;
	private Button readerSetButton;
	private Button readerModeButton;
	private Button progressButton;
	/**阅读设置的容器，放阅读进度和阅读设置的布局*/
	private LinearLayout settingsContainer;
	
	private ImageView commentsView;
	
	private RelativeLayout titleLayout;
	
	private RelativeLayout bottomLayout;
	
	/**
	 * Package-private so PopupAnimationListener and PopupDismissTask can dismiss it; it stays null
	 * until show runs, which hideIfShowing checks for.
	 */
	PopupWindow popupWindow;
	
	/** 亮度拖动条 */
	private SeekBar brightnessBar;
	/** 阅读进度拖动条 */
	SeekBar progressBar;
	/** 显示阅读进度。 占排版的百分比 */
	private TextView progressText;
	
	private Button flipSimulateButton;
	private Button flipDragButton;
	private Button flipSlideButton;
	
	private RadioGroup themeGroup;
	
	
	public ReaderSettingPopup(BaseReadActivity activity,PageWidget pageWidget) {
		this.activity = activity;
		this.pageWidget = pageWidget;
		dm = new DisplayMetrics();
		// The screen size is measured once here, and show sizes the popup to these pixel
		// dimensions.
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	/**
	 * Plays the exit animation on whichever bottom area is in use, then dismisses the window at
	 * once; the animation listener dismisses it a second time when the animation ends.
	 */
	private void dismissPopup(){
		Animation animImpl = AnimationUtils.loadAnimation(activity, R.anim.popup_exit);
		animImpl.setAnimationListener(new PopupAnimationListener(ReaderSettingPopup.this));
		// Opening either settings panel empties bottomLayout, so zero children means a panel
		// inside settingsContainer is the visible one.
		if(bottomLayout.getChildCount() <= 0){
			settingsContainer.startAnimation(animImpl);
		}else{
			bottomLayout.startAnimation(animImpl);
		}
		popupWindow.dismiss();
	}
	
	/**
	 * 显示阅读器设置
	 * @param book 章节信息
	 */
	public final void show(final BookInfo book) {
		final LayoutInflater inflater = LayoutInflater.from(activity);
		final View popupView = inflater.inflate(R.layout.readsetpopwindow, null);
		popupView.setOnClickListener(this);
		titleLayout = (RelativeLayout) popupView.findViewById(R.id.title);
		// setOnClickListener(null) still makes the view clickable, so taps on the title bar are
		// consumed instead of reaching the background's dismiss; settingsContainer is handled the
		// same way below.
		titleLayout.setOnClickListener(null);
		bottomLayout = (RelativeLayout) popupView.findViewById(R.id.bottom);
		markButton = (ImageButton) popupView.findViewById(R.id.mark);
		markButton.setOnClickListener(this);
		catalogueButton = (Button) popupView.findViewById(R.id.catalogue_ib);
		catalogueButton.setOnClickListener(this);
		readerSetButton = (Button) popupView.findViewById(R.id.reader_set_ib);
		readerSetButton.setOnClickListener(this);
		readerModeButton = (Button) popupView.findViewById(R.id.reader_mode_ib);
		readerModeButton.setOnClickListener(this);
		progressButton = (Button) popupView.findViewById(R.id.progress_ib);
		progressButton.setOnClickListener(this);
		settingsContainer = (LinearLayout) popupView.findViewById(R.id.readerset_con);
		settingsContainer.setOnClickListener(null);
		settingsContainer.setVisibility(View.GONE);
		commentsView = (ImageView)popupView.findViewById(R.id.comments);
		// Comments are offered only for format 6 books; for any other format the icon is hidden
		// and gets no listener.
		if(book.format == 6){
			commentsView.setOnClickListener(this);	
		}else{
			commentsView.setVisibility(View.GONE);
		}
		
		
		currentStyle = ReaderSettings.getInstance().getReadMode();
		
		// The filled bookmark icon shows when isBookmarked is true; otherwise the icon matches day
		// or night mode.
		if (pageWidget.isBookmarked()) {
			markButton.setImageResource(R.drawable.bookmark_yes);
		} else {
			if(ReaderSettings.getInstance().getReadMode().mode== ReaderConfig.dayModeId){
				markButton.setImageResource(R.drawable.bookmark_btn_day);
			}else{
				markButton.setImageResource(R.drawable.bookmark_btn_night);
			}
			
		}
		// The mode button's selected state stands for night mode.
		if(ReaderSettings.getInstance().getReadMode().mode== ReaderConfig.dayModeId){
			readerModeButton.setSelected(false);
		}else{
			readerModeButton.setSelected(true);
		}
		
		// The popup covers the whole display, so a tap anywhere outside the bars falls on
		// popupView and reaches onClick's default branch.
		popupWindow = new PopupWindow(popupView,dm.widthPixels,dm.heightPixels);
		
		this.book = book;
		settingsContainer.removeAllViews();
		settingsContainer.setVisibility(View.GONE);
		// 设置好参数之后再show
		popupWindow.showAtLocation(pageWidget, Gravity.BOTTOM, 0, 0);
	}
	
	
	/**
	 * 如果显则那么就则收掉它
	 * @return  是否显示过
	 */
	public final boolean hideIfShowing() {
		// Returns false without touching anything when show has never run; otherwise it reports
		// whether the window was showing and, if so, starts the animated dismissal.
		boolean shown = false;
		if (popupWindow != null) {
			shown = popupWindow.isShowing();
			if (shown) {
				dismissPopup();
			}
		}
		return shown;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the system-brightness checkbox registers this callback, so isChecked means follow
		// the system brightness.
		ReaderSettings.getInstance().setSystemBrightness(isChecked);
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		if(!ReaderSettings.getInstance().isSystemBrightness()){
			
			// The stored manual brightness is re-read, so the value chosen earlier comes back when
			// following the system is turned off.
			lp.screenBrightness = ReaderSettings.getInstance().getBrightness();  
			activity.getWindow().setAttributes(lp);
			brightnessBar.setEnabled(true);
		}else{//跟随系统  关闭本地的屏幕设置
			
			// A screenBrightness of -1 tells the window not to override brightness, so the system
			// setting applies; the bar is disabled because it would have no effect.
			lp.screenBrightness = -1;  
			activity.getWindow().setAttributes(lp);
			brightnessBar.setEnabled(false);
		}
		
	}


	@Override
	public final void onCheckedChanged(RadioGroup group, int checkedId) {
		if(group.getId() == R.id.radio_theme) {
			// Buttons theme1 to theme10 map to indexes 0 to 9; an unknown id keeps the old index
			// but still forces day mode and reapplies the theme below.
			switch(checkedId) {
			case R.id.theme1:
				ReaderSettings.getInstance().setThemeIndex(0);
				break;
			case R.id.theme2:
				ReaderSettings.getInstance().setThemeIndex(1);
				break;
			case R.id.theme3:
				ReaderSettings.getInstance().setThemeIndex(2);
				break;
			case R.id.theme4:
				ReaderSettings.getInstance().setThemeIndex(3);
				break;
			case R.id.theme5:
				ReaderSettings.getInstance().setThemeIndex(4);
				break;			
			case R.id.theme6:
				ReaderSettings.getInstance().setThemeIndex(5);
				break;
			case R.id.theme7:
				ReaderSettings.getInstance().setThemeIndex(6);
				break;
			case R.id.theme8:
				ReaderSettings.getInstance().setThemeIndex(7);
				break;
			case R.id.theme9:
				ReaderSettings.getInstance().setThemeIndex(8);
				break;			
			case R.id.theme10:
				ReaderSettings.getInstance().setThemeIndex(9);
				break;
			default:
				break;
			}
			
			// Themes are day-mode styles, so choosing one leaves night mode and clears the mode
			// button before the page is restyled and laid out again.
			ReaderSettings.getInstance().setReadModeIndex(ReaderConfig.dayModeId);
			readerModeButton.setSelected(false);
			pageWidget.applyStyle(ReaderSettings.getInstance().getTheme());
			pageWidget.reloadPages();
		}
	}

	@Override
	public final void onClick(final View view) {
		int viewid = view.getId();
		// Drops clicks that arrive too soon after a previous one. The chapter steps are left to
		// the activity's onValueChanged, which throttles them itself.
		if (viewid != R.id.progress_minus && viewid != R.id.progress_add && Throttle.isThrottled()) {
			return;
		}
		
		switch (viewid) {
		case R.id.mark:
			// The bookmark is toggled first and the new state is then read back to pick the icon,
			// by the same rule that show uses.
			pageWidget.toggleBookmark();
			if (pageWidget.isBookmarked()) {
				markButton.setImageResource(R.drawable.bookmark_yes);
			} else {
				if(ReaderSettings.getInstance().getReadMode().mode== ReaderConfig.dayModeId){
					markButton.setImageResource(R.drawable.bookmark_btn_day);
				}else{
					markButton.setImageResource(R.drawable.bookmark_btn_night);
				}
				
			}
			break;
		case R.id.catalogue_ib:
			
			// The popup is closed before the catalogue opens; the result comes back to the
			// activity with request code 1.
			if(popupWindow!=null&&popupWindow.isShowing()){
				dismissPopup();
			}
			Intent intent = new Intent();
			intent.setClass(activity, CatalogueAndMarkActivity.class);
			intent.putExtra(CatalogueAndMarkActivity.BOOK_EXTRA_KEY, this.book);
			activity.startActivityForResult(intent, 1);
			
			break;
		case R.id.reader_set_ib:
			// Each panel click empties the container first, so the reader-set and progress panels
			// replace each other instead of stacking.
			settingsContainer.removeAllViews();
			settingsContainer.setVisibility(View.VISIBLE);
			LayoutInflater layoutInflater = LayoutInflater.from(activity);
			// Inflating with settingsContainer as root attaches the layout and returns that root,
			// so the lookups below search the container.
			LinearLayout readerSet = (LinearLayout) layoutInflater.inflate(R.layout.view_readerset_readerset, settingsContainer);
			final ImageButton fontAdd = (ImageButton) readerSet.findViewById(R.id.font_add);
			final ImageButton fontMinus = (ImageButton) readerSet.findViewById(R.id.font_minus);
			CheckBox cb = (CheckBox)readerSet.findViewById(R.id.system_brightness);
			cb.setChecked(ReaderSettings.getInstance().isSystemBrightness());
			// The listener is attached after setChecked, so restoring the saved state does not
			// fire onCheckedChanged.
			cb.setOnCheckedChangeListener(this);
			float lastBrightness = ReaderSettings.getInstance().getBrightness();
			
			brightnessBar = (SeekBar) readerSet.findViewById(R.id.brightness);
			// Brightness is kept as a 0 to 1 fraction and shown on a 0 to 255 bar, so 0.5 gives
			// progress 127; the listener is added after setProgress so this restore changes
			// nothing.
			brightnessBar.setMax(255);
			brightnessBar.setProgress((int)(ReaderSettings.getInstance().getBrightness()*255));
			brightnessBar.setOnSeekBarChangeListener(this);
			
			if(!ReaderSettings.getInstance().isSystemBrightness()){
				brightnessBar.setEnabled(true);
			}else{//跟随系统  关闭本地的屏幕设置
				brightnessBar.setEnabled(false);
			}
			
			fontAdd.setOnClickListener(this);
			fontMinus.setOnClickListener(this);
			flipSimulateButton = (Button)readerSet.findViewById(R.id.flip_simulate);
			flipSimulateButton.setOnClickListener(this);
			flipDragButton = (Button)readerSet.findViewById(R.id.flip_drag);
			flipDragButton.setOnClickListener(this);
			flipSlideButton = (Button)readerSet.findViewById(R.id.flip_slide);
			flipSlideButton.setOnClickListener(this);
			PageStyle flipWay = ReaderSettings.getInstance().getFlipWay();
			// Flip mode 0 selects simulate, 1 drag and any other value slide; only one button is
			// set because all three are freshly inflated.
			if(flipWay.mode == 0) {
				flipSimulateButton.setSelected(true);
			}
			else if (flipWay.mode == 1){
				flipDragButton.setSelected(true);
			}
			else {
				flipSlideButton.setSelected(true);
			}	
            
			themeGroup = (RadioGroup)readerSet.findViewById(R.id.radio_theme);	
			// The saved theme is checked only in day mode, found by its themeTag used as the view
			// tag. The group listener is attached afterwards, so restoring the check does not
			// reapply the theme.
			if(ReaderSettings.getInstance().getReadMode().mode == ReaderConfig.dayModeId){
				RadioButton  rb = (RadioButton)readerSet.findViewWithTag(ReaderSettings.getInstance().getTheme().themeTag);
				rb.setChecked(true);
			}
			
			themeGroup.setOnCheckedChangeListener(this);
			
			// Emptying bottomLayout is what makes dismissPopup animate settingsContainer instead.
			bottomLayout.removeAllViews();
			settingsContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.reader_mode_ib:
			// Going to night mode applies the read-mode style, while going back to day mode
			// applies the saved theme, so the colour theme chosen earlier returns.
			if(ReaderSettings.getInstance().getReadMode().mode== ReaderConfig.dayModeId){
				ReaderSettings.getInstance().setReadModeIndex(ReaderConfig.nightModeId);
				currentStyle = ReaderSettings.getInstance().getReadMode();
				readerModeButton.setSelected(true);
			}else{
				ReaderSettings.getInstance().setReadModeIndex(ReaderConfig.dayModeId);
				currentStyle = ReaderSettings.getInstance().getTheme();
				readerModeButton.setSelected(false);
			}
			pageWidget.applyStyle(currentStyle);
			pageWidget.reloadPages();
			break;
		case R.id.progress_ib:
			settingsContainer.removeAllViews();
			settingsContainer.setVisibility(View.VISIBLE);
			LayoutInflater readerSetProgressLayoutInflater = LayoutInflater.from(activity);
			LinearLayout progressLayout = (LinearLayout) readerSetProgressLayoutInflater.inflate(R.layout.view_readerset_progress, settingsContainer);
			progressText = (TextView) progressLayout.findViewById(R.id.progress_text);
			progressBar = (SeekBar) progressLayout.findViewById(R.id.progress_bar);
			// Progress is a 0 to 1 fraction shown on a 0 to 1000 bar, which gives one decimal
			// place in percent: 0.4567 becomes progress 456 and the label 45.6%.
			progressBar.setMax(1000);
			progressBar.setProgress((int)(ReaderManager.getInstance().getProgress()*1000));
			float proV = Float.valueOf(progressBar.getProgress())/1000;
			
			DecimalFormat percentFormat = (DecimalFormat)NumberFormat.getPercentInstance();  
			percentFormat.applyPattern("0.0%");  
			
			final ImageView progressMinus = (ImageView)progressLayout.findViewById(R.id.progress_minus);
			final ImageView progressAdd = (ImageView)progressLayout.findViewById(R.id.progress_add);
			progressMinus.setOnClickListener(this);
			progressAdd.setOnClickListener(this);
			progressBar.setOnSeekBarChangeListener(this);
			progressText.setText(percentFormat.format(proV));
			bottomLayout.removeAllViews();
			settingsContainer.setVisibility(View.VISIBLE);
			break;
		case R.id.comments:
			// This branch is reachable only for format 6 books, the only ones whose comments icon
			// gets a listener.
			com.quararex.client.bookstore.htmljs.BookWebLauncher.openBookComments(activity, book.serial, book.opeName);
			break;
		case R.id.flip_simulate:
			flipSimulateButton.setSelected(true);
			flipDragButton.setSelected(false);
			flipSlideButton.setSelected(false);
			
			// Each flip button selects itself, clears the other two, stores its index 0, 1 or 2,
			// and passes that style's pageTurnValue, unboxed from Integer, to the widget.
			ReaderSettings.getInstance().setFlipWayIndex(0);
			pageWidget.setFlipMode((Integer)ReaderSettings.getInstance().getFlipWay().pageTurnValue);
			break;
		case R.id.flip_drag:
			flipSimulateButton.setSelected(false);
			flipDragButton.setSelected(true);
			flipSlideButton.setSelected(false);
			
			ReaderSettings.getInstance().setFlipWayIndex(1);
			pageWidget.setFlipMode((Integer)ReaderSettings.getInstance().getFlipWay().pageTurnValue);
			break;
		case R.id.flip_slide:
			flipSimulateButton.setSelected(false);
			flipDragButton.setSelected(false);
			flipSlideButton.setSelected(true);
			
			ReaderSettings.getInstance().setFlipWayIndex(2);
			pageWidget.setFlipMode((Integer)ReaderSettings.getInstance().getFlipWay().pageTurnValue);
			break;
		case R.id.font_minus:
		

			// When previousFontSize returns false a toast is shown and nothing is laid out again;
			// otherwise the new size's backgroundValue is unboxed from Integer and widened to
			// float for adjustScale.
			boolean smaller = ReaderSettings.getInstance().previousFontSize();
			if(smaller){
				pageWidget.adjustScale((float)(Integer)ReaderSettings.getInstance().getFontSize().backgroundValue);
				pageWidget.reloadPages();
			}else{
				com.quararex.client.activity.view.ToastHelper.makeToast(activity,  R.string.msg_font_smallest);
			}
		
			
			break;

		case R.id.font_add:
			// Mirrors font_minus: a false result shows the largest-size toast, otherwise the new
			// scale is applied and the pages are laid out again.
			boolean bigger = ReaderSettings.getInstance().nextFontSize();
			if(bigger){
				pageWidget.adjustScale((float)(Integer)ReaderSettings.getInstance().getFontSize().backgroundValue);
				pageWidget.reloadPages();
			}else{
				com.quararex.client.activity.view.ToastHelper.makeToast(activity, R.string.msg_font_biggest);
			}
			break;
			
			
		case R.id.progress_minus:
			ALog.e("loadChapter:"+isSeeking);
			// Skipped while isSeeking is set by progress bar events; the jump's handler message 0
			// clears it.
			if(!isSeeking) {
				// On the first page code 16 goes to the activity; otherwise format 6 books step by
				// the chapter's prevId and other books by chapter index.
				boolean atStart = ReaderManager.getInstance().isFirstPage();
				if(!atStart) {
					
					if (book.format == 6) {
						String prevUrl = ReaderManager.getInstance().getBookInfo().readState.chapter.prevId;
						
						// When BookDao has no chapter for that serial, the id is written as
						// chapterName and loaded with type 1; otherwise code 24 steps back as for
						// other formats. The bar resets to 0, and the break skips the index path
						// below.
						if(BookDao.getInstance().getChapterBySerial(prevUrl)==null){
							ReaderManager.getInstance().getBookInfo().readState.chapterName = prevUrl;
							activity.bookManager.loadByType(1, prevUrl);
						}else{
							activity.onValueChanged(24);
						}
						
						progressBar.setProgress(0);
						break;
					}
					int cur = book.readState.chapterIndex;
					// Index 0 has no previous chapter, so code 16 is sent instead of 24; the bar
					// is then redrawn from the reader's current progress.
					if(cur - 1  >= 0 ){
						activity.onValueChanged(24);
					} else{
						activity.onValueChanged(16);
					}
					progressBar.setMax(1000);
					progressBar.setProgress((int)(ReaderManager.getInstance().getProgress()*1000));
				}else{
					activity.onValueChanged(16);
				}
				
				
			}
			break;
		case R.id.progress_add:
			ALog.e("loadChapter:"+isSeeking);
			if(!isSeeking) {
				boolean atEnd = ReaderManager.getInstance().isLastPage();
				if(!atEnd) {
					if (book.format == 6) {
					
						String nextUrl = ReaderManager.getInstance().getBookInfo().readState.chapter.nextId;
						if(BookDao.getInstance().getChapterBySerial(nextUrl)==null){
							ReaderManager.getInstance().getBookInfo().readState.chapterName = nextUrl;
							activity.bookManager.loadByType(1, nextUrl);
						}else{
							activity.onValueChanged(19);
						}

						progressBar.setProgress(0);
						break;
					}
					int cur = book.readState.chapterIndex ;
					// The last index is chapters.size() - 1: with 10 chapters, index 9 sends 17
					// and index 8 sends 19.
					if(cur+1 < book.chapters.size()){
						activity.onValueChanged(19);
					} else{
						activity.onValueChanged(17);
					}
					progressBar.setMax(1000);
					progressBar.setProgress((int)(ReaderManager.getInstance().getProgress()*1000));
				}else{
					activity.onValueChanged(17);
				}
				
			}
			break;
		
		// Taps on this id are swallowed so they don't fall through to the default dismiss.
		case R.id.linerlayoutbottom:
			break;
		
		
		default:
			// Any other id, including the popup background, closes the popup with its exit
			// animation.
			dismissPopup();
			break;
		}
	}
	

	/**
	 * Set when the user touches or drags the progress bar; while it is true both chapter-step
	 * buttons do nothing. It is public, and this class only ever sets it to true.
	 */
	public boolean isSeeking=false;

	@Override
	public final void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
		if(seekBar.getId()==R.id.progress_bar){
			// A reset by the chapter steps is no seek; only a drag holds the steps back.
			if(fromUser){
				isSeeking = true;
			}
			// The label is formatted the same way as when the panel opens.
			float proV  = Float.valueOf(seekBar.getProgress())/1000;
			DecimalFormat percentFormat = (DecimalFormat)NumberFormat.getPercentInstance();  
			percentFormat.applyPattern("0.0%");  
			progressText.setText(percentFormat.format(proV));
		} else if(seekBar.getId() == R.id.brightness) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
			// Maps progress 0 to 255 onto a 0 to 1 brightness with a floor of 0.1, so progress 20
			// gives 0.078, which is raised to 0.1. The value is always saved but is applied to the
			// window only when not following the system.
			lp.screenBrightness = (Float.valueOf(seekBar.getProgress())*1)/255;
			if(lp.screenBrightness < 0.1) {
				lp.screenBrightness = (float)0.1;
			}
			if(!ReaderSettings.getInstance().isSystemBrightness())
				activity.getWindow().setAttributes(lp);
			ReaderSettings.getInstance().setBrightness(lp.screenBrightness);
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		if(seekBar.getId()==R.id.progress_bar){
			isSeeking = true;
		}else if(seekBar.getId() == R.id.brightness) {
			
		}
		
		
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		if(seekBar.getId()==R.id.progress_bar){
			isSeeking = true;
			// Releasing the bar jumps to the chosen fraction; a full bar of 1000 gives 1.0, which
			// is lowered to 0.9991 so the fraction passed stays below 1.
			float proV  = Float.valueOf(seekBar.getProgress())/1000;
			if(proV>=1){
				proV-=0.0009F;
			}
			activity.jumpToFraction(proV);
			
		} else if(seekBar.getId() == R.id.brightness) {
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
			// Repeats the brightness mapping of onProgressChanged, so the final thumb position is
			// saved and applied.
			lp.screenBrightness = (Float.valueOf(seekBar.getProgress())*1)/255;
			if(lp.screenBrightness < 0.1) {
				lp.screenBrightness = (float)0.1;
			}
			if(!ReaderSettings.getInstance().isSystemBrightness())
				activity.getWindow().setAttributes(lp);
			ReaderSettings.getInstance().setBrightness(lp.screenBrightness);
		}
	}
	
	

}
