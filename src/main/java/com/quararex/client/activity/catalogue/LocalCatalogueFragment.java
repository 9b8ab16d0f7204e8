/*
 * Lists a book's chapters through a LocalCatalogueAdapter built from the book argument. It does no
 * paging, and this class starts no network fetch. The sort toggle reorders the adapter in place.
 * Tapping a chapter returns its index as a string under "CHAPTER" with request code 1008, then
 * finishes the activity. The bookmark button adds BookmarkFragment over this fragment. The bare R
 * here is cn.sw.ui.R, so app ids and layouts are written with the full
 * com.quararex.client.r367495779.R.
 */
package com.quararex.client.activity.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import cn.sw.ui.R;

import com.quararex.client.activity.CatalogueAndMarkActivity;
import com.quararex.client.activity.adapter.LocalCatalogueAdapter;
import com.quararex.client.activity.view.LoadingDialog;
import com.quararex.client.activity.view.ToastHelper;
import com.quararex.client.book.BookChapter;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.book.net.BaseRequest;
import com.quararex.client.book.net.BookRequestListener;
import com.quararex.client.book.parser.model.ChapterListResult;

public final class LocalCatalogueFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener, BookRequestListener {

	private BookInfo book;
	private ChapterListResult catalogueData;
	private int page;
	/**
	 * Records which order the adapter holds, so checking the same button again does not sort
	 * again.
	 */
	private String sortOrder;
	private RadioGroup sortGroup;
	private ListView chapterList;
	private LocalCatalogueAdapter adapter;
	private LoadingDialog loadingDialog;
	private DisplayMetrics metrics;

	public LocalCatalogueFragment() {
		super();
		sortOrder = "asc";
		page = 0;
	}

	@Override
	public final void onComplete(BaseRequest baseRequest, int requestId,
			int status, Object data) {
		loadingDialog.dismiss();
		catalogueData = (ChapterListResult) data;
	}

	@Override
	public final void onFinish() {
		loadingDialog.dismiss();
		ToastHelper.makeToast(getActivity(), R.string.msg_net_error);
	}

	@Override
	public final void onCheckedChanged(final RadioGroup radioGroup, int checkId) {
		// The ids are fully qualified because the imported R is cn.sw.ui.R.
		if (checkId == com.quararex.client.r367495779.R.id.inverted_but) {
			if (sortOrder != "desc") {
				sortOrder = "desc";
				// Reorders the chapters already in the adapter; nothing is reloaded.
				adapter.sortDescending();
			}
		} else {
			if (checkId == com.quararex.client.r367495779.R.id.positive_but) {
				if (sortOrder != "asc") {
					sortOrder = "asc";
					adapter.sortAscending();
				}
			}
		}
	}

	@Override
	public final void onClick(View view) {
		if (view.getId() == com.quararex.client.r367495779.R.id.bookmark) {
			// Same as CatalogueFragment: the activity's bookmark fragment is added over this one
			// in the shared container.
			BookmarkFragment bookmarkFrag = ((CatalogueAndMarkActivity) getActivity()).getListFragment();
			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(com.quararex.client.r367495779.R.id.contaier, bookmarkFrag);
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

		View view = inflater.inflate(com.quararex.client.r367495779.R.layout.fragment_localcatalogue, null);

		sortGroup = (RadioGroup) view.findViewById(com.quararex.client.r367495779.R.id.opeation_bg);
		sortGroup.setOnCheckedChangeListener(this);
		view.findViewById(com.quararex.client.r367495779.R.id.positive_but).setOnClickListener(this);
		view.findViewById(com.quararex.client.r367495779.R.id.inverted_but).setOnClickListener(this);
		view.findViewById(com.quararex.client.r367495779.R.id.bookmark).setOnClickListener(this);
		chapterList = (ListView) view.findViewById(com.quararex.client.r367495779.R.id.list);
		chapterList.setOnItemClickListener(this);
		metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		// The adapter is built from the book, so the list comes from the book argument and not
		// from any request result.
		adapter = new LocalCatalogueAdapter(getActivity(), book);
		chapterList.setAdapter(adapter);
		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();

	}

	@Override
	public final void onItemClick(final AdapterView adapterView, View view,
			int position, long id) {
		if (adapterView.getId() == com.quararex.client.r367495779.R.id.list) {
			BookChapter bookChapter = (BookChapter) adapterView
					.getItemAtPosition(position);
			Intent intent = new Intent();
			intent.putExtra("EX_REQUEST_CODE", 1008);
			// Concatenating with "" turns the int index into a String, so index 12 is sent as
			// "12".
			intent.putExtra("CHAPTER", "" + bookChapter.index);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
			// page stays 0 in this class, so position 3 gives 0 * 40 + 3 = 3.
			ReaderManager.getInstance().getBookInfo().endOffset = page
					* 40 + position;

		}
	}

	/**
	 * Writes nothing to outState.
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
	}

}
