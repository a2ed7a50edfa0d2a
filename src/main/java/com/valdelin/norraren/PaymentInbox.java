/*
 * Shows the user's payment records as a list, first from the local payment table and then from
 * rows fetched from the server, which replace the table. The user id comes from preferences under
 * "UID" and is appended to every request path. The floating button fetches bill data with Volley
 * and opens Payment_Fragment as a dialog. When that dialog closes, the value it leaves in its
 * arguments decides whether the list reloads, the payment is retried, or nothing happens. A
 * blocking progress dialog covers each network call, and the list, loading, empty, no-connection
 * and server-error layouts are toggled so that exactly one of them is visible. paymentList is
 * shared with the adapter, so it is always cleared and refilled in place, never swapped for a new
 * list.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DB.PaymentDatabaseHelper;
import com.Model.Paybill;
import com.Model.Paymentdata;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInbox extends Fragment {

    /**
     * Key under which onSaveInstanceState stores the layout manager state and from which
     * onRestoreInstanceState reads it back.
     */
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";

    /**
     * The adapter holds this same instance, so refreshes clear and refill it and then call
     * notifyDataSetChanged. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<Paymentdata> paymentList = new ArrayList<>();

    private static final String TAG = "paymentFragment";


    /**
     * Static, so it is shared by every instance of this fragment. Each request path rebuilds it
     * right before using it.
     */
    private static String urllink;
    PaymentCursorAdapter mAdapter;
    LinearLayout noconnection, emptylayout, servererror, loadingscreen;
    SwipeRefreshLayout swipeContainer;
    /**
     * Read once in onActivityCreated, with an empty string as the default when no id is stored.
     */
    String uid;
    /**
     * Last list returned by getAllPaymentInbox; its rows are copied into paymentList.
     */
    List<Paymentdata> payments;
    /**
     * Scroll state taken just before the adapter is reset in onPostExecute and reapplied right
     * after it.
     */
    private Parcelable recyclerViewState;
    Parcelable state;
    FloatingActionButton fab;
    /**
     * Created again on each button click. requestJsonObject shows this same instance, and its
     * dismiss listener reads this instance's arguments.
     */
    Payment_Fragment dFragment;
    CustomDialogvalidation customDialog;
    private RecyclerView recyclerView;
    /**
     * elapsedRealtime of the last accepted button click, used for a 3000 ms debounce. Clicks at
     * 10000 and 12500 ms mean the second is ignored (2500 < 3000); a click at 13100 runs.
     */
    private long mLastClickTime = 0;
    /**
     * Same idea for the PAY button on the first row, with a 2000 ms window.
     */
    private long mLastClickTimeinside = 0;
    /**
     * The current progress dialog. HideProgressDialog dismisses it only when this and
     * dialogBuilder are both set.
     */
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;


    /**
     * Inflates without a parent. The views are looked up later in onActivityCreated, once
     * getView() returns them.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.payment_fragment, null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dismisses any validation or progress dialog when the fragment pauses, so none is left
        // showing over a paused screen.
        if (customDialog != null) {
            customDialog.dismiss();
        }
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }

    }

    /**
     * Shows a non-cancelable 150 by 150 pixel progress dialog with a transparent background, built
     * from the progressdlg layout. A Timer also dismisses it after 120000 ms (two minutes) if no
     * completion path has hidden it by then.
     */
    public void ShowProgressDialog() {

        // Dismisses any earlier dialog before the field is pointed at a new one. Otherwise the
        // earlier dialog would stay on screen with nothing referring to it.
        HideProgressDialog();

        dialogBuilder = new AlertDialog.Builder(getActivity());
        View mView = getLayoutInflater().inflate(R.layout.progressdlg, null);


        dialogBuilder.setView(mView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // Background and size are set after show(), when the dialog's window has been set up.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        // Keeps a reference to this particular dialog, so the timer closes it and not whichever
        // dialog buildalertdlg refers to two minutes later.
        final AlertDialog shownDialog = buildalertdlg;
        final java.util.Timer t = new java.util.Timer();
        t.schedule(new java.util.TimerTask() {
            @Override
            public void run() {
                shownDialog.dismiss(); // close the dialog after the timeout
                t.cancel(); // also stop the timer thread
            }
        }, 120000);

    }

    /**
     * The fields are not cleared after dismissal, so a later call dismisses the same dialog again.
     */
    public void HideProgressDialog() {
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    /**
     * Reads the user id, binds the views and starts in the loading state. It then wires the button
     * and the swipe refresh, shows the cached rows, and starts a server fetch when a network is
     * available.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = sp.getString("UID", "");

        // Used further down to read the "OrderActivitypopup" flag.
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getActivity());

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_viewpay);

        noconnection = (LinearLayout) getView().findViewById(R.id.layout_noconnectionpay);
        emptylayout = (LinearLayout) getView().findViewById(R.id.layout_emptypay);
        servererror = (LinearLayout) getView().findViewById(R.id.layout_serverrorpay);
        loadingscreen = (LinearLayout) getView().findViewById(R.id.layout_loadingpay);
        // Only the loading layout is visible until the cache or the fetch decides what to show.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);

        SimpleDividerItemDecoration s = new SimpleDividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(s);

        // The adapter is attached to the RecyclerView only once there are rows to show.
        mAdapter = new PaymentCursorAdapter(paymentList);
        // Row changes never resize the RecyclerView, so a layout pass for its own size can be
        // skipped.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Lookup the swipe container view
        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainerpay);

        // Find the FAB
        fab = (FloatingActionButton) getView().findViewById(R.id.fabpay);
        // The padding spaces widen the button label.
        fab.setFabText("       Pay Now       ");
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Drops clicks that come less than 3000 ms after the last accepted one.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Captured here for use in the dismiss listener below.
                final SharedPreferences.Editor editorpop = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                dFragment = new Payment_Fragment();
                // The listener is set before any request, so every later close of this dialog
                // comes through here.
                dFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clears the flag that makes onActivityCreated open the payment dialog at
                        // once, so it does not reopen on the next creation.
                        editorpop.putString("OrderActivitypopup", "");
                        editorpop.commit();
                        editorpop.apply();


                        // Under "noserverpayinbox", "0" (closed without paying) does nothing
                        // here and "2" means retry; "1" (a payment's answer was shown) takes the
                        // reload branch below, so the list shows the payment.
                        Bundle bn = dFragment.getArguments();
                        // A bundle that exists but lacks the key also takes this branch, since
                        // getString returns null and !"1".equals(null) is true. In that case
                        // number is null and nothing happens. A null bundle goes to the reload
                        // branch.
                        if (bn != null && !"1".equals(bn.getString("noserverpayinbox"))) {
                            HideProgressDialog();
                            String number = bn.getString("noserverpayinbox");

                            if (number != null) {
                                if (!number.equals("0")) {

                                    if (number.equals("1")) {

                                    } else if (number.equals("2")) {
                                        //CHECK INTERNET
                                        if (Utils.isNetworkAvailable(getActivity())) {
                                            // performClick passes through the same 3000 ms
                                            // debounce, so the retry runs only if the earlier
                                            // click was at least 3 s ago.
                                            fab.performClick();
                                        } else {
                                            // Offline retry: shows the no-connection message, and
                                            // its button only closes the message.
                                            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());

                                            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                            customDialog.setCanceledOnTouchOutside(false);
                                            customDialog.setCancelable(false);
                                            customDialog.show();
                                            TextView detlmgs;
                                            Button yesbuts;
                                            detlmgs = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                                            detlmgs.setText("There is no connection to the internet. Please check your connection.");

                                            yesbuts = (Button) customDialog.findViewById(R.id.yes_but_vald);

                                            yesbuts.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    customDialog.dismiss();
                                                }
                                            });
                                        }

                                    }

                                }


                            }

                        } else {
                            // The reload runs only when a network is available. Offline, the list
                            // is left as it is and no message is shown.
                            if (Utils.isNetworkAvailable(getActivity())) {
                                ShowProgressDialog();
                                Uri uri = Uri.parse(NorrarenApp.mainurl);
                                Uri.Builder builder = uri.buildUpon();
                                // path() replaces any path on mainurl while keeping its scheme and
                                // host. The uid is appended directly after the method segment.
                                builder.path(NorrarenApp.path + NorrarenApp.paymentrecent_meth + uid);
                                urllink = builder.build().toString();

                                new PaymentTask().execute(urllink);
                            }

                        }

                    }
                });

                // Clears the stored "totamt_delg" and "totgal_delg" values before a new payment is
                // fetched.
                if (Utils.isNetworkAvailable(getActivity())) {
                    final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                    editor.remove("totamt_delg");
                    editor.remove("totgal_delg");
                    editor.commit();
                    editor.apply();
                    ShowProgressDialog();

                    // Disabled until the bill request answers or fails; both listeners in
                    // requestJsonObject re-enable it.
                    fab.setEnabled(false);
                    Uri uri = Uri.parse(NorrarenApp.mainurl);
                    Uri.Builder builder = uri.buildUpon();
                    builder.path(NorrarenApp.path + NorrarenApp.paybill_meth + uid);
                    urllink = builder.build().toString();
                    // When the response arrives, requestJsonObject shows dFragment, whose dismiss
                    // listener was set above.
                    requestJsonObject(urllink);
                } else {
                    // Same no-connection message as in the retry path.
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());

                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();
                    TextView detlmgs;
                    Button yesbuts;
                    detlmgs = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                    detlmgs.setText("There is no connection to the internet. Please check your connection.");

                    yesbuts = (Button) customDialog.findViewById(R.id.yes_but_vald);

                    yesbuts.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            customDialog.dismiss();
                        }
                    });
                }

            }
        });
        String popup = settings.getString("OrderActivitypopup", "");
        // A stored "2" opens the payment flow as soon as the fragment is created. The dismiss
        // listener resets the flag to "", so this happens once per time the flag is set.
        if (popup.equals("2")) {

            fab.performClick();
        }

        // Shows the cached rows first. When online it then starts PaymentTask, which stops the
        // refresh indicator on every outcome; offline, the indicator stops right away.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(getActivity())) {
                    PaymentDatabaseHelper peymentdbHandler = new PaymentDatabaseHelper(getActivity());
                    final boolean empty = peymentdbHandler.isEmpty();
                    // When the table is empty, paymentList is not cleared, so rows already in the
                    // list stay and decide which layout is shown.
                    if (empty == false) {
                        paymentList.clear();
                        payments = peymentdbHandler.getAllPaymentInbox();
                        for (Paymentdata pm : payments) {

                            paymentList.add(pm);
                        }

                    }

                    // Any rows show the list; none show the empty layout.
                    if (paymentList.size() != 0) {
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }


                    Uri uri = Uri.parse(NorrarenApp.mainurl);
                    Uri.Builder builder = uri.buildUpon();
                    builder.path(NorrarenApp.path + NorrarenApp.paymentrecent_meth + uid);
                    urllink = builder.build().toString();
                    // The progress dialog is shown even though the swipe indicator is already
                    // spinning.
                    ShowProgressDialog();
                    new PaymentTask().execute(urllink);
                } else {
                    // Offline refresh: only the local table is read.
                    swipeContainer.setRefreshing(false);

                    PaymentDatabaseHelper peymentdbHandler = new PaymentDatabaseHelper(getActivity());
                    final boolean empty = peymentdbHandler.isEmpty();
                    if (empty == false) {
                        paymentList.clear();
                        payments = peymentdbHandler.getAllPaymentInbox();

                        for (Paymentdata pm : payments) {

                            paymentList.add(pm);
                        }

                    }

                    if (paymentList.size() != 0) {
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // First load, using the same pattern as the refresh: cached rows now, then a server fetch
        // when online.
        if (Utils.isNetworkAvailable(getActivity())) {
            PaymentDatabaseHelper peymentdbHandler = new PaymentDatabaseHelper(getActivity());
            final boolean empty = peymentdbHandler.isEmpty();
            if (empty == false) {
                paymentList.clear();
                payments = peymentdbHandler.getAllPaymentInbox();

                for (Paymentdata pm : payments) {

                    paymentList.add(pm);
                }

            }

            if (paymentList.size() != 0) {
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);

            } else {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }

            // PaymentTask hides this dialog in each branch of onPostExecute.
            ShowProgressDialog();
            Uri uri = Uri.parse(NorrarenApp.mainurl);
            Uri.Builder builder = uri.buildUpon();
            builder.path(NorrarenApp.path + NorrarenApp.paymentrecent_meth + uid);
            urllink = builder.build().toString();
            new PaymentTask().execute(urllink);
        } else {
            // Offline first load shows only the cached rows, or the empty layout when there are
            // none.
            PaymentDatabaseHelper peymentdbHandler = new PaymentDatabaseHelper(getActivity());
            final boolean empty = peymentdbHandler.isEmpty();
            if (empty == false) {
                paymentList.clear();
                payments = peymentdbHandler.getAllPaymentInbox();

                for (Paymentdata pm : payments) {

                    paymentList.add(pm);
                }

            }

            if (paymentList.size() != 0) {
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);

            } else {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * GETs the bill list, parses it with Gson, and passes the first bill to a new Payment_Fragment
     * under "Tagpayment". An empty array passes a blank Paybill. Unlike requestJsonObject, this
     * dialog gets no dismiss listener, and the fab is not touched.
     */
    public void requestJsonObjectpay(String urllink) {

        RequestQueue queue = Volley.newRequestQueue(getActivity());


        StringRequest postRequest = new StringRequest(Request.Method.GET, urllink,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // The anonymous TypeToken subclass keeps the generic List<Paybill> type at
                        // runtime, so Gson builds Paybill elements.
                        Type listType = new TypeToken<List<Paybill>>() {
                        }.getType();

                        Gson gson = new Gson();
                        List<Paybill> paybillist = gson.fromJson(response, listType);

                        // Sent as is when the response holds no bills.
                        Paybill selectvaluepaybill = new Paybill();
                        if (paybillist.size() != 0) {

                            selectvaluepaybill = paybillist.get(0);
                            String paybillout = String.valueOf(paybillist.size() + " Payment");
                        }

                        HideProgressDialog();

                        // The tag check keeps a second dialog from being stacked on top of an open
                        // one.
                        if (getFragmentManager().findFragmentByTag("paymentdialog") == null) {
                            Payment_Fragment payFragment = new Payment_Fragment();

                            Bundle b = new Bundle();
                            b.putSerializable("Tagpayment", selectvaluepaybill);
                            payFragment.setArguments(b);

                            payFragment.show(getChildFragmentManager(), "paymentdialog");
                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d(TAG, "Error " + error.getMessage());
                        HideProgressDialog();


                    }
                });


        queue.add(postRequest);

    }

    /**
     * Same parsing as requestJsonObjectpay. On both outcomes it hides the progress dialog,
     * re-enables the button and stops the queue. On success it shows dFragment, so its dismiss
     * listener handles the result.
     */
    public void requestJsonObject(String urllink) {

        // Each call creates its own queue and stops it after this one request.
        final RequestQueue queue = Volley.newRequestQueue(getActivity());


        StringRequest postRequest = new StringRequest(Request.Method.GET, urllink,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Type listType = new TypeToken<List<Paybill>>() {
                        }.getType();

                        Gson gson = new Gson();
                        List<Paybill> paybillist = gson.fromJson(response, listType);

                        Paybill selectvaluepaybill = new Paybill();
                        if (paybillist.size() != 0) {
                            selectvaluepaybill = paybillist.get(0);
                            String paybillout = String.valueOf(paybillist.size() + " Payment");

                        }

                        HideProgressDialog();
                        fab.setEnabled(true);
                        // Stops this call's request dispatchers once the single request has
                        // completed.
                        queue.stop();
                        // Shows the dialog only when no "paymentdialog" fragment is already
                        // attached to the child manager.
                        if (getChildFragmentManager().findFragmentByTag("paymentdialog") == null) {
                            Bundle b = new Bundle();
                            b.putSerializable("Tagpayment", selectvaluepaybill);
                            // The dismiss listener later reads this same arguments bundle back.
                            dFragment.setArguments(b);
                            dFragment.show(getChildFragmentManager(), "paymentdialog");

                        }

                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure no dialog opens; the button is usable again.
                        Log.d(TAG, "Error " + error.getMessage());
                        HideProgressDialog();
                        fab.setEnabled(true);
                        queue.stop();


                    }
                });


        queue.add(postRequest);

    }

    /**
     * doInBackground fetches the response body off the main thread. onPostExecute runs on the main
     * thread, parses the body, replaces the local table with it, and reloads the list from the
     * table.
     */
    class PaymentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


        }

        @Override
        protected String doInBackground(String... params) {
            // Only the first argument is used as the URL.
            String result = Utils.getJSONString(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Built in onPostExecute, so nothing is done once the fragment has lost its activity.
            if (getActivity() == null) {
                return;
            }
            PaymentDatabaseHelper Pdbr = new PaymentDatabaseHelper(getActivity());


            // A null or empty body only stops the spinners; the table and the list are untouched.
            if (result != null) {
                if (result.length() != 0) {

                    try {

                        // All seventeen fields are read with getString, so one missing key throws
                        // JSONException partway through the loop. That sends control to the
                        // server-error screen before ondelete runs, so the cached rows stay.
                        JSONArray jsonArray = new JSONArray(result);
                        List<Paymentdata> parsed = new ArrayList<>();

                        int count = jsonArray.length();

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            Paymentdata pentities = new Paymentdata();

                            pentities.invoiceno = data.getString("invoiceno");
                            pentities.uniqueid = data.getString("uniqueid");

                            pentities.accountnumber = data.getString("accountnumber");
                            pentities.description = data.getString("description");
                            pentities.billamount = data.getString("billamount");
                            pentities.billamounttxt = data.getString("billamounttxt");
                            pentities.strstartbalnce = data.getString("strstartbalnce");
                            pentities.strendbalance = data.getString("strendbalance");
                            pentities.strinterst = data.getString("strinterst");
                            pentities.strlatefee = data.getString("strlatefee");
                            pentities.date = data.getString("date");
                            pentities.updateDate = data.getString("updateDate");
                            pentities.maileddate = data.getString("maileddate");
                            pentities.delDate = data.getString("delDate");
                            pentities.strlatintlatfee = data.getString("strlatintlatfee");

                            pentities.orderpayid = data.getString("orderpayid");
                            pentities.paystatus = data.getString("paystatus");


                            // The seventeen values are passed in the order of the Paymentdata
                            // constructor, so a new field must be added in the same position.
                            Paymentdata constrru = new Paymentdata(pentities.invoiceno, pentities.uniqueid, pentities.accountnumber, pentities.description, pentities.billamount, pentities.billamounttxt, pentities.strstartbalnce, pentities.strendbalance, pentities.strinterst, pentities.strlatefee, pentities.date, pentities.updateDate, pentities.maileddate, pentities.delDate, pentities.strlatintlatfee, pentities.orderpayid, pentities.paystatus);
                            parsed.add(constrru);


                        }


                        // The table is replaced, not merged: with 5 cached rows and 3 from the
                        // server, it ends up holding 3.
                        Pdbr.ondelete();
                        for (Paymentdata p : parsed) {
                            Pdbr.addpaymentinbox(p);
                        }

                        paymentList.clear();


                        // Reads back from the table, so the list follows getAllPaymentInbox's
                        // order and content, not the JSON order.
                        payments = Pdbr.getAllPaymentInbox();

                        for (Paymentdata pm : payments) {

                            paymentList.add(pm);
                        }
                        // setAdapter resets the scroll position, so the layout manager state is
                        // saved before the call and restored after it.
                        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);


                        // A valid empty array from the server clears the table and shows the empty
                        // layout.
                        if (paymentList.size() != 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.GONE);
                            emptylayout.setVisibility(View.GONE);

                        } else {
                            recyclerView.setVisibility(View.GONE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.GONE);
                            emptylayout.setVisibility(View.VISIBLE);
                        }

                        swipeContainer.setRefreshing(false);
                        HideProgressDialog();
                    } catch (JSONException e) {

                        // An unparseable body shows the server-error layout and hides the list,
                        // even though the cached rows are still in the table.
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.VISIBLE);
                        emptylayout.setVisibility(View.GONE);

                        swipeContainer.setRefreshing(false);
                        HideProgressDialog();

                        e.printStackTrace();
                    }

                    // Runs after both the success and the error path of the try.
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                } else {

                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();

                }


            } else {
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }


        }
    }

    /**
     * Binds invoice number, amount, date and description for each record. Only the first row gets
     * a button, chosen by paystatus: "0" shows PAID, "1" or "2" shows PAY, which starts the
     * payment flow, and any other value hides it.
     */
    class PaymentCursorAdapter extends RecyclerView.Adapter<PaymentCursorAdapter.OrderViewHolder> {

        /**
         * The fragment's paymentList, held by reference.
         */
        private List<Paymentdata> paymentList;

        public PaymentCursorAdapter(List<Paymentdata> paymentList) {
            this.paymentList = paymentList;
        }

        @Override
        public PaymentCursorAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent,
                                                                       int viewType) {

            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.payment_list, parent, false);

            return new PaymentCursorAdapter.OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(PaymentCursorAdapter.OrderViewHolder holder, final int position) {

            Paymentdata pm = paymentList.get(position);

            holder.invnos.setText(pm.invoiceno);
            holder.billing.setText(pm.billamount);
            holder.bildate.setText(pm.date);
            holder.paymentdescription.setText(pm.description);
            // Every row except position 0 has its button hidden.
            if (position == 0) {
                if (pm.paystatus.equals("0")) {
                    holder.payinboxbutton.setVisibility(View.VISIBLE);
                    holder.payinboxbutton.setText("PAID");

                } else if (pm.paystatus.equals("1") || pm.paystatus.equals("2")) {
                    holder.payinboxbutton.setVisibility(View.VISIBLE);
                    holder.payinboxbutton.setText("PAY");
                    holder.payinboxbutton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {

                            // The 2000 ms row-button debounce applies first, and the button's own
                            // 3000 ms debounce then applies inside performClick.
                            if (SystemClock.elapsedRealtime() - mLastClickTimeinside < 2000) {
                                return;
                            }
                            mLastClickTimeinside = SystemClock.elapsedRealtime();

                            // Offline, the PAY tap does nothing and no message is shown.
                            if (Utils.isNetworkAvailable(getActivity())) {
                                fab.performClick();
                            }
                        }
                    });

                } else {
                    holder.payinboxbutton.setVisibility(View.GONE);

                }

            } else {
                holder.payinboxbutton.setVisibility(View.GONE);

            }


        }

        @Override
        public int getItemCount() {
            return paymentList.size();
        }

        /**
         * Looks up the row views once, when the row is inflated, so binding only sets text and
         * visibility.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView billing, deliverydate, paymentdescription, invnos, bildate;
            Button payinboxbutton;

            public OrderViewHolder(View view) {
                super(view);

                invnos = (TextView) view.findViewById(R.id.invno);
                billing = (TextView) view.findViewById(R.id.billing);
                paymentdescription = (TextView) view.findViewById(R.id.paydesc);
                bildate = (TextView) view.findViewById(R.id.billdate);
                payinboxbutton = (Button) view.findViewById(R.id.payinboxbutt);

            }
        }
    }

    /**
     * Wraps the layout manager's state in a Bundle under SAVED_LAYOUT_MANAGER.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    /**
     * Only stores the state in recyclerViewState; it does not apply it to the layout manager.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) // implicit null check
        {
            recyclerViewState = ((Bundle) state).getParcelable(SAVED_LAYOUT_MANAGER);
        }
    }


}
