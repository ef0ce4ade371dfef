/*
 * Abstract base for tutorial screens: subclasses supply the page count, an image for each page and
 * a page-change listener, and the activity shows those images as fragment pages in a swipeable
 * pager. setupReferences attaches the adapter and listeners to the bound pager. The tutorial is
 * recorded as viewed in SessionManager and closed by any of three routes: swiping out of the
 * pager, tapping back or tapping close. Back is hidden until the tutorial has been viewed once,
 * and close can only become visible on a first viewing.
 */
package com.teldania.nekso.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.R;
import com.teldania.nekso.fragments.TutorialPageFragment;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.views.CustomViewPager;

public abstract class DefaultTutorialActivity extends DefaultActivity implements View.OnClickListener {
    /**
     * Returns the image resource for a zero-based page position; the adapter passes each requested
     * position straight through.
     */
    protected abstract int getImage(int position);

    protected abstract ViewPager.OnPageChangeListener getOnPageChnageListener();

    /**
     * Read once when the adapter is built, so a later change in the subclass's value does not
     * change the page count.
     */
    protected abstract int getMaxPager();

    @Bind(R.id.design_menu_item_action_area_stub) protected CustomViewPager pagerTutorial;
    @Bind(R.id.tvCurrencyLabel) protected ImageView imgBulletPage;
    @Bind(R.id.etAmount) protected TextView lblPageDescription;
    @Bind(R.id.design_menu_item_text) protected ImageView imgBack;
    @Bind(R.id.tvAmountLabel) protected ImageView imgClose;

    @Override protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
    }

    @Override protected void setupReferences() {
        setGpsNeeded(false);

        PagerAdapter mPagerAdapter = new PagerAdapter(getSupportFragmentManager());
        pagerTutorial.setAdapter(mPagerAdapter);
        pagerTutorial.addOnPageChangeListener(getOnPageChnageListener());
        // swiping past the last page marks the tutorial as viewed and closes it
        pagerTutorial.setOnSwipeOutListener(() -> {
            // The Handler is bound to the calling thread's looper and runs the close 100 ms later.
            new Handler().postDelayed(() -> {
                SessionManager.setTutorialViewed(this);
                finish();
            }, 100);
        });

        // On a first viewing the user can leave only by close, when a subclass shows it, or by
        // swiping out.
        if (!SessionManager.isTutorialViewed(this)) {
            imgBack.setVisibility(View.GONE);
        }
    }

    /**
     * Example: show=true on a first viewing makes close visible, while show=true after the
     * tutorial was viewed, or show=false, hides it.
     */
    protected void showCloseImage(boolean show) {
        if (show && !SessionManager.isTutorialViewed(this)) {
            imgClose.setVisibility(View.VISIBLE);
        } else {
            imgClose.setVisibility(View.GONE);
        }
    }

    @OnClick({
            R.id.design_menu_item_text,
            R.id.tvAmountLabel
    })
    public void onClick(View v) {
        // Repeated taps are dropped before the tutorial is marked viewed a second time or finish
        // is called twice.
        if (isDoubleClick()) return;
        hideKeyboard();
        switch (v.getId()) {
            // Back and close end the tutorial the same way, saving the viewed flag before
            // finishing so later runs are not treated as first viewings.
            case R.id.design_menu_item_text:
            case R.id.tvAmountLabel:
                SessionManager.setTutorialViewed(this);
                finish();
                break;
        }
    }

    public class PagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Initialised from the enclosing activity when the adapter is created, so getMaxPager must
         * already return its final value by then.
         */
        private final int NUM_PAGES = getMaxPager();

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public Fragment getItem(int pageCount) {
            // Builds a fresh page fragment for each position, since the state adapter may destroy
            // and recreate pages as the user swipes.
            return TutorialPageFragment.create(getImage(pageCount));

        }
    }
}
