/*
 * Serves as the first wizard page when an order cannot be placed: it shows the order's disallow
 * text and, unless the order is already scheduled, a button that fetches bill data and opens a
 * payment dialog. On a tap it reads the "UID" preference, checks connectivity, builds a URL from
 * NorrarenApp's base URL, path and method parts plus the uid, and creates a Payment_Fragment with
 * a dismiss listener. It then sends a Volley GET through requestJsonObjectpay. The first Paybill
 * in the response goes to the payment dialog under "Tagpayment". When that dialog closes with a
 * "noserverpayinbox" value other than "0", the "orddialog" fragment is dismissed with reason "3".
 */
package com.valdelin.norraren;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Model.DeliveryRequestData;
import com.Model.Paybill;
import com.Model.PlaceOrderRequestdata;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PlaceOrderNotAllowed extends Fragment {

    TextView notallowedtextview, comment2;
    Button orderbutton, closebutt;
    DeliveryRequestData odata;
    /**
     * Shared request data read from "Tagorderformdata1"; static, so it is replaced each time a
     * view of this page is created.
     */
    public static PlaceOrderRequestdata plorderplace;
    /**
     * No-connection dialog, kept in a field so onPause can dismiss it.
     */
    CustomDialogvalidation customDialog;


    String uid;

    Payment_Fragment pFragment;

    /**
     * Built on the first request and reused; onDestroy stops it and drops the reference.
     */
    RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is not attached to the container, because the pager adds page views itself.
        return inflater
                .inflate(R.layout.fragment_order_notallowed_placenew_header, container, false);
    }

    @Override
    public void onPause() {


        super.onPause();

        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            queue.stop();
            queue = null;
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        notallowedtextview = (TextView) getView().findViewById(R.id.notallowed_text);
        comment2 = (TextView) getView().findViewById(R.id.comment2);
        orderbutton = (Button) getView().findViewById(R.id.confirmbutton_notallowed);

        Bundle bundle = getArguments();

        // Both objects come from the bundle built in PlaceOrderFragment.OrderAdapter.getItem. The
        // disallow text is trimmed, so a null text throws here.
        odata = (DeliveryRequestData) bundle.getSerializable("Tagorderform");
        plorderplace = (PlaceOrderRequestdata) bundle.getSerializable("Tagorderformdata1");
        notallowedtextview.setText(odata.orderdisallowtxt.trim());

        // Only isorderscheduled "1" hides the button and the second comment; any other value shows
        // them.
        if(odata.isorderscheduled.equals("1")) {
            orderbutton.setVisibility(View.GONE);
            comment2.setVisibility(View.GONE);
        } else {
            orderbutton.setVisibility(View.VISIBLE);
            comment2.setVisibility(View.VISIBLE);
        }

        orderbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Without a stored "UID" the empty default is used, so the URL ends with the
                // method part alone.
                uid = sharedPref.getString("UID", "");


                Boolean isInternetAvailable = Utils.isNetworkAvailable(getActivity());


                if (isInternetAvailable) {
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    // path replaces whatever path the base URL had, while its scheme and host are
                    // kept.
                    builder.path(NorrarenApp.path + NorrarenApp.paybill_meth + uid);

                    String urlient = builder.build().toString();

                    // Each tap creates a new payment dialog. Its dismiss listener is attached
                    // before the request, so it is in place when the response shows the dialog.
                    pFragment = new Payment_Fragment();


                    pFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            // Payment_Fragment reports its outcome through its arguments; with no
                            // bundle or no "noserverpayinbox" key, nothing further happens.
                            Bundle bundle1 = pFragment.getArguments();

                            if (bundle1 != null) {


                                String serverpayinb = bundle1.getString("noserverpayinbox");

                                if (serverpayinb != null) {
                                    if (!serverpayinb.equals("0")) {

                                        // The order dialog is looked up through both the parent
                                        // fragment's manager and this fragment's manager. Each one
                                        // found is given "noserverorderinbox" = "3" and dismissed.
                                        Fragment dialp = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
                                        Fragment dialpf = getFragmentManager().findFragmentByTag("orddialog");
                                        if (dialp != null) {
                                            DialogFragment df = (DialogFragment) dialp;
                                            Bundle serverorder = new Bundle();
                                            serverorder.putString("noserverorderinbox", "3");
                                            df.setArguments(serverorder);
                                            df.dismiss();
                                        }

                                        if (dialpf != null) {
                                            DialogFragment df = (DialogFragment) dialpf;
                                            Bundle serverorder = new Bundle();
                                            serverorder.putString("noserverorderinbox", "3");
                                            df.setArguments(serverorder);
                                            df.dismiss();
                                        }
                                    }
                                }
                            }
                        }
                    });
                    requestJsonObjectpay(urlient);
                } else {
                    // With no network, a non-cancelable message is shown instead, and its single
                    // button only closes it.
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();

                    TextView tmss1 = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

                    tmss1.setText("There is no connection to the internet. Please check your connection.");

                    Button yesbutt = (Button) customDialog.findViewById(R.id.yes_but_vald);


                    yesbutt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            customDialog.dismiss();
                        }

                    });

                }
            }
        });
    }

    public void requestJsonObjectpay(String urllink) {

        // The request queue is made on the first tap and reused.
        if (queue == null) {
            queue = Volley.newRequestQueue(getActivity());
        }
        // Captured in a final local so the response shows the dialog created by this tap, even if
        // a later tap reassigns pFragment first.
        final Payment_Fragment payFragment = pFragment;

        StringRequest strREQ = new StringRequest(Request.Method.GET, urllink,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Type listPaybill = new TypeToken<List<Paybill>>() {
                        }.getType();

                        // The response should be a JSON array of Paybill. An empty or unparsable
                        // body is treated like an empty list.
                        List<Paybill> paybillobj = null;
                        // A malformed body is logged and treated like an empty list.
                        try {
                            paybillobj = new Gson().fromJson(response, listPaybill);
                        } catch (JsonParseException e) {
                            Log.d(VolleyLog.TAG, "Error " + e.getMessage());
                        }

                        // An empty or null list leaves a new, default Paybill. Otherwise only the
                        // first element is passed on, so a three-item response still shows just
                        // one bill.
                        Paybill P = new Paybill();
                        if (paybillobj != null && paybillobj.size() != 0) {
                            P = paybillobj.get(0);
                            String paycurr = String.valueOf(paybillobj.size()) + " Payment";
                        }
                        Bundle bundle = new Bundle();

                        bundle.putSerializable("Tagpayment", P);
                        payFragment.setArguments(bundle);
                        // The payment dialog is shown with the child fragment manager under the
                        // "paymentdialog" tag only after a successful response.
                        payFragment.show(getChildFragmentManager(), "paymentdialog");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors are only logged, so no payment dialog appears and the
                // user sees no message.
                Log.d(VolleyLog.TAG, "Error " + error.getMessage());
            }
        });
        queue.add(strREQ);
    }
}
