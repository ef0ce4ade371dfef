/*
 * Runs the passenger map screen as a small state machine kept in userInputStateStack: PICK_UP,
 * DROP_OFF_ONE, an optional DROP_OFF_TWO, and READY_FOR_GETTING_RIDE, where a price is fetched and
 * a ride is requested or reserved. Camera idle events reverse-geocode the map centre into
 * sharedAddressRef. Marker taps read that address, write it into rideRequest, place a pin and push
 * the next state, while onBackPressed pops it again. setUpUserInterfaceForState rebuilds the
 * visible views for whichever state is on top. Network calls, timers and map-ready waits run as Rx
 * subscriptions held in fields, several of which are released in onPause, onStop and onDestroy.
 */
package com.tornevo.cytevia.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ag;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.pedant.SweetAlert.d_2;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.c_2;
import com.google.android.gms.maps.e;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.f;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.j;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tornevo.cytevia.NeksoApplication;
import com.tornevo.cytevia.activities.newActivities.LoginSignUpActivity;
import com.tornevo.cytevia.activities.newActivities.NewAvailableDriversActivity;
import com.tornevo.cytevia.activities.newActivities.NewInputMapActivity;
import com.tornevo.cytevia.activities.newActivities.NewLauncherActivity;
import com.tornevo.cytevia.activities.newActivities.NewSearchPlaceActivity;
import com.tornevo.cytevia.api.ApiClient;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.exceptions.InvalidCouponException;
import com.tornevo.cytevia.fragments.newFragments.NewMainMapFragment;
import com.tornevo.cytevia.models.Address;
import com.tornevo.cytevia.models.Config;
import com.tornevo.cytevia.models.ExtraDestination;
import com.tornevo.cytevia.models.FavoriteLocation;
import com.tornevo.cytevia.models.FavoriteRide;
import com.tornevo.cytevia.models.Geolocation;
import com.tornevo.cytevia.models.PaymentInfo;
import com.tornevo.cytevia.models.PaymentType;
import com.tornevo.cytevia.models.Point;
import com.tornevo.cytevia.models.PriceInfo;
import com.tornevo.cytevia.models.PriceResponse;
import com.tornevo.cytevia.models.Promotion;
import com.tornevo.cytevia.models.PromotionPlace;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.models.RideRequest;
import com.tornevo.cytevia.models.RideType;
import com.tornevo.cytevia.models.UserProfile;
import com.tornevo.cytevia.models.extra_service.ExtraService;
import com.tornevo.cytevia.models.extra_service.RowCategory;
import com.tornevo.cytevia.models.reservation.ValidReservationDay;
import com.tornevo.cytevia.models.reservation.ValidReservationDays;
import com.tornevo.cytevia.notifications.NotificationHelper;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.push.AnalyticsHelper;
import com.tornevo.cytevia.services.RideMatchingService;
import com.tornevo.cytevia.session.ProfileLoader;
import com.tornevo.cytevia.session.UserSession;
import com.tornevo.cytevia.state.input.UserInputState;
import com.tornevo.cytevia.utils.AddressChanged;
import com.tornevo.cytevia.utils.ConverterUtil;
import com.tornevo.cytevia.utils.DialogHelper;
import com.tornevo.cytevia.utils.Functions;
import com.tornevo.cytevia.utils.ImmutableObject;
import com.tornevo.cytevia.utils.RxHelper;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.utils.TileHelper;
import com.tornevo.cytevia.views.DateSelectedListener;
import com.tornevo.cytevia.views.InputMapType;
import com.tornevo.cytevia.views.SelectReservationDateDialog;
import com.tornevo.cytevia.views.TopSheetBehavior;
import com.tornevo.cytevia.views.WaitingTimeDialog;
import com.tornevo.cytevia.views.adapters.FavoriteAdapter;
import com.tornevo.cytevia.views.adapters.newAdapters.ExtraServiceAdapter;
import com.tornevo.cytevia.views.adapters.newAdapters.NewFavoriteRouteTopSheetAdapter;
import com.tornevo.cytevia.views.adapters.newAdapters.NewMainMapFavoriteLocationAdapter;

import io.adtrace.sdk.h;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as its own view click listener, as the AddressChanged source returned by onAddressChanged,
 * and as the route listener handed to favoriteRouteAdapter, which calls onRouteSelected when a
 * saved route is tapped.
 */
public final class NewMainMapActivity extends DefaultActivity implements View.OnClickListener, c_2.d_2,
        c_2.e, e, AddressChanged, NewFavoriteRouteTopSheetAdapter.OnRouteSelectedListener {
    /**
     * Cancelled, when set, as the screen backs out of READY_FOR_GETTING_RIDE in onBackPressed.
     */
    private ValueAnimator pulseAnimator;
    static String TAG3 = NewMainMapActivity.class.getName();
    /**
     * Rebuilt in every onResume and attached to favoriteLocationRv; because the field is static,
     * the newest adapter replaces the one held for any other instance of this activity as well.
     */
    public static NewMainMapFavoriteLocationAdapter favoriteLocationAdapter;
    /**
     * Assigned once in the static initializer below and shared by every instance of this class.
     */
    static final LocationRequest locationRequest;
    /**
     * Looked up from R.id.mapFragment in onCreate. Much of the map work waits on its
     * observeMapReady stream, but several paths read its map field directly and so assume the map
     * is already available when they run.
     */
    NewMainMapFragment mapFragment;
    /**
     * The ride being assembled: pick-up, first drop-off, ride type, extra destination, waiting
     * time, category and price info. It is replaced when a route result or a cancelled ride
     * arrives, and saved to shared preferences under REQUEST before pricing and before the drivers
     * screen opens.
     */
    RideRequest rideRequest;
    DefaultActivity ownerActivity;
    @BindView(R.id.pick_up_marker_iv_new_main_map_activity)
    protected ImageView pickUpMarkerIv;
    @BindView(R.id.drop_off_one_marker_iv_new_main_map_activity)
    protected ImageView dropOffOneMarkerIv;
    @BindView(R.id.drop_off_two_marker_iv_new_main_map_activity)
    protected ImageView dropOffTwoMarkerIv;
    @BindView(R.id.pick_up_address_bar_ll_new_activity_main_map)
    protected LinearLayout pickUpAddressBarLl;
    @BindView(R.id.drop_off_one_address_bar_ll_new_activity_main_map)
    protected LinearLayout dropOffOneAddressBarLl;
    @BindView(R.id.drop_off_two_address_bar_ll_new_activity_main_map)
    protected View dropOffTwoAddressBarLl;
    @BindView(R.id.pick_up_address_tv_new_activity_main_map)
    protected TextView pickUpAddressTv;
    @BindView(R.id.drop_off_one_address_tv_new_activity_main_map)
    protected TextView dropOffOneAddressTv;
    @BindView(R.id.drop_off_two_address_tv_new_activity_main_map)
    protected TextView dropOffTwoAddressTv;
    @BindView(R.id.searching_location_ll_new_main_map_activity)
    protected TextView searchingForLocationLl;
    @BindView(R.id.pick_up_progress_iv_new_main_map_activity)
    protected CircularProgressView pickUpProgress;
    @BindView(R.id.pick_up_search_iv_new_main_map_activity)
    protected ImageView pickUpSearchIv;
    @BindView(R.id.drop_off_one_progress_iv_new_main_map_activity)
    protected CircularProgressView dropOffOneProgress;
    @BindView(R.id.drop_off_one_search_iv_new_main_map_activity)
    protected ImageView dropOffOneSearchIv;
    @BindView(R.id.drop_off_two_progress_iv_new_main_map_activity)
    protected CircularProgressView dropOffTwoProgress;
    @BindView(R.id.drop_off_two_search_iv_new_main_map_activity)
    protected ImageView dropOffTwoSearchIv;
    @BindView(R.id.current_location_btn_new_main_map_activity)
    protected ImageView currentLocationBtn;
    @BindView(R.id.request_ride_btn_new_main_map_activity)
    protected Button rideRequestBtn;
    @BindView(R.id.ride_options_button_sheet_new_main_map_activity)
    protected RelativeLayout rideOptionsButtonSheetLl;
    @BindView(R.id.show_more_options_iv_new_main_map_activity)
    protected ImageView showMoreOptionsArrowIv;
    @BindView(R.id.select_vip_car_category_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout vipCarCategoryLl;
    @BindView(R.id.select_woman_car_category_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout womanCarCategoryLl;
    @BindView(R.id.select_normal_car_category_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout normalCarCategoryLl;
    @BindView(R.id.select_van_car_category_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout vanCarCategoryLl;
    @BindView(R.id.vip_car_category_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView vipCarCategoryIv;
    @BindView(R.id.woman_car_category_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView womanCarCategoryIv;
    @BindView(R.id.normal_car_category_iv_from_bottom_sheet_new_main_map)
    protected ImageView normalCarCategoryIv;
    @BindView(R.id.van_car_category_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView vanCarCategoryIv;
    @BindView(R.id.payment_type_tv_from_bottom_sheet_new_main_map_activity)
    protected TextView paymentTypeTv;
    @BindView(R.id.waiting_time_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView waitingTimeIv;
    @BindView(R.id.waiting_time_tv_from_bottom_sheet_new_main_map_activity)
    protected TextView waitingTimeTv;
    @BindView(R.id.select_waiting_time_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout selectWaitingTimeLl;
    @BindView(R.id.coupon_tv_from_bottom_sheet_new_main_map_activity)
    protected TextView couponTv;
    @BindView(R.id.currency_tv_new_main_map_activity)
    protected TextView currencyTv;
    @BindView(R.id.payable_price_tv_new_main_map_activity)
    protected TextView payablePriceTvLbl;
    @BindView(R.id.ride_payable_price_tv_new_main_map_activity)
    protected TextView ridePayablePriceTv;
    @BindView(R.id.ride_total_price_tv_new_main_map_activity)
    protected TextView rideTotalPriceTv;
    @BindView(R.id.ride_total_price_ll_new_main_map_activity)
    protected LinearLayout rideTotalPriceLl;
    @BindView(R.id.view_divider_from_bottom_sheet_1_new_main_map_activity)
    protected View priceDividerFromOptionsView;
    @BindView(R.id.return_to_pick_up_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView returnToPickUpIvFromBottomSheet;
    @BindView(R.id.next_drop_off_iv_from_bottom_sheet_new_main_map_activity)
    protected ImageView nextDropOffIvFromButtonSheet;
    @BindView(R.id.delete_coupon_ib_from_bottom_sheet_new_main_map_activity)
    protected ImageButton deleteCouponIb;
    @BindView(R.id.promotion_details_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout promotionDetailsLl;
    @BindView(R.id.price_without_promotion_ll_from_bottom_sheet_new_main_map_activity)
    protected LinearLayout priceWithoutPromotionLl;
    @BindView(R.id.promotion_details_tv_from_bottom_sheet_new_main_map_activity)
    protected TextView promotionDetailsTv;
    @BindView(R.id.request_ride_btn_ll_new_main_map_activity)
    protected LinearLayout rideRequestBtnLl;
    @BindView(R.id.footer_ll_new_main_map_activity)
    protected RelativeLayout linear_footer;
    @BindView(R.id.topSheetLinearLayout)
    protected LinearLayout topSheetLinearLayout;
    @BindView(R.id.bottom_sheet_coupon_ll_new_main_map)
    protected LinearLayout linear_more_option;
    @BindView(R.id.bottom_sheet_has_coupon_ll_new_main_map)
    protected LinearLayout linear_has_coupon;
    @BindView(R.id.appBarLayout)
    protected AppBarLayout appBarLayout;
    @BindView(R.id.et_waiting_time_from_bottom_sheet_new_main_map_activity)
    protected EditText et_waiting_time;
    @BindView(R.id.tv_round_trip_from_bottom_sheet_new_main_map_activity)
    protected TextView tv_round_trip;
    @BindView(R.id.view_margin_top)
    protected View viewMarginTop;
    @BindView(R.id.progress_load)
    protected ProgressBar progressLoad;
    @BindView(R.id.favorite_location_rl_new_main_map)
    protected RelativeLayout favoriteLocationRl;
    @BindView(R.id.favorite_locations_rv_new_main_map)
    protected RecyclerView favoriteLocationRv;
    @BindView(R.id.favorite_location_next_btn_new_main_map)
    protected ImageView favoriteLocationNextBtn;
    @BindView(R.id.reservation_ll_iv_new_main_map_activity)
    protected ImageView reservationIv;
    @BindView(R.id.reservation_tv_new_main_map_activity)
    protected TextView reservationTv;
    @BindView(R.id.reservation_double_arrow_new_main_map)
    protected ImageView reservationDoubleArrow;
    @BindView(R.id.reservation_rl_new_main_map_activity)
    protected RelativeLayout reservationRl;
    @BindView(R.id.reservation_place_one_new_main_map_activity)
    protected TextView firstPlaceReservation;
    @BindView(R.id.first_place_seperator)
    protected View firstPlaceSeparator;
    @BindView(R.id.reservation_place_two_new_main_map_activity)
    protected TextView secondPlaceReservation;
    @BindView(R.id.second_place_seperator)
    protected View secondPlaceSeparator;
    @BindView(R.id.reservation_place_three_new_main_map_activity)
    protected TextView thirdPlaceReservation;
    @BindView(R.id.third_place_seperator)
    protected View thirdPlaceSeparator;
    @BindView(R.id.sidemenu_drawerlayout)
    protected DrawerLayout drawerLayout;
    @BindView(R.id.extra_services_recycler_view)
    protected RecyclerView extraServicesRecyclerView;
    @BindView(R.id.linear_extra_services)
    protected LinearLayout extraServiceLinear;
    @BindView(R.id.relative_extra_services)
    protected RelativeLayout extraServiceRelative;
    @BindView(R.id.favorite_route_recycler_view)
    protected RecyclerView favoriteRideListRecylerView;
    @BindView(R.id.linear_favorite_route)
    protected LinearLayout linear_favorire_list;
    /**
     * Compared against SET_DROPOFF and SET_PICKUP when request code 124 returns, to decide which
     * point and pin to clear; it starts as NONE.
     */
    private AtomicReference<InputMapType> userInputMode = new AtomicReference<>(InputMapType.NONE);
    /**
     * Reset to FALSE by onResume just before it forwards a saved request to
     * NewAvailableDriversActivity.
     */
    private AtomicReference<Boolean> driversRequested = new AtomicReference<>(Boolean.FALSE);
    Subscription stateSubscription;
    private Subscription priceSubscription;
    /**
     * Stamped with the current time whenever a pick-up, first drop-off or second drop-off is
     * accepted.
     */
    private AtomicReference<Long> lastInteractionTime = new AtomicReference<>(System.currentTimeMillis());
    /**
     * Handed out read-only through onAddressChanged.
     */
    private final PublishSubject<Address> addressSubject = PublishSubject.create();
    /**
     * Latest candidate address for the map centre. setCurrentAddress fills it after a camera idle
     * lookup or a search result, and getSharedAddress reads it when a marker tap confirms a point;
     * it stays empty until the first address arrives.
     */
    private AtomicReference<Address> sharedAddressRef = new AtomicReference<>();
    /**
     * Street address for sharedDestination, fetched through getGeoReverse either in onCreate or,
     * if still missing, when the pick-up marker is tapped.
     */
    Address sharedDestinationAddress;
    /**
     * Parsed from a "geolocation" intent extra. While it is set, confirming the pick-up also
     * confirms it as the first drop-off, the favourites strip is not slid in, and the forward
     * drop-off camera offset is skipped; backing out of READY_FOR_GETTING_RIDE clears it.
     */
    private Geolocation sharedDestination;
    private Subscription sharedDestinationSubscription;
    private Subscription cameraIdleSubscription;
    Subscription reservationHeaderSubscription;
    private Subscription reservationArrowSubscription;
    Subscription promotionTitleSubscription;
    private Subscription favoritesSubscription;
    /**
     * Pins for the confirmed pick-up and first drop-off. Code that replaces one calls a() on the
     * old object and nulls the field first; resizeAndDisableMapForShowingAllMarkers and
     * activateReservationButton read both and need them non-null.
     */
    f pickUpMarker;
    f dropOffOneMarker;
    /**
     * Pin for the second leg's end; included in the fitted bounds when present and cleared
     * whenever the second destination or the return-to-pick-up leg is dropped.
     */
    private f dropOffTwoMarker;
    private ExtraDestination secondDestination;
    /**
     * Reused holder list: addReturnToPickUpFromRide and setDropOffTwoAddress clear it and add one
     * ExtraDestination built from secondDestination before handing the list to rideRequest, so at
     * that point the request's extra destination list has exactly one entry.
     */
    private ArrayList<ExtraDestination> extraDestinations = new ArrayList<>();
    /**
     * subscriptions and reservationSubscriptions are recreated in onResume.
     * reservationSubscriptions is also unsubscribed and set to null in onPause, so code adding to
     * it must run between onResume and onPause, or create it first as activateReservationButton
     * does.
     */
    private CompositeSubscription subscriptions;
    private CompositeSubscription reservationSubscriptions;
    /**
     * Starts at 20, but onCreate overwrites it with the saved Config tile zoom, or with 15 when no
     * config has been saved yet.
     */
    private int tileZoom = 20;
    private Menu menu;
    /**
     * Holds the ride options sheet's peek value captured on entering READY_FOR_GETTING_RIDE, so
     * restoreBottomSheetPeek can undo the 28dp that a discounted price adds.
     */
    private ImmutableObject peekSizeHolder;
    /**
     * Sent as the coupon token in PaymentInfo; cleared together with the CURRENT_COUPON preference
     * when the delete coupon button is tapped.
     */
    String couponCode = "";
    /**
     * Category sent to pricing and stored in the request; a Sahand build starts at SAHAND, other
     * builds at NORMAL.
     */
    String selectedCarCategory = isSahandBuild() ? "SAHAND" : "NORMAL";
    TopSheetBehavior topSheetBehavior;
    private BottomSheetBehavior extraServiceBottomSheet;
    // Contains all promotion info along with total price and payable price
    double promotionDiscount = 0.0;
    String promotionDescription = "";
    double couponDiscount = 0.0;
    String couponDescription = "";
    // final payment price
    long totalPrice = -1L;
    /**
     * Both stay at -1 until the first price response sets them; payablePrice is then compared with
     * the stored credit in setUpPaymentTypeOfRide to pick the payment type.
     */
    int payablePrice = -1;
    int priceToShow = -1;

    /**
     * Navigation history of input states; the top decides the UI. Typical contents are [PICK_UP,
     * DROP_OFF_ONE, READY_FOR_GETTING_RIDE] or, with a second stop, [PICK_UP, DROP_OFF_ONE,
     * DROP_OFF_TWO, READY_FOR_GETTING_RIDE]. Many callers use peek() without an isEmpty check, and
     * Stack.peek throws EmptyStackException on an empty stack, so it needs at least one state
     * whenever they run.
     */
    Stack<UserInputState> userInputStateStack = new Stack<>();

    Subscription stopSubscription;
    private android.support.v7.app.a_2 actionBar;
    /**
     * True from the first camera move start until the next idle. It stops repeated move-start
     * handling and makes a late geocode result be ignored if the camera moved again before it
     * arrived.
     */
    private boolean cameraMoving = false;
    private boolean backPressed = false;
    /**
     * Set while the camera fits the ride's bounds in READY_FOR_GETTING_RIDE and cleared at the
     * following camera idle.
     */
    private boolean mapFittingBounds = false;
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Both route lines get a() called and are nulled when backing out of READY_FOR_GETTING_RIDE,
     * and routePoints is cleared at the same time.
     */
    private j routePolyline;
    private j returnRoutePolyline;
    /**
     * Set when the second drop-off was opened from the ride options sheet; backing out of
     * DROP_OFF_TWO then swaps that state for READY_FOR_GETTING_RIDE instead of falling back to
     * DROP_OFF_ONE.
     */
    private boolean returningFromExtraDestination = false;
    /**
     * Chosen after each successful price response: CREDIT when the stored credit covers
     * payablePrice, otherwise CASH.
     */
    private PaymentType paymentType = PaymentType.CASH;
    ArrayList<FavoriteLocation> favoriteLocations = new ArrayList<>();
    /**
     * Reset to 2 when the favourites strip slides in; the next button acts only while this is
     * below favoriteLocations.size().
     */
    int favoriteScrollPosition = 2;
    LinearLayoutManager favoriteLayoutManager;
    /**
     * handleMoveToCurrentLocation reads this: when true it moves toward the current location, when
     * false it shows the location settings alert instead.
     */
    boolean gpsEnabled = true;
    boolean canShowFavorites = true;
    /**
     * Set when either location alert sends the user to the system location settings.
     */
    boolean locationSettingsOpened = false;
    /**
     * Checked together with favoritesSubscription.isUnsubscribed() before the favourites strip is
     * shown, so the strip waits until the favourites request has finished and its results are in.
     */
    boolean favoritesLoaded = false;
    /**
     * Kept so handleMoveToCurrentLocation does not stack a second alert while one is already
     * showing.
     */
    d_2 locationAlertDialog;
    /**
     * rideRequestBtn carries one of these two tags. showReservationDateOnButton sets
     * reserveRideTag, resetRideRequestButton restores normalRideTag, and onClick branches on the
     * tag to either reserve or request a ride now.
     */
    private String reserveRideTag = "ReserveRide";
    private String normalRideTag = "NormalRide";
    /**
     * Chosen reservation time, or 0 for an immediate ride; sent to getPrice and createReservation
     * and reset to 0 by resetRideRequestButton.
     */
    private long reservationDate = 0L;
    /**
     * Created once in the first onResume and restarted each time the favourites strip slides in;
     * onPause and hiding the strip cancel it.
     */
    private CountDownTimer favoriteAnimationTimer;
    public UserProfile userProfile;
    /**
     * Tracks whether the promotion place list is slid open; it flips only at the end of each
     * showReservationPlaces animation.
     */
    private boolean reservationPlacesShown = false;
    /**
     * Set when a promotion place is chosen while promotionForReservation is false; the next camera
     * idle in READY_FOR_GETTING_RIDE consumes it and opens the reservation date dialog.
     */
    private boolean promotionDestinationForReservation = false;
    private boolean firstFocus = true;
    /**
     * Off-screen X for the promotion bar, computed in resetPromotionBar as the bar's current X
     * plus its width.
     */
    private float reservationHiddenX = 0.0F;
    long headerHideDuration = 600L;
    private long reservationAnimDuration = 500L;
    /**
     * Turned on when the valid reservation days response enables the button; onClick opens the
     * reservation date dialog only while it is set.
     */
    private boolean reservationEnabled = false;
    /**
     * Filled from the latest valid reservation days response and handed to
     * SelectReservationDateDialog.
     */
    private ArrayList<ValidReservationDay> validReservationDays = new ArrayList<>();
    ArrayList<PromotionPlace> promotionPlaces = new ArrayList<>();
    /**
     * Translation used when showReservationPlaces slides the place list closed.
     */
    float reservationOffsetX;
    private boolean promotionBarReady = true;
    /**
     * Set when the fetched promotion's type equals PROMOTION_TYPE.promotion;
     * onPromotionPlaceClicked reads it to decide whether a chosen place should later trigger the
     * reservation dialog.
     */
    private boolean promotionForReservation = false;
    /**
     * Copied from the extra services response; onBackPressed uses it at PICK_UP to decide whether
     * back first restores the extra services sheet.
     */
    private boolean extraServiceVisible = false;
    /**
     * From the extra services response; when false the sheet container is resized to the adapter's
     * measured height.
     */
    private boolean extraServiceFullScreen = false;

    private int extraServiceHeight = 0;
    private Subscription extraServicesSubscription;
    int promotionTitleOffset;
    /**
     * Running pixel total that initializeExtraServiceBottomSheet adds row heights into; it is not
     * reset before adding.
     */
    int bottomSheetHeight = 0;
    List<FavoriteRide> favoriteRides = new ArrayList<>();
    /**
     * Receives this activity both as context and as the listener whose onRouteSelected builds a
     * ride from a tapped favourite route.
     */
    NewFavoriteRouteTopSheetAdapter favoriteRouteAdapter = new NewFavoriteRouteTopSheetAdapter(this, this);
    /**
     * Created in onCreate and used in onResume for the favourite rides request, so onCreate must
     * have run first.
     */
    private CompositeSubscription rideSubscriptions;

    static {
        LocationRequest request = new LocationRequest();
        request.a = 100;
        locationRequest = request.a(4000L).b(100L);
    }

    /**
     * Registered for marker clicks by setMarkerClickListener; it ignores the marker it is given
     * and returns true for each one.
     */
    private static boolean acceptMarker(f marker) {
        // Consumes the click, so no info window will be shown
        return true;
    }

    /**
     * Same as launchAndFinishCurrent: clears the stored coupon, starts a fresh map screen and
     * finishes the caller.
     */
    public static void launchAndFinish(DefaultActivity activity) {
        Log.i(TAG3, "FUNCTION : showAndFinish(activity)");
        launchAndFinishCurrent(activity);
    }

    /**
     * Clears the stored coupon and starts a fresh map screen through launchFresh, then hands the
     * caller to the support library call a_2.a.
     */
    public static void launchAndFinishAllActivities(DefaultActivity activity) {
        Log.i(TAG3, "FUNCTION : showAndFinishAndCloseAllActivities");
        launchFresh(activity);
        android.support.v4.app.a_2.a(activity);
    }

    /**
     * With a non-null uri the new screen gets it as the "geolocation" extra, which onCreate parses
     * into sharedDestination. With a null uri nothing is started, yet the caller is finished
     * either way.
     */
    public static void launchWithGeolocation(DefaultActivity activity, Uri uri) {
        Log.i(TAG3, "FUNCTION : showAndFinish(activity,Uri)");
        if (uri != null) {
            activity.startActivity(new Intent(activity, NewMainMapActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("geolocation", uri.toString()));
        }
        activity.finish();
    }

    public static void launchAndFinishCurrent(DefaultActivity activity) {
        Log.i(TAG3, "FUNCTION : showAndFinish(activity,boolean)");
        launchFresh(activity);
        activity.finish();
    }

    /**
     * Empties CURRENT_COUPON so the new screen prices without a carried-over coupon, and starts it
     * with FLAG_ACTIVITY_CLEAR_TOP so, if an instance already exists in the task, the activities
     * above it are closed.
     */
    private static void launchFresh(DefaultActivity activity) {
        Log.i(TAG3, "FUNCTION : show(activity,boolean,Uri)");
        SharedPreferencesHelper.put(activity, SharedPreferencesHelper.Property.CURRENT_COUPON, "");
        activity.startActivity(new Intent(activity, NewMainMapActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /**
     * Collects every match of the pattern in order; the first two become latitude and longitude.
     * With fewer than two matches it returns null, which leaves sharedDestination unset. A
     * non-numeric match makes Double.parseDouble throw NumberFormatException, which is not caught
     * here and reaches onCreate.
     */
    private static Geolocation parseGeolocationIntent(String geo) {
        Log.i(TAG3, "FUNCTION : parseGeolocationIntent");
        List<String> goalResult = new ArrayList<>();
        Pattern latLongPattern = Pattern.compile("");
        Matcher latLongMather = latLongPattern.matcher(geo);
        while (latLongMather.find()) {
            Log.i(TAG3, "FUNCTION : parseGeolocationIntent => Found a latlng: " + latLongMather.group());
            goalResult.add(latLongMather.group());
        }
        if (goalResult.size() < 2)
            return null;
        return new Geolocation(Double.parseDouble(goalResult.get(0)), Double.parseDouble(goalResult.get(1)));
    }

    @Override
    public void finish() {
        Log.i(TAG3, "FUNCTION : finish");
        super.finish();
    }

    /**
     * Handles request code 127. When the first permission is granted it finishes and restarts with
     * the same intent, so onCreate runs again with the permission in place; an empty result array,
     * which a cancelled request gives, falls into the denied branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG3, "FUNCTION : onRequestPermissionsResult ");
        Log.i(TAG3, "FUNCTION : onRequestPermissionsResult => requestCode => " + requestCode);
        switch (requestCode) {
            case 127:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG3, "FUNCTION : onRequestPermissionsResult => permission granted");
                    finish();
                    startActivity(getIntent());
                } else {
                    Log.e(TAG3, "FUNCTION : onRequestPermissionsResult => permission denied");
                }
                break;
        }
    }

    /**
     * Two start paths: a normal start beginning at PICK_UP, or a cancelled ride intent that
     * rebuilds the ride and jumps straight to READY_FOR_GETTING_RIDE. Both continue with the
     * device info update, extra services loading, geolocation intent handling and favourite routes
     * top sheet setup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG3, "FUNCTION : onCreate");
        super.onCreate(savedInstanceState);
        AnalyticsHelper.logScreen(FirebaseAnalytics.getInstance(this), this, AnalyticsHelper.MAIN_MAP_SCREEN);
        setContentView(R.layout.new_activity_main_map);
        applyIranSansFont(Arrays.asList(new View[]{ridePayablePriceTv, rideTotalPriceTv}));
        mapFragment = (NewMainMapFragment) super.d().a(R.id.mapFragment);
        // Tile zoom comes from the Config that onResume's getConfig call saves; on the very first
        // run no config exists yet and 15 is used.
        if (SharedPreferencesHelper.has(this, SharedPreferencesHelper.Property.CONFIG)) {
            tileZoom = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CONFIG, Config.class).getTileZoom();
        } else {
            tileZoom = 15;
        }
        showOrHidePromotionFields(false);
        actionBar = e().a();
        if (actionBar != null) {
            actionBar.b(true);
        }
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mapFragment.ivTraffic.getLayoutParams();
        layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, layoutParams.bottomMargin);
        ButterKnife.a(this);
        if (rideRequest != null) {
            selectedCarCategory = rideRequest.getSelectedCarCategory() != null ? rideRequest.getSelectedCarCategory() : "NORMAL";
            et_waiting_time.setText(rideRequest.getWaitingTime() != 0 ? "" + rideRequest.getWaitingTime() : "0");
        }
        // The request button starts in immediate-ride mode; showReservationDateOnButton is the one
        // place that switches it to reservation mode.
        rideRequestBtn.setTag(normalRideTag);
        if (!hasCancelledRideIntent()) {
            // A fresh start begins at PICK_UP and waits for the map before trying
            // moveToCurrentLocation2. An IllegalAccessException there is swallowed, unlike
            // handleMoveToCurrentLocation, which reacts to it by checking the location permission.
            this.userInputStateStack.push(UserInputState.PICK_UP);
            setUpUserInterfaceForState(false);
            requestPermissionIfNotGranted(false, "android.permission.ACCESS_FINE_LOCATION");
            Log.i(TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime");
            mapFragment.observeMapReady().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<c_2>() {
                @Override
                public void call(c_2 googleMap) {
                    Log.i(TAG3, "FUNCTION : moveToUserLocationWhenOpensAppForFirstTime => moving to user's location");
                    try {
                        mapFragment.moveToCurrentLocation2();
                    } catch (IllegalAccessException ignored) {
                    }
                }
            });
            Log.i(TAG3, "FUNCTION : initializeSearchingForLocationTv");
            // Shifts the searching label 75 pixels up so showSearchingForLocationWithAnimation can
            // later slide it down to translation 0.
            searchingForLocationLl.setY(searchingForLocationLl.getY() - 75.0F);
        } else {
            Log.i(TAG3, "FUNCTION : createNewRideFromLastCancelledRideIntent");
            // A cancelled ride rebuilds the request from the serialized RideInfo with category
            // NORMAL, type SINGLE and the old waiting time, and stacks PICK_UP, DROP_OFF_ONE and
            // READY_FOR_GETTING_RIDE so back steps down through the earlier states.
            userInputStateStack.clear();
            RideInfo cancelledRideInfo = (RideInfo) getIntent().getExtras().getSerializable("com.tornevo.cytevia.intent.data.CANCELLED_RIDE_OBJ");
            if (cancelledRideInfo != null) {
                rideRequest = new RideRequest();
                rideRequest.setPickup(cancelledRideInfo.getPickup());
                rideRequest.setDropoff(cancelledRideInfo.getDropoff());
                rideRequest.setSelectedCarCategory("NORMAL");
                rideRequest.setRideType(RideType.SINGLE);
                rideRequest.setWaitingTime(cancelledRideInfo.getWaitingTime());
                userInputStateStack.push(UserInputState.PICK_UP);
                userInputStateStack.push(UserInputState.DROP_OFF_ONE);
                userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
                // Pin options are built now but the pins are added once the map is ready.
                // setUpUserInterfaceForState runs inside onNext because the READY state fits
                // bounds around both pins and needs them non-null.
                g pickUpMarkerOption = new g().a(new LatLng(rideRequest.getPickup().getLatitude(), rideRequest.getPickup().getLongitude()));
                pickUpMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icpickuppin);
                g dropOffMarkerOption = new g().a(new LatLng(rideRequest.getDropoff().getLatitude(), rideRequest.getDropoff().getLongitude()));
                dropOffMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icdropoffpin);
                if (pickUpMarker != null) {
                    pickUpMarker.a();
                    pickUpMarker = null;
                }
                if (dropOffOneMarker != null) {
                    dropOffOneMarker.a();
                    dropOffOneMarker = null;
                }
                mapFragment.observeMapReady().subscribe(new Subscriber<c_2>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(c_2 googleMap) {
                        pickUpMarker = googleMap.a(pickUpMarkerOption);
                        dropOffOneMarker = googleMap.a(dropOffMarkerOption);
                        setUpUserInterfaceForState(false);
                    }
                });
            } else
                Log.e(TAG3, "FUNCTION : createNewRideFromLastCancelledRideIntent => cancelledRideInfo is null ");
        }
        Log.i(TAG3, "hideExtraServiceAndTopSheetOnTap: ");
        mapFragment.observeMapReady().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewMainMapActivity$35(this));
        // Must exist before onResume runs, since onResume adds the favourite rides request to it.
        rideSubscriptions = new CompositeSubscription();
        Log.i(TAG3, "FUNCTION : updateFcmToken.");
        // Device info is sent only when Firebase reports a token and UserSession says an update is
        // due; subscribing and observing both run on the io scheduler, and NewMainMapActivity$19
        // handles the reply.
        if (FirebaseInstanceId.a().d() != null) {
            Log.i(TAG3, "FUNCTION : updateFcmToken firebase Token = " + FirebaseInstanceId.a().d());
            Log.i(TAG3, "FUNCTION : updateFcmToken local Token = " + ((NeksoApplication) getApplication()).getDeviceInfo().getToken());
            if (UserSession.isDeviceInfoUpdateNeeded(this)) {
                addSubscription(ApiClient.userService().
                        updateDeviceInfo(UserSession.getPassengerId(this), ((NeksoApplication) getApplication()).getDeviceInfo())
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new NewMainMapActivity$19(this)));
            }
        } else {
            Log.e(TAG3, "FUNCTION : updateFcmToken => FCM token is Null!");
        }
        loadExtraServices();
        Log.i(TAG3, "FUNCTION : checkAndHandleInputIntents");
        Log.i(TAG3, "FUNCTION : checkForGeolocationIntent");
        Bundle bundle = this.getIntent().getExtras();
        // An incoming geolocation extra becomes sharedDestination and its address is fetched in
        // the background, so tapping the pick-up marker can set the first drop-off without waiting
        // for a lookup.
        if (bundle != null && bundle.getString("geolocation") != null) {
            Log.i(TAG3, "FUNCTION : checkForGeolocationIntent => Has geolocation intent");
            String geolocationString = bundle.getString("geolocation");
            if (geolocationString != null) {
                sharedDestination = parseGeolocationIntent(geolocationString);
                if (sharedDestination != null) {
                    sharedDestinationSubscription = ApiClient.geoService().
                            getGeoReverse(sharedDestination.getLatitude(), sharedDestination.getLongitude(), 19)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Address>() {
                                @Override
                                public void call(Address address) {
                                    sharedDestinationAddress = address;
                                }
                            });
                }
            }
        }
        // Tells onResume to request the favourite rides list.
        shouldUpdateIxraRia = true;
        Log.i(TAG3, "FUNCTION :openTopSheet");
        // The favourite routes top sheet starts in state 2, the value showFavoriteRouteTopSheet
        // also sets; closeFavoriteRouteTopSheet uses 4, and onBackPressed also compares against 3.
        // NewMainMapActivity$41 receives the sheet's callbacks.
        this.topSheetBehavior = TopSheetBehavior.from(topSheetLinearLayout);
        TopSheetBehavior topSheetBehavior = this.topSheetBehavior;
        getApplication();
        topSheetBehavior.setState(2);
        this.topSheetBehavior.topSheetCallback = new NewMainMapActivity$41(this);
    }

    /**
     * Refreshes data each time the screen returns: favourite locations and, when flagged,
     * favourite rides, the ongoing ride check, a saved request that may send the user to the
     * drivers screen, the user profile, fresh subscription composites, the first address lookup at
     * PICK_UP, GPS checks and a price refresh in READY_FOR_GETTING_RIDE.
     */
    @Override
    public void onResume() {
        Log.i(TAG3, "FUNCTION : onResume");
        super.onResume();
        Log.i(TAG3, "FUNCTION : setupFavoriteLocation");
        // A new adapter and layout manager are attached on every resume; NewMainMapActivity$21
        // handles the favourite locations reply and $27 the list's scroll events.
        favoriteLocationAdapter = new NewMainMapFavoriteLocationAdapter(this);
        Log.i(TAG3, "FUNCTIONS : loadFavoritePlaces");
        favoritesSubscription = ApiClient.passengerService().
                getFavoriteLocations(UserSession.getPassengerId(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewMainMapActivity$21(this));
        addSubscription(favoritesSubscription);
        favoriteLocationRv.setAdapter(favoriteLocationAdapter);
        favoriteLayoutManager = new LinearLayoutManager(0);
        favoriteLayoutManager.b(true);
        favoriteLocationRv.setLayoutManager(favoriteLayoutManager);
        Log.i(TAG3, "FUNCTION : setupFavoriteLocationOnScrolledListener");
        favoriteLocationRv.a(new NewMainMapActivity$27(this));
        Log.i(TAG3, "FUNCTION : setupFavoriteLocationButtonAnimation");
        // The timer is created once and then reused, which onPause relies on when it cancels it.
        if (favoriteAnimationTimer == null) {
            favoriteAnimationTimer = new NewMainMapActivity$28(this);
        }
        if (shouldUpdateIxraRia) {
            Log.i(TAG3, "onResume: check if need to update passenger favorite routes");
            Log.i(TAG3, "FUNCTION : getPassengerFavoriteRoute");
            rideSubscriptions.add(ApiClient.passengerService().getFavoriteRides(UserSession.getPassengerId(this))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NewMainMapActivity$42(this)));
        }
        Log.i(TAG3, "FUNCTION : checkRideStatus");
        ApiClient.rideService().isOngoing(UserSession.getPassengerId(this))
                .subscribe(new NewMainMapActivity$1(this, this));
        RideRequest savedRideRequest = null;
        // If matching is still running and a request was saved under REQUEST, the user returns
        // straight to the drivers screen with that request; otherwise the matching service is
        // stopped. getRidePriceAndUpdateFields also writes REQUEST, so a priced but unrequested
        // ride is stored too, and the service state is what separates the two cases.
        boolean isRequestExists = SharedPreferencesHelper.
                has(this, SharedPreferencesHelper.Property.REQUEST);
        if (isRequestExists) {
            savedRideRequest = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.REQUEST,
                    RideRequest.class);
            if (savedRideRequest != null)
                Log.i(TAG3, "FUNCTION : onResume => SharedPreferenceHelper has RideRequest : " + savedRideRequest.toString());
        } else {
            Log.e(TAG3, "FUNCTION : onResume => rideRequest is empty");
        }
        if (RideMatchingService.isStarted() && savedRideRequest != null) {
            Log.i(TAG3, "FUNCTION : onResume => going to NewAvailableDriverActivity");
            driversRequested.set(Boolean.FALSE);
            NewAvailableDriversActivity.show(this, savedRideRequest);
        } else {
            RideMatchingService.stopService(this);
        }
        // Loads the profile with toBlocking().first(), so the main thread waits for the first
        // emission; a logged-out user gets null.
        userProfile = UserSession.isLoggedIn(this) ? ProfileLoader.load(this).toBlocking().first() : null;
        // Old composites are released and new ones created. cameraIdleSubscription becomes an
        // empty CompositeSubscription so onCameraIdle has something to unsubscribe, and
        // reservationSubscriptions must exist before showPromotionBarIfFeasible adds to it.
        RxHelper.unsubscribeIfNotNull(subscriptions);
        RxHelper.unsubscribeIfNotNull(cameraIdleSubscription);
        cameraIdleSubscription = new CompositeSubscription();
        subscriptions = new CompositeSubscription();
        reservationSubscriptions = new CompositeSubscription();
        // At PICK_UP the pick-up spinner shows, and two seconds after the map is ready
        // NewMainMapActivity$13 runs. Logged-in users also fetch the Config that saveConfig stores
        // for the next onCreate.
        if (userInputStateStack.peek() == UserInputState.PICK_UP) {
            Log.i(TAG3, "FUNCTION : getAndShowAddressForFirstTime => UserInputStackState : " + userInputStateStack.peek().toString());
            pickUpProgress.setVisibility(View.VISIBLE);
            mapFragment.observeMapReady().
                    delay(2L, TimeUnit.SECONDS).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new NewMainMapActivity$13(this));
            if (UserSession.isLoggedIn(this)) {
                addSubscription(ApiClient.userService().
                        getConfig().
                        subscribe(config -> saveConfig(config), RxHelper.onFail(this)));
            }
        }
        mapFragment.ivTraffic.setVisibility(View.INVISIBLE);
        if (!UserSession.isLoggedIn(this)) {
            LoginSignUpActivity.show(this);
        }
        // GPS checks run only on a normal start, not when a cancelled ride is being rebuilt.
        if (!hasCancelledRideIntent()) {
            Log.i(TAG3, "FUNCTION : checkIfCanGetGPSLocationWhenAppOpens => Gps enabled status: " + ((NeksoApplication) getApplication()).isGpsEnabled());
            mapFragment.observeMapReady().subscribe(new NewMainMapActivity$30(this));
            Log.i(TAG3, "FUNCTION : setupGPSStatusChangeListenerAndDoJobs");
            mapFragment.observeMapReady().subscribe(new NewMainMapActivity$29(this));
        }
        Log.i(TAG3, "FUNCTION : setOnMarkerClickListener");
        mapFragment.observeMapReady().subscribe(googleMap -> setMarkerClickListener(googleMap));
        Log.i(TAG3, "FUNCTION : updatePriceInGETTING_READY_FOR_RIDE_STATE");
        // Coming back to READY_FOR_GETTING_RIDE with the options sheet visible fetches the price
        // again for the current category.
        if (userInputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE && rideOptionsButtonSheetLl.getVisibility() == View.VISIBLE) {
            Log.i(TAG3, "FUNCTION : updatePriceInGETTING_READY_FOR_RIDE_STATE => will update price");
            getRidePriceAndUpdateFields(selectedCarCategory);
        }
        NotificationHelper.cancelNotifications(this, new int[]{});
    }

    /**
     * Reads getIntent(), which onNewIntent updates, so later calls see the newest intent;
     * onCreate, onResume and the extra services setup all branch on this result.
     */
    final boolean hasCancelledRideIntent() {
        Log.i(TAG3, "FUNCTION : weHaveCancelledRideIntent");
        // We have a cancelled ride intent
        if (getIntent() != null
                && getIntent().getSerializableExtra("com.tornevo.cytevia.intent.data.CANCELLED_RIDE_OBJ") != null) {
            Log.i(TAG3, "FUNCTION : weHaveCancelledRideIntent => true");
            return true;
        }
        Log.i(TAG3, "FUNCTION : weHaveCancelledRideIntent => false");
        return false;
    }

    /**
     * Only InvalidCouponException is handled, and on the UI thread; other API errors are logged
     * and printed.
     */
    @Override
    protected void onApiFailed(ApiException e) {
        Log.e(TAG3, "FUNCTION : onApiFailed => ERROR => " + e.toString());
        e.printStackTrace();
        if (e instanceof InvalidCouponException) {
            runOnUiThread(() -> handleInvalidCouponError(e));
        }
    }

    /**
     * Reacts only to error code 603. The previous errorSubscription is released first, so one
     * dialog subscription is tracked at a time.
     */
    private void handleInvalidCouponError(ApiException e) {
        if (((InvalidCouponException) e).errorCode == 603) {
            RxHelper.unsubscribeIfNotNull(errorSubscription);
            errorSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_coupon_invalid,
                    R.string.dlg_msg_coupon_invalid)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        }
    }

    /**
     * Stores the new intent so hasCancelledRideIntent and extras reads see it; onCreate does not
     * run again for it.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onSetupViews() {
    }

    /**
     * Stops map updates and the favourites timer, stops the 7 second promotion arrow ticker, and
     * unsubscribes and nulls reservationSubscriptions so onResume has to create a new one.
     */
    @Override
    public void onPause() {
        Log.e(TAG3, "FUNCTION : onPause");
        unsubscribeFromMap();
        favoriteAnimationTimer.cancel();
        RxHelper.unsubscribeIfNotNull(reservationArrowSubscription);
        if (reservationSubscriptions != null) {
            reservationSubscriptions.unsubscribe();
            reservationSubscriptions = null;
        }
        super.onPause();
    }

    /**
     * Releases the GPS status and stop subscriptions; gpsStatusSubscription is declared outside
     * this class.
     */
    @Override
    public void onStop() {
        Log.e(TAG3, "FUNCTION : onStop");
        RxHelper.unsubscribeIfNotNull(gpsStatusSubscription);
        RxHelper.unsubscribeIfNotNull(stopSubscription);
        super.onStop();
    }

    /**
     * Stops the extra services request and the map fragment's subscriptions before the superclass
     * tears down.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG3, "FUNCTION : onDestroy");
        RxHelper.unsubscribeIfNotNull(extraServicesSubscription);
        unsubscribeFromMap();
        super.onDestroy();
    }

    /**
     * Synchronized on this activity; called from both onPause and onDestroy.
     */
    private synchronized void unsubscribeFromMap() {
        Log.i(TAG3, "FUNCTION : unsubscribe");
        mapFragment.unsubscribe();
    }

    /**
     * Acts only on RESULT_OK. Request codes 391, 392 and 393 return early and skip
     * super.onActivityResult, while the other branches fall through to it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG3, "FUNCTION : onActivityResult");
        if (resultCode == RESULT_OK) {
            Log.i(TAG3, "FUNCTION : onActivityResult => Result Ok");
            switch (requestCode) {
                // Code 124 clears the point and pin matching userInputMode, then stores
                // FavoriteAdapter.selectedLocation as the shared address, using a single space
                // when its address text is null. setCurrentAddress only stores it; a marker tap
                // still has to confirm it.
                case 124:
                    dropOffOneProgress.setVisibility(View.GONE);
                    if (userInputMode.get().equals(InputMapType.SET_DROPOFF)) {
                        if (dropOffOneMarker != null) {
                            dropOffOneMarker.a();
                            dropOffOneMarker = null;
                        }
                        rideRequest.setDropoff(null);
                    }
                    pickUpProgress.setVisibility(View.GONE);
                    if (userInputMode.get().equals(InputMapType.SET_PICKUP)) {
                        if (pickUpMarker != null) {
                            pickUpMarker.a();
                            pickUpMarker = null;
                        }
                        rideRequest.setPickup(null);
                    }
                    if (FavoriteAdapter.selectedLocation != null) {
                        Address selectedAddress = new Address();
                        selectedAddress.setGeolocation(FavoriteAdapter.selectedLocation.getLocation());
                        selectedAddress.setAddress(FavoriteAdapter.selectedLocation.getAddress() != null ?
                                FavoriteAdapter.selectedLocation.getAddress() : " ");
                        setCurrentAddress(selectedAddress);
                    }
                    break;
                // Code 1001 closes both sheets. A LOCATION_ADDRESS result passes that point with
                // 16.0F to the map once ready. A ROUTE_ADDRESS result replaces rideRequest,
                // restacks PICK_UP, DROP_OFF_ONE and READY_FOR_GETTING_RIDE, and adds pins through
                // mapFragment.map directly, which assumes the map is already available.
                case 1001:
                    hideExtraServiceBottomSheet();
                    closeFavoriteRouteTopSheet();
                    Log.i(TAG3, "FUNCTION : onActivityResult => GETTING_LOCATION_OR_ROUTE");
                    if (data.getSerializableExtra("com.tornevo.cytevia.intent.data.LOCATION_ADDRESS") != null) {
                        Log.i(TAG3, "FUNCTION : onActivityResult => LOCATION_ADDRESS");
                        Address address = (Address) data.getSerializableExtra("com.tornevo.cytevia.intent.data.LOCATION_ADDRESS");
                        Log.i(TAG3, "FUNCTION : moveCameraToReturnedLocationFromActivityResult");
                        mapFragment.observeMapReady().subscribe(new Subscriber<c_2>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG3, "FUNCTION : moveCameraToReturnedLocationFromActivityResult => " + e.toString());
                            }

                            @Override
                            public void onNext(c_2 googleMap) {
                                if (address != null)
                                    googleMap.b(
                                            com.google.android.gms.maps.b_2.a(Functions.toLatLng(address.getGeolocation()), 16.0F)
                                    );
                            }
                        });
                    } else if (data.getSerializableExtra("com.tornevo.cytevia.intent.data.ROUTE_ADDRESS") != null) {
                        Log.i(TAG3, "FUNCTION : onActivityResult => ROUTE_ADDRESS");
                        RideRequest returnedRideRequest = (RideRequest) data.getSerializableExtra("com.tornevo.cytevia.intent.data.ROUTE_ADDRESS");
                        Log.i(TAG3, "FUNCTION : clearUserInputStateAndCreateNewRide");
                        userInputStateStack.clear();
                        rideRequest = returnedRideRequest;
                        userInputStateStack.push(UserInputState.PICK_UP);
                        userInputStateStack.push(UserInputState.DROP_OFF_ONE);
                        userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
                        g pickUpMarkerOption = new g().a(new LatLng(rideRequest.getPickup().getLatitude(), rideRequest.getPickup().getLongitude()));
                        pickUpMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icpickuppin);
                        if (pickUpMarker != null) {
                            pickUpMarker.a();
                            pickUpMarker = null;
                        }
                        pickUpMarker = mapFragment.map.a(pickUpMarkerOption);
                        g dropOffMarkerOption = new g().a(new LatLng(rideRequest.getDropoff().getLatitude(), rideRequest.getDropoff().getLongitude()));
                        dropOffMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icdropoffpin);
                        if (dropOffOneMarker != null) {
                            dropOffOneMarker.a();
                            dropOffOneMarker = null;
                        }
                        dropOffOneMarker = mapFragment.map.a(dropOffMarkerOption);
                        setUpUserInterfaceForState(false);
                    }
                    break;
                // Codes 391, 392 and 393 carry search results for the pick-up, first drop-off and
                // second drop-off. The old point and pin are cleared, the result becomes the
                // shared address, and it is confirmed at once, which pushes the next state.
                case 391:
                    pickUpProgress.setVisibility(View.GONE);
                    if (rideRequest != null && rideRequest.getPickup() != null) {
                        if (pickUpMarker != null) {
                            pickUpMarker.a();
                            pickUpMarker = null;
                        }
                        rideRequest.setPickup(null);
                    }
                    userInputMode.get();
                    setCurrentAddress(NewSearchPlaceActivity.getAddressFromResult(data));
                    setPickUpAddress(getSharedAddress());
                    return;
                case 392:
                    dropOffOneProgress.setVisibility(View.GONE);
                    if (rideRequest.getDropoff() != null) {
                        if (dropOffOneMarker != null) {
                            dropOffOneMarker.a();
                            dropOffOneMarker = null;
                        }
                        rideRequest.setDropoff(null);
                    }
                    userInputMode.get();
                    setCurrentAddress(NewSearchPlaceActivity.getAddressFromResult(data));
                    setDropOffOneAddress(getSharedAddress());
                    return;
                case 393:
                    dropOffTwoProgress.setVisibility(View.GONE);
                    if (rideRequest.getExtraDestination() != null) {
                        if (dropOffTwoMarker != null) {
                            dropOffTwoMarker.a();
                            dropOffTwoMarker = null;
                        }
                        rideRequest.setExtraDestination(null);
                    }
                    userInputMode.get();
                    setCurrentAddress(NewSearchPlaceActivity.getAddressFromResult(data));
                    setDropOffTwoAddress(getSharedAddress());
                    return;
                // Any other code applies FavoriteAdapter.selectedLocation the same way as code
                // 124, but without clearing a point first.
                default:
                    if (FavoriteAdapter.selectedLocation != null) {
                        Address selectedAddress = new Address();
                        selectedAddress.setGeolocation(FavoriteAdapter.selectedLocation.getLocation());
                        selectedAddress.setAddress(
                                FavoriteAdapter.selectedLocation.getAddress() != null ?
                                        FavoriteAdapter.selectedLocation.getAddress() : " ");
                        setCurrentAddress(selectedAddress);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Works in two phases. The labelled block first lets back close or reopen the extra services
     * sheet and favourite routes top sheet at PICK_UP; if it acted, closeExtraServiceBottomSheet
     * is false and the method returns. Otherwise the top state decides: PICK_UP finishes or
     * restores the extra services sheet, other states pop the stack and rebuild the UI with the
     * back flag set.
     */
    @Override
    public void onBackPressed() {
        Log.i(TAG3, "FUNCTION : onBackPressed");
        Log.i(TAG3, "FUNCTION : onBackPressed userInputMode stack : " + Arrays.toString(userInputStateStack.toArray()));
        backPressed = true;
        Log.i(TAG3, "closeExtraServiceBottomSheet");
        boolean closeExtraServiceBottomSheet;
        closeSheets:
        {
            // At PICK_UP with an extra services sheet the first matching rule wins: an expanded
            // sheet collapses, a top sheet in state 3 goes to 2, and a hidden sheet or a top sheet
            // in state 4 collapses the sheet and reopens the top sheet.
            if (extraServiceBottomSheet != null && userInputStateStack.peek() == UserInputState.PICK_UP) {
                if (extraServiceBottomSheet.e == BottomSheetBehavior.STATE_EXPANDED) {
                    extraServiceBottomSheet.c(BottomSheetBehavior.STATE_COLLAPSED);
                    closeExtraServiceBottomSheet = false;
                    break closeSheets;
                }
                if (topSheetBehavior.state == 3) {
                    TopSheetBehavior topSheet = topSheetBehavior;
                    getApplication();
                    topSheet.setState(2);
                    closeExtraServiceBottomSheet = false;
                    break closeSheets;
                }
                if (extraServiceBottomSheet.e == BottomSheetBehavior.STATE_HIDDEN || topSheetBehavior.state == 4) {
                    extraServiceBottomSheet.c(BottomSheetBehavior.STATE_COLLAPSED);
                    showFavoriteRouteTopSheet();
                    closeExtraServiceBottomSheet = false;
                    break closeSheets;
                }
            }
            // With no extra services sheet only the top sheet is checked. When neither rule
            // applies, or the top state is not PICK_UP, the flag is true and the state handling
            // below runs.
            if (topSheetBehavior != null && userInputStateStack.peek() == UserInputState.PICK_UP) {
                if (topSheetBehavior.state == 3) {
                    TopSheetBehavior topSheet = topSheetBehavior;
                    getApplication();
                    topSheet.setState(2);
                    closeExtraServiceBottomSheet = false;
                } else if (topSheetBehavior.state == 4) {
                    showFavoriteRouteTopSheet();
                    closeExtraServiceBottomSheet = false;
                } else {
                    closeExtraServiceBottomSheet = true;
                }
            } else {
                closeExtraServiceBottomSheet = true;
            }
        }
        if (!closeExtraServiceBottomSheet) {
            Log.i(TAG3, "FUNCTION : onBackPressed => if can close was true");
            return;
        }
        Log.i(TAG3, "FUNCTION : onBackPressed => ");
        if (userInputStateStack != null) {
            Log.i(TAG3, userInputStateStack.peek().name() + " ==> going to lower level");
            switch (userInputStateStack.peek()) {
                // PICK_UP is not popped here. Back either restores a hidden extra services sheet,
                // reloads extra services when the sheet was never created, or finishes the
                // activity.
                case PICK_UP:
                    Log.i(TAG3, "FUNCTION : onBackPressed => userInputStateStack =>" + userInputStateStack.peek().toString());
                    if (extraServiceVisible) {
                        if (extraServiceBottomSheet != null) {
                            if (extraServiceBottomSheet.e == BottomSheetBehavior.STATE_HIDDEN) {
                                if (extraServiceBottomSheet != null) {
                                    showCurrentLocationWithExtraServiceBottomSheet(0);
                                    extraServiceBottomSheet.c(BottomSheetBehavior.STATE_COLLAPSED);
                                }
                                return;
                            }
                            finish();
                            return;
                        }
                        loadExtraServices();
                        return;
                    }
                    finish();
                    return;
                // Pops back to PICK_UP, slides the favourites strip 150 pixels down before hiding
                // it, returns the location button to translation 0 and, through the back flag,
                // hands the pick-up pin's position to the map and clears that pin so the pick-up
                // can be chosen again. The extra destination is dropped and the type reset to
                // SINGLE.
                case DROP_OFF_ONE:
                    userInputStateStack.pop();
                    Log.i(TAG3, "FUNCTION : hideFavoriteLocation");
                    favoriteLocationRl.animate().translationY(favoriteLocationRl.getY() + 150.0F)
                            .setDuration(400L)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    favoriteLocationRl.setVisibility(View.INVISIBLE);
                                    super.onAnimationEnd(animation);
                                }
                            });
                    currentLocationBtn.animate().translationY(0.0F).setDuration(300L);
                    favoriteAnimationTimer.cancel();
                    setUpUserInterfaceForState(true);
                    rideRequest.setExtraDestination(null);
                    rideRequest.setRideType(RideType.SINGLE);
                    Log.i(TAG3, "FUNCTION : onBackPressed now must be : " + String.valueOf(userInputStateStack.peek()));
                    return;
                // When DROP_OFF_TWO was opened from the ride options sheet, back returns to
                // READY_FOR_GETTING_RIDE with the first drop-off intact; otherwise it pops to the
                // state below and clears that state's pin for re-selection.
                case DROP_OFF_TWO:
                    if (returningFromExtraDestination) {
                        hideFavoriteLocation();
                        returningFromExtraDestination = false;
                        userInputStateStack.pop();
                        userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
                        setUpUserInterfaceForState(true);
                        Log.i(TAG3, "FUNCTION : onBackPressed in EXEPTION OF BUTTON SHEET BACK !!! => now must be : " +
                                String.valueOf(userInputStateStack.peek()));
                        return;
                    }
                    userInputStateStack.pop();
                    setUpUserInterfaceForState(true);
                    Log.i(TAG3, "FUNCTION : onBackPressed now must be : " + String.valueOf(userInputStateStack.peek()));
                    return;
                // These states just pop the stack; no UI rebuild follows.
                case DROP_OFF_THREE:
                    userInputStateStack.pop();
                    return;
                case DROP_OFF_FOUR:
                    userInputStateStack.pop();
                    return;
                // Leaving READY_FOR_GETTING_RIDE undoes its setup: immediate-ride button and date
                // 0, base sheet peek, favourites strip if loaded, collapsed sheet, map padding and
                // gestures restored, route lines and points cleared. The pop then lands on the
                // drop-off state below, whose pin is handed to the map and cleared for
                // re-selection.
                case READY_FOR_GETTING_RIDE:
                    resetRideRequestButton();
                    restoreBottomSheetPeek();
                    promotionDestinationForReservation = false;
                    if (favoritesSubscription.isUnsubscribed() && favoritesLoaded) {
                        Log.i(TAG3, "FUNCTIONS : onBackPressed => favorites are loaded so going to show favorite locations.");
                        showFavoriteLocationWithAnimation();
                    }
                    closeRideBottomSheet();
                    Log.i(TAG3, "FUNCTION : removeTaxiAndRouteFromMap");
                    removeMapTouchLockAndResize();
                    if (pulseAnimator != null) {
                        pulseAnimator.cancel();
                    }
                    Log.i(TAG3, "FUNCTION : clearDrawingRoute");
                    if (routePolyline != null) {
                        routePolyline.a();
                        routePolyline = null;
                    }

                    // Clears the return to pick up route as well
                    if (returnRoutePolyline != null) {
                        returnRoutePolyline.a();
                        returnRoutePolyline = null;
                    }
                    routePoints.clear();
                    userInputStateStack.pop();
                    setUpUserInterfaceForState(true);
                    // Dropping the shared destination stops a later pick-up confirmation from
                    // filling the first drop-off with it again.
                    if (sharedDestination != null) {
                        Log.i(TAG3, "FUNCTIONS : onBackPressed => Making sharedDestination null");
                        sharedDestination = null;
                    }
                    break;
                default:
                    break;
            }
            return;
        }
        Log.i(TAG3, "userInputStateStack is Null");
    }

    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG3, "FUNCTION : onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        Log.i(TAG3, "FUNCTION : onSaveInstanceState");
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Keeps the menu so showMenuAndHideBackButton and showBackButtonAndHideMenu can toggle its
     * items; before this runs those methods only log.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main_map, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_back:
                // The toolbar back item goes through the same two-phase handling as the system
                // back key.
                onBackPressed();
                return true;
            case R.id.action_menu:
                hideKeyboardCurrentFocus();
                showSideMenu();
                trackUserAction(DefaultActivity.UserAction.MENU_BTN_IN_MAIN_MAP_ACTIVITY);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the drawer using 8388613 and, if the layout throws for that value, retries with
     * 8388611; hideSideMenu mirrors this when closing.
     */
    private void showSideMenu() {
        Log.i(TAG3, "FUNCTION : showSideMenu");
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            try {
                drawerLayout.b(8388613);
            } catch (Exception e) {
                this.drawerLayout.b(8388611);
            }
        }
    }

    public final void hideSideMenu() {
        Log.i(TAG3, "FUNCTION : hideSideMenu");
        DrawerLayout drawerLayout = this.drawerLayout;
        if (drawerLayout != null) {
            try {
                drawerLayout.c(8388613);
            } catch (Exception e) {
                this.drawerLayout.c(8388611);
            }
        }
    }

    /**
     * Rebuilds views for the state on top of the stack. isPressedBackToGoNextInput is true when
     * back restored this state: the restored state's pin position is passed to the map with 16.0F
     * and that pin is removed so the point can be picked again. Forward entries into drop-off
     * states pass an offset point instead, and READY_FOR_GETTING_RIDE ignores the flag and fetches
     * a price.
     */
    protected final void setUpUserInterfaceForState(boolean isPressedBackToGoNextInput) {
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState");
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => userInputStateStack: " + userInputStateStack);
        // peek() on an empty Stack throws EmptyStackException rather than returning null, so this
        // check guards against a null entry, not an empty stack.
        if (userInputStateStack.peek() != null) {
            switch (userInputStateStack.peek()) {
                case PICK_UP:
                    resetPromotionBar();
                    setUpPickUpState();
                    if (isPressedBackToGoNextInput) {
                        mapFragment.observeMapReady()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<c_2>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => fromBackButton => PICK_UP => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(c_2 googleMap) {
                                        googleMap.b(
                                                com.google.android.gms.maps.b_2.a(pickUpMarker.b(), 16.0F)
                                        );
                                        pickUpMarker.a();
                                        pickUpMarker = null;
                                    }
                                });
                    }
                    break;
                case DROP_OFF_ONE:
                    setUpDropOffOneState();
                    if (isPressedBackToGoNextInput) {
                        mapFragment.observeMapReady()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<c_2>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => fromBackButton => DROP_OFF_ONE => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(c_2 googleMap) {
                                        googleMap.b(
                                                com.google.android.gms.maps.b_2.a(dropOffOneMarker.b(), 16.0F)
                                        );
                                        dropOffOneMarker.a();
                                        dropOffOneMarker = null;
                                    }
                                });
                        break;
                    } else if (sharedDestination == null) {
                        mapFragment.observeMapReady()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<c_2>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => DROP_OFF_ONE => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(c_2 googleMap) {
                                        googleMap.b(com.google.android.gms.maps.b_2.a(new LatLng(pickUpMarker.b().a + 0.004,
                                                pickUpMarker.b().b), 15.0F));
                                    }
                                });
                    }
                    break;
                case DROP_OFF_TWO:
                    setUpDropOffTwoState();
                    if (isPressedBackToGoNextInput) {
                        mapFragment
                                .observeMapReady()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<c_2>() {
                                    @Override
                                    public void onCompleted() {

                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => fromBackButton => DROP_OFF_TWO => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(c_2 googleMap) {
                                        googleMap.b(
                                                com.google.android.gms.maps.b_2.a(dropOffTwoMarker.b(), 16.0F)
                                        );
                                        dropOffTwoMarker.a();
                                        dropOffTwoMarker = null;
                                    }
                                });
                    } else {
                        // Forward entry into DROP_OFF_TWO uses the same 0.004 offset, measured
                        // from the first drop-off pin.
                        mapFragment.observeMapReady()
                                .subscribeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<c_2>() {
                                    @Override
                                    public void onCompleted() {
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState  => DROP_OFF_TWO => ERROR => " + e.toString());
                                        e.printStackTrace();
                                    }

                                    @Override
                                    public void onNext(c_2 googleMap) {
                                        googleMap.b(com.google.android.gms.maps.b_2.a(new LatLng(dropOffOneMarker.b().a + 0.004,
                                                dropOffOneMarker.b().b), 15.0F));
                                    }
                                });
                    }
                    break;
                case DROP_OFF_THREE:
                    break;
                case DROP_OFF_FOUR:
                    break;
                case READY_FOR_GETTING_RIDE:
                    // Cleared here so a later back from DROP_OFF_TWO pops normally unless
                    // nextDropOffFromBottomSheet sets the flag again.
                    returningFromExtraDestination = false;
                    setUpReadyForRideState();
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    break;
                default:
                    break;
            }
        } else
            Log.e(TAG3, "FUNCTION : setUpUserInterfaceForEachUserInputState => userStateInput is null ");
    }

    private void setUpPickUpState() {
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForPickUpInputState");
        // The toolbar title is tappable and opens the search screen; the three input states use
        // the same NewSearchPlaceActivity.show, and onActivityResult handles search results under
        // request codes 391, 392 and 393.
        setToolbarTitle(getString(R.string.activity_title_main_map_pickup), () -> openSearchForPickUp());
        showPickUpInputViews();
    }

    private void openSearchForPickUp() {
        openSearchAndFavoritesActivity();
    }

    private void setUpDropOffOneState() {
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForDropOffOneInputState");
        setToolbarTitle(getString(R.string.activity_title_main_map_dropoff), () -> openSearchForDropOffOne());
        showDropOffOneInputViews();
    }

    private void openSearchForDropOffOne() {
        openSearchAndFavoritesActivity();
    }

    private void setUpDropOffTwoState() {
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForDropOffTwoInputState");
        setToolbarTitle(getString(R.string.activity_title_main_map_dropoff), () -> openSearchForDropOffTwo());
        showDropOffTwoInputViews();
    }

    private void openSearchForDropOffTwo() {
        openSearchAndFavoritesActivity();
    }

    /**
     * Order matters: views are shown and the reservation check starts, the map fits the pins, the
     * sheet slide listener is set, and the current peek is captured before any price response can
     * enlarge it. The price request itself is started by the caller right after.
     */
    private void setUpReadyForRideState() {
        Log.i(TAG3, "FUNCTION : setUpUserInterfaceForReadyForGettingRideInputState");
        setToolbarTitle(getString(R.string.activity_title_main_map_price_options), null);
        showReadyForRideViews();
        resizeAndDisableMapForShowingAllMarkers();
        setUpBottomSheetListener();
        initializeBottomSheetPeek();
        resetPromotionBar();
    }

    private void initializeBottomSheetPeek() {
        Log.i(TAG3, "FUNCTION : initializeBottomSheetPeek");
        BottomSheetBehavior ib = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
        peekSizeHolder = new ImmutableObject(ib.a());
        Log.i(TAG3, "FUNCTION : initializeBottomSheetPeek => peekSize => " + peekSizeHolder.getSize());
    }

    /**
     * Adds 28dp, converted to pixels, to the value read through a() and writes it back through
     * b(); at density 2.0 that is 56 px, so 200 becomes 256. getRidePriceAndUpdateFields restores
     * the captured value before each request, so consecutive discounted prices add the 28dp once
     * instead of stacking.
     */
    private void changeBottomSheetPeekToPromotionState() {
        Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToPromotionState");
        BottomSheetBehavior ib = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
        int informationLlInPixel = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28.0F, getResources().getDisplayMetrics());
        Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToPromotionState => peekHeight => informationLlInPixel => " + informationLlInPixel);
        Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToPromotionState => peekHeight => " + ib.a());
        ib.b(ib.a() + informationLlInPixel);
        Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToPromotionState => NewPeekHeight => informationLlInPixel => " + ib.a());
    }

    /**
     * Does nothing before initializeBottomSheetPeek has captured a value; the catch handles Error,
     * not Exception.
     */
    private void restoreBottomSheetPeek() {
        try {
            if (peekSizeHolder != null) {
                Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToInitialState");
                Log.i(TAG3, "FUNCTION : changeBottomSheetPeekToInitialState() => peekSize => " + peekSizeHolder.getSize());
                BottomSheetBehavior ib = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
                ib.b(peekSizeHolder.getSize());
            }
        } catch (Error e) {
            e.printStackTrace();
            Log.e(TAG3, "changeBottomSheetPeekToInitialState: Error catched: ", e);
        }
    }

    /**
     * Asks the reservation service for valid days between the pick-up and first drop-off pins, so
     * both pins must be non-null. The reply is observed on the io scheduler; it replaces
     * validReservationDays and sets reservationEnabled when the server enables the button, while a
     * disabled reply only logs and leaves the flag as it was. Errors are logged.
     */
    private void activateReservationButton() {
        Log.i(TAG3, "FUNCTION : activeOrDeactivateReservationBtn");
        if (reservationSubscriptions == null)
            reservationSubscriptions = new CompositeSubscription();
        reservationSubscriptions.add(
                ApiClient.reservationService().
                        getValidReservationDays(
                                pickUpMarker.b().a, pickUpMarker.b().b,
                                dropOffOneMarker.b().a, dropOffOneMarker.b().b)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .subscribe(new Subscriber<ValidReservationDays>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG3, "FUNCTION : activeOrDeactivateReservationBtn => ERROR => " + e.toString());
                            }

                            @Override
                            public void onNext(ValidReservationDays validReservationDays) {
                                NewMainMapActivity.this.validReservationDays.clear();
                                for (ValidReservationDay validReservationDay : validReservationDays.getValidReservationDays())
                                    NewMainMapActivity.this.validReservationDays.add(validReservationDay);
                                Log.i(TAG3, "FUNCTION : activeOrDeactivateReservationBtn => onNext");
                                if (validReservationDays.getIsReserveBtnEnable()) {
                                    reservationEnabled = true;
                                    Log.i(TAG3, "FUNCTION : activeOrDeactivateReservationBtn => reserveBtn is enable");
                                } else {
                                    Log.i(TAG3, "FUNCTION : activeOrDeactivateReservationBtn => reserveBtn is disable");
                                }
                            }
                        })
        );
    }


    /**
     * On a chosen date the time is stored, the button switches to reservation mode with the date
     * as its label, and the price is fetched again with that date included.
     */
    private void showReservationTimeDialog() {
        Log.i(TAG3, "FUNCTION : showReservationTimeDialog");
        SelectReservationDateDialog selectReservationDateDialog = new SelectReservationDateDialog(this, validReservationDays, new DateSelectedListener() {
            @Override
            public void onDateSelected(long date) {
                Log.i(TAG3, "FUNCTION : showReservationTimeDialog => date => " + date);
                reservationDate = date;
                showReservationDateOnButton(date);
                getRidePriceAndUpdateFields(selectedCarCategory);
            }
        });
        selectReservationDateDialog.show();

    }

    /**
     * Pairs the enabled state with a background: box_cytevia when enabled, box_gray when disabled.
     * READY_FOR_GETTING_RIDE starts disabled and a successful price response enables it.
     */
    protected final void enableOrDisableRideRequestButton(boolean status) {
        Log.i(TAG3, "FUNCTION : disableOrEnableRideRequestBtn");
        if (status) {
            rideRequestBtn.setEnabled(true);
            rideRequestBtn.setBackgroundResource(R.drawable.box_cytevia);
        } else {
            rideRequestBtn.setEnabled(false);
            rideRequestBtn.setBackgroundResource(R.drawable.box_gray);
        }
    }

    /**
     * Fetches the extra services configuration. An error hides the container, a service marked
     * invisible hides it too, and a visible one sets up the sheet; extraServiceVisible records the
     * flag for onBackPressed.
     */
    private void loadExtraServices() {
        Log.i(TAG3, "getExtraServicesIfEnabled");
        extraServicesSubscription =
                ApiClient.extraServiceService().
                        getExtraServices().
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Observer<ExtraService>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                extraServiceRelative.setVisibility(View.GONE);
                                Log.e(TAG3, "getExtraServicesIfEnabled => onError: ", e);
                            }

                            @Override
                            public void onNext(ExtraService extraService) {
                                Log.i(TAG3, "getExtraServicesIfEnabled => onNext");
                                if (extraService != null) {
                                    extraServiceVisible = extraService.getVisible();
                                    if (extraService.getVisible()) {
                                        enableOrDisableExtraServiceBottomSheet(extraService);
                                    } else {
                                        extraServiceRelative.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });
    }

    /**
     * Sets 15 px side margins, shows the container and takes its BottomSheetBehavior, hidden at
     * once for a cancelled ride. For 1 to 4 lines it passes 100dp per line, in pixels, to the
     * behaviour's b(), e.g. 200dp, or 600 px at density 3, for two lines; other counts keep the
     * default.
     */
    private void enableOrDisableExtraServiceBottomSheet(ExtraService extraService) {
        Log.i(TAG3, "enableOrDisableExtraServiceBottomSheet");
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) extraServiceLinear.getLayoutParams();
        layoutParams.setMargins(15, 0, 15, 0);
        extraServiceLinear.setLayoutParams(layoutParams);
        extraServiceRelative.setVisibility(View.VISIBLE);
        extraServiceBottomSheet = BottomSheetBehavior.a(extraServiceRelative);
        if (hasCancelledRideIntent()) {
            extraServiceBottomSheet.c(BottomSheetBehavior.STATE_HIDDEN);
        }
        switch (extraService.getLinesCount()) {
            case 1:
                extraServiceBottomSheet.b(ConverterUtil.dipToPixelsInInt(this, 100.0F));
                break;
            case 2:
                extraServiceBottomSheet.b(ConverterUtil.dipToPixelsInInt(this, 200.0F));
                break;
            case 3:
                extraServiceBottomSheet.b(ConverterUtil.dipToPixelsInInt(this, 300.0F));
                break;
            case 4:
                extraServiceBottomSheet.b(ConverterUtil.dipToPixelsInInt(this, 400.0F));
                break;
            default:
                break;
        }

        ExtraServiceAdapter adapter = new ExtraServiceAdapter(this, extraService.getRows());
        // The adapter reports its measured total height and item count through this listener,
        // which refines the sheet in initializeExtraServiceBottomSheet.
        adapter.listener = (height, itemsCount) -> initializeExtraServiceBottomSheet(extraService, adapter, height, itemsCount);

        extraServicesRecyclerView.setHasFixedSize(true);
        Display display = getWindowManager().getDefaultDisplay();
        adapter.setPhoneDisplay(display);
        extraServicesRecyclerView.setLayoutManager(new LinearLayoutManager());
        extraServicesRecyclerView.setItemAnimator(new ag());
        extraServicesRecyclerView.setAdapter(adapter);
        Log.i(TAG3, "FUNCTION : AnimationBottomSheet ");
        // The bounce starts 1.5 seconds later on API 16 and above, the level that added
        // ViewPropertyAnimator.withEndAction, which the animation chain relies on.
        // NewMainMapActivity$3 receives the sheet's callbacks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Handler handler = new Handler();
            handler.postDelayed(() -> animateExtraServiceUp(handler), 1500L);
        }
        extraServiceBottomSheet.j = new NewMainMapActivity$3(this);
    }

    /**
     * For the first linesCount rows it adds, per row, the height of the first DOUBLE_ROW entry in
     * rowInfos when that row is a double row, otherwise the first non-double entry's height, not
     * the row's own height. Example: rows [DOUBLE_ROW, single], double 300 px, single 150 px, two
     * lines gives 450 px plus 25dp. Four lines get no 25dp pad, and a linesCount above the row
     * count only logs.
     */
    private void initializeExtraServiceBottomSheet(ExtraService extraService, ExtraServiceAdapter
            adapter, int height, int itemsCount) {
        Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => totalHeights : " + height);
        Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => itemsCount : " + itemsCount);
        if (extraService.getLinesCount() > extraService.getRows().size()) {
            Log.e(TAG3, "initializeExtraServiceBottomSheet => onLoad => linesCount is Bigger than rows size");
        } else {
            switch (extraService.getLinesCount()) {
                case 1:
                    for (int i = 0; i <= 0; i++) {
                        if (extraService.getRows().get(0).getCategory().equalsIgnoreCase
                                (RowCategory.DOUBLE_ROW.name())) {
                            int doubleRowHeight = retrieveDoubleRowHeight(adapter.rowInfos);
                            if (doubleRowHeight != 0)
                                bottomSheetHeight += doubleRowHeight;
                        } else {
                            bottomSheetHeight += retrieveSingleRowHeight(adapter.rowInfos);
                        }
                    }
                    Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => oneLine => defaultBottomSheetHeight = " + bottomSheetHeight);
                    extraServiceBottomSheet.b(bottomSheetHeight + ConverterUtil.dipToPixelsInInt(this, 25.0F));
                    break;
                case 2:
                    for (int i = 0; i < 2; i++) {
                        if (extraService.getRows().get(i).getCategory().equalsIgnoreCase
                                (RowCategory.DOUBLE_ROW.name())) {
                            int doubleRowHeight = retrieveDoubleRowHeight(adapter.rowInfos);
                            Log.i(TAG3, "initializeExtraServiceBottomSheet: => onLoad => twoLines => doubleRowHeight = " + doubleRowHeight);
                            if (doubleRowHeight != 0)
                                bottomSheetHeight += doubleRowHeight;
                        } else {
                            Log.i(TAG3, "initializeExtraServiceBottomSheet: => onLoad => twoLines => rowHeight = " + adapter.rowInfos.get(i).height);
                            bottomSheetHeight += retrieveSingleRowHeight(adapter.rowInfos);
                        }
                    }
                    Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => twoLines => defaultBottomSheetHeight = " + bottomSheetHeight);
                    extraServiceBottomSheet.b(bottomSheetHeight + ConverterUtil.dipToPixelsInInt(this, 25.0F));
                    break;
                case 3:
                    for (int i = 0; i < 3; i++) {
                        if (extraService.getRows().get(i).getCategory().equalsIgnoreCase
                                (RowCategory.DOUBLE_ROW.name())) {
                            int doubleRowHeight = retrieveDoubleRowHeight(adapter.rowInfos);
                            if (doubleRowHeight != 0)
                                bottomSheetHeight += doubleRowHeight;
                        } else {
                            bottomSheetHeight += retrieveSingleRowHeight(adapter.rowInfos);
                        }
                    }
                    Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => threeLines => defaultBottomSheetHeight = " + bottomSheetHeight);
                    extraServiceBottomSheet.b(bottomSheetHeight + ConverterUtil.dipToPixelsInInt(this, 25.0F));
                    break;
                case 4:
                    for (int i = 0; i < 4; i++) {
                        if (extraService.getRows().get(i).getCategory().equalsIgnoreCase
                                (RowCategory.DOUBLE_ROW.name())) {
                            int doubleRowHeight = retrieveDoubleRowHeight(adapter.rowInfos);
                            if (doubleRowHeight != 0)
                                bottomSheetHeight += doubleRowHeight;
                        } else {
                            bottomSheetHeight += retrieveSingleRowHeight(adapter.rowInfos);
                        }
                    }
                    Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => fourLines => defaultBottomSheetHeight = " + bottomSheetHeight);
                    extraServiceBottomSheet.b(bottomSheetHeight);
                    break;
                default:
                    break;
            }
        }
        // The location button is hidden for a cancelled ride; otherwise it is lifted by the summed
        // height plus 10dp so it sits above the sheet.
        if (hasCancelledRideIntent()) {
            hideCurrentLocationButton();
        } else
            showCurrentLocationWithExtraServiceBottomSheet(bottomSheetHeight + ConverterUtil.dipToPixelsInInt(this, 10.0F));
        this.extraServiceHeight = height;
        this.extraServiceFullScreen = extraService.getFullScreen();
        // Unless full screen is requested, the container's height becomes the adapter's measured
        // total so the expanded sheet fits its rows.
        if (!extraServiceFullScreen) {
            extraServiceRelative.getLayoutParams().height = height;
            extraServiceRelative.requestLayout();
        }
        Log.i(TAG3, "initializeExtraServiceBottomSheet => onLoad => extraServiceHeight : " + extraServiceRelative.getLayoutParams().height);
    }

    /**
     * Returns the height of the first entry whose category matches DOUBLE_ROW ignoring case, or 0
     * when none matches.
     */
    private static int retrieveDoubleRowHeight(List<ExtraServiceAdapter.RowInfo> rowInfos) {
        int localHeight = 0;
        for (ExtraServiceAdapter.RowInfo rowInfo : rowInfos) {
            if (rowInfo.category.equalsIgnoreCase(RowCategory.DOUBLE_ROW.name())) {
                localHeight = rowInfo.height;
                break;
            }
        }
        Log.i(TAG3, "retrieveHeightFromDoubleRowItems: localHeight = " + localHeight);
        return localHeight;
    }

    /**
     * Returns the height of the first entry that is not DOUBLE_ROW, or 0 when every entry is a
     * double row or the list is empty.
     */
    private static int retrieveSingleRowHeight(List<ExtraServiceAdapter.RowInfo> rowInfos) {
        int localHeight = 0;
        for (ExtraServiceAdapter.RowInfo rowInfo : rowInfos) {
            if (!rowInfo.category.equalsIgnoreCase(RowCategory.DOUBLE_ROW.name())) {
                localHeight = rowInfo.height;
                break;
            }
        }
        Log.i(TAG3, "retrieveHeightFromSingleRowItem: localHeight = " + localHeight);
        return localHeight;
    }

    /**
     * Acts only from the collapsed or expanded state, so a hidden or settling sheet is left alone,
     * and then drops the location button back to translation 0.
     */
    final void hideExtraServiceBottomSheet() {
        if (extraServiceBottomSheet != null
                && (extraServiceBottomSheet.e == BottomSheetBehavior.STATE_COLLAPSED || extraServiceBottomSheet.e == BottomSheetBehavior.STATE_EXPANDED)) {
            extraServiceBottomSheet.c(BottomSheetBehavior.STATE_HIDDEN);
            showCurrentLocationWithExtraServiceBottomSheet(0);
        }
    }

    /**
     * Shows the button and animates its translationY to minus height, lifting it by that many
     * pixels; for 0 it also snaps translation to 0 first. Example: 450 moves it 450 px up.
     */
    private void showCurrentLocationWithExtraServiceBottomSheet(int height) {
        Log.i(TAG3, "showCurrentLocationWithExtraServiceBottomSheet: height = " + height);
        currentLocationBtn.setVisibility(View.VISIBLE);
        if (height == 0)
            currentLocationBtn.setTranslationY(0.0F);
        currentLocationBtn.animate().translationY(-height);
    }

    /**
     * Same body as hideLocationButton: the button becomes GONE.
     */
    final void hideCurrentLocationButton() {
        currentLocationBtn.setVisibility(View.GONE);
    }

    private void hideLocationButton() {
        currentLocationBtn.setVisibility(View.GONE);
    }

    /**
     * Starts a four-step bounce of the extra services sheet, 200 ms per step: up 30 px, down 30
     * px, a 500 ms pause, up 30 px, down 30 px. The offsets sum to zero (-30, +30, -30, +30), so
     * the sheet ends where it began. View.animate() returns the view's single animator, which is
     * why each end action is attached to the same instance.
     */
    private void animateExtraServiceUp(Handler handler) {
        ViewPropertyAnimator animator = extraServiceRelative
                .animate()
                .translationYBy(-30.0F)
                .setDuration(200L);
        animator.withEndAction(() -> animateExtraServiceDown(animator, handler));
    }

    private void animateExtraServiceDown(ViewPropertyAnimator animator, Handler handler) {
        extraServiceRelative
                .animate()
                .translationYBy(30.0F)
                .setDuration(200L);
        animator.withEndAction(() -> delayExtraServiceAnimation(handler, animator));
    }

    private void delayExtraServiceAnimation(Handler handler, ViewPropertyAnimator animator) {
        handler.postDelayed(() -> animateExtraServiceBack(animator), 500L);
    }

    private void animateExtraServiceBack(ViewPropertyAnimator animator) {
        extraServiceRelative
                .animate()
                .translationYBy(-30.0F)
                .setDuration(200L);
        animator.withEndAction(() -> moveExtraServiceDown());
    }

    private void moveExtraServiceDown() {
        extraServiceRelative
                .animate()
                .translationYBy(30.0F).setDuration(200L);
    }

    /**
     * Rotates the arrow as the ride options sheet slides; the listener's a(int) only logs.
     */
    private void setUpBottomSheetListener() {
        Log.i(TAG3, "FUNCTION : openAndCloseBottomSheetListener");
        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
        bottomSheetBehavior.j = new BottomSheetBehavior.a_2() {
            @Override
            public void a(int newState) {
                Log.i(TAG3, "FUNCTION : openAndCloseBottomSheetListener");
            }

            @Override
            public void a(float slideOffset) {
                rotateShowMoreOptionsArrow(slideOffset);
            }
        };
    }

    /**
     * Maps slide offset to degrees: 0 gives 0, 0.5 gives 90 and 1 gives 180.
     */
    private void rotateShowMoreOptionsArrow(float slideOffset) {
        showMoreOptionsArrowIv.setRotation(slideOffset * 180.0F);
    }

    /**
     * Builds bounds from the first drop-off, the pick-up and, if present, the second drop-off pin,
     * so the first two must be non-null. The four padding values are 10% of width, 20% of height,
     * 10% of width and 35% of height; on 1080 x 1920 that is 108, 384, 108 and 672 px. The false
     * passed through f().a is reversed by removeMapTouchLockAndResize.
     */
    private void resizeAndDisableMapForShowingAllMarkers() {
        Log.i(TAG3, "FUNCTION : resizeAndDisableMapForShowingAllMarkers");
        mapFragment.map.f().a(false);
        LatLngBounds.a_2 builder = new LatLngBounds.a_2();
        builder.a(dropOffOneMarker.b());
        builder.a(pickUpMarker.b());
        if (dropOffTwoMarker != null) {
            builder.a(dropOffTwoMarker.b());
        }

        LatLngBounds bounds = builder.a();
        mapFittingBounds = true;
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = getResources().getDisplayMetrics().heightPixels;

        c_2 map = mapFragment.map;
        int horizontalPadding = (int) (width * 0.1);
        map.a(horizontalPadding, (int) (0.2 * height), horizontalPadding, (int) (height * 0.35));
        com.google.android.gms.maps.a_2 cameraUpdate = com.google.android.gms.maps.b_2.a(bounds, width / 1, height / 1, 1);
        mapFragment.map.b(cameraUpdate);
    }

    /**
     * Waits for the map, then sets the four padding values to 0 and passes true through f().a,
     * reversing resizeAndDisableMapForShowingAllMarkers.
     */
    private void removeMapTouchLockAndResize() {
        Log.i(TAG3, "FUNCTION : removeDisableTouchAndResizeMap");
        mapFragment.observeMapReady().subscribe(new Subscriber<c_2>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.i(TAG3, "FUNCTION : removeDisableTouchAndResizeMap => ERROR => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(c_2 googleMap) {
                googleMap.a(0, 0, 0, 0);
                googleMap.f().a(true);

            }
        });
    }

    /**
     * Collapses the sheet only when it is expanded; other states are left as they are.
     */
    private void closeRideBottomSheet() {
        Log.i(TAG3, "FUNCTION : closeBottomSheet");
        BottomSheetBehavior ib = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
        if (ib.e == BottomSheetBehavior.STATE_EXPANDED) {
            Log.i(TAG3, "FUNCTION : bottom sheet is expanded and will be collapsed");
            ib.c(BottomSheetBehavior.STATE_COLLAPSED);
        }

    }

    /**
     * Before onCreateOptionsMenu runs, menu is null and this only logs; PICK_UP shows the menu
     * item, the other input states show back.
     */
    private void showMenuAndHideBackButton() {
        Log.i(TAG3, "FUNCTION : showMenuAndHideBackBtn");
        if (menu != null) {
            menu.findItem(R.id.action_back).setVisible(false);
            menu.findItem(R.id.action_menu).setVisible(true);
        } else
            Log.i(TAG3, "FUNCTION : showMenuAndHideBackBtn => menu is null");
    }

    private void showBackButtonAndHideMenu() {
        Log.i(TAG3, "FUNCTION : showBackBtnAndHideMenu");
        if (menu != null) {
            menu.findItem(R.id.action_back).setVisible(true);
            menu.findItem(R.id.action_menu).setVisible(false);
        } else
            Log.e(TAG3, "FUNCTION : showBackBtnAndHideMenu => menu is null");
    }

    /**
     * Baseline for the four handled input states. The favourites strip goes INVISIBLE rather than
     * GONE, so it keeps its measured height, which its slide-in animation and the location button
     * offset read.
     */
    private void hideAllViewElements() {
        Log.i(TAG3, "FUNCTION : hideAllViewElementsOFAllStates");
        pickUpAddressBarLl.setVisibility(View.GONE);
        dropOffOneAddressBarLl.setVisibility(View.GONE);
        dropOffTwoAddressBarLl.setVisibility(View.GONE);
        pickUpProgress.setVisibility(View.GONE);
        dropOffOneProgress.setVisibility(View.GONE);
        dropOffTwoProgress.setVisibility(View.GONE);
        pickUpMarkerIv.setVisibility(View.GONE);
        dropOffOneMarkerIv.setVisibility(View.GONE);
        dropOffTwoMarkerIv.setVisibility(View.GONE);
        rideRequestBtnLl.setVisibility(View.GONE);
        rideRequestBtnLl.setVisibility(View.GONE);
        linear_footer.setVisibility(View.GONE);
        linear_favorire_list.setVisibility(View.GONE);
        rideOptionsButtonSheetLl.setVisibility(View.GONE);
        currentLocationBtn.setVisibility(View.GONE);
        favoriteLocationRl.setVisibility(View.INVISIBLE);
    }

    /**
     * Entering the pick-up state also zeroes the request's waiting time and resets its icon and
     * label.
     */
    private void showPickUpInputViews() {
        Log.i(TAG3, "FUNCTION : showAndHideViewElementsOfPickUpInputState");
        showMenuAndHideBackButton();
        hideAllViewElements();
        showPickUpViews();
        removeMapTouchLockAndResize();
        removeWaitingTime();
    }

    private void showDropOffOneInputViews() {
        Log.i(TAG3, "FUNCTION : showAndHideViewElementsOfDropOffOneInputState");
        showBackButtonAndHideMenu();
        hideAllViewElements();
        showDropOffOneViews();
        removeMapTouchLockAndResize();
    }

    private void showDropOffTwoInputViews() {
        Log.i(TAG3, "FUNCTION : showAndHideViewElementsOfDropOffTwoInputState");
        showBackButtonAndHideMenu();
        hideAllViewElements();
        showDropOffTwoViews();
        removeMapTouchLockAndResize();
    }

    /**
     * The request button stays disabled until a price arrives, and reservation availability is
     * fetched for the current pins.
     */
    private void showReadyForRideViews() {
        Log.i(TAG3, "FUNCTION : showAndHideViewElementsOfReadyForGettingRideInputState");
        showBackButtonAndHideMenu();
        hideAllViewElements();
        showReadyForRideViewElements();
        enableOrDisableRideRequestButton(false);
        activateReservationButton();
    }

    private void showPickUpViews() {
        Log.i(TAG3, "FUNCTION : showViewElementsOfPickUpInputState");
        pickUpAddressBarLl.setVisibility(View.VISIBLE);
        pickUpMarkerIv.setVisibility(View.VISIBLE);
        currentLocationBtn.setVisibility(View.VISIBLE);
    }

    private void showDropOffOneViews() {
        Log.i(TAG3, "FUNCTION : showViewElementsOfDropOffOneInputState");
        dropOffOneAddressBarLl.setVisibility(View.VISIBLE);
        dropOffOneMarkerIv.setVisibility(View.VISIBLE);
        currentLocationBtn.setVisibility(View.VISIBLE);
        // Entering the first drop-off looks for promotion places near the pick-up pin.
        showPromotionBarIfFeasible();
    }

    private void showDropOffTwoViews() {
        Log.i(TAG3, "FUNCTION : showViewElementsOfDropTwoOneInputState");
        dropOffTwoAddressBarLl.setVisibility(View.VISIBLE);
        dropOffTwoMarkerIv.setVisibility(View.VISIBLE);
        currentLocationBtn.setVisibility(View.VISIBLE);
    }

    private void showReadyForRideViewElements() {
        Log.i(TAG3, "FUNCTION : showViewElementsOfReadyForGettingRideInputState");
        rideRequestBtnLl.setVisibility(View.VISIBLE);
        rideOptionsButtonSheetLl.setVisibility(View.VISIBLE);
        updateRideTypeButtons();
    }

    // This function sets the state of returnToPickUp and nextDropOff buttons
    // each time a bottom sheet reopened after user enters the location choose
    // dialog.
    private void updateRideTypeButtons() {
        Log.i(TAG3, "FUNCTION : activeAndDeActiveButtonsOfReadyForGettingRideInputState");
        // With an extra destination, SECOND_DESTINATION lights the next drop-off icon and
        // ROUND_TRIP the return icon; another type keeps the current icons. Without one, both
        // icons are switched off.
        if (rideRequest.getExtraDestination() != null) {
            Log.i(TAG3, "FUNCTION : activeAndDeActiveButtonsOfReadyForGettingRideInputState => ride request type ; " + rideRequest.getRideType());
            if (rideRequest.getRideType().equals(RideType.SECOND_DESTINATION)) {
                nextDropOffIvFromButtonSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.ic2nddeson_on));
                returnToPickUpIvFromBottomSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.icreturnon_off));
            } else if (rideRequest.getRideType().equals(RideType.ROUND_TRIP)) {
                returnToPickUpIvFromBottomSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.icreturnon_on));
                nextDropOffIvFromButtonSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.ic2nddeson_off));
            }
        } else {
            nextDropOffIvFromButtonSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.ic2nddeson_off));
            returnToPickUpIvFromBottomSheet.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.icreturnon_off));
        }
    }

    /**
     * Needs pickUpMarker and a live reservationSubscriptions. The reply is used only if the stack
     * is still at DROP_OFF_ONE and the promotion is active: the title ticker starts, and when
     * places exist they are copied, the bar shows up to three names, and it either expands at once
     * or animates the header in.
     */
    private void showPromotionBarIfFeasible() {
        Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible");
        reservationSubscriptions.add(ApiClient.promotionService().getPromotionPlacesToReserve(
                pickUpMarker.b().a, pickUpMarker.b().b).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Subscriber<Promotion>() {
                    @Override
                    public void onCompleted() {
                        Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG3, "FUNCTION : showPromotionBarIfFeasible => on Error => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(Promotion promotion) {
                        Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onNext");
                        if (userInputStateStack.peek() == UserInputState.DROP_OFF_ONE) {
                            Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onNext => DropOffOne");
                            if (promotion != null && promotion.getActive()) {
                                if (promotion.getPromotionType().equalsIgnoreCase
                                        (Promotion.PROMOTION_TYPE.promotion.toString())) {
                                    Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onNext => Places are for promotion, not reservation");
                                    promotionForReservation = true;
                                }
                                reservationTv.setText(promotion.getPromotionTitle());
                                getWidthOfPromotionBarToSetTitleBounds();
                                if (promotion.getPromotionPlaces() == null || promotion.getPromotionPlaces().size() == 0) {
                                    Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onNext => Promotion places are either null or 0");
                                    return;
                                }
                                promotionPlaces.clear();
                                Log.i(TAG3, "FUNCTION : showPromotionBarIfFeasible => onNext => Promotion places are not null");
                                unHideReservationPlaces();
                                for (int i = 0; i < promotion.getPromotionPlaces().size(); i++)
                                    promotionPlaces.add(promotion.getPromotionPlaces().get(i));
                                showPromotionPlacesInPromotionBar(promotionPlaces);
                                if (promotion.getPromotionBarExpandAutomatically()) {
                                    showReservationPlaces(false);
                                    return;
                                }
                                showReservationHeaderWithAnimation();
                            }
                        }
                    }
                }));
    }

    /**
     * Taps first hide the three spinners, hide the extra services sheet and close the top sheet,
     * then dispatch on the view id. An Exception thrown inside is logged and swallowed.
     */
    @OnClick
    @Override
    public void onClick(View view) {
        Log.i(TAG3, "FUNCTION : onClick ");
        try {
            trackClick(view.getId());
            String ID = view.getResources().getResourceName(view.getId());
            Log.i(TAG3, "FUNCTION : onClick => ID OF VIEW CLICKED : " + ID);
            dropOffOneProgress.setVisibility(View.GONE);
            pickUpProgress.setVisibility(View.GONE);
            dropOffTwoProgress.setVisibility(View.GONE);
            hideExtraServiceBottomSheet();
            closeFavoriteRouteTopSheet();
            switch (view.getId()) {
                case R.id.pick_up_marker_iv_new_main_map_activity:
                    hideSearchingForLocationTv();
                    hapticVibrate();
                    // Without a shared destination the pick-up is confirmed from the shared
                    // address when one exists. With one, the pick-up is confirmed, the map goes to
                    // the destination and the destination becomes the first drop-off, using the
                    // prefetched address or fetching it now after cancelling the earlier lookup.
                    if (sharedDestination == null) {
                        Log.i(TAG3, "FUNCTION : onClick => Pickup marker => Shared destination is null,, so going to get destination");
                        if (getSharedAddress() != null) {
                            setPickUpAddress(getSharedAddress());
                        } else {
                            Log.i(TAG3, "FUNCTION : onClick => Pickup marker => Shared destination is null => Address is null, pickup not confirmed");
                        }
                    } else {
                        Log.i(TAG3, "FUNCTION : onClick => Pickup marker => There's a shared destination");
                        if (getSharedAddress() != null) {
                            Log.i(TAG3, "FUNCTION : doJobsForSharedDestination");
                            setPickUpAddress(getSharedAddress());
                            moveCameraToSelectedFavorite(sharedDestination);
                            if (sharedDestinationAddress != null) {
                                Log.i(TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had been gotten");
                                setDropOffOneAddress(sharedDestinationAddress);
                            } else {
                                Log.i(TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had NOT been gotten");
                                if (sharedDestinationSubscription != null) {
                                    Log.i(TAG3, "FUNCTION : doJobsForSharedDestination => SharedDestinationAddress had NOT been gotten => Unsubscribing previous subscription of getting sharedDestinationAddress");
                                    sharedDestinationSubscription.unsubscribe();
                                }
                                ApiClient.geoService().getGeoReverse(sharedDestination.getLatitude(), sharedDestination.getLongitude(), 19)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Action1<Address>() {
                                            @Override
                                            public void call(Address address) {
                                                Log.i(TAG3, "FUNCTION : doJobsForSharedDestination => Got address of shared destination!");
                                                sharedDestinationAddress = address;
                                                setDropOffOneAddress(sharedDestinationAddress);
                                            }
                                        });
                            }
                        } else {
                            Log.i(TAG3, "FUNCTION : onClick => Pickup marker => There's a Shared destination => Address is null, pickup not confirmed");
                        }
                    }
                    break;
                case R.id.drop_off_one_marker_iv_new_main_map_activity:
                    // A null shared address is rejected inside setDropOffOneAddress, which logs it
                    // and leaves the state unchanged.
                    setDropOffOneAddress(getSharedAddress());
                    hapticVibrate();
                    break;
                case R.id.drop_off_two_marker_iv_new_main_map_activity:
                    setDropOffTwoAddress(getSharedAddress());
                    hapticVibrate();
                    break;
                case R.id.pick_up_address_bar_ll_new_activity_main_map:
                    openSearchAndFavoritesActivity();
                    break;
                case R.id.drop_off_one_address_bar_ll_new_activity_main_map:
                    openSearchAndFavoritesActivity();
                    break;
                case R.id.drop_off_two_address_bar_ll_new_activity_main_map:
                    openSearchAndFavoritesActivity();
                    break;
                case R.id.current_location_btn_new_main_map_activity:
                    handleMoveToCurrentLocation();
                    break;
                case R.id.request_ride_btn_new_main_map_activity:
                    // isDebounced guards against double taps. In reservation mode the request goes
                    // to createReservation with reservationDate and NewMainMapActivity$14 handles
                    // the reply. Otherwise the pick-up and drop-off texts must be non-blank: the
                    // profile is loaded and startRideRequest hands off to the drivers screen, else
                    // an incomplete-information dialog shows. Vibration and the AdTrace event
                    // follow in both cases.
                    if (!isDebounced()) {
                        if (rideRequestBtn.getTag().equals(reserveRideTag)) {
                            Log.i(TAG3, "FUNCTION : createReserveRideRequest");
                            showLoading();
                            rideRequest.setPaymentInfo
                                    (new PaymentInfo.Builder()
                                            .setType(paymentType)
                                            .setCarCategory(selectedCarCategory)
                                            .setCouponToken(couponCode)
                                            .setCarCategory(selectedCarCategory)
                                            .build());
                            rideRequest.setSelectedCarCategory(selectedCarCategory);
                            reservationSubscriptions.add(
                                    ApiClient.rideService().
                                            createReservation
                                                    (rideRequest, UserSession.getPassengerId(this), reservationDate)
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new NewMainMapActivity$14(this)));
                            return;
                        }
                        Log.i(TAG3, "FUNCTION : requestRideButtonClickedActions");
                        // if all is filled
                        if (!rideRequest.getPickup().getAddress().trim().equals("") &&
                                !rideRequest.getDropoff().getAddress().trim().equals("")) {
                            try {
                                ProfileLoader.load(this).subscribe(profile -> startRideRequest(profile));
                            } catch (Exception e) {
                                Log.e(TAG3, "FUNCTION : requestRideButtonClickedActions => ERROR => " + e.toString());
                                e.printStackTrace();
                            }
                        } else {
                            Log.e(TAG3, "FUNCTION : requestRideButtonClickedActions => some ride elements are NULL ");
                            RxHelper.unsubscribeIfNotNull(errorSubscription);
                            errorSubscription =
                                    DialogHelper.showOkDialog(this, R.string.dlg_title_user_request_incomplite_info,
                                            R.string.dlg_msg_user_request_incomplite_info)
                                            .subscribeOn(AndroidSchedulers.mainThread())
                                            .subscribe(RxHelper.emptyResult(),
                                                    RxHelper.onFail(this));
                        }
                        hapticVibrate();
                        try {
                            Log.i(TAG3, "FUNCTION : adTraceTrackRideRequestEvent => Trying AdTrace event tracking for ride request");
                            h adTraceEventHolder = new h("");
                            io.adtrace.sdk.e.a().a(adTraceEventHolder);
                        } catch (Exception e) {
                            Log.e(TAG3, "FUNCTION : adTraceTrackRideRequestEvent => AdTrace event tracking error for ride request", e);
                            e.printStackTrace();
                        }
                    }
                    break;
                // Toggles the ride options sheet between expanded and collapsed.
                case R.id.show_more_options_ll_from_bottom_sheet_new_main_map_activity:
                    Log.i(TAG3, "FUNCTION : showMoreOptionsButtonSheetClickedActions");
                    BottomSheetBehavior ib = BottomSheetBehavior.a(rideOptionsButtonSheetLl);
                    if (ib.e == BottomSheetBehavior.STATE_EXPANDED) {
                        ib.c(BottomSheetBehavior.STATE_COLLAPSED);
                    } else {
                        ib.c(BottomSheetBehavior.STATE_EXPANDED);
                    }
                    break;
                case R.id.select_vip_car_category_ll_from_bottom_sheet_new_main_map_activity:
                    onCarCategoryClicked("VIP");
                    break;
                case R.id.select_woman_car_category_ll_from_bottom_sheet_new_main_map_activity:
                    onCarCategoryClicked("WOMEN");
                    break;
                case R.id.select_normal_car_category_ll_from_bottom_sheet_new_main_map_activity:
                    // Sahand builds relabel the buttons: the normal button selects SAHAND and the
                    // van button NORMAL. Other builds send NORMAL and, for the van button, an
                    // empty category string.
                    if (isSahandBuild()) {
                        onCarCategoryClicked("SAHAND");
                    } else {
                        onCarCategoryClicked("NORMAL");
                    }
                    break;
                case R.id.select_van_car_category_ll_from_bottom_sheet_new_main_map_activity:
                    if (isSahandBuild()) {
                        onCarCategoryClicked("NORMAL");
                    } else {
                        onCarCategoryClicked("");
                    }
                    break;
                case R.id.select_payment_type_ll_from_bottom_sheet_new_main_map_activity:
                    // The tap changes no state and only shows a fixed message.
                    a.a.a.b_2.a(this,
                            "\u0646\u062d\u0648\u0647 \u06cc \u067e\u0631\u062f\u0627\u062e\u062a \u0631\u0627 \u0628\u0639\u062f \u0627\u0632 \u067e\u06cc\u062f\u0627 \u0634\u062f\u0646 \u0631\u0627\u0646\u0646\u062f\u0647 \u062a\u063a\u06cc\u06cc\u0631 \u062f\u0647\u06cc\u062f",
                            0).show();
                    break;
                case R.id.select_waiting_time_ll_from_bottom_sheet_new_main_map_activity:
                    Log.i(TAG3, "FUNCTION : waitingTimeFromBottomSheetClickedActions");
                    // Works as a toggle: with no waiting time the dialog opens and
                    // NewMainMapActivity$15 receives the choice; with a waiting time set, the tap
                    // clears it and fetches the price again.
                    if (rideRequest.getWaitingTime() == 0) {
                        Log.i(TAG3, "FUNCTION : showTimeLineDialogAndDoActions");
                        new WaitingTimeDialog(this, new NewMainMapActivity$15(this)).show();
                    } else {
                        removeWaitingTime();
                        getRidePriceAndUpdateFields(selectedCarCategory);
                    }
                    break;
                case R.id.select_coupon_ll_from_bottom_sheet_new_main_map_activity:
                    Log.i(TAG3, "FUNCTIONS : showCouponListDialog");
                    // The coupon book reply goes to NewMainMapActivity$18.
                    addSubscription(ApiClient.couponBookService().
                            getCouponBook()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new NewMainMapActivity$18(this)));
                    break;
                case R.id.delete_coupon_ib_from_bottom_sheet_new_main_map_activity:
                    Log.i(TAG3, "FUNCTION : removeCouponFromBottomSheet");
                    // Clearing sets the text to a single space; getRidePriceAndUpdateFields trims
                    // it, sees a blank string and sends a null coupon.
                    deleteCouponIb.setVisibility(View.GONE);
                    couponTv.setText(" ");
                    SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CURRENT_COUPON, "");
                    couponCode = "";
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    break;
                case R.id.select_return_to_pick_up_btn_ll_from_bottom_sheet_new_main_map_activity:
                    Log.i(TAG3, "FUNCTIONS : returnToPickUpFromBottomSheetClickedActions");
                    // Toggle: no extra destination adds the return-to-pick-up leg, ROUND_TRIP
                    // removes it, and SECOND_DESTINATION is swapped for a return leg. Both paths
                    // end in setUpUserInterfaceForState(false), which fetches a new price.
                    try {
                        if (rideRequest.getExtraDestination() != null) {
                            if (rideRequest.getRideType().equals(RideType.ROUND_TRIP)) {
                                removeReturnToPickUp();
                            } else if (rideRequest.getRideType().equals(RideType.SECOND_DESTINATION)) {
                                removeSecondDestination();
                                addReturnToPickUp();
                            }
                        } else {
                            addReturnToPickUp();
                        }
                    } catch (Exception e) {
                        Log.e(TAG3, "FUNCTIONS : returnToPickUpFromBottomSheetClickedActions => catch => " + e.toString());
                        e.printStackTrace();
                    }
                    break;
                case R.id.select_next_drop_off_btn_ll_from_bottom_sheet_new_main_map_activity:
                    nextDropOffFromBottomSheet();
                    break;
                case R.id.reservation_ll_iv_new_main_map_activity:
                    Log.i(TAG3, "FUNCTION : reservationBtnLlClickedActsions");
                    // In reservation mode this cancels the reservation: the button returns to
                    // immediate mode with date 0 and the price is fetched again. Otherwise the
                    // date dialog opens when reservationEnabled is set, else a disabled message
                    // shows.
                    if (rideRequestBtn.getTag().equals(reserveRideTag)) {
                        a.a.a.b_2.c(this, "\u0631\u0632\u0631\u0648 \u063a\u06cc\u0631 \u0641\u0639\u0627\u0644 \u0634\u062f").show();
                        resetRideRequestButton();
                        getRidePriceAndUpdateFields(selectedCarCategory);
                    } else {
                        if (reservationEnabled) {
                            Log.i(TAG3, "FUNCTION : reservationBtnLlClickedActions => reservationBtn is enable");
                            showReservationTimeDialog();
                        } else {
                            Log.i(TAG3, "FUNCTION : reservationBtnLlClickedActions => reservationBtn is not enable");
                            a.a.a.b_2.a(this, getString(R.string.reservation_is_disable), 0).show();
                        }

                    }
                    break;
                case R.id.favorite_location_next_btn_new_main_map:
                    // Acts only while favoriteScrollPosition is below the number of favourites;
                    // gotoPosition is just logged, and the list's a() receives its negated width.
                    if (favoriteScrollPosition < favoriteLocations.size()) {
                        int gotoPosition = favoriteLayoutManager.k() + 2;
                        favoriteLocationRv.a(favoriteLocationRv.getWidth() * -1, 0);
                        Log.i(TAG3, "FUNCTION : onClick => hello here! favorite_location_next_btn_new_main_map => scroll to position => " + gotoPosition);
                    }
                    break;
                case R.id.reservation_double_arrow_new_main_map:
                case R.id.reservation_tv_new_main_map_activity:
                    showReservationPlaces(false);
                    break;
                // A place button past the end of promotionPlaces raises IndexOutOfBoundsException,
                // which the outer catch logs.
                case R.id.reservation_place_one_new_main_map_activity:
                    onPromotionPlaceClicked(promotionPlaces.get(0));
                    break;
                case R.id.reservation_place_two_new_main_map_activity:
                    onPromotionPlaceClicked(promotionPlaces.get(1));
                    break;
                case R.id.reservation_place_three_new_main_map_activity:
                    onPromotionPlaceClicked(promotionPlaces.get(2));
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG3, "FUNCTION : onClick => ERROR => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Marks the place for the reservation dialog when promotionForReservation is false, then sets
     * it as the first drop-off: directly when its description is null or empty, or after the user
     * confirms a dialog showing the description.
     */
    private void onPromotionPlaceClicked(PromotionPlace promotionPlace) {
        Log.i(TAG3, "FUNCTION : doPromotionPlacesClickedActions");
        if (!promotionForReservation) {
            Log.i(TAG3, "FUNCTION : doPromotionPlacesClickedActions => Destination is for promotion, disabling isPromotionDestinationForReservation");
            promotionDestinationForReservation = true;
        }
        if (promotionPlace.getDescription() != null) {
            Log.i(TAG3, "FUNCTION : doPromotionPlacesClickedActions => description not null");
            if (!promotionPlace.getDescription().equals("")) {
                Log.i(TAG3, "FUNCTION : doPromotionPlacesClickedActions => description => " + promotionPlace.getDescription());
                d_2 dialog = new d_2(this, 0);
                dialog.a("");
                dialog.b(promotionPlace.getDescription());
                dialog.d("");
                dialog.b = confirmDialog -> onPromotionPlaceConfirmed(promotionPlace, confirmDialog);
                dialog.show();
            } else {
                Address address = new Address();
                address.setAddress(promotionPlace.getAddress());
                address.setGeolocation(new Geolocation(promotionPlace.getGeolocation().getLatitude(),
                        promotionPlace.getGeolocation().getLongitude()));
                setDropOffOneAddress(address);
            }
        } else {
            Log.i(TAG3, "FUNCTION : doPromotionPlacesClickedActions => description is null");
            Address address = new Address();
            address.setAddress(promotionPlace.getAddress());
            address.setGeolocation(new Geolocation(promotionPlace.getGeolocation().getLatitude(),
                    promotionPlace.getGeolocation().getLongitude()));
            setDropOffOneAddress(address);
        }
    }

    /**
     * Closes the dialog through a() and sets the place's address and coordinates as the first
     * drop-off.
     */
    private void onPromotionPlaceConfirmed(PromotionPlace promotionPlace, d_2 dialog) {
        dialog.a();
        Address address = new Address();
        address.setAddress(promotionPlace.getAddress());
        address.setGeolocation(new Geolocation(promotionPlace.getGeolocation().getLatitude(),
                promotionPlace.getGeolocation().getLongitude()));
        setDropOffOneAddress(address);
    }

    @Override
    public Observable<Address> onAddressChanged() {
        // This actually converts subject to an observable
        return addressSubject.asObservable();
    }

    /**
     * Passes the raw style resource dark_night_google_map_style to the map's a().
     */
    @Override
    public void onMapReady(c_2 googleMap) {
        googleMap.a(com.google.android.gms.maps.model.e.a
                (this, R.raw.dark_night_google_map_style));
    }


    /**
     * Stored under CONFIG, which onCreate reads for tileZoom on the next start.
     */
    private void saveConfig(Config config) {
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CONFIG, config);
    }

    /**
     * Returns null until a first address has been stored, for example before the first camera idle
     * lookup completes; otherwise a new Address rebuilt from the stored one through
     * Address.Builder.
     */
    private Address getSharedAddress() {
        if (Functions.isNull(sharedAddressRef.get())) {
            return null;
        }
        return new Address.Builder(sharedAddressRef.get()).build();
    }

    /**
     * Adds a quadkey computed by TileHelper at 19 before storing the address; a null address
     * throws here.
     */
    public final void setCurrentAddress(Address address) {
        sharedAddressRef.set(new Address.Builder(address)
                .setQuadKey(TileHelper.getQuadkey(address.getLatitude(), address.getLongitude(), 19))
                .build());
    }

    private void openSearchAndFavoritesActivity() {
        Log.i(TAG3, "FUNCTIONS : openSearchAndFavoritesActivity");
        NewSearchPlaceActivity.show(this);
    }

    /**
     * Returns the button to immediate mode: normal tag, fixed label, reservation date 0 and the
     * reserve_off icon.
     */
    final void resetRideRequestButton() {
        rideRequestBtn.setTag(normalRideTag);
        rideRequestBtn.setText("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0631\u0627\u0646\u0646\u062f\u0647 \u0646\u0632\u062f\u06cc\u06a9");
        reservationDate = 0L;
        reservationIv.setImageResource(R.drawable.reserve_off);
    }

    /**
     * Used after a successful reservation: closes the dialog, resets the stack to PICK_UP alone,
     * clears the three pins, rebuilds the pick-up UI, hides the promotion header and heads to the
     * current location.
     */
    private void resetToPickUp(d_2 dialog) {
        dialog.a();
        userInputStateStack.clear();
        userInputStateStack.push(UserInputState.PICK_UP);
        if (pickUpMarker != null) {
            pickUpMarker.a();
            pickUpMarker = null;
        }
        if (dropOffOneMarker != null) {
            dropOffOneMarker.a();
            dropOffOneMarker = null;
        }
        if (dropOffTwoMarker != null) {
            dropOffTwoMarker.a();
            dropOffTwoMarker = null;
        }
        setUpUserInterfaceForState(false);
        hideReservationHeaderWithAnimation();
        unHideReservationPlaces();
        handleMoveToCurrentLocation();
    }

    /**
     * Final step before matching. Payment info comes from paymentType, the category and
     * couponCode; the request is saved under REQUEST so onResume can return to the drivers screen
     * while matching runs, the stored coupon is cleared, and the request goes to
     * NewAvailableDriversActivity with mapFragment.getCounterparts("ALL").
     */
    private void startRideRequest(UserProfile userProfile) {
        rideRequest.setPaymentInfo
                (new PaymentInfo.Builder()
                        .setType(paymentType)
                        .setCarCategory(selectedCarCategory)
                        .setCouponToken(couponCode)
                        .build());
        rideRequest.setSelectedCarCategory(selectedCarCategory);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.REQUEST, rideRequest);
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.CURRENT_COUPON, "");
        NewAvailableDriversActivity.show(this, rideRequest, mapFragment.getCounterparts("ALL"), userProfile);
    }

    /**
     * Creates rideRequest when needed, stores the address as pick-up, replaces the pick-up pin
     * through mapFragment.map, pushes DROP_OFF_ONE and rebuilds the UI. A null address is logged,
     * then getLatitude throws and the catch logs it, so no state is pushed. Favourites slide in
     * only when loaded and no shared destination is waiting.
     */
    private void setPickUpAddress(Address address) {
        Log.i(TAG3, "FUNCTION : pickUpClickedActions");
        try {
            if (rideRequest == null) {
                Log.e(TAG3, "FUNCTION : pickUpClickedActions => ride request is null");
                rideRequest = new RideRequest();
            }
            if (address == null) {
                Log.e(TAG3, "FUNCTION : pickUpClickedActions => address is null");
            }
            lastInteractionTime.set(System.currentTimeMillis());
            rideRequest.setPickup(address);
            if (pickUpMarker != null)
                pickUpMarker.a();
            pickUpMarker = null;
            g pickUpMarkerOption = new g().a(new LatLng(address.getLatitude(), address.getLongitude()));
            pickUpMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icpickuppin);
            pickUpMarker = mapFragment.map.a(pickUpMarkerOption);
            userInputStateStack.push(UserInputState.DROP_OFF_ONE);
            setUpUserInterfaceForState(false);
            if (favoritesSubscription.isUnsubscribed() && favoritesLoaded && sharedDestination == null) {
                Log.i(TAG3, "FUNCTIONS : nextDropOffFromBottomSheetClickedActions => favorites are loaded so going to show favorite locations.");
                showFavoriteLocationWithAnimation();
            }
        } catch (Exception e) {
            Log.e(TAG3, "FUNCTION : pickUpClickedActions => catch => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Hides the favourites strip, stores the address as the first drop-off, resets the type to
     * SINGLE and drops the extra destination, because the old second leg starts from the previous
     * drop-off. The point is also saved as LAST_LOCAL_DESTINATION. A null address throws on
     * purpose and is caught, so the stack is unchanged.
     */
    private void setDropOffOneAddress(Address address) {
        Log.i(TAG3, "FUNCTION : dropOffOneClickedActions");
        hideFavoriteLocation();
        try {
            if (rideRequest == null) {
                Log.e(TAG3, "FUNCTION : dropOffOneClickedActions => ride request is null");
            }
            if (address == null) {
                Log.e(TAG3, "FUNCTION : dropOffOneClickedActions => address is null");
                throw new Exception("FUNCTION : dropOffOneClickedActions => address is null and we will crash");
            }
            lastInteractionTime.set(System.currentTimeMillis());
            rideRequest.setDropoff(address);
            rideRequest.setRideType(RideType.SINGLE);
            SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.LAST_LOCAL_DESTINATION, address.getGeolocation());
            if (rideRequest.getExtraDestination() != null) {
                Log.e(TAG3, "FUNCTION : dropOffOneClickedActions => extra destination  is not null and will be null");
                rideRequest.setExtraDestination(null);
            }
            if (dropOffOneMarker != null)
                dropOffOneMarker.a();
            dropOffOneMarker = null;
            Log.i(TAG3, "FUNCTION : dropOffOneClickedActions => dropOffOneMarker is null");
            g dropOffMarkerOption = new g().a(new LatLng(address.getLatitude(), address.getLongitude()));
            dropOffMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icdropoffpin);
            dropOffOneMarker = mapFragment.map.a(dropOffMarkerOption);
            userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
            setUpUserInterfaceForState(false);
        } catch (Exception e) {
            Log.e(TAG3, "FUNCTION : dropOffOneClickedActions => catch => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Builds the second leg from the first drop-off to this address as the single entry of
     * extraDestinations, marks the type SECOND_DESTINATION, saves the request, places the second
     * pin and pushes READY_FOR_GETTING_RIDE above DROP_OFF_TWO.
     */
    private void setDropOffTwoAddress(Address address) {
        Log.i(TAG3, "FUNCTION : dropOffTwoClickedActions");
        hideFavoriteLocation();
        try {
            rideRequest.setRideType(RideType.SECOND_DESTINATION);
            secondDestination = new ExtraDestination();
            secondDestination.setDestination(Point.from(address.getGeolocation()));
            secondDestination.setDestinationAddress(address.getAddress());
            secondDestination.setPickup(Point.from(rideRequest.getDropoff().getGeolocation()));
            extraDestinations.clear();
            extraDestinations.add(new ExtraDestination.Builder(secondDestination).build());
            rideRequest.setRideType(RideType.SECOND_DESTINATION);
            rideRequest.setExtraDestination(extraDestinations);
            lastInteractionTime.set(System.currentTimeMillis());
            SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.REQUEST, rideRequest);
            if (dropOffTwoMarker != null)
                dropOffTwoMarker.a();
            dropOffTwoMarker = null;
            Log.i(TAG3, "dropOffTwoMarker is null");
            g dropOffTwoMarkerOption = new g().a(new LatLng(address.getLatitude(), address.getLongitude()));
            dropOffTwoMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icdropoffpin2nd);
            dropOffTwoMarker = mapFragment.map.a(dropOffTwoMarkerOption);
            userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
            setUpUserInterfaceForState(false);
        } catch (Exception e) {
            Log.i(TAG3, "FUNCTION : dropOffTwoClickedActions => catch => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Without an extra destination and with READY_FOR_GETTING_RIDE on top, swaps it for
     * DROP_OFF_TWO and sets returningFromExtraDestination so back returns to the priced state.
     * SECOND_DESTINATION removes that stop. ROUND_TRIP drops the return leg and calls itself once,
     * which then finds no extra destination and opens DROP_OFF_TWO.
     */
    private void nextDropOffFromBottomSheet() {
        Log.i(TAG3, "FUNCTIONS : nextDropOffFromBottomSheetClickedActions");
        try {
            if (rideRequest.getExtraDestination() == null) {
                if (userInputStateStack.peek() != null && userInputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE) {
                    userInputStateStack.pop();
                    if (favoritesSubscription.isUnsubscribed() && favoritesLoaded) {
                        Log.i(TAG3, "FUNCTIONS : nextDropOffFromBottomSheetClickedActions => favorites are loaded so going to show favorite locations.");
                        showFavoriteLocationWithAnimation();
                    }
                    removeMapTouchLockAndResize();
                    returningFromExtraDestination = true;
                    closeRideBottomSheet();
                    userInputStateStack.push(UserInputState.DROP_OFF_TWO);
                    setUpUserInterfaceForState(false);
                }
            } else {
                if (rideRequest.getRideType().equals(RideType.SECOND_DESTINATION)) {
                    removeSecondDestination();
                    return;
                }
                if (rideRequest.getRideType().equals(RideType.ROUND_TRIP)) {
                    removeReturnToPickUp();
                    nextDropOffFromBottomSheet();
                }
            }
        } catch (Exception e) {
            Log.e(TAG3, "FUNCTIONS : nextDropOffFromBottomSheetClickedActions => catch => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Zeroes the request's waiting time when a request exists and resets the icon and fixed label.
     */
    private void removeWaitingTime() {
        Log.i(TAG3, "FUNCTION : removeWaitingTimeFromRideObjectAndUI");
        if (rideRequest != null) {
            rideRequest.setWaitingTime(0);
        }
        waitingTimeIv.setImageDrawable(android.support.v4.a.a_2.a(this, R.drawable.icwaitingtimeon_off));
        waitingTimeTv.setText("\u0628\u062f\u0648\u0646 \u062a\u0648\u0642\u0641");
    }

    private void addReturnToPickUp() {
        Log.i(TAG3, "FUNCTIONS : addReturnToPickUpAndUpdateBottomSheetButtons");
        addReturnToPickUpFromRide();
        setUpUserInterfaceForState(false);
    }

    /**
     * Turns the ride into ROUND_TRIP: one extra leg from the first drop-off back to the pick-up,
     * held in the reused extraDestinations list.
     */
    private void addReturnToPickUpFromRide() {
        Log.i(TAG3, "FUNCTIONS : addReturnToPickUpFromRide");
        rideRequest.setRideType(RideType.ROUND_TRIP);
        rideRequest.setExtraDestination(null);
        secondDestination = new ExtraDestination();
        secondDestination.setDestination(Point.from(rideRequest.getPickup().getGeolocation()));
        secondDestination.setDestinationAddress(rideRequest.getPickup().getAddress());
        secondDestination.setPickup(Point.from(rideRequest.getDropoff().getGeolocation()));
        extraDestinations.clear();
        extraDestinations.add(new ExtraDestination.Builder(secondDestination).build());
        rideRequest.setExtraDestination(extraDestinations);
    }

    private void removeSecondDestination() {
        Log.i(TAG3, "FUNCTIONS : removeSecondDestinationAndUpdateBottomSheetButtons");
        removeSecondDestinationFromStack();
        removeSecondDestinationFromRideAndRemoveMarker();
        setUpUserInterfaceForState(false);
    }

    /**
     * Removes DROP_OFF_TWO from under the top state: [PICK_UP, DROP_OFF_ONE, DROP_OFF_TWO,
     * READY_FOR_GETTING_RIDE] becomes [PICK_UP, DROP_OFF_ONE, READY_FOR_GETTING_RIDE]. It acts
     * only when READY_FOR_GETTING_RIDE is on top.
     */
    private void removeSecondDestinationFromStack() {
        Log.i(TAG3, "FUNCTIONS : removeSecondDestinationFromStackInputStateInReadyForGettingRide");
        if (userInputStateStack.peek() != null && userInputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE) {
            userInputStateStack.pop();
            userInputStateStack.pop();
            userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
        }
    }

    /**
     * Reverts the ride to SINGLE, then the UI rebuild at READY_FOR_GETTING_RIDE fetches the new
     * price.
     */
    private void removeReturnToPickUp() {
        Log.i(TAG3, "FUNCTIONS : removeReturnToPickUpAndUpdateBottomSheetButtons");
        removeReturnToPickUpFromRide();
        setUpUserInterfaceForState(false);
    }

    /**
     * Same body as removeReturnToPickUpFromRide: type SINGLE, extra destination cleared, second
     * pin removed if present.
     */
    private void removeSecondDestinationFromRideAndRemoveMarker() {
        Log.i(TAG3, "FUNCTIONS : removeSecondDestinationFromRideAndRemoveMarker");
        rideRequest.setRideType(RideType.SINGLE);
        if (rideRequest.getExtraDestination() != null) {
            Log.e(TAG3, "FUNCTION : removeSecondDestinationFromRideAndRemoveMarker => extra destination  is not null and will be null");
            rideRequest.setExtraDestination(null);
        }
        if (dropOffTwoMarker != null) {
            dropOffTwoMarker.a();
            dropOffTwoMarker = null;
        }
    }

    private void removeReturnToPickUpFromRide() {
        Log.i(TAG3, "FUNCTION : removeReturnToPickUpFromRide");
        rideRequest.setRideType(RideType.SINGLE);
        if (rideRequest.getExtraDestination() != null) {
            Log.e(TAG3, "FUNCTION : removeReturnToPickUpFromRide => extra destination  is not null and will be null");
            rideRequest.setExtraDestination(null);
        }
        if (dropOffTwoMarker != null) {
            dropOffTwoMarker.a();
            dropOffTwoMarker = null;
        }
    }

    /**
     * Updates the selected category and the four icons, then fetches a price. Sahand builds light
     * the van icon for NORMAL and the normal icon for SAHAND or VAN; other builds use the plain
     * mapping with the empty string for van. A category a build does not list changes nothing and
     * fetches no price.
     */
    private void onCarCategoryClicked(String carCategory) {
        Log.i(TAG3, "FUNCTION : carCategoryClickedActions");
        if (isSahandBuild()) {
            switch (carCategory) {
                case "VIP":
                    selectedCarCategory = "VIP";
                    vipCarCategoryIv.setImageResource(R.drawable.vip_on);
                    womanCarCategoryIv.setImageResource(R.drawable.women_off);
                    vanCarCategoryIv.setImageResource(R.drawable.public_off);
                    normalCarCategoryIv.setImageResource(R.drawable.public_off1);
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    return;
                case "NORMAL":
                    selectedCarCategory = "NORMAL";
                    vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                    womanCarCategoryIv.setImageResource(R.drawable.women_off);
                    vanCarCategoryIv.setImageResource(R.drawable.public_on);
                    normalCarCategoryIv.setImageResource(R.drawable.public_off1);
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    return;
                case "VAN":
                case "SAHAND":
                    selectedCarCategory = "SAHAND";
                    vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                    womanCarCategoryIv.setImageResource(R.drawable.women_off);
                    vanCarCategoryIv.setImageResource(R.drawable.public_off);
                    normalCarCategoryIv.setImageResource(R.drawable.public_on1);
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    return;
                case "WOMEN":
                    selectedCarCategory = "WOMEN";
                    vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                    womanCarCategoryIv.setImageResource(R.drawable.women_on);
                    vanCarCategoryIv.setImageResource(R.drawable.public_off);
                    normalCarCategoryIv.setImageResource(R.drawable.public_off1);
                    getRidePriceAndUpdateFields(selectedCarCategory);
                    break;
                default:
                    break;
            }
            return;
        }
        switch (carCategory) {
            case "VIP":
                selectedCarCategory = "VIP";
                vipCarCategoryIv.setImageResource(R.drawable.vip_on);
                vanCarCategoryIv.setImageResource(R.drawable.van_off);
                normalCarCategoryIv.setImageResource(R.drawable.public_off);
                womanCarCategoryIv.setImageResource(R.drawable.women_off);
                getRidePriceAndUpdateFields(selectedCarCategory);
                return;
            case "NORMAL":
                selectedCarCategory = "NORMAL";
                vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                vanCarCategoryIv.setImageResource(R.drawable.van_off);
                normalCarCategoryIv.setImageResource(R.drawable.public_on);
                womanCarCategoryIv.setImageResource(R.drawable.women_off);
                getRidePriceAndUpdateFields(selectedCarCategory);
                return;
            case "":
                selectedCarCategory = "";
                vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                vanCarCategoryIv.setImageResource(R.drawable.van_on);
                normalCarCategoryIv.setImageResource(R.drawable.public_off);
                womanCarCategoryIv.setImageResource(R.drawable.women_off);
                getRidePriceAndUpdateFields(selectedCarCategory);
                return;
            case "WOMEN":
                selectedCarCategory = "WOMEN";
                vipCarCategoryIv.setImageResource(R.drawable.vip_off);
                vanCarCategoryIv.setImageResource(R.drawable.van_off);
                normalCarCategoryIv.setImageResource(R.drawable.public_off);
                womanCarCategoryIv.setImageResource(R.drawable.women_on);
                getRidePriceAndUpdateFields(selectedCarCategory);
                break;
            default:
                break;
        }
    }

    /**
     * Central pricing call. It hides the price, disables the request button, stores the category,
     * builds "lat,lng" strings such as "35.7,51.4", with "0,0" when there is no extra destination,
     * and reads the coupon from the coupon view. The request is saved, an earlier price call is
     * cancelled so a late reply cannot overwrite a newer one, and the reply fills prices, discount
     * info, PriceInfo and payment type.
     */
    private void getRidePriceAndUpdateFields(String carCategory) {
        Log.i(TAG3, "FUNCTIONS : getRidePriceAndUpdateViewElementsFields");
        // On Sahand builds the SAHAND icon is lit here as well, so the icons match when pricing
        // starts from somewhere other than onCarCategoryClicked.
        if (isSahandBuild() && carCategory.equalsIgnoreCase("SAHAND")) {
            normalCarCategoryIv.setImageResource(R.drawable.public_on1);
            vanCarCategoryIv.setImageResource(R.drawable.public_off);
        }
        showOrHidePromotionFields(Boolean.FALSE);
        enableOrDisableRideRequestButton(false);
        showOrHidePriceFields(false);
        rideRequest.setSelectedCarCategory(carCategory);
        ownerActivity = this;
        String pickUp = rideRequest.getPickup().getGeolocation().getLatitude() + "," + rideRequest.getPickup().getGeolocation().getLongitude();
        String dropOff = rideRequest.getDropoff().getGeolocation().getLatitude() + "," + rideRequest.getDropoff().getGeolocation().getLongitude();
        String extraDestination = rideRequest.getExtraDestination() != null
                ? rideRequest.getExtraDestination().get(0).getDestination().toGeolocation().getLatitude()
                + ","
                + rideRequest.getExtraDestination().get(0).getDestination().toGeolocation().getLongitude()
                : "0,0";
        String couponText = ("" + couponTv.getText()).trim();
        // A blank coupon text is sent as null, so the server prices without a coupon.
        String coupon = couponText.equals("") ? null : couponText;
        SharedPreferencesHelper.put(this, SharedPreferencesHelper.Property.REQUEST, rideRequest);
        RxHelper.unsubscribeIfNotNull(priceSubscription);
        priceSubscription = ApiClient.priceService().getPrice(pickUp, dropOff, extraDestination, rideRequest.getRideType().name(),
                rideRequest.getWaitingTime(), carCategory, coupon, reservationDate)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).switchMap(Observable::just)
                .subscribe(new Subscriber<PriceResponse>() {
                    @Override
                    public void onNext(PriceResponse response) {
                        enableOrDisableRideRequestButton(true);
                        showOrHidePriceFields(true);
                        currencyTv.setVisibility(View.VISIBLE);
                        ridePayablePriceTv.setTextSize(24.0F);
                        ridePayablePriceTv.setText(String.format("",
                                Long.parseLong("" + response.getPayable())));
                        rideTotalPriceTv.setText(String.format("",
                                Long.parseLong("" + response.getTotal())));
                        if (response.getTotal() == 0L) {
                            Log.i(TAG3, "FUNCTIONS : getRidePriceAndUpdateViewElementsFields => total price is 0");
                        }
                        promotionDiscount = response.getPromotionDiscount();
                        promotionDescription = response.getPromotionDescription();
                        couponDiscount = response.getCouponDiscount();
                        couponDescription = response.getCouponDescription();
                        Log.i(TAG3, "FUNCTIONS : getRidePriceAndUpdateViewElementsFields => promotion discount :"
                                + response.getPromotionDiscount());
                        // Discount rows show when either discount is non-zero;
                        // showOrHidePromotionFields then lets the coupon description win over the
                        // promotion one when both exist.
                        if (response.getCouponDiscount() != 0.0) {
                            showOrHidePromotionFields(Boolean.TRUE);
                        } else if (response.getPromotionDiscount() != 0.0) {
                            showOrHidePromotionFields(Boolean.TRUE);
                        } else {
                            showOrHidePromotionFields(Boolean.FALSE);
                        }
                        // Payable and displayed prices are cast to int while the total stays long;
                        // the request's existing PriceInfo is reused when present, and the request
                        // is saved again with these values.
                        payablePrice = (int) response.getPayable();
                        priceToShow = (int) response.getPriceToShow();
                        totalPrice = response.getTotal();
                        PriceInfo info;
                        if (rideRequest.getPriceInfo() == null) {
                            info = new PriceInfo();
                        } else {
                            info = rideRequest.getPriceInfo();
                        }
                        info.setPayable(payablePrice);
                        info.setPriceToShow(priceToShow);
                        info.setTotal(totalPrice);
                        rideRequest.setPriceInfo(info);
                        SharedPreferencesHelper.put(NewMainMapActivity.this, SharedPreferencesHelper.Property.REQUEST,
                                rideRequest);
                        progressLoad.setVisibility(View.GONE);
                        setUpPaymentTypeOfRide();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Error code 685 also shows a fixed message through the application
                        // context; any error replaces the payable price with a fixed error label
                        // in smaller text and hides the currency.
                        if (e instanceof ApiException && ((ApiException) e).errorCode == 685) {
                            a.a.a.b_2.a((NeksoApplication) getApplication(),
                                    "\u0645\u0633\u06cc\u0631 \u0627\u0646\u062a\u062e\u0627\u0628\u06cc \u0634\u0645\u0627 \u06a9\u0648\u062a\u0627\u0647 \u0627\u0633\u062a\n \u0645\u0633\u06cc\u0631\u06cc \u0637\u0648\u0644\u0627\u0646\u06cc \u062a\u0631 \u0627\u0646\u062a\u062e\u0627\u0628 \u06a9\u0646\u06cc\u062f",
                                    0).show();
                        }
                        ridePayablePriceTv.setTextSize(16.0F);
                        currencyTv.setVisibility(View.GONE);
                        ridePayablePriceTv.setText("\u062e\u0637\u0627 \u062f\u0631 \u0645\u062d\u0627\u0633\u0628\u0647 \u0642\u06cc\u0645\u062a");
                        showOrHidePriceFields(true);
                        Log.e(TAG3, "FUNCTIONS : getRidePriceAndUpdateViewElementsFields ==> ERROR IN API => " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    /**
     * Price text and loading spinner are mutually exclusive: one is shown while the other is
     * hidden.
     */
    private void showOrHidePriceFields(boolean show) {
        Log.i(TAG3, "FUNCTIONS : showOrHideAllPriceFieldsInBottomSheet");
        if (show) {
            ridePayablePriceTv.setVisibility(View.VISIBLE);
            progressLoad.setVisibility(View.GONE);
            return;
        }
        ridePayablePriceTv.setVisibility(View.GONE);
        progressLoad.setVisibility(View.VISIBLE);
    }

    /**
     * Shown: promotion and total rows appear, the plain-price row hides, the detail text takes the
     * promotion description and then the coupon description when both discounts are non-zero, and
     * the peek grows by 28dp. Hidden: the reverse, and the captured peek is restored.
     */
    private void showOrHidePromotionFields(Boolean show) {
        Log.i(TAG3, "FUNCTIONS : showOrHideAllPromotionFieldsAndTotalPayable =>" + show);
        if (show) {
            promotionDetailsLl.setVisibility(View.VISIBLE);
            rideTotalPriceLl.setVisibility(View.VISIBLE);
            payablePriceTvLbl.setVisibility(View.VISIBLE);
            priceDividerFromOptionsView.setVisibility(View.GONE);
            priceWithoutPromotionLl.setVisibility(View.GONE);
            if (promotionDiscount != 0.0) {
                promotionDetailsTv.setText(promotionDescription);
            }
            if (couponDiscount != 0.0) {
                promotionDetailsTv.setText(couponDescription);
            }
            changeBottomSheetPeekToPromotionState();
            return;
        }
        promotionDetailsLl.setVisibility(View.GONE);
        rideTotalPriceLl.setVisibility(View.GONE);
        payablePriceTvLbl.setVisibility(View.GONE);
        priceDividerFromOptionsView.setVisibility(View.VISIBLE);
        priceWithoutPromotionLl.setVisibility(View.VISIBLE);
        restoreBottomSheetPeek();
    }

    /**
     * Order matters: InvalidCouponException is tested before ApiException so coupon errors reach
     * the coupon dialog; an HttpException clears the session token and opens login; anything else
     * goes to the superclass.
     */
    @Override
    public void onFail(Throwable e) {
        Log.e(TAG3, "FUNCTION : onFail => " + e.toString());
        e.printStackTrace();
        if (e instanceof InvalidCouponException) {
            runOnUiThread(() -> handleInvalidCouponFailure(e));
            return;
        }
        if (e instanceof ApiException) {
            runOnUiThread(() -> handleApiFailure(e));
            return;
        }
        if (e instanceof HttpException) {
            UserSession.setToken(this, "");
            LoginSignUpActivity.show(this);
            return;
        }
        super.onFail(e);
    }

    private void handleInvalidCouponFailure(Throwable e) {
        if (((InvalidCouponException) e).errorCode == 603) {
            RxHelper.unsubscribeIfNotNull(errorSubscription);
            errorSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_coupon_invalid,
                    R.string.dlg_msg_coupon_invalid)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this));
        }
    }

    /**
     * Code 682 shows the invalid cities dialog and 685 the invalid price dialog; closing either
     * calls onBackPressed, which from READY_FOR_GETTING_RIDE steps back to the drop-off state.
     * Other codes are ignored.
     */
    private void handleApiFailure(Throwable e) {
        int errorCode = ((ApiException) e).errorCode;
        if (errorCode != 682) {
            if (errorCode == 685) {
                RxHelper.unsubscribeIfNotNull(errorSubscription);
                errorSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_price_invalid,
                        R.string.dlg_msg_price_invalid)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .subscribe(result -> onPriceInvalidDialogClosed(result), RxHelper.onFail(this));
            }
            return;
        }
        RxHelper.unsubscribeIfNotNull(errorSubscription);
        errorSubscription = DialogHelper.showOkDialog(this, R.string.dlg_title_cities_invalid,
                R.string.dlg_msg_cities_invalid)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onCitiesInvalidDialogClosed(result), RxHelper.onFail(this));
    }

    private void onCitiesInvalidDialogClosed(Boolean result) {
        onBackPressed();
        RxHelper.emptyResult();
    }

    private void onPriceInvalidDialogClosed(Boolean result) {
        onBackPressed();
        RxHelper.emptyResult();
    }

    /**
     * Runs once per camera movement: while cameraMoving is set, repeat calls do nothing until
     * onCameraIdle clears it. For the current input state it shows that spinner, disables that
     * marker and sets a fixed waiting text. At PICK_UP with reason 1 it also hides the extra
     * services sheet and the top sheet.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        Log.i(TAG3, "FUNCTION : onCameraMoveStarted");
        if (!cameraMoving) {
            cameraMoving = true;
            Log.i(TAG3, "FUNCTION : onCameraMoveStarted => is camera moving were false");
            Log.i(TAG3, "FUNCTION : setProgressOfDesiredProgressBarsAndDisableDesiredButtons");
            if (!userInputStateStack.isEmpty()) {
                switch (userInputStateStack.peek()) {
                    case PICK_UP:
                        pickUpProgress.setVisibility(View.VISIBLE);
                        pickUpMarkerIv.setEnabled(false);
                        break;
                    case DROP_OFF_ONE:
                        dropOffOneProgress.setVisibility(View.VISIBLE);
                        dropOffOneMarkerIv.setEnabled(false);
                        break;
                    case DROP_OFF_TWO:
                        dropOffTwoProgress.setVisibility(View.VISIBLE);
                        dropOffTwoMarkerIv.setEnabled(false);
                        break;
                    default:
                        break;
                }
            } else {
                Log.e(TAG3, "null userInputStateStack !");
            }
            Log.i(TAG3, "FUNCTION : setWaitingOfDesiredTextViews");
            if (!userInputStateStack.isEmpty()) {
                switch (userInputStateStack.peek()) {
                    case PICK_UP:
                        pickUpAddressTv.setTextColor(getResources().getColor(R.color.Black));
                        pickUpAddressTv.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u062f\u0631\u0633 ...");
                        break;
                    case DROP_OFF_ONE:
                        dropOffOneAddressTv.setTextColor(getResources().getColor(R.color.Black));
                        dropOffOneAddressTv.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u062f\u0631\u0633 ...");
                        break;
                    case DROP_OFF_TWO:
                        dropOffTwoAddressTv.setTextColor(getResources().getColor(R.color.Black));
                        dropOffTwoAddressTv.setText("\u062f\u0631 \u062d\u0627\u0644 \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u062f\u0631\u0633 ...");
                        break;
                    default:
                        break;
                }
            }
            if (userInputStateStack.peek() == UserInputState.PICK_UP) {
                if (reason == 1) {
                    Log.i(TAG3, "FUNCTION : onCameraMoveStarted => user gestured on the map");
                    hideExtraServiceBottomSheet();
                    closeFavoriteRouteTopSheet();
                    return;
                }
                Log.i(TAG3, "FUNCTION : onCameraMoveStarted => camera moved ");
            }
        }
    }

    /**
     * Clears the motion flags, opens the reservation dialog if a promotion place asked for it in
     * READY_FOR_GETTING_RIDE, then reverse-geocodes the camera target, cancelling the previous
     * lookup. A result that arrives after the camera started moving again is dropped; otherwise it
     * becomes the shared address and the text, spinners and nearby drivers refresh.
     * mapFragment.onCameraIdle runs last.
     */
    @Override
    public void onCameraIdle() {
        Log.i(TAG3, "FUNCTION : onCameraIdle");
        cameraMoving = false;
        if (mapFittingBounds) {
            mapFittingBounds = false;
        }
        // Example: a promotion place tapped at DROP_OFF_ONE sets
        // promotionDestinationForReservation, setDropOffOneAddress pushes READY_FOR_GETTING_RIDE,
        // the bounds fit ends in this idle, and the dialog opens once because the flag is cleared
        // first.
        if (promotionDestinationForReservation && userInputStateStack.peek() == UserInputState.READY_FOR_GETTING_RIDE) {
            promotionDestinationForReservation = false;
            showReservationTimeDialog();
        }
        CameraPosition cameraPosition = mapFragment.map.a();
        RxHelper.unsubscribeIfNotNull(cameraIdleSubscription);
        cameraIdleSubscription = ApiClient.geoService().
                getGeoReverse(cameraPosition.a.a, cameraPosition.a.b, 19)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).
                        subscribe(new Subscriber<Address>() {
                            @Override
                            public void onCompleted() {
                                Log.i(TAG3, "FUNCTION : onCameraIdle => onCompleted");
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.e(TAG3, "FUNCTION : onCameraIdle => onError => " + e.toString());
                                e.printStackTrace();
                                // A failed lookup hides the spinners and shows the fixed error
                                // text, but leaves the current marker disabled until a later
                                // lookup succeeds.
                                removeAllProgressBars();
                                setAddressOfDesiredTextViews(null);
                            }

                            @Override
                            public void onNext(Address address) {
                                Log.i(TAG3, "FUNCTION : onCameraIdle => onNext");
                                if (!cameraMoving) {
                                    Log.i(TAG3, "FUNCTION : onCameraIdle => onNext => Camera is not moving => Got address: " + address.getAddress());
                                    setCurrentAddress(address);
                                    setAddressOfDesiredTextViews(address);
                                    resetCameraProgressBarsAndEnableButtons();
                                    showDriversNearMeInPickUpState(cameraPosition.a);
                                } else
                                    Log.i(TAG3, "FUNCTION : onCameraIdle => Camera is moving!");
                            }
                        });
        Log.i(TAG3, "CAMERA IDLE " + cameraPosition.a.a + "," + cameraPosition.a.b + "   ZOOM " + cameraPosition.b);
        mapFragment.onCameraIdle();
    }

    /**
     * Undoes onCameraMoveStarted for all three address states: spinners hidden and markers enabled
     * again.
     */
    private void resetCameraProgressBarsAndEnableButtons() {
        Log.i(TAG3, "FUNCTION : removeAllProgressBarsAndEnableAllButtons");
        pickUpProgress.setVisibility(View.GONE);
        pickUpMarkerIv.setEnabled(true);
        dropOffOneProgress.setVisibility(View.GONE);
        dropOffOneMarkerIv.setEnabled(true);
        dropOffTwoProgress.setVisibility(View.GONE);
        dropOffTwoMarkerIv.setEnabled(true);
    }

    private void removeAllProgressBars() {
        Log.i(TAG3, "FUNCTION : removeAllProgressBars");
        pickUpProgress.setVisibility(View.GONE);
        dropOffOneProgress.setVisibility(View.GONE);
        dropOffTwoProgress.setVisibility(View.GONE);
    }

    /**
     * null selects the fixed error text in cytevia_pink_light, while a real address is shown in
     * black; only the text view for the state on top changes.
     */
    private void setAddressOfDesiredTextViews(Address address) {
        Log.i(TAG3, "FUNCTION : setAddressOfDesiredTextViews");
        String addressLine;
        int colorRes;
        if (address != null) {
            addressLine = address.getAddress();
            colorRes = R.color.Black;
            Log.i(TAG3, "FUNCTION : setAddressOfDesiredTextViews : " + address.getAddress());
        } else {
            colorRes = R.color.cytevia_pink_light;
            Log.e(TAG3, "FUNCTION : setAddressOfDesiredTextViews => address is NULL");
            addressLine = "\u062e\u0637\u0627 \u062f\u0631 \u062f\u0631\u06cc\u0627\u0641\u062a \u0622\u062f\u0631\u0633 \u062f\u0648\u0628\u0627\u0631\u0647 \u062a\u0644\u0627\u0634 \u06a9\u0646\u06cc\u062f";
        }

        if (!userInputStateStack.isEmpty()) {
            switch (userInputStateStack.peek()) {
                case PICK_UP:
                    pickUpAddressTv.setTextColor(getResources().getColor(colorRes));
                    pickUpAddressTv.setText(addressLine);
                    break;
                case DROP_OFF_ONE:
                    dropOffOneAddressTv.setTextColor(getResources().getColor(colorRes));
                    dropOffOneAddressTv.setText(addressLine);
                    break;
                case DROP_OFF_TWO:
                    dropOffTwoAddressTv.setTextColor(getResources().getColor(colorRes));
                    dropOffTwoAddressTv.setText(addressLine);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reverse-geocodes the given camera target, runs NewMainMapActivity$11 with the address, then
     * emits the original camera position through withAddress.
     */
    private Observable<CameraPosition> setLastAddressForFirstTimeOnMapReady(CameraPosition cameraPosition) {
        Log.i(TAG3, "FUNCTION : setLastAddressForFirstTimeOnMapReady");
        return ApiClient.geoService().getGeoReverse(cameraPosition.a.a, cameraPosition.a.b, 19)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new NewMainMapActivity$11(this, cameraPosition))
                .map(address -> withAddress(cameraPosition, address));
    }

    /**
     * Discards the address and returns the position unchanged.
     */
    private static CameraPosition withAddress(CameraPosition cameraPosition, Address address) {
        return cameraPosition;
    }

    /**
     * Waits for the map, then passes the point with 16.0F; moveCameraToSelectedLocation below has
     * the same body.
     */
    public final void moveCameraToSelectedFavorite(Geolocation geolocation) {
        Log.i(TAG3, "FUNCTION : moveCameraToSelectedFavorite");
        mapFragment.observeMapReady().subscribe(new Subscriber<c_2>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG3, "FUNCTION : moveCameraToSelectedFavorite => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(c_2 googleMap) {
                googleMap.b(com.google.android.gms.maps.b_2.a(Functions.toLatLng(geolocation), 16.0F));
            }
        });
    }

    public final void moveCameraToSelectedLocation(Geolocation geolocation) {
        Log.i(TAG3, "FUNCTION : moveCameraToSelectedLocation");
        mapFragment.observeMapReady().subscribe(new Subscriber<c_2>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e(TAG3, "FUNCTION : moveCameraToSelectedLocation => " + e.toString());
                e.printStackTrace();
            }

            @Override
            public void onNext(c_2 googleMap) {
                googleMap.b(com.google.android.gms.maps.b_2.a(Functions.toLatLng(geolocation), 16.0F));
            }
        });
    }

    /**
     * Acts only when favourites exist: resets the list and the scroll counter, pushes the strip
     * down by its own height and animates its translation back to 0, lifts the location button by
     * the strip height and restarts the timer.
     */
    final void showFavoriteLocationWithAnimation() {
        Log.i(TAG3, "FUNCTION : showFavoriteLocationWithAnimation");
        if (favoriteLocations.size() > 0) {
            favoriteLocationRv.c();
            favoriteScrollPosition = 2;
            favoriteLocationRl.setY(favoriteLocationRl.getY() + favoriteLocationRl.getHeight());
            favoriteLocationRl.animate().translationY(0.0F)
                    .setDuration(300L)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            favoriteLocationRl.setVisibility(View.VISIBLE);
                            super.onAnimationStart(animator);
                        }
                    });
            currentLocationBtn.animate().translationY(favoriteLocationRl.getHeight() * -1).setDuration(300L);
            favoriteAnimationTimer.start();
        }
    }

    /**
     * Hides the strip at once, cancels the timer and adds 150 px to the location button's Y on
     * each call.
     */
    private void hideFavoriteLocation() {
        Log.i(TAG3, "FUNCTION : hideFavoriteLocation");
        favoriteLocationRl.setVisibility(View.INVISIBLE);
        currentLocationBtn.setY(currentLocationBtn.getY() + 150.0F);
        favoriteAnimationTimer.cancel();
    }

    public final int getFavoriteListWidth() {
        return favoriteLocationRv.getWidth();
    }

    public final int getFavoriteListHeight() {
        return favoriteLocationRv.getHeight();
    }

    /**
     * Closes the dialog, records that settings were opened and launches the system location source
     * settings; openGpsSettings below does the same.
     */
    private void openGpsSettingsFromDialog(d_2 dialogBox) {
        dialogBox.a();
        locationSettingsOpened = true;
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    /**
     * GPS-off alert with fixed text, used by handleMoveToCurrentLocation;
     * showLocationServicesAlert builds the same dialog from string resources. Both are not
     * cancelable, and confirming opens location settings.
     */
    private void showLocationAlert() {
        Log.i(TAG3, "FUNCTION : showLocationAlert");
        locationAlertDialog = new d_2(this, 3);
        locationAlertDialog.a("");
        locationAlertDialog.b("\u0628\u0631\u0627\u06cc \u0631\u0641\u062a\u0646 \u0628\u0647 \u0645\u0648\u0642\u0639\u06cc\u062a \u0641\u0639\u0644\u06cc \u0644\u0637\u0641\u0627 \u0633\u0631\u0648\u06cc\u0633 \u0645\u0648\u0642\u0639\u06cc\u062a \u06af\u0648\u0634\u06cc \u062e\u0648\u062f \u0631\u0627 \u0631\u0648\u0634\u0646 \u0646\u0645\u0627\u064a\u06cc\u062f");
        locationAlertDialog.d(getString(R.string.settings));
        locationAlertDialog.c(getString(R.string.cancel));
        locationAlertDialog.setCancelable(false);
        d_2 dialog = locationAlertDialog;
        dialog.b = dialogSettings -> openGpsSettings(dialogSettings);
        dialog.a = d_2::a;
        dialog.show();
    }

    private void showLocationServicesAlert() {
        Log.i(TAG3, "FUNCTION : showLocationAlert");
        locationAlertDialog = new d_2(this, 3);
        locationAlertDialog.a(getString(R.string.dlg_msg_location_service_title));
        locationAlertDialog.b(getString(R.string.dlg_msg_location_services_recommended));
        locationAlertDialog.d(getString(R.string.settings));
        locationAlertDialog.c(getString(R.string.cancel));
        locationAlertDialog.setCancelable(false);
        d_2 dialog = locationAlertDialog;
        dialog.b = dialogSettings -> openGpsSettingsFromDialog(dialogSettings);
        dialog.a = d_2::a;
        dialog.show();
    }

    private void openGpsSettings(d_2 dialogSettings) {
        dialogSettings.a();
        locationSettingsOpened = true;
        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }

    /**
     * With GPS on it moves toward the current location and checks the permission if that throws
     * IllegalAccessException; with GPS off it shows the settings alert unless one is already on
     * screen.
     */
    private void handleMoveToCurrentLocation() {
        Log.i(TAG3, "FUNCTION : handleMoveToCurrentLocationJobs");
        boolean gpsEnabled = this.gpsEnabled;
        if (gpsEnabled) {
            Log.i(TAG3, "FUNCTION => handleMoveToCurrentLocationJobs => GPS enabled so going to current location");
            try {
                mapFragment.moveToCurrentLocation2();
            } catch (IllegalAccessException e) {
                checkLocationPermissionIfNotGranted();
            }
            return;
        }
        if (locationAlertDialog == null || !locationAlertDialog.isShowing()) {
            Log.i(TAG3, "FUNCTION => handleMoveToCurrentLocationJobs=> GPS is disabled so going to show location setting dialog");
            showLocationAlert();
        }
    }

    /**
     * Registers acceptMarker for marker clicks once the map is ready; onResume calls this.
     */
    private static void setMarkerClickListener(c_2 googleMap) {
        googleMap.a((c_2.h) marker -> acceptMarker(marker));
    }

    final void hideSearchingForLocationTv() {
        Log.i(TAG3, "FUNCTION : hideSearchingForLocationTv");
        searchingForLocationLl.setVisibility(View.GONE);
    }

    private void showSearchingForLocationTv() {
        Log.i(TAG3, "FUNCTION : showSearchingForLocationTv");
        searchingForLocationLl.setVisibility(View.VISIBLE);
    }

    /**
     * Both label animations run for one second; NewMainMapActivity$32 handles the end of hiding
     * and $31 the end of showing.
     */
    private void hideSearchingForLocationWithAnimation() {
        Log.i(TAG3, "FUNCTION : hideSearchingForLocationWithAnimation");
        searchingForLocationLl.animate().translationY(searchingForLocationLl.getY() - 75.0F)
                .setDuration(1000L).setListener(new NewMainMapActivity$32(this));
    }

    private void showSearchingForLocationWithAnimation() {
        Log.i(TAG3, "FUNCTION : showSearchingForLocationWithAnimation");
        searchingForLocationLl.animate().setDuration(1000L).translationY(0.0F)
                .setListener(new NewMainMapActivity$31(this));
    }

    /**
     * Runs resetPromotionBar once, on the first focus gain, when the bar has a laid-out width to
     * compute its hidden X from.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG3, "FUNCTION : onWindowFocusChanged");
        super.onWindowFocusChanged(hasFocus);
        if (firstFocus) {
            firstFocus = false;
            resetPromotionBar();
        }
    }

    /**
     * Hides the bar and parks it to the right by its own width: at X 0 with width 900 it moves to
     * X 900. The title is cleared, places marked closed, arrow rotation reset and the 7 second
     * arrow ticker stopped.
     */
    private void resetPromotionBar() {
        Log.i(TAG3, "FUNCTION : resetPromotionBarToInitialState");
        reservationRl.setVisibility(View.INVISIBLE);
        reservationHiddenX = reservationRl.getX() + reservationRl.getWidth();
        reservationRl.setX(reservationHiddenX);
        reservationTv.setText("");
        reservationPlacesShown = false;
        reservationDoubleArrow.setRotation(0.0F);
        RxHelper.unsubscribeIfNotNull(reservationArrowSubscription);
    }


    /**
     * Toggles the place list. Opening slides it to translation 0 and turns the arrow to 180
     * degrees; closing slides it to reservationOffsetX and turns it back to 0. The title is
     * disabled while a slide runs and the shown flag flips at the end, so taps on the title
     * mid-slide are ignored. hideHeaderAfterAnimation hides the header once closing ends.
     */
    private void showReservationPlaces(final boolean hideHeaderAfterAnimation) {
        Log.i(TAG3, "FUNCTION : showReservationPlacesWithAnimation");
        if (!reservationPlacesShown) {
            Log.i(TAG3, "FUNCTION : showReservationPlacesWithAnimation => Showing reservationRl");
            reservationTv.setEnabled(false);
            reservationRl.animate()
                    .setDuration(reservationAnimDuration)
                    .translationX(0.0F)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            reservationPlacesShown = true;
                            reservationTv.setEnabled(true);
                        }
                    });
            reservationDoubleArrow.animate()
                    .setDuration(reservationAnimDuration)
                    .rotation(180.0F);
        } else {
            Log.i(TAG3, "FUNCTION : showReservationPlacesWithAnimation => Hiding reservationRl");
            reservationTv.setEnabled(false);
            reservationRl.animate()
                    .setDuration(reservationAnimDuration)
                    .translationX(reservationOffsetX)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            Log.i(TAG3, "FUNCTION : showReservationPlacesWithAnimation => Hiding reservationRl => onAnimationEnd");
                            reservationPlacesShown = false;
                            reservationTv.setEnabled(true);
                            if (hideHeaderAfterAnimation)
                                hideReservationHeaderWithAnimation();
                        }
                    });


            reservationDoubleArrow.animate()
                    .setDuration(reservationAnimDuration)
                    .rotation(0.0F);
        }
    }

    /**
     * If the places are open, closes them first and hides the header when that ends; otherwise
     * slides the bar to reservationHiddenX over headerHideDuration and resets it.
     */
    private void hideReservationHeaderWithAnimation() {
        Log.i(TAG3, "FUNCTION : hideReservationHeaderWithAnimation");
        if (reservationPlacesShown) {
            Log.i(TAG3, "FUNCTION : hideReservationHeaderWithAnimation => reservationRl is showing");
            showReservationPlaces(true);
        } else {
            reservationRl.animate()
                    .setDuration(headerHideDuration)
                    .translationX(reservationHiddenX)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            resetPromotionBar();
                        }
                    });
        }
    }

    /**
     * Builds the reservation label from the date-picker helper's fields and appends the time with
     * hour and minute padded to two digits: hour 9 and minute 5 give 09:05. It then sets
     * reserve_on, the label and reserveRideTag.
     */
    private void showReservationDateOnButton(long date) {
        ir.hamsaa.persiandatepicker.a.b_2 persianDate = new ir.hamsaa.persiandatepicker.a.b_2(date);
        StringBuilder builder = new StringBuilder(" \u0631\u0632\u0631\u0648 \u062f\u0631 \u062a\u0627\u0631\u06cc\u062e ")
                .append(persianDate.b()).append(" ").append(ir.hamsaa.persiandatepicker.a.e.a(String.valueOf(persianDate.c))).append(" ")
                .append(persianDate.a()).append("");
        String[] dateParts = persianDate.d().split("");
        dateParts[1] = dateParts[1].replace(" ", "");
        String[] timeParts = dateParts[1].split(":");
        int hour = Integer.parseInt(timeParts[0]);
        int minute = Integer.parseInt(timeParts[1]);
        String hourText = (hour < 10 ? "0" + hour : String.valueOf(hour)) + ":";
        String buttonText = builder.append(ir.hamsaa.persiandatepicker.a.e.a(minute < 10 ? hourText + "0" + minute
                : hourText + String.valueOf(minute))).toString();
        reservationIv.setImageResource(R.drawable.reserve_on);
        rideRequestBtn.setText(buttonText);
        rideRequestBtn.setTag(reserveRideTag);
    }

    /**
     * Captures the title width now, 0 if not yet laid out, resets promotionTitleOffset and
     * restarts a 30 ms ticker handled by NewMainMapActivity$9.
     */
    private void getWidthOfPromotionBarToSetTitleBounds() {
        Log.i(TAG3, "FUNCTION : getWidthOfPromotionBarToSetTitleBounds");
        int width = reservationTv.getWidth();
        promotionTitleOffset = 0;
        RxHelper.unsubscribeIfNotNull(promotionTitleSubscription);
        promotionTitleSubscription = Observable.interval(30L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewMainMapActivity$9(this, width));
    }

    /**
     * Fills up to three place names. With one place both separators and the third name are hidden;
     * a second place shows the first separator and a third shows the other two.
     */
    private void showPromotionPlacesInPromotionBar(ArrayList<PromotionPlace> places) {
        Log.i(TAG3, "FUNCTION : showPromotionPlacesInPromotionBar");
        Log.i(TAG3, "FUNCTION : showPromotionPlacesInPromotionBar => Promotion Size : " + places.size());
        if (places.size() == 1) {
            firstPlaceSeparator.setVisibility(View.GONE);
            secondPlaceSeparator.setVisibility(View.GONE);
            thirdPlaceReservation.setVisibility(View.GONE);
        }
        if (places.size() > 0 && places.get(0) != null) {
            firstPlaceReservation.setText(places.get(0).getName());
        }
        if (places.size() > 1 && places.get(1) != null) {
            secondPlaceReservation.setText(places.get(1).getName());
            firstPlaceSeparator.setVisibility(View.VISIBLE);
        }
        if (places.size() > 2 && places.get(2) != null) {
            thirdPlaceReservation.setText(places.get(2).getName());
            secondPlaceSeparator.setVisibility(View.VISIBLE);
            thirdPlaceSeparator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restarts the 30 ms header ticker handled by NewMainMapActivity$38.
     */
    private void showReservationHeaderWithAnimation() {
        Log.i(TAG3, "FUNCTION : showReservationHeaderWithAnimation");
        Log.i(TAG3, "FUNCTION : showReservationHeaderWithAnimation => " + reservationOffsetX);
        RxHelper.unsubscribeIfNotNull(reservationHeaderSubscription);
        reservationHeaderSubscription = Observable.interval(30L, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NewMainMapActivity$38(this));
    }

    /**
     * Shows the bar and restarts a ticker that toggles the place list every 7 seconds, open at 7 s
     * and closed at 14 s and so on, until resetPromotionBar or onPause stops it.
     */
    private void unHideReservationPlaces() {
        Log.i(TAG3, "FUNCTION : unHideReservationPlaces");
        reservationRl.setVisibility(View.VISIBLE);
        Log.i(TAG3, "FUNCTION : setupReservationDoubleArrowsAnimation");
        RxHelper.unsubscribeIfNotNull(reservationArrowSubscription);
        reservationArrowSubscription = Observable.interval(7L, TimeUnit.SECONDS).
                subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        showReservationPlaces(false);
                    }
                });

    }

    /**
     * Sets state 4, the value onBackPressed answers by calling showFavoriteRouteTopSheet, which
     * sets state 2.
     */
    final void closeFavoriteRouteTopSheet() {
        Log.i(TAG3, "FUNCTION : closeFavoriteRouteTopSheet ");
        TopSheetBehavior topSheet = this.topSheetBehavior;
        if (topSheet != null) {
            getApplication();
            topSheet.setState(4);
        }
    }

    private void showFavoriteRouteTopSheet() {
        Log.i(TAG3, "showFavoriteRouteTopSheet: ");
        TopSheetBehavior topSheet = this.topSheetBehavior;
        if (topSheet != null) {
            getApplication();
            topSheet.setState(2);
        }
    }

    /**
     * With both addresses it rebuilds the ride like the cancelled-ride path in onCreate: NORMAL,
     * SINGLE, no waiting time, stack up to READY_FOR_GETTING_RIDE, sheets closed, pins re-added
     * once the map is ready. A missing address opens NewInputMapActivity in ROUTE mode instead.
     */
    @Override
    public void onRouteSelected(Address pickupAddress, Address dropOffAddress) {
        Log.i(TAG3, "FUNCTION : onItemClick");
        if (pickupAddress != null && dropOffAddress != null) {
            Log.i(TAG3, "FUNCTION : onItemClick => pick up address" + pickupAddress.getAddress().toString());
            if (rideRequest == null) {
                rideRequest = new RideRequest();
            }
            Log.i(TAG3, "FUNCTION : createRideRequestFromItemClickedInTopSheet");
            userInputStateStack.clear();
            rideRequest.setPickup(pickupAddress);
            rideRequest.setDropoff(dropOffAddress);
            rideRequest.setSelectedCarCategory("NORMAL");
            rideRequest.setRideType(RideType.SINGLE);
            rideRequest.setWaitingTime(0);
            userInputStateStack.push(UserInputState.PICK_UP);
            userInputStateStack.push(UserInputState.DROP_OFF_ONE);
            userInputStateStack.push(UserInputState.READY_FOR_GETTING_RIDE);
            hideExtraServiceBottomSheet();
            closeFavoriteRouteTopSheet();
            g pickUpMarkerOption = new g().a(new LatLng(rideRequest.getPickup().getLatitude(), rideRequest.getPickup().getLongitude()));
            pickUpMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icpickuppin);
            g dropOffMarkerOption = new g().a(new LatLng(rideRequest.getDropoff().getLatitude(), rideRequest.getDropoff().getLongitude()));
            dropOffMarkerOption.a = com.google.android.gms.maps.model.b_2.a(R.drawable.icdropoffpin);
            if (pickUpMarker != null) {
                pickUpMarker.a();
                pickUpMarker = null;
            }
            if (dropOffOneMarker != null) {
                dropOffOneMarker.a();
                dropOffOneMarker = null;
            }
            mapFragment.observeMapReady().subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<c_2>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(c_2 googleMap) {
                            pickUpMarker = googleMap.a(pickUpMarkerOption);
                            dropOffOneMarker = googleMap.a(dropOffMarkerOption);
                            setUpUserInterfaceForState(false);
                        }
                    });
            return;
        }
        NewInputMapActivity.show(this, InputMapType.ROUTE);
    }

    /**
     * At PICK_UP only, clears the fragment's markers and asks it for drivers around the camera
     * target.
     */
    private void showDriversNearMeInPickUpState(LatLng cameraPosition) {
        Log.i(TAG3, "FUNCTION : showAndRemoveDriversNearMeInPickUpInputState");
        Stack<UserInputState> stateStack = userInputStateStack;
        if (stateStack != null && stateStack.peek() == UserInputState.PICK_UP) {
            Log.i(TAG3, "FUNCTION : showAndRemoveDriversNearMeInPickUpInputState => UserInputState => PICK_UP => will clear all markers");
            mapFragment.clearMarkers();
            mapFragment.showAndClearDriverNearMe(cameraPosition);
        }
    }

    /**
     * Non-cancelable success dialog; confirming resets the screen to a fresh pick-up through
     * resetToPickUp.
     */
    private void showReservationSuccessDialog() {
        d_2 dialog = new d_2(this, 2);
        dialog.b("");
        dialog.a("\u0631\u0632\u0631\u0648 \u0634\u0645\u0627 \u0628\u0627 \u0645\u0648\u0641\u0642\u06cc\u062a \u062b\u0628\u062a \u0634\u062f");
        dialog.d("");
        dialog.b = confirmDialog -> resetToPickUp(confirmDialog);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Chooses CREDIT when the stored CREDIT value, default 0, is at least payablePrice, else CASH.
     * Example: credit 50000 with payable 42000 gives CREDIT, credit 30000 gives CASH, and equal
     * values give CREDIT.
     */
    private void setUpPaymentTypeOfRide() {
        Log.i(TAG3, "FUNCTION : setUpPaymentTypeOfRide");
        try {
            int creditValue = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.CREDIT, 0);
            Log.i(TAG3, "FUNCTION : setUpPaymentTypeOfRide => creditValue => " + creditValue + " ---- ridePayablePrice => "
                    + payablePrice);
            if (creditValue < payablePrice) {
                paymentType = PaymentType.CASH;
                paymentTypeTv.setText("");
                return;
            }
            paymentType = PaymentType.CREDIT;
            paymentTypeTv.setText("");
        } catch (Exception e) {
            Log.e(TAG3, "FUNCTION : setUpPaymentTypeOfRide => catch => " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * With an empty coupon text it simply fetches the price; otherwise checkEntry validates the
     * trimmed coupon against the same route, category, type and waiting time, and
     * NewMainMapActivity$17 handles the reply.
     */
    private void confirmCoupon() {
        Log.i(TAG3, "FUNCTION : confirmCoupon");
        showOrHidePriceFields(false);
        if (couponTv.getText().length() <= 0) {
            getRidePriceAndUpdateFields(selectedCarCategory);
            return;
        }
        String coupon = ("" + couponTv.getText()).trim();
        String pickUp = rideRequest.getPickup().getLatitude() + "," + rideRequest.getPickup().getLongitude();
        String dropOff = rideRequest.getDropoff().getLatitude() + "," + rideRequest.getDropoff().getLongitude();
        String extraDestination = rideRequest.getExtraDestination() != null
                ? rideRequest.getExtraDestination().get(0).getDestination().toGeolocation().getLatitude()
                + "," + rideRequest.getExtraDestination().get(0).getDestination().toGeolocation().getLongitude()
                : "0,0";
        ApiClient.couponService()
                .checkEntry(coupon, pickUp, dropOff, selectedCarCategory, extraDestination, rideRequest.getRideType().name(),
                        rideRequest.getWaitingTime())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NewMainMapActivity$17(this));
    }

    /**
     * Fewer than four favourites hide the next button and give the list the strip's full width;
     * four or more show it and subtract its width, e.g. 1080 - 120 = 960 px.
     */
    private void hideFavoriteLocationNextButtonIfNotEnough() {
        Log.i(TAG3, "FUNCTION : hideFavoriteLocationNextButtonIfLocationsAreNotEnough");
        if (favoriteLocations.size() < 4) {
            favoriteLocationNextBtn.setVisibility(View.GONE);
            favoriteLocationRv.setLayoutParams(new LinearLayout.LayoutParams(favoriteLocationRl.getWidth(),
                    favoriteLocationRv.getHeight()));
            return;
        }
        favoriteLocationNextBtn.setVisibility(View.VISIBLE);
        favoriteLocationRv.setLayoutParams(new LinearLayout.LayoutParams(favoriteLocationRl.getWidth()
                - favoriteLocationNextBtn.getWidth(), favoriteLocationRv.getHeight()));
    }

    /**
     * On API 25 and above, replaces the dynamic shortcuts with one per favourite whose intent
     * opens NewLauncherActivity with action FAVORITE_SHORTCUT and data "lat,lng". Ids run from
     * favorite_location_0, and the return after index 4 caps the list at five shortcuts.
     */
    private void createAppShortcuts(List<FavoriteLocation> locations) {
        Log.i(TAG3, "FUNCTION : createAppShortcuts");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Log.i(TAG3, "FUNCTION : createAppShortcuts => android api is over or equal 25");
            ShortcutManager shortcutManager = getSystemService(ShortcutManager.class);
            assert shortcutManager != null;
            shortcutManager.removeAllDynamicShortcuts();
            for (int i = 0; i < locations.size(); i++) {
                Intent intent = new Intent(this, NewLauncherActivity.class);
                intent.setData(Uri.parse("" + locations.get(i).getLocation().getLatitude() + ","
                        + locations.get(i).getLocation().getLongitude()));
                intent.setAction("FAVORITE_SHORTCUT");
                shortcutManager.addDynamicShortcuts(Collections.singletonList(new ShortcutInfo.Builder(this,
                        "favorite_location_" + i)
                        .setShortLabel(locations.get(i).getName())
                        .setIcon(Icon.createWithResource(this, R.mipmap.ic_launcher))
                        .setIntent(intent).build()));
                if (i == 4) {
                    return;
                }
            }
        }
    }

    /**
     * Shows the favourite routes list with favoriteRouteAdapter and a new layout manager.
     */
    private void showFavoriteRouteList() {
        Log.i(TAG3, "FUNCTION : decideToShowAddButtonLayoutOrListView");
        Log.i(TAG3, "FUNCTION : decideToShowAddButtonLayoutOrListView = > user has favorite ride = >" + favoriteRides);
        favoriteRideListRecylerView.setVisibility(View.VISIBLE);
        favoriteRideListRecylerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager();
        manager.a(1);
        manager.a(true);
        favoriteRideListRecylerView.setLayoutManager(manager);
        favoriteRideListRecylerView.setAdapter(favoriteRouteAdapter);
    }

}
