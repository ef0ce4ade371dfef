/*
 * Shows the signed-in user's saved payment card, or a no-card panel with an add button, and runs
 * an e-mail verification flow when the card service reports an unverified account. On resume the
 * session is checked, then getCustomerCards fetches the cards. Either showCustomerCard fills the
 * card panel, or a failure reaches onApiFailed, which switches to the no-card panel. Requests are
 * registered through addSubscription, and the swipe layout serves only as a loading spinner while
 * they run.
 */
package com.teldania.nekso.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.teldania.nekso.Constants;
import com.teldania.nekso.R;
import com.teldania.nekso.exceptions.EmptyResponseException;
import com.teldania.nekso.exceptions.NeksoException;
import com.teldania.nekso.exceptions.NotFoundException;
import com.teldania.nekso.exceptions.PreconditionFailedException;
import com.teldania.nekso.managers.SessionManager;
import com.teldania.nekso.managers.UserProfileManager;
import com.teldania.nekso.models.UserProfile;
import com.teldania.nekso.utils.DialogHelper;
import com.teldania.nekso.utils.RxHelper;
import com.mercadopago.model.Card;
import com.mercadopago.util.MercadoPagoUtil;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class MyCardsActivity extends DefaultActivity implements View.OnClickListener {

    @Bind(R.id.textViewUriMercadoPago)
    protected TextView textViewUriMercadoPago;
    @Bind(R.id.chronometer)
    protected ImageView imgCreditCard;
    @Bind(R.id.line3)
    protected TextView txtCreditCard;
    @Bind(R.id.info)
    protected TextView txtName;
    @Bind(R.id.text)
    protected TextView textViewExpirationDate;
    @Bind(R.id.lblRidesToday)
    protected Button btnAdd;
    @Bind(R.id.viewInputAddress)
    protected FloatingActionButton fabAdd;
    @Bind(R.id.textViewCommission)
    protected CardView cvNoCards;
    @Bind(R.id.line1)
    protected CardView cvCards;
    @Bind(R.id.lblCarModel)
    protected SwipeRefreshLayout swpLayout;
    private Subscription mSubscription;
    /**
     * Set on the first resume without a session, so returning from the login screen still without
     * one closes this screen instead of opening login again.
     */
    private boolean needLoginShowed;
    /**
     * Card last passed to showCustomerCard; deleteCardIfConfirmed sends this to the delete call,
     * so it must be set before a delete is confirmed.
     */
    private Card card;

    public static void show(DefaultActivity context) {
        // CLEAR_TOP closes any activities stacked above an existing instance of this screen in the
        // task.
        Intent intent = new Intent(context, MyCardsActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    void reloadCustomerCards(Void reload) {
        getCustomerCards();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!SessionManager.hasTokenSession(this)) {
            if (!needLoginShowed) {
                needLoginShowed = true;
                NeedLoginActivity.show(this);
            } else {
                finish();
            }
        } else if (mSubscription == null || mSubscription.isUnsubscribed()) {
            getCustomerCards();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxHelper.unsubscribeIfNotNull(mSubscription);
    }

    @Override
    @OnClick({R.id.lblRidesToday, R.id.viewInputAddress, R.id.end_padder})
    public void onClick(final View view) {
    }

    /**
     * Emits isConfirmed unchanged when it is false. When it is true, deletes the stored card for
     * the session's user, spins the swipe layout for the duration of the call, and maps the result
     * through RxHelper.applyToBoolean(isConfirmed). isConfirmed must not be null, because the
     * conditional unboxes it.
     */
    Observable deleteCardIfConfirmed(Boolean isConfirmed) {
        return isConfirmed
                ? Constants.BUSINESS_DELEGATE
                .getMercadoPagoBI()
                .deleteCard(SessionManager.getUserId(this), card)
                .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false))
                .map(RxHelper.applyToBoolean(isConfirmed))
                : Observable.just(isConfirmed);
    }

    /**
     * When confirmed, loads the user profile, clears its payment flag on the main thread and saves
     * it. A failure anywhere in that chain is replaced by true, so the caller still sees the
     * confirmation. When not confirmed, it emits false.
     */
    Observable verifyEmailIfConfirmed(Boolean isConfirmed) {
        return isConfirmed
                ? UserProfileManager.getUserProfile(this)
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(this::clearPaymentInfo)
                .onErrorReturn(error -> isConfirmed)
                : Observable.just(Boolean.FALSE);
    }

    /**
     * Reached from verifyEmailIfConfirmed after observeOn(mainThread), which matters because it
     * changes a view; the returned observable is the profile save.
     */
    Observable clearPaymentInfo(UserProfile uProfile) {
        uProfile.setHasPaymentInfo(false);
        fabAdd.setVisibility(View.VISIBLE);
        return UserProfileManager.setUserProfile(this, uProfile);
    }

    static Boolean ignoreError(Boolean isConfirmed, Throwable error) {
        return isConfirmed;
    }

    /**
     * Only a true result switches to the no-card panel; false leaves the screen as it is.
     */
    void onDeleteFinished(Boolean isOk) {
        if (isOk.booleanValue()) {
            showNotCreditCard();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void setupReferences() {
        setDisplayHomeAsUpEnabled(true);
        final int color = getColorResource(R.color.Brand_Accent);
        // The same accent color fills all four slots, so the spinner shows one color throughout.
        swpLayout.setColorSchemeColors(color, color, color, color);
        // Disabled so the user cannot pull to refresh; the spinner is only turned on and off by
        // the request observables.
        swpLayout.setEnabled(false);
        btnAdd.setVisibility(View.GONE);
        textViewUriMercadoPago.setMovementMethod(LinkMovementMethod.getInstance());
        textViewUriMercadoPago.setLinkTextColor(getColorResource(R.color.Grey));
    }

    private void getCustomerCards() {
        // The add button stays hidden while loading; showNoCardUi shows it again if no card turns
        // out to exist.
        fabAdd.setVisibility(View.GONE);
        // first() keeps only the first card emitted, so at most one card is shown. An empty stream
        // makes first() fail with NoSuchElementException, which goes to RxHelper.onFail like any
        // other error.
        addSubscription(Constants.BUSINESS_DELEGATE
                .getMercadoPagoBI()
                .getCards(SessionManager.getUserId(this))
                .flatMap(RxHelper.from())
                .first()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(RxHelper.setSwipeRefreshing(swpLayout, true))
                .doOnUnsubscribe(RxHelper.setSwipeRefreshing(swpLayout, false))
                .subscribe(this::showCustomerCard, RxHelper.onFail(this)));
    }

    void showCustomerCard(Card customer) {
        this.setCard(customer);
        cvNoCards.setVisibility(View.GONE);
        cvCards.setVisibility(View.VISIBLE);
        imgCreditCard.setImageResource(MercadoPagoUtil.getPaymentMethodIcon(this, customer.getPaymentMethod().getId()));
        txtCreditCard.setText("*" + customer.getLastFourDigits());
        txtName.setText(customer.getCardHolder().getName());
        textViewUriMercadoPago.setVisibility(View.VISIBLE);
        fabAdd.setVisibility(View.GONE);
        // The year keeps everything after its first two characters, e.g. 2027 becomes "27", so it
        // needs at least two digits or substring throws. Month and short year fill the format
        // string in that order.
        String expiration = String.format(getString(R.string.menu_main_map_my_position),customer.getExpirationMonth(),String.valueOf(customer.getExpirationYear()).substring(2));
        textViewExpirationDate.setText(expiration);
    }

    @Override
    protected void onApiFailed(NeksoException error) {
        // Only these three failure types are treated as the user having no card; any other API
        // error is left unhandled here.
        if (error instanceof PreconditionFailedException || error instanceof NotFoundException
                || error instanceof EmptyResponseException) {
            showNotCreditCard();
            // 606: the account's e-mail has to be verified first
            if (error.getCode() == 606) {
                // The profile supplies the address both for resending the verification mail and
                // for the dialog text.
                addSubscription(UserProfileManager.getUserProfile(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::resendVerification, RxHelper.onFail(this)));
            }
        }
    }

    void resendVerification(UserProfile uProfile) {
        resend(uProfile.getEmail());
        showEmailNotVerified(uProfile.getEmail());
    }

    private void showNotCreditCard() {
        // runOnUiThread lets this be called from a non-main thread, since showNoCardUi changes
        // views.
        runOnUiThread(this::showNoCardUi);
    }

    void showNoCardUi() {
        cvNoCards.setVisibility(View.VISIBLE);
        cvCards.setVisibility(View.GONE);
        fabAdd.setVisibility(View.VISIBLE);
        textViewUriMercadoPago.setVisibility(View.VISIBLE);
    }

    private void showEmailNotVerified(String email) {
        addSubscription(DialogHelper.showConfirmDialog(this,
                String.format(getString(R.string.menu_rating_sos), email),
                R.string.white, R.string.dlg_btn_yes, R.string.menu_rating_call)
                .subscribe(dialogResponse -> onEmailDialogResult(email, dialogResponse),
                        RxHelper.onFail(this)));
    }

    void onEmailDialogResult(String email, Boolean dialogResponse) {
        if (dialogResponse.booleanValue()) {
            resend(email);
        }
        // The screen closes whichever button is pressed; only a yes also resends the verification
        // mail.
        finish();
    }

    private void resend(String email) {
        addSubscription(Constants.BUSINESS_DELEGATE
                .getSessionBI()
                .verify(null, email, false)
                .subscribe(RxHelper.emptyResult(), RxHelper.onFail(this)));
    }

    public void setCard(Card card) {
        this.card = card;
    }
}
