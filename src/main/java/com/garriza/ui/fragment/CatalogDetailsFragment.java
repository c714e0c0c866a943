/*
 * Runs the store details screen. onCreateView binds the views and requests the book's details. The
 * reply fills the views and the metadata cards, and the button state comes from the local book
 * table. Download starts DownloadService and binds to it. Through mConnection the service gets
 * mDownloadListener, whose callbacks update the progress bar and end in endDownload. mBinder and
 * mBound are shared between the connection, the listener, the cancel button and unbind, and both
 * endDownload and onDestroyView clear them.
 */
package com.garriza.ui.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garriza.downloader.DownloadService;
import com.garriza.manager.DataSource;
import com.garriza.manager.JSONParser;
import com.garriza.model.Book;
import com.garriza.model.Catalog;
import com.garriza.model.CatalogMetaData;
import com.garriza.model.MyBook;
import com.garriza.rebook.R;
import com.garriza.sqlite.DBService;
import com.garriza.sqlite.DBSource;
import com.garriza.ui.CatalogActivity;
import com.garriza.ui.adapter.CatalogMetaDataAdapter;
import com.garriza.util.MyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * A store book's details (argument book_id) with its metadata cards and the Download button.
 * The download runs in DownloadService; this screen binds to it for the progress and saves the
 * book when the service has unpacked it.
 */
public class CatalogDetailsFragment extends Fragment {

    /**
     * The screen the metadata adapters size their cards by; set before they are created.
     */
    public static Display display;

    /**
     * Read from the arguments in onCreateView. getLong gives 0 if book_id is absent.
     */
    private long mBookId;
    /**
     * Null until the details reply arrives. startDownload and openListing both read it.
     */
    private Catalog mCatalog;
    private ImageView iVBookCover;
    private TextView tVBookName, tVPublisherName, tVPrice, tVDescription;
    private RecyclerView rvMetaData;
    private Button btnDownload, btnCancel;
    private ProgressBar pbDownload;
    /**
     * Non-null only between onServiceConnected and the next unbind or disconnect. The cancel
     * button and the listener go through it.
     */
    private DownloadService.MyBinder mBinder;
    /**
     * Records whether bindService succeeded, so unbindService is called only for a live binding.
     */
    private boolean mBound;

    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Handing over the listener here means progress reaches this screen only once the
            // binding is live. Progress sent before the connection is not shown.
            mBinder = (DownloadService.MyBinder) service;
            mBinder.setListener(mDownloadListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mBinder = null;
        }
    };

    private final DownloadService.MyBoundServiceListener mDownloadListener = new DownloadService.MyBoundServiceListener() {
        @Override
        public void onFinishedDownloading() {
            // The book saved is the one from the catalog that the service holds, which is the
            // catalog passed in the start intent.
            MyBook myBook = new MyBook();
            // The service is read through mBinder before endDownload, because endDownload calls
            // unbind, which sets mBinder to null.
            myBook.setBook(mBinder.getService().catalog.getBook());
            ArrayList<MyBook> myBooks = new ArrayList<>();
            myBooks.add(myBook);
            DBService.actionCreateOrUpdateBook(getActivity(), myBooks);
            // A message id of 0 tells endDownload that the download succeeded.
            endDownload(0);
        }

        @Override
        public void onProgress(int progress) {
            // The value is passed to the bar as the service reports it, on the bar's own scale.
            pbDownload.setProgress(progress);
        }

        @Override
        public void onFailure() {
            endDownload(R.string.download_failed);
        }

        @Override
        public void onCancelled() {
            endDownload(R.string.download_cancelled);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The static display must be set before loadDetails creates the metadata adapter that
        // sizes its cards by it.
        display = getActivity().getWindowManager().getDefaultDisplay();
        View view = inflater.inflate(R.layout.fragment_catalog_details, container, false);
        mBookId = getArguments().getLong("book_id");
        iVBookCover = (ImageView) view.findViewById(R.id.iVBookCover);
        tVBookName = (TextView) view.findViewById(R.id.tVBookName);
        tVPublisherName = (TextView) view.findViewById(R.id.tVPublisherName);
        tVPrice = (TextView) view.findViewById(R.id.tVPrice);
        tVDescription = (TextView) view.findViewById(R.id.tVDescription);
        rvMetaData = (RecyclerView) view.findViewById(R.id.rvMetaData);
        // The metadata cards scroll sideways in one row.
        rvMetaData.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        pbDownload = (ProgressBar) view.findViewById(R.id.pbDownload);
        btnDownload = (Button) view.findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only sets a flag on the service. The screen changes when the service
                // answers with onCancelled. Before the connection exists, the tap does nothing.
                if (mBinder != null)
                    mBinder.getService().setCancelled(true);
            }
        });
        // Called after every view is found, because the reply writes into them.
        loadDetails();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the listener stops the service from calling into views that are gone. The
        // download itself keeps running, because the service was started with startService and not
        // only bound.
        unbind();
    }

    private void loadDetails() {
        new DataSource(getActivity()).getBookDetails(mBookId, new DataSource.JSONObjectApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The reply can arrive after the fragment has left its activity. Returning here
                // avoids touching views and a null context.
                if (getActivity() == null)
                    return;
                if (response.optJSONObject("book") == null) {
                    Toast.makeText(getActivity(), R.string.store_no_books_found, Toast.LENGTH_SHORT).show();
                    return;
                }
                mCatalog = JSONParser.parseCatalog(response.optJSONObject("book"));
                Book book = mCatalog.getBook();
                ImageLoader.getInstance().displayImage(book.getThumbImageUriForStore(), iVBookCover);
                tVBookName.setText(book.getName());
                tVPublisherName.setText(book.getPublisher());
                tVPrice.setText(book.getPrice());
                tVDescription.setText(book.getDescription());
                // The adapter gets the same list that its clicks index into through openListing.
                rvMetaData.setAdapter(createMetaDataAdapter(mCatalog.getCatalogMetaData()));
                // The button reflects the local book table, not the server's reply.
                showDownloadState(isDownloaded());
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.store_not_reachable, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A book pushed as free is kept hidden (isVisible 0) until it is downloaded.
     */
    private boolean isDownloaded() {
        // Scans every stored book for this id. For example, a row with id 42 and isVisible 0 does
        // not count, so book 42 still shows an enabled Download button.
        ArrayList<MyBook> myBooks = new DBSource().getALLBooks(getActivity());
        if (myBooks != null) {
            for (MyBook myBook : myBooks) {
                if (myBook.getBook().getId() == mBookId && myBook.isVisible() == 1)
                    return true;
            }
        }
        return false;
    }

    /**
     * Subclasses can override this to supply a different adapter for the cards. pos indexes the
     * metaData list given here.
     */
    protected RecyclerView.Adapter createMetaDataAdapter(final ArrayList<CatalogMetaData> metaData) {
        return new CatalogMetaDataAdapter(metaData, getActivity(), new CatalogMetaDataAdapter.OptionClickListener() {
            @Override
            public void onOptionSelected(int pos) {
                openListing(metaData.get(pos));
            }
        });
    }

    /**
     * Lists the store's books sharing the card's value, as a category does.
     */
    protected void openListing(CatalogMetaData metaData) {
        // A card without a filter has no listing to open, so tapping it does nothing.
        if (metaData.getFilter() == null)
            return;
        Intent intent = new Intent(getActivity(), CatalogActivity.class);
        // For example, filter "subject" with value 5 sends action_type subject and query "5",
        // which CatalogActivity turns into the parameter subject=5.
        intent.putExtra("query", String.valueOf(metaData.getValue()));
        intent.putExtra("action_type", metaData.getFilter());
        intent.putExtra("catalog_title", metaData.getDescription_text() + " " + metaData.getItem_text());
        // search_type 2 makes CatalogActivity use catalog_title as its title instead of "results
        // for".
        intent.putExtra("search_type", 2);
        // The listing is searched within this book's store type.
        intent.putExtra("store_type", mCatalog.getBook().getStoreType());
        startActivity(intent);
    }

    private void startDownload() {
        Book book = mCatalog.getBook();
        // The service is started before it is bound, so the download outlives this screen's
        // binding.
        Intent intent = new Intent(getActivity(), DownloadService.class);
        intent.putExtra(DownloadService.URL, book.getZipUrl());
        intent.putExtra(DownloadService.PATH, MyUtils.getBookDirPath(book.getId()));
        // The archive is named after the book's id. For example, book 42 is saved as "42.zip" in
        // that book's directory.
        intent.putExtra(DownloadService.FILENAME, book.getId() + ".zip");
        intent.putExtra(DownloadService.ID, book.getId());
        intent.putExtra("catalog", mCatalog);
        intent.putExtra("isFromMenu", false);
        getActivity().startService(intent);
        // A separate bind is needed to receive progress. Its result is kept so that unbind knows
        // whether unbindService applies.
        mBound = getActivity().bindService(new Intent(getActivity(), DownloadService.class), mConnection, Context.BIND_AUTO_CREATE);
        // The button stays disabled until endDownload decides its state.
        btnDownload.setEnabled(false);
        pbDownload.setProgress(0);
        pbDownload.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
    }

    /**
     * @param messageId the toast for a failed or cancelled download, 0 when it finished
     */
    private void endDownload(int messageId) {
        // Unbinding comes first, so it happens even when the fragment has already left its
        // activity.
        unbind();
        if (getActivity() == null)
            return;
        pbDownload.setVisibility(View.GONE);
        btnCancel.setVisibility(View.GONE);
        // Only a failure or a cancellation shows a toast. A finished download shows none.
        if (messageId != 0)
            Toast.makeText(getActivity(), messageId, Toast.LENGTH_SHORT).show();
        // After a failure or cancellation the button is enabled again with the Download text, so
        // the user can retry.
        showDownloadState(messageId == 0);
    }

    private void showDownloadState(boolean downloaded) {
        // The same button shows either the downloaded text, disabled, or the download text,
        // enabled.
        btnDownload.setText(downloaded ? R.string.store_downloaded : R.string.store_download);
        btnDownload.setEnabled(!downloaded);
    }

    /**
     * Both fields are reset, so a second call from endDownload or onDestroyView neither clears a
     * listener nor unbinds again.
     */
    private void unbind() {
        // The listener is cleared before the binder is dropped, so the service stops reporting to
        // this screen.
        if (mBinder != null)
            mBinder.setListener(null);
        mBinder = null;
        if (mBound)
            getActivity().unbindService(mConnection);
        mBound = false;
    }
}
