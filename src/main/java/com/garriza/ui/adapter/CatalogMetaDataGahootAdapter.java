/*
 * Builds the cells of a catalog details row. onCreateViewHolder records the view type's parity in
 * static fields, then the holder constructor sizes its outer, card and text layouts in that order,
 * because each later size reads widths and heights that the earlier call stored. Binding fills the
 * title, loads the image through Universal Image Loader and picks the description text, hiding any
 * part whose data is null. A tap on the card or description passes the bound position to the
 * OptionClickListener given at construction. Screen width comes from the display held statically
 * by CatalogDetailsGahootFragment, so that display must be set before any holder is created.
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
import com.garriza.ui.fragment.CatalogDetailsGahootFragment;
import com.garriza.ui.view.AutoResizeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Adapter for catalog metadata cells. Each cell's size comes from the screen width divided by the
 * item count. The list and all layout sizes live in static fields, so every instance shares them
 * and the newest constructor or reloadData call wins.
 */
public class CatalogMetaDataGahootAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be non-null before the RecyclerView asks for a count, since getItemCount,
     * getItemViewType and the holder constructor all read its size.
     */
    private static ArrayList<CatalogMetaData> catalogMetaDatas;
    private Context context;
    private LayoutInflater inflater;
    private final OptionClickListener optionClickListener;
    /**
     * Margin in pixels on the side of each card that faces the other card when exactly two items
     * are shown.
     */
    private static final int cardViewPadding = 33;
    private static final int cardtextSize = 25;
    private static int valuetextSize = 12;
    /**
     * Cell width and height, set by getLinearLayoutParamsAsPerScreenResolution and read by the
     * card and text sizing that follows it; the height is 1.5 times the width.
     */
    private static int layoutWidth;
    private static int layoutHeight;
    private static int currentScreenWidth;
    /**
     * Parity of the view type being created, set in onCreateViewHolder; for two-item rows the card
     * and text sizing flip each one after use.
     */
    private static int myLayoutPosition;
    private static int myTextPosition;
    /**
     * Chosen from screen width by setTextleftPadding; used as the description's start padding for
     * the second of two items.
     */
    private static int textLeftPadding;
    private static int textRightPadding;
    /**
     * Card side in pixels, derived from layoutWidth and the item count; the height copies the
     * width, so cards are square.
     */
    private static int cardLayoutWidth;
    private static int cardLayoutHeight;
    private boolean showOnlyTwoElements = false;


    /**
     * Holds the views of one cell and sizes them once, at creation; position is rewritten on each
     * bind, and clicks report it.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final ImageView cv_image;
        private final CardView scrnSht_card_view;
        private final AutoResizeTextView cv_text, description_tv;
        private final LinearLayout ll_main, ll_cardView, ll_text;
        int position;


        public ItemViewHolder(View itemView) {
            super(itemView);
            scrnSht_card_view = (CardView) itemView.findViewById(R.id.scrnSht_card_view);
            cv_text = (AutoResizeTextView) itemView.findViewById(R.id.cv_text);
            cv_image = (ImageView) itemView.findViewById(R.id.cv_image);
            description_tv = (AutoResizeTextView) itemView.findViewById(R.id.description_tv);
            // Only the card and the description get this listener, so only those two views deliver
            // clicks.
            scrnSht_card_view.setOnClickListener(this);
            description_tv.setOnClickListener(this);
            ll_main = (LinearLayout) itemView.findViewById(R.id.fl_main);
            ll_cardView = (LinearLayout) itemView.findViewById(R.id.ll_cardView);
            // The outer layout must be sized first, because this call stores layoutWidth,
            // layoutHeight and the text paddings that the next two calls read.
            ll_main.setLayoutParams(getLinearLayoutParamsAsPerScreenResolution(catalogMetaDatas.size()));
            // The card side depends on layoutWidth; with two items this call also flips
            // myLayoutPosition.
            ll_cardView.setLayoutParams(getCardViewLayoutParamsAsPerScreenResolution(catalogMetaDatas.size()));
            ll_text = (LinearLayout) itemView.findViewById(R.id.ll_text);
            // The text box gets the height left below the card. For example, a 720-pixel screen
            // with two items gives layoutWidth 360 and layoutHeight 540, a 166 card, and a text
            // box 346 wide and 540 - 180 = 360 tall.
            ll_text.setLayoutParams(getTextLayoutParamsAsPerScreenResolutionNew());
            // The title is held to one line and the description to two, whatever the text length.
            cv_text.setLines(1);
            description_tv.setMaxLines(2);
            description_tv.setGravity(Gravity.TOP);
            // setTextAlignment needs API 17, so older SDKs, as AndroidUtilities reports them, get
            // only a fixed padding.
            if (AndroidUtilities.isSdkBellow17()) {
                description_tv.setPadding(10, 5, 0, 0);
            } else {
                // With exactly two items, the static myTextPosition holds the position's parity,
                // set in onCreateViewHolder. The first gets end-aligned text next to the gap, the
                // second gets start-aligned text with textLeftPadding.
                if (catalogMetaDatas.size() == 2) {
                    if (myTextPosition == 0) {
                        description_tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                        description_tv.setPadding(0, 5, 5, 0);
                        myTextPosition++;
                    } else {
                        description_tv.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                        description_tv.setPadding(textLeftPadding, 5, 0, 0);
                        myTextPosition = 0;
                    }
                } else {
                    // Any item count other than two centres the description with no side padding.
                    description_tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    description_tv.setPadding(0, 5, 0, 0);
                }
            }
        }

        @Override
        public void onClick(View v) {
            // Every listed id reports the same value: the position stored at this holder's last
            // bind, not a view id.
            switch (v.getId()) {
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
     * Assigning the static list here replaces the list seen by every existing instance.
     */
    public CatalogMetaDataGahootAdapter(ArrayList<CatalogMetaData> descriptionMetaData, Context context, OptionClickListener optionClickListener) {
        super();
        catalogMetaDatas = descriptionMetaData;
        // The context is kept so that binding can look up the localized description strings.
        this.context = context;
        this.optionClickListener = optionClickListener;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private static final int TYPE_ITEM = 0;

    @Override
    public int getItemViewType(int position) {
        // Holders are sized for the item count they were made for, so the count is the view type
        // and a reload with another count gets new holders. The position's parity is added, as
        // two-item holders are laid out for one side.
        int viewType = catalogMetaDatas.size() * 2 + position % 2;

        // For example, three items give types 6, 7 and 6 for positions 0, 1 and 2.
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalog_meta_item, parent, false);
        // Both parity fields must be set before the holder constructor runs, since its card and
        // text sizing read them; for type 7 both become 1, which gives the left-gravity card and
        // start-aligned text.
        myTextPosition = myLayoutPosition = viewType % 2;
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LinearLayout.LayoutParams description_tv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
        AutoResizeTextView cv_text = itemViewHolder.cv_text;
        ImageView cv_image = itemViewHolder.cv_image;
        AutoResizeTextView description_tv = itemViewHolder.description_tv;
        LinearLayout ll_main = itemViewHolder.ll_main;
        LinearLayout ll_cardView = itemViewHolder.ll_cardView;

        // Stored so that a click reports the item this holder currently shows.
        itemViewHolder.position = position;
        if (catalogMetaDatas.size() == 0) {

        } else {
            // A recycled holder may still hide views for its earlier item.
            ll_main.setVisibility(View.VISIBLE);
            cv_text.setVisibility(View.VISIBLE);
            cv_image.setVisibility(View.VISIBLE);
            description_tv.setVisibility(View.VISIBLE);
            if (showOnlyTwoElements) {

                if (position == 0 || position == 3) {
                    ll_main.setVisibility(View.INVISIBLE);
                }
            }
            if (catalogMetaDatas.size() == 2 && showOnlyTwoElements) {
                if (position == 1) {
                    ll_main.setVisibility(View.INVISIBLE);
                }

            }
            if (catalogMetaDatas.size() == 3 && showOnlyTwoElements) {
                if (position == 2) {
                    ll_main.setVisibility(View.INVISIBLE);
                }

            }

            // INVISIBLE rather than GONE keeps the hidden view's space, so cells stay aligned when
            // a title, image or description is null.
            if (catalogMetaDatas.get(position).getItem_text() != null)
                cv_text.setText(catalogMetaDatas.get(position).getItem_text());
            else
                cv_text.setVisibility(View.INVISIBLE);
            // A null URL leaves the image hidden; otherwise loadImage shows the stub drawable
            // until the load finishes.
            if (catalogMetaDatas.get(position).getSubjectImageUrl() != null) {
                loadImage(catalogMetaDatas.get(position).getSubjectImageUrl(), cv_image);
            } else
                cv_image.setVisibility(View.INVISIBLE);

            if (catalogMetaDatas.get(position).getDescription_text() != null) {

                String description_text = catalogMetaDatas.get(position).getDescription_text();
                // The two switches together decide the text, and matching is exact and
                // case-sensitive. "Activities" and "Interactive Pages" show their localized
                // strings, "Class" shows getClassLabelName(), and any other value is shown
                // unchanged by the default branch of the second switch.
                switch (description_text) {

                    case "Class":
                        break;

                    case "Activities":
                        description_tv.setText(context.getResources().getString(R.string.catalog_details_activities));
                        break;

                    case "Interactive Pages":
                        description_tv.setText(context.getResources().getString(R.string.catalog_details_interactive_pages));
                        break;
                }
                switch (description_text) {

                    case "Class":
                        description_tv.setText(catalogMetaDatas.get(position).getClassLabelName());
                        break;

                    case "Activities":
                        break;

                    case "Interactive Pages":
                        break;
                    default:
                        description_tv.setText(catalogMetaDatas.get(position).getDescription_text());
                        break;
                }
            } else
                description_tv.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return catalogMetaDatas.size();
    }

    /**
     * Receives the position stored at the tapped holder's last bind.
     */
    public interface OptionClickListener {
        void onOptionSelected(int position);
    }

    /**
     * Sorts the caller's array in place before the binary search, so the array's order changes as
     * a side effect; an empty array returns false.
     */
    public boolean contains(final int[] array, final int key) {
        Arrays.sort(array);
        int index = Arrays.binarySearch(array, key);
        if (index >= 0)
            return true;
        return false;
    }

    /**
     * Splits the screen width evenly by size, with wrap-content height and 8px margins. For
     * example, 1080 pixels with size 3 gives 360; a size of 0 throws ArithmeticException.
     */
    public LinearLayout.LayoutParams getQuestionFrameLayoutParamsAsPerScreenResolution(int size) {
        Display disp = CatalogDetailsGahootFragment.display;

        Point size1 = new Point();
        disp.getSize(size1);
        int screenWidth = size1.x;

        int feildwidth = screenWidth / size;
        LinearLayout.LayoutParams feildParams = new LinearLayout.LayoutParams(feildwidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        feildParams.gravity = Gravity.CENTER;
        feildParams.setMargins(8, 8, 8, 8);
        return feildParams;
    }

    /**
     * Holders made for another item count are not reused, as getItemViewType is the count.
     */
    public void reloadData(ArrayList<CatalogMetaData> catalogMetaDataList) {
        catalogMetaDatas = catalogMetaDataList;
        notifyDataSetChanged();
    }

    /**
     * For example, a 1080-pixel screen with 4 items gives cells 270 wide and 270 + 135 = 405 tall;
     * size must be non-zero.
     */
    public LinearLayout.LayoutParams getLinearLayoutParamsAsPerScreenResolution(int size) {
        Display disp = CatalogDetailsGahootFragment.display;

        Point size1 = new Point();
        disp.getSize(size1);
        currentScreenWidth = size1.x;

        int layoutWidth1 = currentScreenWidth / size;
        layoutWidth = layoutWidth1;
        layoutHeight = layoutWidth1 + (layoutWidth1 / 2);
        LinearLayout.LayoutParams feildParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        feildParams.gravity = Gravity.CENTER;

        // Both paddings depend only on screen width and are recomputed each time a holder is
        // created.
        setTextleftPadding(currentScreenWidth);
        setTextRightPadding(currentScreenWidth);

        return feildParams;
    }

    public LinearLayout.LayoutParams getCardViewLayoutParamsAsPerScreenResolution(int size) {
        // The card takes a share of layoutWidth that grows with the item count, minus 14 for its
        // 7px side margins; layoutWidth 270 with 4 items gives 256. Counts above 4 match no case
        // and keep the width from the previous call.
        switch (size) {
            case 1:
                cardLayoutWidth = (layoutWidth / 4) - 14;
                break;
            case 2:
                cardLayoutWidth = (layoutWidth / 2) - 14;
                break;
            case 3:
                cardLayoutWidth = ((layoutWidth * 2 / 3) - 14);
                break;
            case 4:
                cardLayoutWidth = layoutWidth - 14;
                break;
        }

        cardLayoutHeight = cardLayoutWidth;
        LinearLayout.LayoutParams feildParams = new LinearLayout.LayoutParams(cardLayoutWidth, cardLayoutHeight);
        // With two items, cards take right or left gravity by the position's parity, held in the
        // static myLayoutPosition. The cardViewPadding margin goes on the side facing the other
        // cell.
        if (size == 2) {
            if (myLayoutPosition == 0) {
                feildParams.gravity = Gravity.RIGHT;
                myLayoutPosition++;
                feildParams.setMargins(0, 7, cardViewPadding, 0);
            } else {
                feildParams.gravity = Gravity.LEFT;
                myLayoutPosition = 0;
                feildParams.setMargins(cardViewPadding, 7, 0, 0);
            }
        } else {
            // The 7px side margins here account for the 14 subtracted from the card width.
            feildParams.gravity = Gravity.CENTER;
            feildParams.setMargins(7, 7, 7, 0);
        }
        return feildParams;
    }

    /**
     * Same sizing as getTextLayoutParamsAsPerScreenResolutionNew: the width keeps 7px margins and
     * the height is what the cell leaves under the card and its margins.
     */
    public LinearLayout.LayoutParams getTextLayoutParamsAsPerScreenResolution() {
        int textLayoutWidth = layoutWidth - 14;
        int textLayoutHeight = layoutHeight - (cardLayoutHeight + 14);
        // Integer division, so text heights below 50 give 0.
        valuetextSize = textLayoutHeight / 50;

        LinearLayout.LayoutParams feildParams = new LinearLayout.LayoutParams(textLayoutWidth, textLayoutHeight);
        feildParams.gravity = Gravity.RIGHT;
        feildParams.setMargins(7, 0, 7, 7);

        return feildParams;
    }

    /**
     * With a 1080-pixel screen and 4 items this gives a text box 256 wide and 405 - (256 + 14) =
     * 135 tall, aligned right.
     */
    public LinearLayout.LayoutParams getTextLayoutParamsAsPerScreenResolutionNew() {
        int textLayoutWidth = layoutWidth - 14;
        int textLayoutHeight = layoutHeight - (cardLayoutHeight + 14);
        valuetextSize = textLayoutHeight / 50;

        LinearLayout.LayoutParams feildParams = new LinearLayout.LayoutParams(textLayoutWidth, textLayoutHeight);
        feildParams.gravity = Gravity.RIGHT;
        feildParams.setMargins(7, 0, 7, 7);
        return feildParams;
    }

    /**
     * Maps screen width in pixels to a stepped padding: 720 gives 50, 721 gives 56, and anything
     * over 1080 gives 68.
     */
    public void setTextleftPadding(int screenWidth) {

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
     * Uses the same width steps and values as setTextleftPadding.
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

    /**
     * Builds the display options on first use and keeps them in options for the adapter's later
     * loads; the stub drawable covers loading, empty URIs and failures.
     */
    private void loadImage(final String url, final ImageView imgView) {

        if (options == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_stub)
                    .showImageForEmptyUri(R.drawable.ic_stub)
                    .showImageOnFail(R.drawable.ic_stub)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }

        ImageLoader.getInstance().displayImage(url, imgView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view,
                                          Bitmap loadedImage) {
                // The 1000 ms fade runs only when a bitmap was actually delivered.
                if (loadedImage != null) {
                    FadeInBitmapDisplayer.animate((ImageView) view, 1000);
                }

            }


        });


    }

    /**
     * Built lazily by loadImage, once per adapter instance.
     */
    private DisplayImageOptions options;

}
