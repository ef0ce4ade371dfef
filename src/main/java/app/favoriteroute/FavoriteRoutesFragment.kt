/*
 * Shows the passenger's saved routes in a RecyclerView and lets the passenger pick one for a ride,
 * delete one, or add one from the map screen. createPresenter obtains the view model, onCreateView
 * subscribes to its results, and onViewCreated starts the fetch. FavoriteRoutesResultObserver then
 * fills favoriteRoutes and attaches the adapter. A delete or an add sets hasSelection on the host
 * activity, so a later pick also reports that the favourites changed. Several casts require the
 * host activity to be a FavoritesActivity.
 */
package app.favoriteroute

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.resource.ids.ViewIds
import app.util.EventObserver
import app.ui.base.BaseFragment
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.FavoriteRoute
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import javax.inject.Inject
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

/**
 * Lists a user's favorite routes; picking one returns it to the caller with result 960, while the
 * add button opens the map screen with request 900 and expects result 950 back.
 */
class FavoriteRoutesFragment : BaseFragment<FavoriteRouteViewModel>(), View.OnClickListener,
    ItemClickListener<FavoriteRoute> {

    /**
     * Must be injected before createPresenter runs, because that method reads it to build the view
     * model.
     */
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned in createPresenter, which must run before onCreateView subscribes to its LiveData.
     */
    lateinit var favoriteRouteVm: FavoriteRouteViewModel
    /**
     * Only assigned in setupRecyclerView, so it stays uninitialized until a non-empty list
     * arrives; onActivityResult checks for that, and the delete observer touches it at its own risk.
     */
    lateinit var favoriteRouteAdapter: FavoriteRouteAdapter
    /**
     * Remembered at delete time so the delete observer can tell the adapter which row went away
     * once the repository confirms.
     */
    var selectedPosition = 0
    /**
     * Starts empty, is replaced as a whole by each successful load, and onActivityResult inserts
     * new routes at index 0.
     */
    var favoriteRoutes = arrayListOf<FavoriteRoute>()

    /**
     * ViewModelProviders.of(this, ...) scopes the view model to this fragment, so the same
     * instance and its trigger values survive a configuration change.
     */
    override fun createPresenter(): FavoriteRouteViewModel {
        favoriteRouteVm =
            ViewModelProviders.of(this, viewModelFactory).get(FavoriteRouteViewModel::class.java)
        return favoriteRouteVm
    }
    /**
     * requireView throws if the fragment has no view, so this may run only while the view exists;
     * false uses GONE, so the empty-state layout also takes up no space.
     */
    fun applyNoFavoriteRouteVisible(isVisible: Boolean) {
        if (isVisible) {
            requireView().findViewById<LinearLayout>(ViewIds.noFavoriteRouteLin).visibility =
                View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.noFavoriteRouteLin).visibility =
                View.GONE
        }
    }
    override fun onClick(view: View?) {
        Timber.d("onClick")
        when (view?.id) {
            // The add button's id is looked up on each click and used as the only matching branch;
            // clicks on the list itself fall through with no action.
            requireView().findViewById<RelativeLayout>(ViewIds.addFavoriteRouteLl).id
            -> {
                Timber.d("onClick => ${view.id}")
                startActivityForResult(
                    Intent(
                        getHostActivity(), FavoriteMapActivity::class.java
                    ).putExtra("requestCode", 900), 900
                )
            }
        }
    }

    override fun onItemClicked(item: FavoriteRoute, position: Int) {
        val obj = item as FavoriteRoute
        Timber.d("onItemClickedListener")
        // A position of -1 picks the route for a ride; any other position deletes it
        if (position == -1) {
            Timber.d("onItemClickedListener => get ready for ride => ")
            setResultFavoriteObjectToMainMapAndFinishActivity(obj)

        } else {
            favoriteRouteVm.deleteFavoriteRoute(obj)
            // Stored after the delete is triggered; the result arrives asynchronously, so the
            // observer reads this value later.
            selectedPosition = position
            (this.activity as FavoritesActivity).hasSelection = true
            Timber.d("onItemClickedListener => favoriteListSize => " + favoriteRoutes.size)

        }
    }

    /**
     * any must be Parcelable, or the cast throws before any result is set. The host then receives
     * the selection result code with the route as an extra and is finished.
     */
    private fun setResultFavoriteObjectToMainMapAndFinishActivity(any: Any) {
        Timber.d("setResultFavoriteObjectToMainMapAndFinishActivity")
        val intent = Intent()
        intent.putExtra("favoriteRouteObject", any as Parcelable)
        // Flag 970 tells the receiving screen the favorites changed during this visit.
        if ((this.activity as FavoritesActivity).hasSelection) {
            intent.putExtra("updateIsRequiredForFavorites", MainActivity.FAVORITE_LOCATIONS_UPDATE_RESULT_CODE)
        }
        this.activity?.setResult(MainActivity.FAVORITE_ROUTE_SELECT_RESULT_CODE, intent)
        this.activity?.finish()
    }


    /**
     * Only resultCode 950 is acted on, and requestCode is not checked, so any screen that returns
     * 950 here adds a route; every other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult")
        if (resultCode == 950) {
            Timber.d("onActivityResult => result Code => $resultCode")

            Timber.d("onActivityResult => data => $data")

            // Called before the new route is inserted, so the adapter is notified of the list as
            // it was before the add.
            if (::favoriteRouteAdapter.isInitialized) favoriteRouteAdapter.notifyDataSetChanged()
            Timber.d("onActivityResult => result Code => " + data?.extras?.get("favoriteRouteObject").toString())

            // A new route goes to the front; a missing extra throws here rather than adding null.
            favoriteRoutes.add(0,data?.extras?.getParcelable("favoriteRouteObject")!!)
            (this.activity as FavoritesActivity).hasSelection = true
            // After an add the list holds at least one item, so this always hides the empty-state
            // view.
            applyNoFavoriteRouteVisible(favoriteRoutes.isEmpty())

        }
    }

    /**
     * Passing false lets the fragment system, not the inflater, attach the view to the container.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Timber.d("onCreateView")
        val view: View = inflater.inflate(R.layout.fragment_favorite_route, container, false)
        // Subscribing in onCreateView with the fragment as owner ties delivery to the fragment's
        // lifecycle, not the view's.
        subscribeToFavoriteLocationsLiveData()
        return view
    }

    /**
     * Runs after onCreateView, so the subscriptions already exist when the fetch trigger is set
     * below; results arrive once the fragment is STARTED, because LiveData observers are active
     * only from that state.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("onViewCreated")

        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteRoute)
            .setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(ViewIds.addFavoriteRouteLl).setOnClickListener(this)
        
        // Setting the trigger starts the repository fetch; the result lands in
        // FavoriteRoutesResultObserver.
        favoriteRouteVm.fetchFavoriteRouteList()
        // Only the layout manager is set here; the adapter is attached by
        // FavoriteRoutesResultObserver when a load succeeds.
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteRoute).layoutManager =
            LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteRoute).hasFixedSize()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteRoute).adapter

    }

    /**
     * Each handler receives the fragment itself, so it reads and replaces the fragment's list and
     * adapter fields directly.
     */
    private fun subscribeToFavoriteLocationsLiveData() {
        Timber.d("subscribeToFavoriteLocationsLiveData")
        favoriteRouteVm.getFavoriteRouteList()
            .observe(this, EventObserver(FavoriteRoutesResultObserver(this)))

        favoriteRouteVm.getDeleteResult()
            .observe(this, EventObserver(DeleteResultObserver(this)))

    }
}
