/*
 * Lists books with cover, name, price, publisher and star rating, loading covers through Universal
 * Image Loader with one set of options shared by all instances. Each holder keeps the book from
 * its last bind, and tapping a cell opens a details screen for that book.
 * CatalogDetailsGahootActivity is chosen when the book's is_gahoot flag is 1 and
 * CatalogDetailsActivity otherwise, and both receive the same four extras.
 */
package com.garriza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garriza.model.Book;
import com.garriza.rebook.R;
import com.garriza.ui.CatalogDetailsActivity;
import com.garriza.ui.CatalogDetailsGahootActivity;
import com.garriza.util.MyUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class CommonStoreBooksShelfBookAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<Book> books;
    private final LayoutInflater inflater;
    private final Context context;
    private final int storeType;

    /**
     * Shared by every instance: a stub image while loading, for empty URIs and on failure; memory
     * and disk caching; and RGB_565, which takes half the bytes per pixel of ARGB_8888.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_stub)
            .showImageForEmptyUri(R.drawable.ic_stub)
            .showImageOnFail(R.drawable.ic_stub)
            .cacheInMemory(true)
            .cacheOnDisc(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public CommonStoreBooksShelfBookAdapter(Context context, ArrayList<Book> books, int storeType) {
        this.books = books;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.storeType = storeType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BooksViewHolder(inflater.inflate(R.layout.library_common_view_book_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Book book = books.get(position);
        BooksViewHolder viewHolder = (BooksViewHolder) holder;
        viewHolder.bindData(book);
        // Loads asynchronously into the holder's cover view, and the stub shows until the load
        // completes.
        ImageLoader.getInstance().displayImage(book.getThumbImageUriForStore(), viewHolder.ivBookCover, options);
        viewHolder.tVBookName.setText(book.getName());
        viewHolder.tVPrice.setText(book.getPrice());
        viewHolder.tVPublisherName.setText(book.getPublisher());
        // The star colours are applied again on every bind.
        setRatingStarColor(viewHolder.ratingBar);
        // A missing, empty or non-numeric rating shows as 0 stars.
        float ratings = 0.0f;
        // For example, "4.5" shows four and a half stars; a value that fails isNumeric leaves 0.
        if (MyUtils.isNumeric(book.getRatings())) {
            ratings = Float.parseFloat(book.getRatings());
        }
        viewHolder.ratingBar.setRating(ratings);
    }

    private void showDetailsFragment(Book book){
        // Any is_gahoot value other than 1 leads to CatalogDetailsActivity; both intents carry the
        // free-book flag, the id and the two AR fields.
        if (book.getIs_gahoot() == 1) {
            Intent intent = new Intent(context, CatalogDetailsGahootActivity.class);
            intent.putExtra("is_free_book", book.getIsFreeBook());
            intent.putExtra("book_id", book.getId());
            intent.putExtra("ar_nonar", book.getAr_nonar());
            intent.putExtra("android_ar", book.getAndroid_ar());
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CatalogDetailsActivity.class);
            intent.putExtra("is_free_book", book.getIsFreeBook());
            intent.putExtra("book_id", book.getId());
            intent.putExtra("ar_nonar", book.getAr_nonar());
            intent.putExtra("android_ar", book.getAndroid_ar());
            context.startActivity(intent);
        }
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    private class BooksViewHolder extends RecyclerView.ViewHolder {

        ImageView ivBookCover;
        TextView tVBookName;
        TextView tVPublisherName;
        TextView tVPrice;
        RatingBar ratingBar;
        Book book;

        public BooksViewHolder(View itemView) {
            super(itemView);
            ivBookCover = (ImageView) itemView.findViewById(R.id.iVBookCover);
            tVBookName = (TextView) itemView.findViewById(R.id.tVBookName);
            tVPublisherName = (TextView) itemView.findViewById(R.id.tVPublisherName);
            tVPrice = (TextView) itemView.findViewById(R.id.tVPrice);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
            // The listener reads the book field at tap time, so it always opens the book from the
            // latest bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDetailsFragment(book);
                }
            });
        }

        void bindData(Book book) {
            this.book = book;
        }

    }

    /**
     * Recolours the rating bar's layered drawable. In the platform rating bar, layers 2 and 1 are
     * the progress and secondary progress, which get amber #fbb316, and layer 0 is the background,
     * which gets grey #D3D3D3. SRC_ATOP changes only opaque pixels. The progress drawable must be
     * a LayerDrawable with at least three layers, otherwise the cast or getDrawable throws.
     */
    void setRatingStarColor(RatingBar ratingBar){
        LayerDrawable stars = (LayerDrawable) ratingBar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(Color.parseColor("#fbb316"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(1).setColorFilter(Color.parseColor("#fbb316"), PorterDuff.Mode.SRC_ATOP);
        stars.getDrawable(0).setColorFilter(Color.parseColor("#D3D3D3"), PorterDuff.Mode.SRC_ATOP);
    }
}
