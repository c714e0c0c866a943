/*
 * Binds a list of catalog entries into a RecyclerView grid of cards, sizing every card from the
 * screen width divided by the number of entries. The view type carries the entry count, so each
 * count gets its own holders. Each ItemViewHolder computes its layout params once, when it is
 * built, by calling the size helpers in a fixed order. onBindViewHolder then fills in the text,
 * image and description. A click on a card or its description reports the bound position to the
 * OptionClickListener.
 */
package com.garriza.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.garriza.android.AndroidUtilities;
import com.garriza.model.CatalogMetaData;
import com.garriza.rebook.R;
import com.garriza.ui.fragment.CatalogDetailsFragment;
import com.garriza.ui.view.AutoResizeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Grid of catalog cards whose sizes derive from the screen width in CatalogDetailsFragment.display
 * divided by the item count. The sizes and list live in static fields shared by all instances.
 */
public class CatalogMetaDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Static, and assigned through the constructor and reloadData. A second adapter therefore
     * replaces the list that an adapter already attached to a RecyclerView reads from.
     */
    private static ArrayList<CatalogMetaData> catalogMetaDatas;
    private static final int TYPE_ITEM = 0;
    /**
     * Overwritten as the text-area height divided by 50 each time a text-layout helper runs.
     */
    private static int valuetextSize = 12;
    private static int currentScreenWidth;
    /**
     * When true, onBindViewHolder hides selected positions; nothing in this class sets it to true.
     */
    private boolean showOnlyTwoElements = false;

    private static int layoutWidth;
    private static int layoutHeight;
    private static int cardLayoutWidth;
    private static int cardLayoutHeight;
    /**
     * myTextPosition and myLayoutPosition are toggles. onCreateViewHolder seeds them from the
     * position's parity, and the holder constructor and card-params helper flip them after
     * reading.
     */
    private static int myTextPosition;
    private static int myLayoutPosition;
    private static int textLeftPadding;
    private static int textRightPadding;
    private static final int cardtextSize = 25;
    /**
     * Pixel margin on the outer side of each card in the two-item layout.
     */
    private static final int cardViewPadding = 33;

    private final OptionClickListener optionClickListener;
    private DisplayImageOptions options;

    public interface OptionClickListener {
        void onOptionSelected(int pos);
    }

    /**
     * The inflater is taken from the system service, but onCreateViewHolder inflates through the
     * parent's context instead.
     */
    public CatalogMetaDataAdapter(ArrayList<CatalogMetaData> catalogMetaDatas, Context context, OptionClickListener optionClickListener) {
        this.catalogMetaDatas = catalogMetaDatas;
        this.context = context;
        this.optionClickListener = optionClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_meta_item, parent, false);
        // viewType % 2 equals position % 2 because getItemViewType adds the parity to an even
        // number. For example, with 2 items, position 1 gives type 5, and 5 % 2 = 1.
        myTextPosition = myLayoutPosition = viewType % 2;
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ItemViewHolder mHolder;
        mHolder = (ItemViewHolder) holder;
        AutoResizeTextView cv_text = mHolder.cv_text;
        ImageView cv_image = mHolder.cv_image;
        AutoResizeTextView description_tv = mHolder.description_tv;
        LinearLayout ll_main = mHolder.ll_main;
        LinearLayout ll_cardView = mHolder.ll_cardView;
        // Stored on the holder so onClick reports the position the holder was last bound to.
        mHolder.position = position;
        if (catalogMetaDatas.size() != 0) {
            // A recycled holder may still hide views for its earlier item.
            ll_main.setVisibility(View.VISIBLE);
            cv_text.setVisibility(View.VISIBLE);
            cv_image.setVisibility(View.VISIBLE);
            description_tv.setVisibility(View.VISIBLE);
            // With the flag set, positions 0 and 3 are always hidden. For example, with 3 items
            // only positions 0 and 2 are hidden, which leaves position 1 showing.
            if (showOnlyTwoElements && (position == 0 || position == 3)) {
                ll_main.setVisibility(View.INVISIBLE);
            }
            if (catalogMetaDatas.size() == 2 && showOnlyTwoElements && (position == 1)) {
                ll_main.setVisibility(View.INVISIBLE);
            }
            if (catalogMetaDatas.size() == 3 && showOnlyTwoElements && (position == 2)) {
                ll_main.setVisibility(View.INVISIBLE);
            }

            // A null value hides the view rather than clearing it, so the view keeps its previous
            // text but is not shown.
            if (catalogMetaDatas.get(position).getItem_text() != null) {
                cv_text.setText(catalogMetaDatas.get(position).getItem_text());
            } else {
                cv_text.setVisibility(View.INVISIBLE);
            }
            if (catalogMetaDatas.get(position).getSubjectImageUrl() != null) {
                loadImage(catalogMetaDatas.get(position).getSubjectImageUrl(), cv_image);
            } else {
                cv_image.setVisibility(View.INVISIBLE);
            }
            if (catalogMetaDatas.get(position).getDescription_text() != null) {
                // Two fixed English labels are replaced with localized strings. "Class" shows the
                // entry's class label, and any other value is shown as it is.
                switch (catalogMetaDatas.get(position).getDescription_text()) {
                    case "Activities":
                        description_tv.setText(context.getResources().getString(R.string.catalog_details_activities));
                        break;
                    case "Interactive Pages":
                        description_tv.setText(context.getResources().getString(R.string.catalog_details_interactive_pages));
                        break;
                    case "Class":
                        description_tv.setText(catalogMetaDatas.get(position).getClassLabelName());
                        break;
                    default:
                        description_tv.setText(catalogMetaDatas.get(position).getDescription_text());
                        break;
                }
            } else {
                description_tv.setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public int getItemCount() {
        // There is no null check, so the list must be non-null before the RecyclerView asks for
        // the count.
        return catalogMetaDatas.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Holders are sized for the item count they were made for, so the count is the view type
        // and a reload with another count gets new holders. The position's parity is added, as
        // two-item holders are laid out for one side.
        return catalogMetaDatas.size() * 2 + position % 2;
    }

    /**
     * Sorts the caller's array in place before the binary search, so the argument's order changes
     * and the search is valid afterwards.
     */
    public boolean contains(final int[] array, final int key) {
        Arrays.sort(array);
        return Arrays.binarySearch(array, key) >= 0;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final CardView scrnSht_card_view;
        private final AutoResizeTextView cv_text;
        private final ImageView cv_image;
        private final AutoResizeTextView description_tv;
        private final LinearLayout ll_main;
        private final LinearLayout ll_cardView;
        private final LinearLayout ll_text;
        int position;

        public ItemViewHolder(View itemView) {
            super(itemView);
            scrnSht_card_view = (CardView) itemView.findViewById(R.id.scrnSht_card_view);
            cv_text = (AutoResizeTextView) itemView.findViewById(R.id.cv_text);
            cv_image = (ImageView) itemView.findViewById(R.id.cv_image);
            description_tv = (AutoResizeTextView) itemView.findViewById(R.id.description_tv);

            // Only the card and the description get this listener, so taps on other child views
            // are not routed to onClick.
            scrnSht_card_view.setOnClickListener(this);
            description_tv.setOnClickListener(this);

            ll_main = (LinearLayout) itemView.findViewById(R.id.fl_main);
            ll_cardView = (LinearLayout) itemView.findViewById(R.id.ll_cardView);
            // The order matters. The first call sets layoutWidth and layoutHeight, the card call
            // reads layoutWidth and sets cardLayoutHeight, and the text call reads both. If the
            // calls were reordered, sizes would come from the previous holder's values.
            ll_main.setLayoutParams(getLinearLayoutParamsAsPerScreenResolution(catalogMetaDatas.size()));
            ll_cardView.setLayoutParams(getCardViewLayoutParamsAsPerScreenResolution(catalogMetaDatas.size()));
            ll_text = (LinearLayout) itemView.findViewById(R.id.ll_text);
            // Worked example for a 1080-pixel width and 2 items: the cell is 540 by 810, the card
            // 256 by 256, and the text area 526 wide by 810 - 270 = 540 high.
            ll_text.setLayoutParams(getTextLayoutParamsAsPerScreenResolutionNew());
            cv_text.setLines(1);
            description_tv.setMaxLines(2);
            description_tv.setGravity(Gravity.TOP);
            // setTextAlignment exists only from API 17. Older devices get a fixed left padding
            // with the default alignment.
            if (AndroidUtilities.isSdkBellow17()) {
                description_tv.setPadding(10, 05, 00, 00);
            } else {
                if (catalogMetaDatas.size() == 2) {
                    // Two items: alternate alignment so the texts face each other
                    if (myTextPosition == 0) {
                        description_tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        description_tv.setPadding(00, 05, 05, 00);
                        myTextPosition++;

                    } else {
                        description_tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        description_tv.setPadding(textLeftPadding, 05, 00, 00);
                        myTextPosition = 0;
                    }
                } else {
                    description_tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    description_tv.setPadding(00, 05, 00, 00);
                }
            }
        }

        @Override
        public void onClick(View view) {
            // Every listed id reports the same holder position.
            switch (view.getId()) {
                case R.id.scrnSht_card_view:
                case R.id.description_tv:
                case R.id.cv_text:
                case R.id.cv_image:
                    optionClickListener.onOptionSelected(position);
                    break;
            }
        }
    }

    /**
     * Because the item count is part of the view type, a reload with a different count makes
     * onCreateViewHolder build new holders sized for that count.
     */
    public void reloadData(ArrayList<CatalogMetaData> catalogMetaDatas) {
        this.catalogMetaDatas = catalogMetaDatas;
        notifyDataSetChanged();
    }

    public LinearLayout.LayoutParams getQuestionFrameLayoutParamsAsPerScreenResolution(int numElements) {
        // Reads a static Display that CatalogDetailsFragment must set first. A numElements of 0
        // throws ArithmeticException.
        Display display = CatalogDetailsFragment.display;
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        width = width / numElements;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(8, 8, 8, 8);
        return params;
    }


    /**
     * The cell height is 1.5 times its width. For example, a 1080 width with 4 items gives a 270
     * by 405 cell. This method also refreshes both text paddings for the current width.
     */
    public LinearLayout.LayoutParams getLinearLayoutParamsAsPerScreenResolution(int items) {
        Display display = CatalogDetailsFragment.display;
        Point size = new Point();
        display.getSize(size);
        currentScreenWidth = size.x;
        layoutWidth = currentScreenWidth / items;
        layoutHeight = layoutWidth + (layoutWidth / 2);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        params.gravity = Gravity.CENTER;

        setTextleftPadding(currentScreenWidth);
        setTextRightPadding(currentScreenWidth);
        return params;
    }

    public LinearLayout.LayoutParams getCardViewLayoutParamsAsPerScreenResolution(int pos) {

        // pos is the item count, and 14 allows for the 7-pixel margins on each side. For 3 items
        // at 1080: layoutWidth is 360, so the card is 720 / 3 - 14 = 226. A count outside 1 to 4
        // keeps the width from the previous call.
        switch (pos) {
            case 1:
                cardLayoutWidth = (layoutWidth / 4) - 14;
                break;
            case 2:
                cardLayoutWidth = (layoutWidth / 2) - 14;
                break;
            case 3:
                int width = (layoutWidth * 2);
                cardLayoutWidth = (width / 3) - 14;
                break;
            case 4:
                cardLayoutWidth = (layoutWidth) - 14;
                break;
        }

        // Cards are square, and their height decides what is left for the text area below.
        cardLayoutHeight = cardLayoutWidth;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(cardLayoutWidth, cardLayoutHeight);
        if (pos == 2) {
            // The static toggle holds the position's parity, set in onCreateViewHolder: the first
            // card sits right and the second left, so a pair meets at the middle.
            if (myLayoutPosition == 0) {
                params.gravity = Gravity.RIGHT;
                myLayoutPosition++;
                params.setMargins(00, 07, cardViewPadding, 00);
            } else {
                params.gravity = Gravity.LEFT;
                myLayoutPosition = 0;
                params.setMargins(cardViewPadding, 07, 00, 00);
            }
        } else {
            params.gravity = Gravity.CENTER;
            params.setMargins(07, 07, 07, 00);
        }
        return params;
    }

    public LinearLayout.LayoutParams getTextLayoutParamsAsPerScreenResolution() {
        int width = layoutWidth - 14;
        int height = layoutHeight - (cardLayoutHeight + 14);

        // Integer division, so any text area under 50 pixels high gives 0.
        valuetextSize = height / 50;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.RIGHT;
        params.setMargins(07, 00, 07, 07);
        return params;
    }

    /**
     * Computes the same values as getTextLayoutParamsAsPerScreenResolution; the holder constructor
     * calls this one.
     */
    public LinearLayout.LayoutParams getTextLayoutParamsAsPerScreenResolutionNew() {
        int width = layoutWidth - 14;
        int height = layoutHeight - (cardLayoutHeight + 14);

        valuetextSize = height / 50;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        params.gravity = Gravity.RIGHT;
        params.setMargins(07, 00, 07, 07);
        return params;
    }

    public void setTextleftPadding(int screenWidth) {

        // The width falls into the first bucket whose upper bound it does not exceed. For example,
        // 720 gives 50, 721 gives 56 and 1440 gives 68.
        if (screenWidth <= 480) {
            textLeftPadding = 39;
        } else if (screenWidth <= 600) {
            textLeftPadding = 43;
        } else if (screenWidth <= 720) {
            textLeftPadding = 50;
        } else if (screenWidth <= 768) {
            textLeftPadding = 56;
        } else if (screenWidth <= 960) {
            textLeftPadding = 61;
        } else if (screenWidth <= 1080) {
            textLeftPadding = 63;
        } else {
            textLeftPadding = 68;
        }
    }

    /**
     * Uses the same bucket table as the left padding, so both paddings are always equal for a
     * given width.
     */
    private void setTextRightPadding(int screenWidth) {

        if (screenWidth <= 480) {
            textRightPadding = 39;
        } else if (screenWidth <= 600) {
            textRightPadding = 43;
        } else if (screenWidth <= 720) {
            textRightPadding = 50;
        } else if (screenWidth <= 768) {
            textRightPadding = 56;
        } else if (screenWidth <= 960) {
            textRightPadding = 61;
        } else if (screenWidth <= 1080) {
            textRightPadding = 63;
        } else {
            textRightPadding = 68;
        }
    }

    //Load/Render IMage for all sub categories
    private void loadImage(String imageUrl, ImageView view) {
        // Built lazily on the first load and reused by every later load in this adapter instance.
        // The stub drawable is shown while loading, for an empty URI and on failure.
        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_stub) // resource or drawable
                    .showImageForEmptyUri(R.drawable.ic_stub) // resource or drawable
                    .showImageOnFail(R.drawable.ic_stub) // resource or drawable
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        // The fade-in runs for 1000 ms, only after a bitmap actually arrives.
        ImageLoader.getInstance().displayImage(imageUrl, view, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    ImageView imageView = (ImageView) view;
                    FadeInBitmapDisplayer.animate(imageView, 1000);
                }
            }
        });

    }
}
