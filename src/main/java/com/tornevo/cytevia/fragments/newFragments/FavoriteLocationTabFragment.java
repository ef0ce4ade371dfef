/*
 * Shows the signed-in user's favorite locations in a list and offers a button to add one. Once its
 * view is ready, it requests the favorites for the current user id from ServiceLocator's API
 * client. Each delivered list replaces the contents of favoriteLocations and is pushed into the
 * adapter held in a static field. The add button is hidden when
 * NewSearchPlaceActivity.canAddFavorite() is false; otherwise it opens the input map in location
 * mode. The context passed to onAttach must implement OnFragmentInteractionListener.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.DefaultActivity;
import com.tornevo.cytevia.activities.newActivities.NewInputMapActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.views.InputMapType;
import com.tornevo.cytevia.views.adapters.newAdapters.newFavoriteLocationAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class FavoriteLocationTabFragment extends Fragment {
    /**
     * Created lazily by getInstance and never reset in this class, so every caller shares one
     * fragment object.
     */
    private static FavoriteLocationTabFragment instance;
    public static String TAG = "com.tornevo.cytevia.fragments.newFragments.FavoriteLocationTabFragment";
    /**
     * Static, so onNext reaches the adapter through the class, and each onViewCreated replaces it
     * with a new adapter.
     */
    public static newFavoriteLocationAdapter adapter;
    private OnFragmentInteractionListener listener;

    @BindView(R.id.btn_add_favorite_location_tab)
    protected Button addFavoriteLocationBtn;

    @BindView(R.id.rvPlaces_favorite_location_tab_fragment)
    protected RecyclerView mRecyclerView;

    @BindView(R.id.swpLayout_favorite_location_tab_fragment)
    protected SwipeRefreshLayout swpLayout;

    /**
     * The same list object is kept across deliveries; onNext empties and refills it rather than
     * creating a new one.
     */
    ArrayList<FavoriteLocation> favoriteLocations = new ArrayList();

    public interface OnFragmentInteractionListener {
    }

    /**
     * The first call creates and stores the instance, and every later call returns that same
     * object.
     */
    public static FavoriteLocationTabFragment getInstance() {
        return instance == null ? (FavoriteLocationTabFragment)
                (instance = new FavoriteLocationTabFragment()) : instance;
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        Log.i(TAG, "FUNCTION : onCreate");
        super.a(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.favorite_location_tab_fragment, container, false);
        ButterKnife.bind(FavoriteLocationTabFragment.this, view);

        // This must come after ButterKnife.bind, because addFavoriteLocationBtn is still null
        // until the binding fills it.
        if (!NewSearchPlaceActivity.canAddFavorite())
            addFavoriteLocationBtn.setVisibility(View.GONE);

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Turns off the user's pull gesture only; the refresh spinner is still driven by the
        // subscription below.
        swpLayout.setEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager());

        // The request is keyed by the user id from UserSession. doOnSubscribe and doOnUnsubscribe
        // pass the refresh layout to RxHelper.setSwipeRefreshing with true and then false,
        // bracketing the call. The resulting subscription is handed to
        // DialogHelper.addSubscription.
        DialogHelper.addSubscription(ServiceLocator.ApiClient.getInstance().getFavoriteLocations(UserSession.getUserId(k()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false))
                .subscribe(new Subscriber<List<FavoriteLocation>>() {
                    @Override
                    public final void onCompleted() {
                    }

                    @Override
                    public final void onError(Throwable e) {
                        Log.e(FavoriteLocationTabFragment.TAG, "Load Favorite Places On Error");
                        Log.e(FavoriteLocationTabFragment.TAG, String.valueOf(e.getMessage()));
                        e.printStackTrace();
                    }

                    @Override
                    public final void onNext(List<FavoriteLocation> placeMarks) {
                        // Clearing before addAll replaces rather than appends. A second emission
                        // of the same three places leaves three rows, not six, and an empty
                        // emission empties the list.
                        favoriteLocations.clear();
                        favoriteLocations.addAll(placeMarks);
                        // The static adapter field is read when each list arrives, so the adapter
                        // assigned most recently receives the items.
                        adapter.setItems(favoriteLocations);
                        Log.e(FavoriteLocationTabFragment.TAG, "On Next");
                        Log.e(FavoriteLocationTabFragment.TAG, favoriteLocations.toString());
                    }
                }));

        // The result of k() is cast to NewSearchPlaceActivity; any other type throws
        // ClassCastException here.
        FavoriteLocationTabFragment.adapter = new newFavoriteLocationAdapter((NewSearchPlaceActivity) k());
        mRecyclerView.setAdapter(FavoriteLocationTabFragment.adapter);

        ActionBar actionBar = ((AppCompatActivity) k()).e().a();
        // The three action bar calls are made only when the lookup chain returns a non-null action
        // bar.
        if (actionBar != null) {
            actionBar.b(false);
            actionBar.a(R.layout.input_search_place);
            actionBar.a();
        }
        addFavoriteLocationBtn.setOnClickListener(clickedView -> openInputMap(clickedView));
    }

    private void openInputMap(View v) {
        // The result of k() is cast to DefaultActivity, and InputMapType.LOCATION selects the
        // input mode. The pending-transition override on the next line is applied right after this
        // call.
        NewInputMapActivity.show((DefaultActivity) k(), InputMapType.LOCATION);
        k().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }

    @Override
    public final void onAttach(Context context) {
        Log.i(TAG, "FUNCTION : onAttach");
        super.onAttach(context);
        // Precondition: the host context must implement the interface, or attaching fails with a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
            return;
        }
        throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    @Override
    public final void d() {
        Log.i(TAG, "FUNCTION : onDetach");
        super.d();
        // The reference is cleared after the parent d() call, so listener stays null until the
        // next successful onAttach.
        listener = null;
    }
}
