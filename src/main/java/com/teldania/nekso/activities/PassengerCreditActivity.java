/*
 * Shows the passenger's wallet credit and recent transactions, and lets the passenger start a
 * top-up payment. Each onResume fetches the balance and the transaction list from the financial
 * service. The balance arrives in rial, is shown in toman (divided by 10), is cached in
 * creditRemain and is saved to shared preferences. The accept label opens a dialog seeded with
 * that cached balance, where an amount is typed in toman. Confirming converts the amount back to
 * rial, asks the service for payment details and opens the resulting URI through an ACTION_VIEW
 * intent. Every request builds its own Retrofit client and runs asynchronously, updating views
 * from its callback.
 */
package com.teldania.nekso.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teldania.nekso.R;
import com.teldania.nekso.RestClient.ApiConstants;
import com.teldania.nekso.RestClient.Services.AutanticationApi;
import com.teldania.nekso.RestClient.Services.FinancialApi;
import com.teldania.nekso.adapters.TransactionsAdapter;
import com.teldania.nekso.models.Config;
import com.teldania.nekso.models.RemainResponse;
import com.teldania.nekso.models.TopUpInfo;
import com.teldania.nekso.models.TopUpResponse;
import com.teldania.nekso.models.TransactionsListResponse;
import com.teldania.nekso.utils.Functions;
import com.teldania.nekso.utils.SharedPreferencesHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PassengerCreditActivity extends AppCompatActivity {
    Typeface face;
    Toolbar toolbar;
    TextView lblCredit, lblCreditLabel, lblTransactionsLabel;
    TextView tv_Accept;
    ListView listView;
    /**
     * Session token, read once at the end of onCreate with an empty default; the click listener
     * reads this field only when clicked, so it sees the loaded value.
     */
    String token;
    /**
     * Last balance in rial from getRemains; it stays 0 until the first successful response, so a
     * dialog opened before then shows a credit of 0.
     */
    long creditRemain = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_bag);
        face = Typeface.createFromAsset(getAssets(), "fonts/iran_sans_light.ttf");
        lblCredit = (TextView) findViewById(R.id.lblCredit);
        lblCredit.setTypeface(face);
        lblCreditLabel = (TextView) findViewById(R.id.lblCreditLabel);
        lblCreditLabel.setTypeface(face);
        lblCreditLabel.setText("اعتبار : ");
        lblTransactionsLabel=(TextView)findViewById(R.id.lblTransactionsLabel);
        lblTransactionsLabel.setTypeface(face);
        lblTransactionsLabel.setText(getString(R.string.yellow));
        tv_Accept = (TextView) findViewById(R.id.tv_Accept);
        tv_Accept.setTypeface(face);
        listView = (ListView) findViewById(R.id.listViewTransactions);


        tv_Accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The suggested 100000 rial appears in the dialog as 10000 toman.
                showDialog(PassengerCreditActivity.this, token, creditRemain, 100000);
            }
        });
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {


            setSupportActionBar(toolbar);


        }

        token = SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, "");

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so balance and list are refetched when the user comes back from
        // the payment page.
        getRemains();
        getTransactions();
    }

    /**
     * Static so the anonymous watcher can remove and re-add itself through this field inside
     * afterTextChanged; coursorLocation keeps the cursor position between reading it and restoring
     * it.
     */
    private static TextWatcher textWatcher;
    private static int coursorLocation;

    /**
     * Opens the top-up dialog; currentCredit and value are in rial, and value is raised to at
     * least 100000 before both are divided by 10. Example: credit 250000 and value 50000 give
     * value 100000, then 10000 toman typed in, 25000 toman shown as credit, and a total of
     * "35,000".
     */
    public static void showDialog(final Context context, final String token, final long currentCredit, long value) {
        if(value<100000)
            value=100000;

        // amounts are kept in rial and shown in toman
        value/=10;
        final long finalCurrentCredit = currentCredit/10;
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_credit_add);
        Typeface face = Functions.getTypeFace("fonts/IRANSANS.TTF");
        TextView lblUserPicture = (TextView) dialog.findViewById(R.id.lblUserPicture);
        lblUserPicture.setTypeface(face);
        TextView viewProfile = (TextView) dialog.findViewById(R.id.viewProfile);
        viewProfile.setTypeface(face);
        TextView btnSideMenuStatus = (TextView) dialog.findViewById(R.id.btnSideMenuStatus);
        btnSideMenuStatus.setTypeface(face);
        final EditText inputAmount = (EditText) dialog.findViewById(R.id.viewMyCards);
        inputAmount.setTypeface(face);
        TextView viewRides = (TextView) dialog.findViewById(R.id.btnMyCards);
        viewRides.setTypeface(face);
        final TextView totalCredit = (TextView) dialog.findViewById(R.id.btnSocial);
        totalCredit.setTypeface(face);
        TextView disconnect = (TextView) dialog.findViewById(R.id.tv_Accept);
        disconnect.setTypeface(face);



        viewProfile.setText(String.format("%,d", Long.parseLong(finalCurrentCredit + "")) + " تومان");
        String total_credit=String.format("%,d", Long.parseLong("" + (finalCurrentCredit + Long.parseLong(value + "")))) + " تومان";

        // The string resource acts as a format string, with the formatted total inserted into it.
        totalCredit.setText(String.format(context.getResources().getString(R.string.dlg_my_cards_title_delete),
                total_credit));

        inputAmount.setText(value+"");


        final TextView dialogButton = (TextView) dialog.findViewById(R.id.tv_Accept);
        dialogButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    // Characters U+066C are stripped before parsing, and only amounts above 100
                    // toman are sent, multiplied back to rial: typing 5000 requests 50000. Empty
                    // or non-numeric input sends nothing, and the dialog closes in every case.
                    if (inputAmount.getText().length() > 0 && Long.parseLong(inputAmount.getText().toString().replace("\u066c", "")) > 100) {
                        showTopup(context, token, Long.parseLong(inputAmount.getText().toString().replace("\u066c", "")) * 10);
                    }
                } catch (NumberFormatException e) {
                }
                dialog.dismiss();
            }
        });

        ImageView btnClose = (ImageView) dialog.findViewById(R.id.viewPictureUser);
        btnClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                coursorLocation = inputAmount.getSelectionStart();
                String amount = inputAmount.getText().toString().replace("\u066c", "");

                // Detaching first keeps the following setText from re-entering afterTextChanged
                // and looping.
                inputAmount.removeTextChangedListener(textWatcher);

                amount = amount.toString().replace("\u066c", "");
                if (!amount.equals("")) {
                    inputAmount.setText(amount);

                    try {
                        // The saved position can exceed the new text length once separator
                        // characters are removed, which makes setSelection throw; the fallback
                        // then uses the current selection end.
                        inputAmount.setSelection(coursorLocation);
                    } catch (Exception e) {
                        inputAmount.setSelection(inputAmount.getSelectionEnd());
                    }

                    // Recomputes the total after top-up, in toman, from the credit plus the typed
                    // amount, e.g. 25000 + 10000 gives "35,000". A value too long for a long makes
                    // parseLong throw here, and the shown total is then left as it was.
                    try {
                        String total_credit=String.format("%,d", Long.parseLong("" + (finalCurrentCredit + Long.parseLong(amount + "")))) + " تومان";

                        totalCredit.setText(String.format(context.getResources().getString(R.string.dlg_my_cards_title_delete),
                                total_credit));
                    } catch (NumberFormatException e) {
                    }
                    inputAmount.addTextChangedListener(textWatcher);
                } else {
                    // With an empty field the total equals the current credit alone.
                    String total_credit=String.format("%,d", Long.parseLong("" + (finalCurrentCredit + Long.parseLong("0" + "")))) + " تومان";

                    totalCredit.setText(String.format(context.getResources().getString(R.string.dlg_my_cards_title_delete),
                            total_credit));

                    inputAmount.addTextChangedListener(textWatcher);

                }


            }
        };

        inputAmount.addTextChangedListener(textWatcher);

        dialogButton.setTypeface(face);
        inputAmount.setTypeface(face);
        dialog.show();
    }


    /**
     * Requests payment details for an amount in rial and opens them; token and amount go unchanged
     * to getTopupinfo.
     */
    public static void showTopup(final Context context, String token, long amount) {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // prepare call in Retrofit 2.0
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<TopUpResponse> call = service.getTopupinfo(token, amount);

        //asynchronous call
        call.enqueue(new Callback<TopUpResponse>() {
            @Override
            public void onResponse(Call<TopUpResponse> call, Response<TopUpResponse> response) {
                if (response.isSuccessful()) {
                    try {

                        // Any exception in building or launching, such as a null body or data, is
                        // caught and printed, and no page opens.
                        TopUpInfo tp = response.body().getData();
                        Uri url = Uri.parse("https://payments.example/statics/mobile_bank_redirect.html").buildUpon()
                                .appendQueryParameter("ResNum", String.valueOf(tp.getResNum()))
                                .appendQueryParameter("Amount", tp.getAmount() + "")
                                .appendQueryParameter("MID", String.valueOf(tp.getMID()))
                                .appendQueryParameter("RedirectURL", String.valueOf(tp.getRedirectURL()))
                                .appendQueryParameter("BankUrl", String.valueOf(tp.getBankUrl()))
                                .build();

                        // ACTION_VIEW hands the built URI to whichever installed app handles it,
                        // leaving this screen; onResume refreshes the balance on return.
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(url);
                        context.startActivity(i);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            @Override
            public void onFailure(Call<TopUpResponse> call, Throwable t) {

            }
        });
    }


    /**
     * Fetches configuration with the cached token; on success it shows a toast and refetches the
     * balance, and on an error status or a failure it only shows a toast.
     */
    private void getConfiguration() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // prepare call in Retrofit 2.0
        AutanticationApi service = retrofit.create(AutanticationApi.class);
        Call<Config> call = service.getConfiguration(token);

        //asynchronous call
        call.enqueue(new Callback<Config>() {
            @Override
            public void onResponse(Call<Config> call, Response<Config> response) {
                if (response.isSuccessful()) {

                    Toast.makeText(PassengerCreditActivity.this, "login success", Toast.LENGTH_SHORT).show();
                    getRemains();
                } else {

                    Toast.makeText(PassengerCreditActivity.this, "login fail", Toast.LENGTH_SHORT).show();

                }

            }

            @Override
            public void onFailure(Call<Config> call, Throwable t) {

                Toast.makeText(PassengerCreditActivity.this, "login problem", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetches the balance, reading the token fresh from preferences rather than from the token
     * field.
     */
    private void getRemains() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // prepare call in Retrofit 2.0
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<RemainResponse> call = service.getCreditRemain(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, ""));

        //asynchronous call
        call.enqueue(new Callback<RemainResponse>() {
            @Override
            public void onResponse(Call<RemainResponse> call, Response<RemainResponse> response) {
                if (response.isSuccessful()) {

                    // The displayed value is the rial balance divided by 10 with grouping, for
                    // example 1234560 becomes "123,456" followed by the currency word.
                    lblCredit.setText(String.format("%,d", Long.parseLong("" + (response.body().getRemains()/10))) + " تومان");
                    // Kept in rial because showDialog does its own division by 10; the same value
                    // is persisted under CREDIT.
                    creditRemain = response.body().getRemains();
                    SharedPreferencesHelper.put(PassengerCreditActivity.this, SharedPreferencesHelper.Property.CREDIT, creditRemain);
                }

            }

            @Override
            public void onFailure(Call<RemainResponse> call, Throwable t) {

                // On failure the previous label text is kept and only a toast appears.
                Toast.makeText(PassengerCreditActivity.this, " error", Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Fetches transactions with the arguments 0 and 10 and shows them in the list.
     */
    private void getTransactions() {


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ApiConstants.BASE_FINANCIAL_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        // prepare call in Retrofit 2.0
        FinancialApi service = retrofit.create(FinancialApi.class);
        Call<TransactionsListResponse> call = service.getFinancialTransactions(SharedPreferencesHelper.get(this, SharedPreferencesHelper.Property.TOKEN_SESSION, ""),
                0, 10);

        //asynchronous call
        call.enqueue(new Callback<TransactionsListResponse>() {
            @Override
            public void onResponse(Call<TransactionsListResponse> call, Response<TransactionsListResponse> response) {
                // Requires both an HTTP success and a status of "ok", ignoring case; otherwise the
                // list keeps its current adapter.
                if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("ok")) {

                    // A new adapter is built from the returned data on each successful call,
                    // replacing what the list showed before.
                    TransactionsAdapter adapter = new TransactionsAdapter(PassengerCreditActivity.this, R.layout.select_dialog_item_material,
                            response.body().getData());
                    listView.setAdapter(adapter);
                }

            }

            @Override
            public void onFailure(Call<TransactionsListResponse> call, Throwable t) {

                Toast.makeText(PassengerCreditActivity.this, " error", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
