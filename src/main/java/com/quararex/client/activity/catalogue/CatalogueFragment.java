/*
 * Shows a book's chapter catalogue one page of 40 chapters at a time, fetched over the network.
 * requestCatalogue sends page and sortOrder through BookApi when opeName is "mobile" and through
 * ApiClient otherwise. Answers arrive in onComplete/onFinish or onResult/onError, are kept in
 * catalogueData, and are drawn by refreshView. Next, previous, the seek bar and the sort toggle
 * first change page or sortOrder, show the loading dialog and fetch again. Cancelling the dialog
 * aborts the pending request and closes the activity. A tapped chapter's id goes back to the
 * caller under request code 1008.
 */
package com.quararex.client.activity.catalogue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.alex.http.AGetRequest;
import com.alex.http.AHandledResult;
import com.alex.http.AHttpEngine;
import com.alex.http.AHttpListener;
import com.quararex.client.activity.CatalogueAndMarkActivity;
import com.quararex.client.activity.adapter.CatalogueAdapter;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ManaMySeekBar;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.api.ApiClient;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookApi;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.parser.ChapterInfo;
import com.quararex.client.book.parser.model.ChapterListResult;
import com.quararex.client.r367495779.R;

public final class CatalogueFragment extends Fragment implements
		DialogInterface.OnCancelListener, View.OnClickListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, AHttpListener, BookRequestListener {

	private BookInfo book;
	/**
	 * Null until the first answer arrives; refreshView treats null as "fetch now".
	 */
	private ChapterListResult catalogueData;
	/**
	 * Handle for the ApiClient path, kept so onCancel can remove it from AHttpEngine.
	 */
	private AGetRequest netRequest;
	/**
	 * 0-based page number.
	 */
	private int page;
	/**
	 * Handle for the BookApi path, cancelled in onCancel.
	 */
	private BaseRequest request;
	/**
	 * Holds "asc" or "desc" and is passed to both request paths.
	 */
	private String sortOrder;
	private RadioGroup sortGroup;
	private ListView chapterList;
	private CatalogueAdapter adapter;
	private Button previousButton;
	private Button nextButton;
	/**
	 * Created by the first refreshView call, which runs from onCreateView before any data exists;
	 * the click, sort and seek handlers reuse it.
	 */
	private LoadingDialog loadingDialog;
	private DisplayMetrics metrics;
	private ManaMySeekBar seekBar;
	private Button skipButton;

	/**
	 * Starts in ascending order on page 0; onCreateView then moves page to the reading position.
	 */
	public CatalogueFragment() {
		super();
		sortOrder = "asc";
		page = 0;
	}

	/**
	 * With data present it redraws the list and paging controls; without data it starts a fetch
	 * and shows a cancellable loading dialog.
	 */
	private void refreshView() {
		if (catalogueData != null) {
			adapter.setChapters(catalogueData.chapters);
			chapterList.setSelectionAfterHeaderView();
			// 40 chapters per page
			if ((page + 1) * 40 < catalogueData.totalSize) {
				nextButton.setEnabled(true);
			} else {
				nextButton.setEnabled(false);
			}
			if (page > 0) {
				previousButton.setEnabled(true);
			} else {
				previousButton.setEnabled(false);
			}
			// The seek bar max is the last 0-based page. For 81 the max is (81 - 1) / 40 = 2. For
			// a totalSize of 0 or 1 it is 0.
			seekBar.setMax(catalogueData.totalSize - 1 > 0 ? (catalogueData.totalSize - 1)
					/ 40
					: 0);
			// The label is 1-based, so page 2 shows 3.
			skipButton
					.setText(getString(R.string.str_page_number, page + 1));
			// Keeps the seek bar position on the page that is shown.
			seekBar.setProgress(page);
		} else {
			requestCatalogue();
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setOnCancelListener(this);
			loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
			loadingDialog.show();
		}
	}

	/**
	 * Both paths take the book serial, page and sortOrder; only ApiClient also gets opeName. The
	 * BookApi path answers through BookRequestListener, the other through AHttpListener.
	 */
	private void requestCatalogue() {
		if ("mobile".equals(book.opeName)) {
			request = BookApi.getInstance().loadCatalog(book.serial, page,
					sortOrder, this);
		} else {
			netRequest = ApiClient.getInstance().getBookMenu(this, book.serial,
					page, sortOrder, book.opeName);
		}

	}

	@Override
	public final void onComplete(BaseRequest baseRequest, int requestId,
			int status, Object data) {
		loadingDialog.dismiss();
		// On the BookApi path the data is the parser's ChapterListResult.
		catalogueData = (ChapterListResult) data;
		refreshView();
	}

	@Override
	public final void onFinish() {
		loadingDialog.dismiss();
		ToastHelper.makeToast(
				getActivity(),
				cn.sw.ui.R.string.msg_net_error);
	}

	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		if (request != null) {
			request.cancel();
		}
		if (netRequest != null) {
			AHttpEngine.getInstance().removeRequest(netRequest);
		}
		// With the load abandoned there is nothing to show, so the whole activity is closed.
		getActivity().finish();

	}

	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, int checkId) {
		if (checkId == R.id.inverted_but) {
			if (sortOrder != "desc") {
				sortOrder = "desc";
				loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
				loadingDialog.show();
				page = 0;
				requestCatalogue();
			}
		} else {
			if (checkId == R.id.positive_but) {
				if (sortOrder != "asc") {
					sortOrder = "asc";
					loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
					loadingDialog.show();
					page = 0;
					requestCatalogue();
				}
			}
		}
	}

	@Override
	public final void onClick(View view) {
		// refreshView enables next and previous only when a page exists in that direction. As long
		// as the buttons are used, page stays between 0 and the last page.
		if (view.getId() == R.id.next_but) {
			loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
			loadingDialog.show();
			page++;
			requestCatalogue();
		} else if (view.getId() == R.id.privouse_but) {
			loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
			loadingDialog.show();
			page--;
			requestCatalogue();
		} else if (view.getId() == R.id.bookmark) {
			// The activity supplies the bookmark fragment, which is added on top in the same
			// container; its close icon removes it again.
			BookmarkFragment bookmarkFrag = ((CatalogueAndMarkActivity) getActivity()).getListFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.contaier, bookmarkFrag);
			transaction.commitAllowingStateLoss();
		}

	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		book = (BookInfo) getArguments().getSerializable(CatalogueAndMarkActivity.BOOK_EXTRA_KEY);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup viewGroup, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_catalogue, null);

		sortGroup = (RadioGroup) view.findViewById(R.id.opeation_bg);
		sortGroup.setOnCheckedChangeListener(this);
		view.findViewById(R.id.positive_but).setOnClickListener(this);
		view.findViewById(R.id.inverted_but).setOnClickListener(this);
		view.findViewById(R.id.bookmark).setOnClickListener(this);
		nextButton = (Button) view.findViewById(R.id.next_but);

		nextButton.setOnClickListener(this);
		nextButton.setEnabled(false);
		previousButton = (Button) view.findViewById(R.id.privouse_but);
		previousButton.setOnClickListener(this);
		previousButton.setEnabled(false);
		chapterList = (ListView) view.findViewById(R.id.list);
		chapterList.setOnItemClickListener(this);
		adapter = new CatalogueAdapter(getActivity(), book);
		chapterList.setAdapter(adapter);
		skipButton = (Button) view.findViewById(R.id.skip_btn);
		// At this point page is still 0. refreshView writes page + 1 once data is present.
		skipButton.setText(getString(R.string.str_page_number, page));
		seekBar = (ManaMySeekBar) view.findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(this);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		seekBar.setDensity(metrics.density);
		// Integer division turns the reading position into a page, for example chapter index 85
		// gives 85 / 40 = 2.
		page = book.readState.chapter.index / 40;
		refreshView();
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

	}

	@Override
	public final void onError(final long requestId, final Bundle bundle) {
		// Failure on the ApiClient path closes the dialog and shows the same network-error toast.
		loadingDialog.dismiss();
		ToastHelper.makeToast(getActivity(), R.string.msg_net_error);
	}

	@Override
	public final void onItemClick(final AdapterView adapterView, View view,
			int position, long id) {
		if (adapterView.getId() == R.id.list) {
			ChapterInfo chapterInfo = (ChapterInfo) adapterView
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("EX_REQUEST_CODE", 1008);
			// The extra holds the chapter's id, not its position in the list.
			intent.putExtra("CHAPTER", chapterInfo.chapterId);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			// Here page 2 and position 5 give 85. This is assigned after finish() has already been
			// called.
			ReaderManager.getInstance().getBookInfo().endOffset = page
					* 40 + position;

		}
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, int progress,
			boolean fromUser) {
		progress = seekBar.getProgress();
		// The thumb shows a 1-based number: progress 2 shows "3".
		this.seekBar.setThumbText(String.valueOf(progress + 1));
	}

	@Override
	public final void onResult(final long requestId, final Bundle bundle,
			AHandledResult result) {
		// ApiClient's response type, which wraps the parser's ChapterListResult in its chapterList
		// field.
		com.quararex.client.response.ChapterListResult chapterResult = (com.quararex.client.response.ChapterListResult) result.mObj;
		loadingDialog.dismiss();
		// Only dataState "1" is applied. Anything else closes the dialog and leaves the list as it
		// was.
		boolean success = chapterResult.dataState != null
				&& chapterResult.dataState.equals("1");
		if (success) {
			catalogueData = chapterResult.chapterList;
			refreshView();

		}
	}

	@Override
	public final void onSaveInstanceState(final Bundle outState) {
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// A new page is fetched only when the drag ends, not on every progress change. The max set
		// in refreshView keeps progress within the existing pages.
		page = seekBar.getProgress();
		loadingDialog.setMessageRes(cn.sw.ui.R.string.msg_loading_catalogue);
		loadingDialog.show();
		requestCatalogue();
	}
}
