/*
 * Runs a sandbox merchant login and a test card charge, fills support contact fields from a JSON
 * request, and keeps a per-install random ID. onViewCreated binds five text views and starts a
 * worker thread that logs in with password credentials, swaps the shared AppManager.merchant to
 * session-token authentication, then calls handleMessage on that same thread to post an
 * AUTH_CAPTURE charge. Views are changed from worker threads only through desc.post.
 * requestJsonObject uses one static Volley queue and fills four fields from the first element of
 * the reply. id caches its UUID in a static field after the first lookup.
 */
package com.valdelin.norraren;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Model.Supportdata;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

import net.gartelix.Environment;
import net.gartelix.Merchant;
import net.gartelix.ResponseReasonCode;
import net.gartelix.aim.cardpresent.DeviceType;
import net.gartelix.aim.cardpresent.MarketType;
import net.gartelix.auth.PasswordAuthentication;
import net.gartelix.auth.SessionTokenAuthentication;
import net.gartelix.data.Order;
import net.gartelix.data.OrderItem;
import net.gartelix.data.creditcard.CreditCard;
import net.gartelix.data.mobile.MobileDevice;
import net.gartelix.mobile.Result;
import net.gartelix.mobile.TransactionType;
import net.gartelix.xml.MessageType;

/**
 * Shows a support form and runs sandbox merchant login and a test payment against the shared
 * AppManager.merchant on background threads; the payment's result shows in the details line.
 */
public class SupportFragment extends Fragment {
    
    TextView fname,lname,email,desc,phoneno;
    /**
     * Cached ID shared by every instance; null until id first runs.
     */
    private static String uniqueID = null;
    private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
    String uid;
    
    public SupportFragment(){

    }
    Context context;
    private static String urllink;
    private static RequestQueue requestQueue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_support, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Get Preference Value First
        super.onViewCreated(view, savedInstanceState);

        final SharedPreferences applogin = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Reads the stored UID, falling back to an empty string when the key is absent.
        uid = applogin.getString("UID","");

        // getView() returns the view built in onCreateView, so these lookups need onCreateView to
        // have returned a non-null view.
        fname=(TextView)getView().findViewById(R.id.firstname);
        lname=(TextView)getView().findViewById(R.id.email);
        email=(TextView)getView().findViewById(R.id.phone1);
        phoneno=(TextView)getView().findViewById(R.id.editText9);
        desc=(TextView)getView().findViewById(R.id.supportdescr);

        fname.setText("YOUR_API_LOGIN_ID");
        lname.setText("YOUR_TRANSACTION_KEY");

        final String username = "YOUR_API_LOGIN_ID";
        final String key= "YOUR_TRANSACTION_KEY";

        String appname ="Test EMV Android";

        //Threading Induction
        Thread thread = new Thread() {
            @Override
            public void run() {

                //Create a token for session purpose
                PasswordAuthentication merchantAuthentication = PasswordAuthentication.createMerchantAuthentication(username,key.toString(), appname);
                Merchant merchantObject = Merchant.createMerchant(Environment.SANDBOX, merchantAuthentication);
                // Later steps, including handleMessage, read the merchant from this static field,
                // so it must be set before any of them run.
                AppManager.merchant = merchantObject;
                net.gartelix.mobile.Transaction mobileTransaction =
                        AppManager.merchant.createMobileTransaction(TransactionType.MOBILE_DEVICE_LOGIN);
                //Create Mobile device object with recent man and os with name
                MobileDevice mobileDevice = MobileDevice.createMobileDevice(appname,"Device description","425-555-0000","Android");
                mobileTransaction.setMobileDevice(mobileDevice);
                // postTransaction is a blocking network call, which is why the login runs on this
                // worker thread rather than the main thread.
                Result result = (Result) AppManager.merchant.postTransaction(mobileTransaction);

                if (result.isOk()) {
                    //Create merchant authentication with the received Token
                    try {
                        SessionTokenAuthentication sessionTokenAuthentication = SessionTokenAuthentication.createMerchantAuthentication(AppManager.merchant.getMerchantAuthentication().getName(), result.getSessionToken(), appname);
                        // The session login is applied only when the reply really carried a token.
                        if (result.getSessionToken() != null && sessionTokenAuthentication != null) {

                            AppManager.merchant.setMerchantAuthentication(sessionTokenAuthentication);
                            // Called on the worker thread, after the session token is in place, so
                            // the charge is signed with the token and its network call also stays
                            // off the main thread.
                            handleMessage("0");
                        }
                    } catch (final Exception e) {
                        // Views may only be changed on the main thread, so the exception text is
                        // handed to the view's queue instead of set here.
                        desc.post(new Runnable() {
                            @Override
                            public void run() {
                                desc.setText(e.toString());
                            }
                        });
                    }

                }else{
                    handleMessage("1");
                }
            }
        };
        thread.start();

    }

    /**
     * Only the key "0" does anything; any other key, such as the "1" sent after a failed login,
     * returns without a change. AppManager.merchant must already be logged in, and this must run
     * off the main thread because it posts a transaction.
     */
    public void handleMessage(String key){

    if(key.equals("0"))
    {
        AppManager.merchant.setDeviceType(DeviceType.WIRELESS_POS);
        AppManager.merchant.setMarketType(MarketType.RETAIL);

        // Create credit card object with available info
        CreditCard creditCard = CreditCard.createCreditCard();
        creditCard.setCreditCardNumber("4111111111111111");
        creditCard.setExpirationMonth("11");
        creditCard.setExpirationYear("2020");
        creditCard.setCardCode("123");

        //Create a dummy Order now

        Order order = Order.createOrder();
        OrderItem item1 = OrderItem.createOrderItem();
        item1.setItemId("001");
        item1.setItemName("testItem");//set name of Item created
        item1.setItemDescription("Goods"); // Set to what we created
        item1.setItemQuantity("1");
        item1.setItemTaxable(false);//No tax set
        order.addOrderItem(item1);//Add item cost to total cost
        // One value serves as both item price and order total: one item at 1.1 gives a total of
        // 1.1, which is also the amount the transaction is created with.
        BigDecimal bigDecimal = new BigDecimal("1.1");
        item1.setItemPrice(bigDecimal);
        order.setTotalAmount(bigDecimal);

        //create transcation for type Auth Capture

        net.gartelix.aim.Transaction aimTransaction =
                net.gartelix.aim.Transaction.createTransaction(AppManager.merchant,
                        net.gartelix.TransactionType.AUTH_CAPTURE, bigDecimal);

        aimTransaction.setCreditCard(creditCard);
        aimTransaction.setOrder(order);
        // The cast holds because an AIM transaction is posted here; the mobile login above is cast
        // to the mobile Result instead.
        net.gartelix.aim.Result aimResult = (net.gartelix.aim.Result) AppManager.merchant.postTransaction(aimTransaction);
        // The charge's result code and its first reason (or the reply's message) go to the details line.
        final String shown = aimResult.getResultCode() + ": " + (aimResult.getTransactionResponseMessages().isEmpty()
                ? ((MessageType) aimResult.getMessages().get(0)).getText()
                : ((ResponseReasonCode) aimResult.getTransactionResponseMessages().get(0)).getReasonText());
        // The text is built on this thread and only the setText is queued to the main thread.
        desc.post(new Runnable() {
            @Override
            public void run() {
                desc.setText(shown);
            }
        });

    }


    }


    /**
     * Repeats the password and session-token login on a new thread and replaces
     * AppManager.merchant; it starts no charge and changes no view.
     */
    public void cardauth(final String username, final String key){


        Thread thread = new Thread() {
            @Override
            public void run() {


                //Create a token for session purpose
                PasswordAuthentication merchantAuthentication = PasswordAuthentication.createMerchantAuthentication(username,key, "Test EMV Android");
                Merchant merchantObject = Merchant.createMerchant(Environment.SANDBOX, merchantAuthentication);
                // Overwrites any merchant set by an earlier login, including the one handleMessage
                // uses.
                AppManager.merchant = merchantObject;
                net.gartelix.mobile.Transaction mobileTransaction =
                        AppManager.merchant.createMobileTransaction(TransactionType.MOBILE_DEVICE_LOGIN);
                //Create Mobile device object with recent man and os with name
                MobileDevice.createMobileDevice("Test EMV Android","Device description","425-555-0000","Android");
                Result result = (Result) AppManager.merchant.postTransaction(mobileTransaction);

                if (result.isOk()) {
                    //Create merchant authentication with the received Token
                    try {
                        SessionTokenAuthentication sessionTokenAuthentication = SessionTokenAuthentication.createMerchantAuthentication(AppManager.merchant.getMerchantAuthentication().getName(), result.getSessionToken(), "Test EMV Android");
                        if (result.getSessionToken() != null && sessionTokenAuthentication != null) {

                        }
                    } catch (Exception e) {
                    }

                }
            }
        };
        thread.start();



    }
    /**
     * The dialog is shown before the request is queued and closed from whichever listener Volley
     * calls.
     */
    public void requestJsonObject(String urllink){
        //Progress dialog while loading
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        // Showing progress dialog before making http request
        pDialog.setMessage("Loading...");
        pDialog.show();

        // making fresh volley request and getting json
        if (requestQueue == null) {
            // Built once with the application context and held in a static field, so every
            // instance of this fragment shares a single queue.
            requestQueue = Volley.newRequestQueue(getActivity().getApplicationContext());
        }
        RequestQueue queue = requestQueue;
        StringRequest log = new StringRequest(Request.Method.GET,
                urllink, new com.android.volley.Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                //Strore in Java object and process

                //Expecting serialized response
                Type supportitem = new TypeToken<List<Supportdata>>(){}.getType();
                // Only the first element is read, so the reply must be a JSON array with at least
                // one entry.
                List<Supportdata> snameing = new Gson().fromJson(response, supportitem);
                // Volley delivers responses on the main thread, so the views are set directly
                // here, unlike the worker-thread code above.
                fname.setText(snameing.get(0).supportfirstname);
                lname.setText(snameing.get(0).supportlastname);
                email.setText(snameing.get(0).supportemail);
                phoneno.setText(snameing.get(0).supportphone);
                // The dialog is dismissed on both the success and the error path.
                pDialog.dismiss();

            }
        }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Hide Progressbar
                pDialog.dismiss();

            }
        });
        // Adding only queues the request; the listeners run later, after this method has returned.
        queue.add(log);

    }
    /**
     * The class-wide lock makes the check, the generation and the save one step, so two threads
     * calling together end up with the same ID.
     */
    public synchronized static String id(Context context) {
        if (uniqueID == null) {
            SharedPreferences sharedPrefs = context.getSharedPreferences(
                    PREF_UNIQUE_ID, Context.MODE_PRIVATE);
            // The stored value survives restarts, so a new UUID is made only when none has been
            // saved yet.
            uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
            if (uniqueID == null) {
                uniqueID = UUID.randomUUID().toString();
                //Persist the generated ID
                SharedPreferences.Editor editor = sharedPrefs.edit();
                editor.putString(PREF_UNIQUE_ID, uniqueID);
                // commit writes synchronously before id returns; its boolean result is not
                // checked.
                editor.commit();
            }
        }
        return uniqueID;
    }

}
