/*
 * Card and payment-data operations built on the MercadoPago SDK model types, each returning an
 * RxJava Observable so that results and errors reach the caller through a subscriber. Stored cards
 * are keyed by a partner id, while lookups and token creation take a PaymentAccount.
 */
package com.teldania.nekso.business;

import com.teldania.nekso.models.PaymentAccount;
import com.mercadopago.model.Card;
import com.mercadopago.model.CardToken;
import com.mercadopago.model.IdentificationType;
import com.mercadopago.model.PaymentMethod;
import com.mercadopago.model.SavedCardToken;
import com.mercadopago.model.Token;

import java.util.List;

import rx.Observable;

public interface MercadoPagoBI {

    Observable<Void> addCard(String partnerId, Token token);

    Observable<List<Card>> getCards(String partnerId);

    Observable<Void> deleteCard(String partnerId, Card card);

    Observable<List<PaymentMethod>> getPaymentMethods(PaymentAccount paymentAccount);

    Observable<List<IdentificationType>> getIdentifierTypes(PaymentAccount paymentAccount);

    /**
     * Two overloads produce a Token, one from new card details and one from a saved card; addCard
     * takes a Token too.
     */
    Observable<Token> createToken(PaymentAccount paymentAccount, CardToken cardToken);

    Observable<Token> createToken(PaymentAccount paymentAccount, SavedCardToken cardToken);


}
