/*
 * Shows the current reader book's bookmarks in a list and hands a chosen one back to the calling
 * activity as its result before closing that activity. The list is filled from ReaderManager's
 * current book, not from the book argument read in onCreate. The close icon removes only this
 * fragment. Because CatalogueFragment adds this fragment over itself in the same container,
 * removing it uncovers the catalogue again.
 */
package com.quararex.client.activity.catalogue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.quararex.client.activity.CatalogueAndMarkActivity;
import com.quararex.client.activity.adapter.MarkListAdapter;
import com.quararex.client.book.Bookmark;
import com.quararex.client.book.BookInfo;
import com.quararex.client.book.ReaderManager;
import com.quararex.client.r367495779.R;

import java.util.Vector;

public final class BookmarkFragment extends Fragment implements
	View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate from the fragment arguments under BOOK_EXTRA_KEY.
	 */
	public BookInfo book;
	private ImageView closeButton;
	private MarkListAdapter adapter;
	private ListView listView;

	@Override
	public final void onClick(final View view) {
		// The close icon carries the id catalogue. commitAllowingStateLoss still commits after the
		// activity has saved its state, rather than throwing.
		if (view.getId() == R.id.catalogue) {
			FragmentTransaction transaction = getFragmentManager()
					.beginTransaction();
			transaction.remove(this);
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The creator must set arguments holding the book, or getArguments() returns null here.
		book = (BookInfo) getArguments().getSerializable(
				CatalogueAndMarkActivity.BOOK_EXTRA_KEY);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated with no parent, so no layout params come from the container; the
		// next line sets them so the view fills a RelativeLayout.
		View view = inflater.inflate(R.layout.fragment_mark, null);
		view.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		listView = (ListView) view.findViewById(R.id.list);
		listView.setOnItemClickListener(this);
		adapter = new MarkListAdapter(getActivity());
		listView.setAdapter(adapter);
		// When the adapter holds no marks, the list_empty view is shown in place of the list.
		listView.setEmptyView(view.findViewById(R.id.list_empty));
		closeButton = (ImageView) view.findViewById(R.id.catalogue);
		closeButton.setOnClickListener(this);

		Vector<Bookmark> bookmarks = ReaderManager.getInstance()
				.getBookInfo().bookmarks;
		adapter.setMarks(bookmarks);

		return view;
	}

	@Override
	public final void onItemClick(final AdapterView parent, final View view,
			int position, long id) {
		Bookmark bookmark = (Bookmark) parent.getItemAtPosition(position);
		Intent intent = new Intent();
		// Request code 1006 marks a bookmark result, where the catalogue fragments use 1008 for a
		// chosen chapter.
		intent.putExtra("EX_REQUEST_CODE", 1006);
		intent.putExtra("BOOKMARK", bookmark);
		// The result must be set before finish() so that it is delivered to the caller.
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

	/**
	 * Writes nothing to outState.
	 */
	@Override
	public final void onSaveInstanceState(final Bundle outState) {
	}

}
