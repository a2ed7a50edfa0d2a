/*
 * Shows a list of bank account records for the user whose id is stored under "UID", and keeps that
 * list in step with a server and a local cache. On creation, on swipe-refresh and after a
 * successful add, edit or delete, the fragment first fills paymentList from EFTviewDAtabaseHelper.
 * Then, when a network is available, it shows a progress dialog and runs PaymentTask, which
 * downloads the inbox JSON, rewrites the cached rows and reloads paymentList from them.
 * paymentList is one list shared with PaymentCursorAdapter, so every change is made in place and
 * followed by notifyDataSetChanged. Add and edit run in dialog fragments whose dismiss listeners
 * decide whether to reload. Delete posts to the server through Volley from each row's confirmation
 * dialog.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DB.EFTviewDAtabaseHelper;
import com.Model.Article;
import com.Model.CustEFTdetailsView;
import com.Model.CustEftCarddetail;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EFTInbox extends Fragment {



    /**
     * Bundle key under which onSaveInstanceState stores the layout manager's state and
     * onRestoreInstanceState reads it back.
     */
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";
    private RecyclerView recyclerView;
    /**
     * Static, so it is shared by every instance of this fragment; it is rebuilt from uid just
     * before each inbox fetch.
     */
    static private String urllink;
    private static final String TAG = "eftFragment";
    FloatingActionButton fab;
    String uid;
    SwipeRefreshLayout swipeContainer;
    /**
     * Created once in onActivityCreated around paymentList; every refresh re-sets this same
     * adapter instead of building a new one.
     */
    PaymentCursorAdapter mAdapter;

    /**
     * Holds the list most recently returned by getAllCeftards; its rows are copied into
     * paymentList, which is the list the adapter reads.
     */
    List<CustEFTdetailsView> payments;

    /**
     * Never reassigned, because the adapter keeps this exact reference; a refresh clears and
     * refills it in place, and replacing the object would leave the adapter showing the old list.
     */
    private List<CustEFTdetailsView> paymentList = new ArrayList<>();
    Parcelable state;
    private Parcelable recyclerViewState;
    /**
     * Status panels that alternate with recyclerView; each branch below sets all five views so
     * that exactly one of them is visible.
     */
    LinearLayout emptylayout,servererror,noconnection,loadingscreen;
    /**
     * The dialog fields are kept so onPause can dismiss whichever of them is open. customDialog is
     * reused by the add and edit no-connection messages, and customDialog2 by the delete one.
     */
    CustomDialog customDialogdel;
    CustomDialogfail customDialogf;
    CustomDialogsuccess customDialog1;
    CustomDialogvalidation customDialog;
    CustomDialogvalidation customDialog2;
    /**
     * Both are set by ShowProgressDialog and null-checked by HideProgressDialog and onPause, which
     * only dismiss once a progress dialog has been built.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer behind the current progress dialog's two-minute auto-dismiss; it is null while no
     * progress dialog is pending.
     */
    private Timer progressTimer;
    /**
     * Timestamps in SystemClock.elapsedRealtime milliseconds for the two-second click guards. The
     * edit guard is a single fragment field, so it covers the edit buttons of all rows together.
     */
    private long mLastClickTimeedit = 0;
    private long mLastClickTime = 0;
    public String dismissvalediteft = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent view; the fragment manager attaches the returned view itself,
        // and onActivityCreated then looks up its children through getView().
        View rootView = inflater.inflate(R.layout.eftinbox_fragment, null);
        return rootView;
    }

    public void onPause()
    {
        super.onPause();

            // Read by the delete success dialog. While this is "1" (paused, until onResume),
            // closing that dialog does not start a reload.
            dismissvalediteft = "1";

        // Each dialog is null-checked because it only exists once its own action has been used at
        // least once.
        if(customDialog != null) {
            customDialog.dismiss();
        }
        if(customDialog1 != null) {
            customDialog1.dismiss();
        }
        if(customDialog2 != null) {
            customDialog2.dismiss();
        }
        if(customDialogdel != null) {
            customDialogdel.dismiss();
        }
        if(customDialogf != null) {
            customDialogf.dismiss();
        }
        // buildalertdlg is only created inside ShowProgressDialog after dialogBuilder has been
        // assigned, so the outer check confirms a progress dialog was ever built.
        if(dialogBuilder != null) {
            if (buildalertdlg != null) {
                buildalertdlg.dismiss();
            }
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        // Set back to "0" so that closing the delete success dialog starts a reload again.
        dismissvalediteft = "0";
    }

    public void ShowProgressDialog()
    {
        // Hiding first cancels the previous timer and dismisses the previous dialog, so the fields
        // below only ever track one progress dialog.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater li =  getLayoutInflater();
        View dialogView = li.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        // Not cancelable, so the back key cannot close it; it goes away only through
        // HideProgressDialog, onPause or the timer below.
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // A transparent background and a 150 by 150 pixel window leave only the inflated progress
        // view visible on screen.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
        buildalertdlg.getWindow().setLayout(150,150);

        // Each call starts a new Timer, which HideProgressDialog cancels, so when it fires it
        // dismisses the dialog created here and never a later one.
        final Timer t = new Timer();
        // Stored so that HideProgressDialog can cancel this timer before the dialog is dismissed
        // through any other path.
        progressTimer = t;
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                buildalertdlg.dismiss(); // when the task runs, close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000); // dismiss after two minutes

    }

    public void HideProgressDialog()
    {
        // Can be called when nothing is showing: the timer field is nulled after cancelling, so a
        // second call skips it, and each dialog field is null-checked.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if(dialogBuilder != null) {
            if (buildalertdlg != null) {
                buildalertdlg.dismiss();
            }
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shared preference to get UserId
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read once here; every inbox URL built later appends this value to the request path.
        uid = prefs.getString("UID","");
        SharedPreferences colorprefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // getView() is already non-null at this point, because onCreateView returned the inflated
        // layout before this callback runs.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_viewpay);

        noconnection = (LinearLayout) getView().findViewById(R.id.layout_noconnectionpayeft);
        emptylayout = (LinearLayout) getView().findViewById(R.id.layout_emptypayeft);
        servererror = (LinearLayout) getView().findViewById(R.id.layout_serverrorpayeft);
        loadingscreen = (LinearLayout) getView().findViewById(R.id.layout_loadingpayeft);

        // Starts on the loading panel; the network check at the end of this method then picks one
        // of the other views to show.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);

        // The divider decoration is added only once here, so later refreshes that call setAdapter
        // do not stack extra dividers.
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));


        // The adapter receives the paymentList reference itself, which is why the refresh code
        // below only clears and refills that list.
        mAdapter = new PaymentCursorAdapter(paymentList);

        // Lets the RecyclerView skip a full relayout of itself when its items change, because its
        // own size does not depend on its contents.
        recyclerView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(llm);

        recyclerView.setItemAnimator(new DefaultItemAnimator());


        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainerpay);

        fab = (FloatingActionButton) getView().findViewById(R.id.fabpayeft);
        fab.setFabText("Add Account");

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores clicks that arrive within 2000 ms of the last accepted one. Example:
                // accepted at 10000 ms, a click at 11500 is dropped (a gap of 1500 ms), and one at
                // 12100 is accepted.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // A new dialog fragment is made for each click so that the dismiss listener below
                // reads the arguments of this very instance.
                final Addeft_Fragment cFragment = new Addeft_Fragment();

                // On dismiss, a reload happens only when the dialog's arguments hold
                // "noservereftadd" with a value other than "0" and a network is available. A null
                // bundle, a missing key or "0" leaves the list as it is.
                cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

                    public void onDismiss(final DialogInterface dialog) {

                        // for get data
                        Bundle bundle = cFragment.getArguments();
                        if(bundle != null) {
                            String result = bundle.getString("noservereftadd");
                            if (result != null) {
                                if (!result.equals("0")) {
                                    if (Utils.isNetworkAvailable(getActivity())) {
                                        // Cached rows are shown first, so the list is already
                                        // current while the server fetch below is still running.
                                        swipeContainer.setRefreshing(false);
                                        EFTviewDAtabaseHelper edbcr = new EFTviewDAtabaseHelper(getActivity());
                                        // Only a non-empty cache replaces the contents of
                                        // paymentList; when the helper reports no rows, the list
                                        // keeps what it held and that decides which panel shows.
                                        if (!edbcr.isEmpty()) {
                                            paymentList.clear();
                                            payments = edbcr.getAllCeftards();
                                            for (CustEFTdetailsView arcl : payments) {
                                                paymentList.add(arcl);
                                            }
                                        }
                                        if (paymentList.size() != 0) {
                                            // Setting the same adapter again makes the
                                            // RecyclerView rebind all rows from the refilled list.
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
                                        // call PaymentTask task

                                        // build the inbox url
                                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                        builder.path(NorrarenApp.path + NorrarenApp.eftinbox_meth + uid);
                                        urllink = builder.build().toString();


                                        // create a new Task and execute it
                                        ShowProgressDialog();
                                        new PaymentTask().execute(urllink);


                                    }
                                }
                            }
                        }
                    }
                });
                // Offline, the add dialog is never shown, so its dismiss listener never runs; a
                // no-connection message appears instead.
                if (Utils.isNetworkAvailable(getActivity())) {
                    cFragment.show(getChildFragmentManager(), "eftcardialog");
                }
                else {
                    // Stored in customDialog so that onPause can dismiss it if the fragment pauses
                    // while the message is still open.
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();
                    TextView commentText = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                    commentText.setText("There is no connection to the internet. Please check your connection.");
                    Button yesb = (Button) customDialog.findViewById(R.id.yes_but_vald);
                    yesb.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            customDialog.dismiss();
                        }
                    });
                }
            }
        });

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (Utils.isNetworkAvailable(getActivity())) {
                    // The swipe spinner is turned off at once; while online, the progress dialog
                    // shown below stands in as the busy indicator.
                    swipeContainer.setRefreshing(false);
                    EFTviewDAtabaseHelper edbcr = new EFTviewDAtabaseHelper(getActivity());
                    if(!edbcr.isEmpty()) {
                        paymentList.clear();
                        payments = edbcr.getAllCeftards();
                        for (CustEFTdetailsView arcl : payments) {
                            paymentList.add(arcl);
                        }
                    }
                    if(paymentList.size() != 0) {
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
                    // call PaymentTask task

                    // build the inbox url
                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    builder.path(NorrarenApp.path + NorrarenApp.eftinbox_meth + uid);
                    urllink = builder.build().toString();


                    // create a new Task and execute it
                    ShowProgressDialog();
                    new PaymentTask().execute(urllink);
                } else {
                    // Offline refresh only redraws from the cache: no URL is built and no
                    // PaymentTask runs, so the server is not contacted.
                    EFTviewDAtabaseHelper ddbcr = new EFTviewDAtabaseHelper(getActivity());
                    if(!ddbcr.isEmpty()) {
                        paymentList.clear();
                        payments = ddbcr.getAllCeftards();
                        for (CustEFTdetailsView arcl : payments) {
                            paymentList.add(arcl);
                        }
                    }
                    if(paymentList.size() != 0) {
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

        // First load uses the same split as swipe-refresh: cached rows are shown always, and only
        // when online are they followed by a server fetch.
        if (Utils.isNetworkAvailable(getActivity())) {

            EFTviewDAtabaseHelper ddbfi = new EFTviewDAtabaseHelper(getActivity());
            swipeContainer.setRefreshing(false);
            if(!ddbfi.isEmpty()) {
                paymentList.clear();
                payments = ddbfi.getAllCeftards();
                for (CustEFTdetailsView arcl : payments) {
                    paymentList.add(arcl);
                }
            }
            if(paymentList.size() != 0) {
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
            // call PaymentTask task

            // build the inbox url
            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            builder.path(NorrarenApp.path + NorrarenApp.eftinbox_meth + uid);
            urllink = builder.build().toString();


            // create a new Task and execute it
            ShowProgressDialog();
            new PaymentTask().execute(urllink);
        } else {
            // Offline start shows only cached rows; when the cache is empty this ends on the empty
            // panel, not the no-connection panel.
            EFTviewDAtabaseHelper ddbfi = new EFTviewDAtabaseHelper(getActivity());
            swipeContainer.setRefreshing(false);
            if(!ddbfi.isEmpty()) {
                paymentList.clear();
                payments = ddbfi.getAllCeftards();
                for (CustEFTdetailsView arcl : payments) {
                    paymentList.add(arcl);
                }
            }
            if(paymentList.size() != 0) {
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

    protected Parcelable onSaveInstanceState() {
        // Packs the layout manager's scroll state into a Bundle under SAVED_LAYOUT_MANAGER. It
        // needs recyclerView to be set, which happens in onActivityCreated.
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER,recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that is not a Bundle is ignored. The saved layout state is only stored in
        // recyclerViewState and is not applied to the layout manager here.
        if(state instanceof  Bundle)
        {
            Bundle bundle = (Bundle) state;
            recyclerViewState = bundle.getParcelable(SAVED_LAYOUT_MANAGER);
        }
    }


    // AsyncTask to execute queries
    class PaymentTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread and fetches only the first URL passed in; a null or empty result
         * is handled in onPostExecute as "no data".
         */
        @Override
        protected String doInBackground(String... strings) {
            return Utils.getJSONString(strings[0]);
        }

        // process on Post Execute
        @Override
        protected void onPostExecute(String s) {
            // Runs on the UI thread, so all the view updates below can be made directly.
            super.onPostExecute(s);
            // Once the fragment has lost its activity there is no context for the helper or the
            // views, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            EFTviewDAtabaseHelper ddbi = new EFTviewDAtabaseHelper(getActivity());
            // A null or empty response only stops the indicators; the cache, paymentList and the
            // visible panel all stay as they were.
            if (s == null || s.length() == 0) {
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }
            else {

                try {
                    // The cached table is emptied only after the whole response has parsed. If a
                    // JSONException is thrown part way through, the table keeps its old rows,
                    // while the screen switches to the server error layout.
                    // Json data response
                    JSONArray jsonArray = new JSONArray(s);
                    List<CustEFTdetailsView> parsed = new ArrayList<>();
                    int lent = jsonArray.length();
                    // Each element must be a JSON object that has all seven keys; getString throws
                    // JSONException when a key is missing, and that jumps to the catch block.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject data = jsonArray.getJSONObject(i);


                        // Obtain relevant data item and add to background data array
                        CustEFTdetailsView ordertmp = new CustEFTdetailsView();
                        ordertmp.activestatus = data.getString("activestatus");
                        ordertmp.bankaccountName = data.getString("bankaccountName");
                        ordertmp.bankaccountNo = data.getString("bankaccountNo");
                        ordertmp.bankName = data.getString("bankName");
                        ordertmp.bankRoutingno = data.getString("bankRoutingno");
                        ordertmp.eftcardid = data.getString("eftcardid");
                        ordertmp.typeaccount = data.getString("typeaccount");
                        parsed.add(ordertmp);


                    }
                    // sqlite
                    ddbi.ondelete();
                    for (CustEFTdetailsView p : parsed) {
                        ddbi.addeftcards(p);
                    }
                    paymentList.clear();
                    payments = ddbi.getAllCeftards();
                    for (CustEFTdetailsView arcl : payments) {
                        paymentList.add(arcl);
                    }

                    // setAdapter resets the scroll position, so the layout manager's state is
                    // saved before it and restored after it; a refresh therefore keeps the user's
                    // place in the list.
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                    // An empty array "[]" parses without error: the cache is emptied and the empty
                    // panel is shown.
                    if(paymentList.size() != 0) {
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
                    // On a parse error the server error panel is shown, while paymentList and the
                    // adapter keep their previous contents.
                    recyclerView.setVisibility(View.GONE);
                    loadingscreen.setVisibility(View.GONE);
                    noconnection.setVisibility(View.GONE);
                    servererror.setVisibility(View.VISIBLE);
                    emptylayout.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                    e.printStackTrace();
                }
                // Reached after both the success path and the parse error path; the repeated
                // HideProgressDialog finds progressTimer already null.
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }
        }
    }

    // Recycler adapter class

    class PaymentCursorAdapter extends RecyclerView.Adapter<PaymentCursorAdapter.OrderViewHolder> {

        /**
         * Shadows the fragment's field of the same name, but the constructor passes in that same
         * list object, so both names point to one list.
         */
        private List<CustEFTdetailsView> paymentList;

        class OrderViewHolder extends RecyclerView.ViewHolder {

            /**
             * From onBindViewHolder: type shows bankName, cnum shows bankaccountNo, expires shows
             * typeaccount, and actstate shows activestatus.
             */
            TextView type,cnum,expires,actstate;
            ImageButton editbut,delbut;


            public OrderViewHolder(View view) {
                super(view);

                type = (TextView) view.findViewById(R.id.ctype);
                cnum = (TextView) view.findViewById(R.id.cno);
                expires = (TextView) view.findViewById(R.id.expire);
                actstate = (TextView) view.findViewById(R.id.auto);
                delbut = (ImageButton) view.findViewById(R.id.delbut);
                editbut = (ImageButton) view.findViewById(R.id.editimageButton);
            }
        }

        public PaymentCursorAdapter(List<CustEFTdetailsView> paymentList) {
            // Keeps the caller's list without copying it, so changes made to paymentList show up
            // after notifyDataSetChanged.
            this.paymentList = paymentList;
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent is passed with attachToRoot false, so the row's layout params are
            // resolved against the RecyclerView while the RecyclerView still attaches the view
            // itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardinbox_list, parent, false);

            return new OrderViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final OrderViewHolder holder, final int position) {
            // odata is captured by the click listeners set below. They are set again on every
            // bind, so a recycled holder always acts on the row it currently shows.
            final CustEFTdetailsView odata = paymentList.get(position);

            holder.type.setText(odata.bankName);
            holder.cnum.setText(odata.bankaccountNo);
            holder.actstate.setText(odata.activestatus);
            holder.expires.setText(odata.typeaccount);

            holder.editbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The same 2000 ms guard as the add button, using mLastClickTimeedit, which is
                    // shared by every row's edit button.
                    if (SystemClock.elapsedRealtime() - mLastClickTimeedit < 2000){
                        return;
                    }
                    mLastClickTimeedit = SystemClock.elapsedRealtime();

                    final Editeft_Fragment cFragment = new Editeft_Fragment();

                    // Edit follows the add rule with the key "noservereftedit", but it goes
                    // straight to the server fetch without redrawing cached rows first.
                    cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        public void onDismiss(final DialogInterface dialog) {

                            // for get data
                            Bundle bundle = cFragment.getArguments();
                            if(bundle != null) {
                                String result = bundle.getString("noservereftedit");
                                if (result != null) {
                                    if (!result.equals("0")) {
                                        if (Utils.isNetworkAvailable(getActivity())) {
                                            // call PaymentTask task

                                            // build the inbox url
                                            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                            builder.path(NorrarenApp.path + NorrarenApp.eftinbox_meth + uid);
                                            urllink = builder.build().toString();


                                            // create a new Task and execute it
                                            ShowProgressDialog();
                                            new PaymentTask().execute(urllink);
                                        }
                                    }
                                }
                            }
                        }
                    });

                    // Online, the selected row's seven fields are written to default shared
                    // preferences before the edit dialog is shown.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                        editor.putString("bankname", odata.bankName);
                        editor.putString("bankRoutingno", odata.bankRoutingno);
                        editor.putString("bankaccountNo",odata.bankaccountNo);
                        editor.putString("typeaccount",odata.typeaccount);
                        editor.putString("bankaccountName",odata.bankaccountName);
                        editor.putString("activestatus",odata.activestatus);
                        editor.putString("eftcardid", odata.eftcardid);
                        editor.commit();
                        editor.apply();
                        cFragment.show(getChildFragmentManager(),"editeftcardialog");
                    } else {
                        customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.show();
                        TextView commentText = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                        commentText.setText("There is no connection to the internet. Please check your connection.");
                        Button yesb = (Button) customDialog.findViewById(R.id.yes_but_vald);
                        yesb.setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                customDialog.dismiss();
                            }
                        });
                    }
                }
            });

            holder.delbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Builds a new confirmation dialog on each click and stores it in
                    // customDialogdel, so onPause can close it.
                    customDialogdel = new CustomDialog(getContext(), R.style.cust_dialog,getContext());
                    customDialogdel.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                    customDialogdel.setCanceledOnTouchOutside(false);
                    customDialogdel.setCancelable(false);
                    customDialogdel.show();

                    TextView labelText = (TextView) customDialogdel.findViewById(R.id.label_popup);
                    TextView commentText = (TextView) customDialogdel.findViewById(R.id.comment_dlg);
                    labelText.setText("Delete Card");
                    // Takes the last four characters of the account number, for example
                    // "123456789" gives "6789". Fewer than four characters makes substring throw
                    // StringIndexOutOfBoundsException.
                    final String cardno = odata.bankaccountNo.substring(odata.bankaccountNo.length() - 4);
                    commentText.setText("Do you want to delete the account ending "+cardno+" ?");
                    final Button yesb = (Button) customDialogdel.findViewById(R.id.yes_but);
                    final Button nob = (Button) customDialogdel.findViewById(R.id.no_butt);
                    yesb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Online, this sends a delete request. Only uid, eftcardid and the
                            // last four digits are filled in, the other text fields are empty
                            // strings, and fromdevice is "1".
                            if (Utils.isNetworkAvailable(getActivity())) {
                                final CustEftCarddetail data = new CustEftCarddetail();
                                data.activestatus = "";
                                data.userid = uid;
                                data.bankName="";
                                data.bankRoutingno="";
                                data.bankaccountName="";
                                data.bankaccountNo = cardno;
                                data.typeaccount ="";
                                data.eftcardid =  odata.eftcardid;
                                data.fromdevice = "1";

                                // builder.path sets the path to path + deleft_meth on mainurl, and
                                // urllinkdel, built from it, is the URL the request is sent to.
                                Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                builder.path(NorrarenApp.path + NorrarenApp.deleft_meth);
                                String urldel = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.deleft_meth;
                                HashMap<String, Object> mapdel = new HashMap<>();
                                mapdel.put("eftdata",data);
                                String urllinkdel = builder.build().toString();

                                // A new request queue is made for each delete; both listeners stop
                                // it once the single response or error has arrived.
                                final RequestQueue requestQueuedel = Volley.newRequestQueue(getActivity());
                                JSONObject jsonObjectdel = new JSONObject();

                                try {
                                    jsonObjectdel.put("eftdata",data);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The body that is actually sent comes from the getBody override
                                // below, which replaces the body this constructor would otherwise
                                // send.
                                JsonObjectRequest request = new JsonObjectRequest(
                                        com.android.volley.Request.Method.POST,
                                        urllinkdel,
                                        new JSONObject(mapdel),
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                requestQueuedel.stop();
                                                try {
                                                    // Article reads the response; title is treated as a
                                                    // status, where "0" opens the success dialog and "1"
                                                    // the failure dialog, and body is the message shown.
                                                    // Any other status shows nothing, and any exception
                                                    // is only printed.
                                                    Article art = new Article(response);
                                                    String apprv = art.title;
                                                    String msg = art.body;

                                                    if(apprv.equals("0"))
                                                    {
                                                        customDialog1 = new CustomDialogsuccess(getContext(), R.style.cust_dialog,getContext());
                                                        customDialog1.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                                                        customDialog1.setCanceledOnTouchOutside(false);
                                                        customDialog1.setCancelable(false);
                                                        customDialog1.show();

                                                        TextView labelText = (TextView) customDialog1.findViewById(R.id.label_popup_succ);
                                                        TextView commentText = (TextView) customDialog1.findViewById(R.id.comment_dlg_succ);
                                                        labelText.setText("Delete Card");
                                                        commentText.setText(msg);
                                                        Button yesbutt = (Button) customDialog1.findViewById(R.id.yes_but_succ);
                                                        yesbutt.setOnClickListener(new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View v)
                                                            {
                                                                // After the success dialog closes, the list is
                                                                // reloaded only while the fragment is not paused and
                                                                // a network is available.
                                                                customDialog1.dismiss();

                                                                // The flag is "1" only between onPause and onResume.
                                                                if (dismissvalediteft.equals("0")) {
                                                                    if (Utils.isNetworkAvailable(getActivity())) {
                                                                        // call PaymentTask task
                                                                        ShowProgressDialog();
                                                                        Uri.Builder builder2 = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                                                        builder2.path(NorrarenApp.path + NorrarenApp.eftinbox_meth + uid);
                                                                        // A local variable that shadows the static urllink,
                                                                        // so the shared field is left unchanged by this
                                                                        // reload.
                                                                        String urllink = builder2.build().toString();
                                                                        new PaymentTask().execute(urllink);
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                    else if(apprv.equals("1")){
                                                        customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog,getContext());
                                                        customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                                                        customDialogf.setCanceledOnTouchOutside(false);
                                                        customDialogf.setCancelable(false);
                                                        customDialogf.show();

                                                        TextView labelText = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                                        TextView commentText = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                                        labelText.setText("Delete Card");
                                                        commentText.setText(msg);
                                                        Button yesbutf = (Button) customDialogf.findViewById(R.id.yes_but_fail);

                                                        yesbutf.setOnClickListener(new View.OnClickListener()
                                                        {
                                                            @Override
                                                            public void onClick(View v)
                                                            {
                                                                customDialogf.dismiss();
                                                            }
                                                        });
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // On a network or server error only the queue is
                                                // stopped; no dialog tells the user, and the list
                                                // stays as it was.
                                                requestQueuedel.stop();
                                            }
                                        }
                                ) {
                                    @Override
                                    public byte[] getBody() {

                                        try {
                                            // Serializes the flat data object with Gson; getBytes
                                            // uses Android's default charset, UTF-8, which matches
                                            // the declared content type. Any exception returns
                                            // null, which means no body is sent.
                                            String postdata = new Gson().toJson(data);
                                            return new Gson().toJson(data).getBytes();

                                        }catch(Exception e) {
                                            return null;
                                        }
                                    }
                                    @Override
                                    public String getBodyContentType() {
                                        return "application/json; charset=utf-8";
                                    }
                                };
                                // A 120000 ms timeout with zero retries, so the delete is tried
                                // exactly once and waits up to two minutes for a reply.
                                request.setRetryPolicy(new DefaultRetryPolicy(
                                        120000,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                requestQueuedel.add(request);

                            } else {
                                // The offline message for delete uses customDialog2, so it cannot
                                // replace a no-connection dialog already held in customDialog.
                                customDialog2 = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                                customDialog2.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)) ;
                                customDialog2.setCanceledOnTouchOutside(false);
                                customDialog2.setCancelable(false);
                                customDialog2.show();
                                TextView commentText = (TextView) customDialog2.findViewById(R.id.comment_dlg_vald);
                                commentText.setText("There is no connection to the internet. Please check your connection.");
                                Button yesb = (Button) customDialog2.findViewById(R.id.yes_but_vald);
                                yesb.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog2.dismiss();
                                    }
                                });
                            }
                            // Runs after both branches, so the confirmation closes whether or not
                            // a request was sent.
                            customDialogdel.dismiss();
                        }
                    });
                    nob.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Cancelling only closes the confirmation dialog; nothing is sent and
                            // the list is left unchanged.
                            customDialogdel.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so the item count follows every clear and refill the fragment
            // makes.
            return paymentList.size();
        }
    }


}
