/*
 * Lets the rider pick one of the organizations held by the parent bottom sheet and switch the
 * current ride's payment to corporate billing for that organization. On view creation it copies
 * the parent's list into an adapter, reads the stored ride and preselects the ride's current
 * corporation. A tap on the submit layout sends the change to the ride API in the background and
 * shows a loading state. Success reloads the ride, stores it and closes the sheet. An ApiException
 * is mapped to a message by its code, and any error restores the button. Shared preferences hold
 * the ride between these steps.
 */
package com.tornevo.cytevia.fragments.newFragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tornevo.cytevia.ServiceLocator;
import com.tornevo.cytevia.activities.newActivities.NewOngoingActivity;
import com.tornevo.cytevia.activities.newActivities.NewPaymentActivity;
import com.tornevo.cytevia.exceptions.ApiException;
import com.tornevo.cytevia.models.OrgnizationInfo;
import com.tornevo.cytevia.models.PaymentType;
import com.tornevo.cytevia.models.RideInfo;
import com.tornevo.cytevia.passenger.R;
import com.tornevo.cytevia.utils.SharedPreferencesHelper;
import com.tornevo.cytevia.views.adapters.newAdapters.OrganizationAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import a.a.a.b_2;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SelectPaymentCorporateFragment extends Fragment {
    /**
     * Full class name, used as the log tag for every log line here.
     */
    static final String TAG = SelectPaymentCorporateFragment.class.getName();
    /**
     * Holds the ride reload started after a successful change; it is kept in this field, not in
     * subscriptions.
     */
    Subscription rideInfoSubscription;

    @BindView(R.id.organization_list_view_lv_selected_corporate_fragment)
    protected ListView organizationListView;
    @BindView(R.id.submit_organization_status_rl_selected_payment_corporate_fragment)
    protected RelativeLayout submitstatusrl;
    @BindView(R.id.title_of_submit_button_tv_selected_payment_corporate_fragment)
    protected TextView titleOfSubmitButton;
    @BindView(R.id.loading_in_submit_button_av_selected_payment_corporate_fragment)
    protected AVLoadingIndicatorView loadingIndicatorView;
    @BindView(R.id.corporate_hint_show_to_user_ll_selected_payment_corporate_fragment)
    protected LinearLayout hintlayout;

    /**
     * Selected organization id. It starts as the "" literal, which the error handler compares
     * against by reference, and is set either by a list tap or by the preselection loop.
     */
    String corporationId = "";
    private OrganizationAdapter adapter;
    /**
     * Created in onViewCreated and unsubscribed in onDestroy, so the payment change request cannot
     * deliver to this fragment after it is destroyed.
     */
    private CompositeSubscription subscriptions;
    private PaymentType paymentType = PaymentType.CASH;
    RideInfo rideInfo;
    /**
     * Local copy of the parent's organization list and the adapter's backing data; indexOf in the
     * click listener searches it.
     */
    ArrayList<OrgnizationInfo> organizations = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG,"FUNCTION : onCreateView = >");
        return inflater.inflate(R.layout.fragment_select_payment_corporate,container,false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Log.i(TAG,"FUNCTION : onViewCreated = >");
        // Fields are bound first because the adapter and hint code below write to these views.
        ButterKnife.bind(this, view);
        // The ride must already be stored under RIDE; onResume and the submit handler dereference
        // it without a null check.
        rideInfo = SharedPreferencesHelper.get(getContext(), SharedPreferencesHelper.Property.RIDE,RideInfo.class);
        subscriptions = new CompositeSubscription();
        // The parent fragment must implement BottomSheetCallback, or this cast throws
        // ClassCastException; its organizationList must be ready by this point.
        List<OrgnizationInfo> organizationList = ((BottomSheetCallback)getParentFragment()).organizationList;
        Log.i(TAG, "FUNCTION : inflateCorporateListItems");
        // A one-element array lets the anonymous listener below write the index from inside the
        // callback. indexOf returns -1 when the tapped item is not in organizations.
        final int[] selectedIndex = new int[1];
        //add data to organizations
        for (OrgnizationInfo organization : organizationList) {
            organizations.add(organization);
        }
        adapter = new OrganizationAdapter(getContext(), organizations, new OrganizationAdapter.OnSelectedItemClickListener() {
            @Override
            public void onSelectedItemClick(OrgnizationInfo item) {
                Log.i(TAG, "FUNCTION : inflateCorporateListItems => onSelectedItemClick => ");
                selectedIndex[0] = organizations.indexOf(item);
                // A tap overwrites any id set by the preselection loop, so the last choice is what
                // gets submitted.
                corporationId = item.getId();
                Log.i(TAG, "FUNCTION : inflateCorporateListItems => onSelectedItemClick => get id =>"+corporationId);
            }
        });
        organizationListView.setAdapter(adapter);

        Log.i(TAG, "FUNCTION : selectChoosenItemInList");
        // mark the ride's current corporation as selected in the list
        if (rideInfo.getCorporation() != null) {
            // The loop has no break, so with duplicate ids the last matching row becomes selected.
            // Example: ids A, B, A with ride corporation A gives selectedPosition 2.
            for (int i = 0; i < adapter.items.size(); i++) {
                // Assumes every item id is non-null and that a present corporation always has a
                // corpRef; otherwise this throws NullPointerException.
                if (adapter.items.get(i).getId().equals(rideInfo.getCorporation().getCorpRef().getId())) {
                    adapter.selectedPosition = i;
                    // selectedPosition is set directly on the adapter, so the list is redrawn to
                    // show the highlight.
                    adapter.notifyDataSetChanged();
                    corporationId = rideInfo.getCorporation().getCorpRef().getId();
                }
            }
        }
        // The base call comes after all setup, so nothing above depends on it.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.i(TAG,"FUNCTION : onResume");
        // The hint is refreshed on each resume from the field copy of the ride, which is the
        // stored value reloaded after a successful submit.
        super.onResume();
        if(rideInfo.getPaymentInfo().getType().toString() == "CORPORATE"){
            Log.i(TAG,"FUNCTION : showCorporatePaymentHint");
            hintlayout.setVisibility(View.VISIBLE);
        }
        else {
            Log.i(TAG,"FUNCTION : hideCorporatePaymentHint");
            hintlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG,"FUNCTION : onDestroy = >");
        super.onDestroy();
        // Null check covers destruction before onViewCreated ran, when subscriptions was never
        // created.
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    @OnClick
    public void OnClick(View view){
        // The handler is bound only to the submit layout, but it still checks the id before
        // acting.
        if(view.getId() == R.id.submit_organization_status_rl_selected_payment_corporate_fragment){
            if(corporationId == null) {
                b_2.a(getContext(), "ابتدا سازمان انتخاب کنید",Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG,"FUNCTION : showLoadingWhenButtonClicked");
                // Puts the button into its loading look; the onError path reverses these steps.
                submitstatusrl.setBackgroundResource(R.drawable.box_gray);
                titleOfSubmitButton.setVisibility(View.INVISIBLE);
                loadingIndicatorView.setVisibility(View.VISIBLE);
                loadingIndicatorView.b();
                loadingIndicatorView.animate();

                Log.i(TAG,"FUNCTION : changePaymentTypeAndSubmitIt");
                {
                    Log.i(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => ride payment type = >" + paymentType.toString());
                    Log.i(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => corporationId = >" + corporationId);
                    // Requests the corporate type with the selected id whatever paymentType holds.
                    // Work runs on the io scheduler and callbacks on the main thread, so they may
                    // touch views.
                    subscriptions.add(ServiceLocator.ApiClient.rideApi().changePaymentMethod(rideInfo.getId(), PaymentType.CORPORATE.toString(), corporationId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<Boolean>() {
                                @Override
                                public void onCompleted() {
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Log.e(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => ERROR => " + e.toString());
                                    // != is a reference comparison with the "" literal. The
                                    // initial field value is that same interned literal, so an
                                    // untouched selection takes the else branch. Ids read from
                                    // models usually are not that instance, so any selected id
                                    // takes this branch when the error is an ApiException.
                                    if (corporationId != "" && e instanceof ApiException) {
                                        // The condition above checks the type, so this cast
                                        // succeeds and the button reset below still runs.
                                        ApiException apiException = (ApiException) e;
                                        // Each known code shows its own long toast; any other code
                                        // falls to the generic message in the final else.
                                        if (apiException.code == 913)
                                            b_2.a(getContext(), "شارژ سازمان کمتر از حد مجاز است.",Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 914)
                                            b_2.a(getContext(), "اعتبار سازمانی شما برای انجام سفر کافی نیست.",Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 915)
                                            b_2.a(getContext(), "شرکت یافت نشد.",Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 916)
                                            b_2.a(getContext(), "امکان استفاده از کوپن وجود ندارد.",Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 918)
                                            b_2.a(getContext(), "مسافر عضو هیچ شرکتی نمی باشد.", Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 920)
                                            b_2.a(getContext(), "وضعیت مسافر در شرکت به حالت تعلیق درآمده است.", Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 925)
                                            b_2.a(getContext(), "اعتبار واحد سازمانی شما به اتمام رسیده است.", Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 926)
                                            b_2.a(getContext(), "اعتبار گروه سازمانی شما به اتمام رسیده است.", Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 927)
                                            b_2.a(getContext(), "شرکت مسافر غیر مجاز است.", Toast.LENGTH_LONG).show();
                                        else if (apiException.code == 928)
                                            b_2.a(getContext(), "شرایط مسافر مطابق با شرایط واحد نیست.", Toast.LENGTH_LONG).show();
                                        else {
                                            b_2.a(getContext(), "متاسفانه برای سازمان شما مشکلی پیش آمده و نمیتوانید آن را انتخاب کنید", Toast.LENGTH_LONG).show();
                                        }
                                    } else if (corporationId.length() < 2) {
                                        b_2.c(getContext(), "لطفا سازمانی را انتخاب کنید").show();
                                    }
                                    // Runs for every error, whether or not a toast was shown, so
                                    // the button can be pressed again.
                                    Log.i(TAG, "FUNCTION : cancelLoadingAndChangeButtontoNormal");
                                    submitstatusrl.setBackgroundResource(R.drawable.box_cytevia);
                                    titleOfSubmitButton.setVisibility(View.VISIBLE);
                                    loadingIndicatorView.setVisibility(View.INVISIBLE);
                                    loadingIndicatorView.a();
                                    e.printStackTrace();
                                }

                                @Override
                                public void onNext(Boolean aBoolean) {
                                    Log.i(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => onNext => " + aBoolean);
                                    // Only a true result proceeds; false is only logged, and the
                                    // button keeps its loading look.
                                    if (aBoolean) {
                                        Log.i(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => onNext => " + aBoolean);

                                        // reload the ride from the server, then close the bottom sheet
                                        {
                                            Log.i(TAG,"FUNCTION : pullRideInfo");
                                            Log.i(TAG,"FUNCTION : pullRideInfo => Going to set driver location for first time.");
                                            // Guards the reload, although the submit call above
                                            // already dereferenced rideInfo.
                                            if (rideInfo != null) {
                                                // Fetches the current ride from the server so the
                                                // stored copy reflects the new payment type.
                                                rideInfoSubscription = ServiceLocator
                                                        .ApiClient.rideInfoApi().get(rideInfo.getId())
                                                        .subscribeOn(Schedulers.io())
                                                        .unsubscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new Subscriber<RideInfo>() {
                                                            @Override
                                                            public void onCompleted() {
                                                            }

                                                            @Override
                                                            public void onError(Throwable e) {
                                                                Log.i(TAG,"FUNCTION : pullRideInfo => ERROR => "+e.toString());
                                                                e.printStackTrace();
                                                            }

                                                            @Override
                                                            public void onNext(RideInfo rideInfo) {
                                                                Log.i(TAG,"FUNCTION : pullRideInfo => onNext => update ride info");
                                                                SharedPreferencesHelper.put(getContext(), SharedPreferencesHelper.Property.RIDE, rideInfo);
                                                                // Reads the value back from storage to log the
                                                                // stored payment type.
                                                                RideInfo storedRideInfo = SharedPreferencesHelper.get(getContext(), SharedPreferencesHelper.Property.RIDE,RideInfo.class);
                                                                Log.i(TAG,"FUNCTION : pullRideInfo => IF was successfull = > ride info "+storedRideInfo.getPaymentInfo().getType().toString());

                                                                Log.i(TAG,"FUNCTION : closebuttomsheet");

                                                                // the host may be either activity; each attempt fails quietly for the other
                                                                try {
                                                                    Log.i(TAG,"FUNCTION : closebuttomsheet => try to close in New Ongoing");
                                                                    ((BottomSheetCallback) getParentFragment()).closeSheet(false);
                                                                    ((NewOngoingActivity)getActivity()).refreshOngoingUi();
                                                                }catch (Exception e){
                                                                    Log.i(TAG,"FUNCTION : closebuttomsheet => Error =>");
                                                                    e.printStackTrace();
                                                                }
                                                                try {
                                                                    Log.i(TAG,"FUNCTION : closebuttomsheet => try to close in New Payment");
                                                                    ((BottomSheetCallback) getParentFragment()).closeSheet(false);
                                                                    ((NewPaymentActivity)getActivity()).updatePaymentUi();
                                                                }catch (Exception e){
                                                                }
                                                            }
                                                        });

                                            }
                                        }
                                        // Runs right after the reload starts, before its result
                                        // arrives, so it stores the field's copy first; the
                                        // reload's onNext later overwrites it with the server
                                        // ride.
                                        SharedPreferencesHelper.put(getContext(), SharedPreferencesHelper.Property.RIDE, rideInfo);
                                        // Reloading from storage gives the field the stored form
                                        // of the ride for the log below.
                                        rideInfo = SharedPreferencesHelper.get(getContext(), SharedPreferencesHelper.Property.RIDE,RideInfo.class);
                                        Log.i(TAG, "FUNCTION : changePaymentTypeAndSubmitIt => onNext => payment type =>"+rideInfo.getPaymentInfo().getType());
                                    }
                                }
                            }));
                }
            }
        }

    }

}
