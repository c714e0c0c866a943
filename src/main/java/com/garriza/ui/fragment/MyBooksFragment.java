/*
 * Shows the visible rows of the downloaded-books table as a two-column grid, and shows a get-books
 * panel when there are none. A ContentObserver on MyContract.Books reloads the list whenever the
 * table changes, so the grid follows downloads and deletions without a manual refresh. The list
 * object is created once and refilled in place, because the adapter holds this same list.
 */
package com.garriza.ui.fragment;

import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garriza.model.Book;
import com.garriza.model.MyBook;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBSource;
import com.garriza.sqlite.MyContract;
import com.garriza.ui.adapter.CommonStoreBooksShelfBookAdapter;

import java.util.ArrayList;

/**
 * The My Books tab: the downloaded books kept in mybooks. With none, a button leads to the store.
 */
public class MyBooksFragment extends Fragment {

    /**
     * Owned by the fragment and shared with the adapter; loadMyBooks clears and refills it instead
     * of replacing it, so the adapter keeps seeing the current data.
     */
    private final ArrayList<Book> mBooks = new ArrayList<>();
    private RecyclerView rvMyBooks;
    private View llNoBooks;

    /**
     * Bound to the main looper, so onChange runs on the UI thread, where loadMyBooks may touch the
     * views.
     */
    private final ContentObserver booksObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            loadMyBooks();
        }
    };

    public MyBooksFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_books, container, false);
        rvMyBooks = (RecyclerView) view.findViewById(R.id.rvMyBooks);
        rvMyBooks.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Passes store type 0 rather than the store's 1 or 2.
        rvMyBooks.setAdapter(new CommonStoreBooksShelfBookAdapter(getActivity(), mBooks, 0));
        llNoBooks = view.findViewById(R.id.llNoBooks);
        view.findViewById(R.id.btnGetBooks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnFragmentInteractionListener)
                    ((OnFragmentInteractionListener) getActivity()).onFragmentInteraction("MyBooksFragment", 1);
            }
        });
        // Registered here and unregistered in onDestroyView, so each view has exactly one
        // registration; true also reports changes on URIs below the books URI.
        getActivity().getContentResolver().registerContentObserver(MyContract.Books.CONTENT_URI, true, booksObserver);
        loadMyBooks();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().getContentResolver().unregisterContentObserver(booksObserver);
    }

    private void loadMyBooks() {
        // An observer callback can arrive after detaching, when there is no context to query.
        if (getActivity() == null)
            return;
        ArrayList<MyBook> myBooks = new DBSource().getALLBooks(getActivity());
        mBooks.clear();
        // A null result leaves the list empty, which shows the no-books panel.
        if (myBooks != null) {
            for (MyBook myBook : myBooks) {
                // Only rows whose visible flag is exactly 1 are shown; any other value hides the
                // book.
                if (myBook.isVisible() == 1)
                    mBooks.add(myBook.getBook());
            }
        }
        rvMyBooks.getAdapter().notifyDataSetChanged();
        llNoBooks.setVisibility(mBooks.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
