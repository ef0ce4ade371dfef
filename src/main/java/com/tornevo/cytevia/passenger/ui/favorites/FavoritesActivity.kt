/*
 * Shows two favorites pages, routes first and locations second, in a ViewPager2 tied to a
 * TabLayout, opening on the page index taken from the "FavoriteTab" intent extra. onCreate builds
 * the fragment list that both the pager adapter and onResume read, so onResume relies on onCreate
 * having run first. On back press the public hasSelection flag picks the activity result code, and
 * then the screen finishes.
 */
package com.tornevo.cytevia.passenger.ui.favorites

import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.ui.base.BaseActivity
import app.favorites.view.BackButtonClickListener
import app.favorites.view.FavoriteTabTextConfigurator
import app.favorites.view.location.FavoriteLocationsFragment
import app.favoriteroute.FavoriteRoutesFragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.android.material.textview.MaterialTextView
import com.tornevo.cytevia.passenger.R
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class FavoritesActivity : BaseActivity() {

    /**
     * Public flag read only by onBackPressed; when true the result reports a favorites update to
     * MainActivity, otherwise 1001.
     */
    var hasSelection = false
    /**
     * Page shown first; stays 0 (routes) unless extras are present, and even then Bundle.getInt
     * gives 0 when the "FavoriteTab" key is missing.
     */
    var initialTab = 0

    /**
     * Order sets page indices, 0 for routes and 1 for locations, matching the values initialTab
     * can select.
     */
    private lateinit var fragmentList: ArrayList<Fragment>

    override fun onBackPressed() {
        // The result is set before finish so the caller receives it in its activity result
        // callback.
        if (hasSelection)
            setResult(MainActivity.FAVORITE_LOCATIONS_UPDATE_RESULT_CODE)
        else
            setResult(1001)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.d("onCreate")
        setContentView(R.layout.activity_favorites)
        // setup toolbar views state
        val toolbarTitle = findViewById<MaterialTextView>(R.id.toolbarTitle).apply {
            text = this@FavoritesActivity.getString(R.string.menu_favorites)
        }
        val btnBack = findViewById<AppCompatImageView>(R.id.closeActivityIv)
        btnBack.setOnClickListener(BackButtonClickListener(this))

        val bundle = intent.extras
        if (bundle != null) {
            // A value of 1 opens the locations page.
            initialTab = bundle.getInt("FavoriteTab")
        }

        // setup tabs and pager
        fragmentList = ArrayList()
        fragmentList.add(FavoriteRoutesFragment())
        fragmentList.add(FavoriteLocationsFragment())
        // A fresh adapter is built on each onCreate, serving the fragment instances created just
        // above.
        findViewById<ViewPager2>(R.id.favoritesViewPager)
            .adapter = FavoritesPagerAdapter(
            fragmentList,
            this@FavoritesActivity.supportFragmentManager,
            this.lifecycle
        )
        // Runs after the adapter is attached, since the pager needs its items before a page can be
        // selected.
        findViewById<ViewPager2>(R.id.favoritesViewPager).setCurrentItem(initialTab)

        // The mediator creates one tab per adapter item, with text from the configurator; attach
        // keeps tab taps and page swipes in sync.
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.favoriteTabs),
            findViewById<ViewPager2>(R.id.favoritesViewPager),
            FavoriteTabTextConfigurator(this@FavoritesActivity)
        ).attach()

        Timber.d("onCreate =>  request Code => " + intent.extras?.getInt("requestCode"))
    }

    override fun onResume() {
        super.onResume()
        val vp = findViewById<ViewPager2>(R.id.favoritesViewPager)
        // currentItem indexes fragmentList directly, which holds because the adapter's item count
        // is this list's size.
        val fragment=fragmentList[vp.currentItem]
        Timber.d("CURRENT FRAGMENT : "+fragment.tag)
    }

    /**
     * Hands out the prebuilt fragments instead of creating new ones, so position N returns
     * fragmentList[N].
     */
    class FavoritesPagerAdapter(
        private val fragmentList: ArrayList<Fragment>,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle
    ) : FragmentStateAdapter(fragmentManager, lifecycle) {

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragmentList[position]
        }
    }
}
