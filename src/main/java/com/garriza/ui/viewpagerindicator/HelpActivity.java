/*
 * Shows the strings of R.array.help_pages one per swipeable page, with the title taken from the
 * intent's "title" extra. The anonymous PagerAdapter inflates a TextView for each page when the
 * ViewPager asks for it and removes that view when told. A page listener keeps tvIndicator at the
 * 1-based page number and the page count.
 */
package com.garriza.ui.viewpagerindicator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garriza.rebook.R;
import com.garriza.ui.BaseActivity;

/**
 * A few help pages to swipe through, with an indicator of the page shown.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        setTitle(getIntent().getStringExtra("title"));
        final String[] pages = getResources().getStringArray(R.array.help_pages);
        final TextView tvIndicator = (TextView) findViewById(R.id.tvIndicator);
        ViewPager vpHelp = (ViewPager) findViewById(R.id.vpHelp);
        vpHelp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity is the
                // test.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView tvPage = (TextView) LayoutInflater.from(HelpActivity.this).inflate(R.layout.help_page_item, container, false);
                tvPage.setText(pages[position]);
                // The adapter has to add the view to the container itself; ViewPager does not add
                // it.
                container.addView(tvPage);
                return tvPage;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vpHelp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based: with 3 pages, the third page passes 3 and 3 to the format
                // string.
                tvIndicator.setText(getString(R.string.help_page_indicator, position + 1, pages.length));
            }
        });
        // onPageSelected does not fire for the first page shown, so the indicator is set to page 1
        // here.
        tvIndicator.setText(getString(R.string.help_page_indicator, 1, pages.length));
    }
}
