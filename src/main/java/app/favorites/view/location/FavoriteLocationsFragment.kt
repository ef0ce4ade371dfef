/*
 * Lists the passenger's saved locations and lets the user pick one to return, remove one, or add
 * one through a map screen. createPresenter gets the view model from the injected factory and
 * keeps it in favoriteLocationVm. onCreateView subscribes the two result observers, and
 * onViewCreated then starts the load, so favoriteLocationVm must be set before the view is
 * created. The local favoriteLocations list, selectedPosition and the host FavoritesActivity's
 * hasSelection flag hold the state shared between clicks, results and the observers. Any change
 * made here sets hasSelection, which later tells the caller to refresh.
 */
package app.favorites.view.location

import android.content.Intent
import android.os.Bundle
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
import app.ui.base.BaseFragment
import app.util.EventObserver
import app.ui.route.ItemClickListener
import com.tornevo.cytevia.passenger.R
import com.tornevo.cytevia.passenger.data.model.FavoriteLocation
import com.tornevo.cytevia.passenger.ui.favoritemap.FavoriteMapActivity
import com.tornevo.cytevia.passenger.ui.favorites.FavoritesActivity
import javax.inject.Inject
import timber.log.Timber
import com.tornevo.cytevia.passenger.ui.main.MainActivity

class FavoriteLocationsFragment : BaseFragment<FavoriteLocationViewModel>(), ItemClickListener<FavoriteLocation>, View.OnClickListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Assigned only inside createPresenter, and it is a lateinit, so reading it earlier throws.
     */
    private lateinit var favoriteLocationVm: FavoriteLocationViewModel

    /**
     * Not assigned in this class, which is why onActivityResult checks isInitialized before using
     * it.
     */
    lateinit var favoriteLocationAdapter: FavoriteLocationAdapter
    var favoriteLocations: ArrayList<FavoriteLocation> = ArrayList()
    /**
     * -1 means no item has been chosen for removal.
     */
    var selectedPosition: Int = -1

    override fun createPresenter(): FavoriteLocationViewModel =
        ViewModelProviders.of(this, viewModelFactory).get(FavoriteLocationViewModel::class.java).apply { with(this) {
            favoriteLocationVm = this
        } }

    /**
     * Passing true shows the empty-list placeholder and false hides it.
     */
    fun showNoFavorites(b: Boolean) {
        if (b) {
            requireView().findViewById<LinearLayout>(ViewIds.noFavoriteLocationLin).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(ViewIds.noFavoriteLocationLin).visibility = View.GONE
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
           // The branch matches a click on the add layout by comparing its id, and requireView
           // throws if the view is gone.
           requireView().findViewById<RelativeLayout>(ViewIds.addFavoriteLocationLl).id -> {
               val intent = Intent(activity , FavoriteMapActivity::class.java)
               // 800 is sent both as an extra and as the request code, and the map screen answers
               // with result code 850.
               intent.putExtra("requestCode" , 800)
               startActivityForResult(intent , 800 , null)
           }
        }
    }

    // Position -1 returns the chosen location to the caller; any other position removes it.
    override fun onItemClicked(item: FavoriteLocation, position: Int) {
        Timber.d("onItemClickedListener")
        Timber.d("onItemClickedListener => item position =>  $position")
        if (position == -1) {
           Timber.d("onItemClickedListener => item position => $position => move camera to current location")
           Timber.d("setResultForMainMapAndSendFavoriteLocationData")
           Intent().apply {
               putExtra("favoriteLocationObject" , item)
               // The cast throws ClassCastException if the host is not FavoritesActivity.
               val favoritesActivity = (activity as FavoritesActivity)
               // If this screen already added or removed a location, the result also carries the
               // update flag so the caller can reload its list.
               if (favoritesActivity.hasSelection){
                   Timber.d("setResultForMainMapAndSendFavoriteLocationData => update is required ")
                   putExtra("updateIsRequiredForFavorites" , MainActivity.FAVORITE_LOCATIONS_UPDATE_RESULT_CODE)
               }
               activity?.setResult(MainActivity.FAVORITE_LOCATION_SELECT_RESULT_CODE , this)
               activity?.finish()
           }
        }else {
           Timber.d("onItemClickedListener => item position =>  $position => else => go to delete favorite")
           // Only the removal request is made here, and the local list is left unchanged.
           favoriteLocationVm.removeFavoriteLocation(item)
           favoriteLocationAdapter.notifyDataSetChanged()
           selectedPosition = position
            val favoritesActivity = (activity as FavoritesActivity)
            favoritesActivity.hasSelection = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated without attaching it to the container. The observers are registered
        // with the fragment, not its view, as the lifecycle owner.
        return inflater.inflate(R.layout.fragment_favorite_location, container , false).apply {
            subscribeToFavoriteLocationsLiveData()
            subscribeToRemoveFavoriteResultLiveData()
        }
    }

    private fun subscribeToRemoveFavoriteResultLiveData() {
        favoriteLocationVm.removeFavoriteResult.observe(this, EventObserver(RemoveFavoriteLocationResultObserver(this)))
    }

    private fun subscribeToFavoriteLocationsLiveData() {
        Timber.d("subscribeToFavoriteLocationsLiveData")
        favoriteLocationVm.favoriteLocations.observe(this, EventObserver(FavoriteLocationsResultObserver(this)))
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Timber.d("onActivityResult")
        // Only resultCode is checked, so any request returning 850 is handled and every other code
        // is ignored.
        when (resultCode) {
            850 -> {
                Timber.d("onActivityResult => result httpCode => $resultCode")
                // The !! makes a missing extra throw before the list is touched.
                Timber.d("onActivityResult => data =>${data?.extras?.get("favoriteLocationObject")!!} ")
                // Inserting at index 0 puts the newest location at the top; a missing parcelable
                // throws NullPointerException.
                favoriteLocations.add(0 ,data?.extras?.getParcelable<FavoriteLocation>("favoriteLocationObject") ?: throw NullPointerException())
                when (this::favoriteLocationAdapter.isInitialized){
                    true->{
                        Timber.d("onActivityResult => if adapter was isInitialized")
                        favoriteLocationAdapter.notifyDataSetChanged()
                    }
                    false -> Unit
                }
                val favoritesActivity = (activity as FavoritesActivity)
                favoritesActivity.hasSelection = true
                // After an insert the list is never empty, so this always hides the placeholder.
                showNoFavorites(favoriteLocations.isEmpty())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Timber.d("onViewCreated")
        // The load is started after the observers from onCreateView are attached, so its result is
        // delivered.
        favoriteLocationVm.loadFavoriteLocations()
        requireView().findViewById<RecyclerView>(ViewIds.recyclerViewRvFavoriteLocationsFragment).apply {
            hasFixedSize()
            layoutManager = LinearLayoutManager(activity)
        }
        requireView().findViewById<RelativeLayout>(ViewIds.addFavoriteLocationLl).setOnClickListener(this)
    }

}
