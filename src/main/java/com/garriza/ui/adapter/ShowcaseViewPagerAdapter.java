/*
 * Shows showcase banners as ViewPager pages, loading each image asynchronously and sending a tap
 * to the book or catalog screens. instantiateItem inflates the page, starts the load, tags the
 * image with its ShowcaseImage, adds the page to the container and returns the page as its own
 * key. isViewFromObject and destroyItem depend on that key. A showcase with exactly one book opens
 * that book's details; any other count opens the catalog with the showcase id as the query and
 * arNonar forwarded.
 */
package com.garriza.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.garriza.manager.DataHolder;
import com.garriza.model.ShowcaseImage;
import com.garriza.rebook.R;
import com.garriza.ui.CatalogActivity;
import com.garriza.ui.CatalogDetailsActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class ShowcaseViewPagerAdapter extends PagerAdapter {
    private final ArrayList<ShowcaseImage> showcaseData;
    LayoutInflater inflater;
    private final Context context;
    /**
     * Sent as the search_from extra on each catalog launch from this pager.
     */
    private static final String search_from = "store_search";
    /**
     * Passed through untouched as the ar_nonar extra in getAllBooks.
     */
    private final String arNonar;

    public ShowcaseViewPagerAdapter(Context context, ArrayList<ShowcaseImage> showcaseData, String  arNonar) {
        this.showcaseData = showcaseData;
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.arNonar = arNonar;
    }

    @Override
    public int getCount() {
        return showcaseData.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the page view, so identity comparison is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iVShowcase;
        View viewLayout = inflater.inflate(R.layout.showcase_view_item_layout,
                container, false);
        iVShowcase = (ImageView) viewLayout.findViewById(R.id.iVShowcase);

        // The load is asynchronous and the listener only logs; the shared options handle an empty
        // or failing URL with fallback drawables.
        ImageLoader.getInstance().displayImage(showcaseData.get(position).getImageUrl(),
                iVShowcase, options, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        Log.i("Showcase Image", imageUri + " onLoadingStarted");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        Log.i("Showcase Image", imageUri + " onLoadingFailed");
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        Log.i("Showcase Image", imageUri + " onLoadingComplete");
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        Log.i("Showcase Image", imageUri + " onLoadingCancelled");
                    }
                });
        // Storing the item as the tag lets onClick recover it from the view rather than from a
        // captured position.
        iVShowcase.setTag(showcaseData.get(position));
        iVShowcase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowcaseImage showcaseImage = (ShowcaseImage) view.getTag();
                // A single book opens its details, otherwise the whole showcase is listed
                if (showcaseImage.getBooks().length == 1) {
                    getBookDetails(showcaseImage.getBooks()[0]);
                } else {
                    // Zero books also reach this branch, because the details path needs a length
                    // of exactly 1.
                    getAllBooks(showcaseImage.getImageID());
                }
            }
        });
        // The pager expects instantiateItem to attach the page itself; it only keeps the returned
        // key.
        container.addView(viewLayout);
        return viewLayout;
    }

    /**
     * One options object serves all pages: disk caching, exact scaling, a reset before each load,
     * 2-byte RGB_565 pixels instead of 4-byte ones, and a 300 ms fade-in.
     */
    private static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.image_not_found)
            .showImageOnFail(R.drawable.wrong_url).resetViewBeforeLoading(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
            .displayer(new FadeInBitmapDisplayer(300)).build();

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes the item layout's root view is a FrameLayout, matching the key returned
        // by instantiateItem.
        container.removeView((FrameLayout) object);
    }

    private void getAllBooks(String tag) {
        // The query goes both into DataHolder and into the query extra, so the catalog can use
        // either source.
        DataHolder.getInstance().setQuery(tag);
        Intent intent = new Intent(context, CatalogActivity.class);
        intent.putExtra("query", tag);
        intent.putExtra("action_type", "showcase");
        intent.putExtra("ar_nonar", arNonar);
        // These fixed values, with ar_nonar, are what the catalog gets for every multi-book
        // showcase tap.
        intent.putExtra("search_type", 2);
        intent.putExtra("search_from", search_from);
        context.startActivity(intent);
    }

    private void getBookDetails(long i) {
        Intent intent = new Intent(context, CatalogDetailsActivity.class);
        // The id is put as a long, so the details activity must read it with a long getter.
        intent.putExtra("book_id", i);
        context.startActivity(intent);
    }
}
