/*
 * Shows the signed-in user's service records from a local database cache and refreshes them from a
 * server. The user id comes from the "UID" preference. On startup, and on each swipe, the cached
 * rows are copied into serviceList and one of five layouts is shown: list, loading, no connection,
 * server error or empty. When a network is available, a ServiceTask then downloads fresh JSON,
 * replaces the cached rows and redraws the list. The floating button fetches a service tag with
 * Volley and opens a support dialog with it. A shared progress dialog, closed by
 * HideProgressDialog or by a two-minute timer, covers every network wait.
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
import android.support.annotation.Nullable;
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

import com.DB.ServiceDatabaseHelper;
import com.Model.ServiceRequest;
import com.Model.Servicedata;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Support-library Fragment. serviceList is the one list object the adapter renders, so every load
 * clears and refills it in place instead of replacing it; mAdapter keeps a reference to that same
 * object.
 */
public class ServiceActivity extends Fragment {

    private static final String TAG = "ServiceFragment";
    /**
     * Static, so it is shared by all instances; it holds the last URL built and is overwritten
     * right before each request starts.
     */
    private static String urllink;
    /**
     * Latest result of db.getAllService(); its rows are only copied into serviceList and never
     * rendered directly.
     */
    List<Servicedata> service;
    private List<Servicedata> serviceList = new ArrayList<>();
    ServiceCursorAdapter mAdapter;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeContainer;


    /**
     * Only inflates the layout; all view lookups and wiring happen in onActivityCreated, once
     * getView() returns this view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.service_fragment, null);
    }

    /**
     * Kept as a field so onPause can dismiss the no-connection dialog if it is still open.
     */
    CustomDialogvalidation customDialog;

    /**
     * Dismisses whichever dialogs exist when the fragment pauses. Both dialog fields stay null
     * until their first use, hence the null checks.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (customDialog != null)
            customDialog.dismiss();

        if (dialogBuilder != null && buildalertdlg != null)
            buildalertdlg.dismiss();
    }

    /**
     * Assigned together in ShowProgressDialog and never reset to null, so after the first call
     * HideProgressDialog always finds a dialog, possibly one already dismissed.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Dismisses the current dialog before building a new one; otherwise the older dialog would
     * lose its only reference here and stay on screen.
     */
    public void ShowProgressDialog() {
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getLayoutInflater();
        final View popupView = inflater.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(popupView);
        dialogBuilder.setCancelable(false);


        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();

        // Applied after show(). setLayout takes raw pixels, so the 150 by 150 box looks smaller on
        // denser screens.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);


        // Fallback so the non-cancelable dialog cannot block the screen forever: it closes itself
        // after 120000 ms (two minutes). shownDialog captures this particular dialog, so a later
        // call that replaces buildalertdlg is not closed by this timer.
        final Timer t = new Timer();
        final AlertDialog shownDialog = buildalertdlg;

        t.schedule(new TimerTask() {
            public void run() {
                shownDialog.dismiss(); // when the task runs, close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000);


    }

    /**
     * Safe to call whether or not a dialog is showing; it only dismisses the most recently created
     * progress dialog.
     */
    public void HideProgressDialog() {
        if (dialogBuilder != null && buildalertdlg != null) {

            buildalertdlg.dismiss();
        }
    }

    /**
     * Bundle key shared by onSaveInstanceState and onRestoreInstanceState.
     */
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";
    /**
     * With recyclerView these form the screen's states; each branch below sets all five
     * visibilities together, so exactly one is VISIBLE after any full branch.
     */
    LinearLayout noconnection, emptylayout,servererror,loadingscreen;
    /**
     * Appended to every request path; with no stored "UID" it is "", so the path ends with the
     * method name alone.
     */
    String uid;
    /**
     * Order matters: views are looked up first, the button and swipe listeners are installed, then
     * the initial load runs. An automatic button press may happen in between, and it needs fab and
     * uid to be set already.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid = prefs.getString("UID", "");

        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_viewserv);
        noconnection = (LinearLayout) getView().findViewById(R.id.layout_noconnectionserv);
        emptylayout = (LinearLayout) getView().findViewById(R.id.layout_emptyserv);
        servererror = (LinearLayout) getView().findViewById(R.id.layout_serverrorserv);
        loadingscreen = (LinearLayout) getView().findViewById(R.id.layout_loadingserv);

        // Starting state: only the loading layout is visible until a load branch below picks
        // another.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);

        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(
                getActivity()
        ));

        // Created once over serviceList, but attached to recyclerView only when there are rows to
        // show.
        mAdapter = new ServiceCursorAdapter(serviceList);
        fab = (FloatingActionButton) getView().findViewById(R.id.fabserv);
        fab.setFabText("Support Service");
        fab.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View view) {
                // Ignores presses within 3 s of the last accepted one. Example: accepted at 10000
                // ms, a press at 12000 ms gives 2000 < 3000 and is dropped, and one at 13500 ms is
                // accepted. Since mLastClickTime starts at 0, the first press passes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                final SharedPreferences.Editor editor = prefs.edit();


                // A fresh dialog fragment for each accepted press. The Volley response listener
                // shows whatever dFragment holds, so it must be assigned before requestJsonObject
                // is called.
                dFragment = new SupportserviceTabFragment();
                dFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dlginterface) {
                        // Clearing "OrderActivitypopup" stops the next onActivityCreated from
                        // opening the dialog again by itself.
                        editor.putString("OrderActivitypopup", "");
                        editor.commit();
                        editor.apply();


                        // This class never sets "noserverserviceinbox". The list reloads only if
                        // the dialog puts that key into its arguments bundle with any value other
                        // than "0" and a network is available.
                        Bundle args = dFragment.getArguments();
                        if (args != null) {
                            String serverdat = args.getString("noserverserviceinbox");
                            if (serverdat != null) {
                                if (!serverdat.equals("0")) {
                                    if (Utils.isNetworkAvailable(getActivity())) {

                                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                        // url construction
                                        builder.path(NorrarenApp.path + NorrarenApp.servicerecent_meth + uid);
                                        ShowProgressDialog();
                                        urllink = builder.build().toString();


                                        new ServiceTask().execute(urllink);
                                    }
                                }
                            }
                        }
                    }
                });

                // Online path: the progress dialog covers the tag request to service_meth + uid.
                // The support dialog appears only from the response listener, never directly from
                // this press.
                if (Utils.isNetworkAvailable(getActivity())) {

                    ShowProgressDialog();
                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    // url construction
                    builder.path(NorrarenApp.path + NorrarenApp.service_meth + uid);
                    urllink = builder.build().toString();

                    requestJsonObject(urllink);
                } else {
                    // Offline path: a modal message dialog is shown, and it can only be closed
                    // with its yes button because both cancel routes are disabled.
                    customDialog = new CustomDialogvalidation(
                            getContext(),
                            R.style.cust_dialog,
                            getContext()
                    );
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);

                    customDialog.setCancelable(false);

                    customDialog.show();
                    TextView comment = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

                    comment.setText("There is no connection to the internet. Please check your connection.");

                    Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);

                    yes.setOnClickListener(new View.OnClickListener() {


                        @Override
                        public void onClick(View v) {

                            customDialog.dismiss();
                        }
                    });

                }
            }


        });

        // for pop up from service fragment
        if (prefs.getString("OrderActivitypopup", "").equals("3")) {
            // A stored "3" opens the support dialog on arrival by simulating a press, so the same
            // throttle and network checks apply.
            fab.performClick();
        }

        // Item additions and removals never change the RecyclerView's own size, so layout can skip
        // re-measuring it.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainer);
        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Online refresh: the cached rows are shown at once, then ServiceTask fetches
                // servicerecent_meth + uid. Its onPostExecute stops the swipe spinner and hides
                // the progress dialog.
                if (Utils.isNetworkAvailable(getActivity())) {
                    ServiceDatabaseHelper db = new ServiceDatabaseHelper(getActivity());
                    if (!db.isEmpty()) {
                        serviceList.clear();
                        service = db.getAllService();
                        for (Servicedata qq : service) {
                            serviceList.add(qq);
                        }

                        // If the database reports rows but returns none, no visibility changes and
                        // the earlier state stays on screen.
                        if (serviceList.size() != 0) {

                            recyclerView.setAdapter(mAdapter);
                            mAdapter.notifyDataSetChanged();

                            recyclerView.setVisibility(View.VISIBLE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.GONE);
                            emptylayout.setVisibility(View.GONE);
                        }

                    } else {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }

                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    // url construction
                    builder.path(NorrarenApp.path + NorrarenApp.servicerecent_meth + uid);
                    ShowProgressDialog();
                    urllink = builder.build().toString();

                    new ServiceTask().execute(urllink);
                } else {
                    // Offline refresh reads the cache only. When the database is empty,
                    // serviceList is not cleared, so any rows shown before stay in it and remain
                    // displayed.
                    ServiceDatabaseHelper db = new ServiceDatabaseHelper(getActivity());
                    if (!db.isEmpty()) {
                        serviceList.clear();
                        service = db.getAllService();
                        for (Servicedata qq : service) {
                            serviceList.add(qq);
                        }
                    }

                    if (serviceList.size() != 0) {

                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();

                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);
                    }else{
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


        // Initial load, with the same branches as the swipe listener: cache first, then a server
        // fetch when online.
        if (Utils.isNetworkAvailable(getActivity())) {
            ServiceDatabaseHelper db = new ServiceDatabaseHelper(getActivity());
            if (!db.isEmpty()) {
                serviceList.clear();
                service = db.getAllService();
                for (Servicedata qq : service) {
                    serviceList.add(qq);
                }

                if (serviceList.size() != 0) {

                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();

                    recyclerView.setVisibility(View.VISIBLE);
                    loadingscreen.setVisibility(View.GONE);
                    noconnection.setVisibility(View.GONE);
                    servererror.setVisibility(View.GONE);
                    emptylayout.setVisibility(View.GONE);
                }

            } else {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }

            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            // url construction
            builder.path(NorrarenApp.path + NorrarenApp.servicerecent_meth + uid);
            // The progress dialog shown here is hidden on every exit of ServiceTask.onPostExecute.
            ShowProgressDialog();
            urllink = builder.build().toString();

            new ServiceTask().execute(urllink);

        } else {

            // Offline startup: only cached rows can appear. With an empty cache the empty layout
            // is shown, not the no-connection layout.
            ServiceDatabaseHelper db = new ServiceDatabaseHelper(getActivity());
            if (!db.isEmpty()) {
                serviceList.clear();
                service = db.getAllService();
                for (Servicedata qq : service) {
                    serviceList.add(qq);
                }
            }

            if (serviceList.size() != 0) {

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
     * Elapsed-realtime millisecond timestamp of the last accepted fab press; used only by the 3 s
     * throttle.
     */
    long mLastClickTime = 0;
    SupportserviceTabFragment dFragment;
    FloatingActionButton fab;
    RequestQueue queue;

    // request to get service tag
    public void requestJsonObject(String urlobj) {
        // The Volley queue is created on the first call and reused afterwards.
        if (queue == null) queue = Volley.newRequestQueue(getActivity());
        // GET returning the raw body as a String. Both listeners run on the main thread, so they
        // can touch the views and the fragment manager directly.
        StringRequest objectRequest = new StringRequest
                (com.android.volley.Request.Method.GET, urlobj, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The anonymous TypeToken subclass keeps the generic List<ServiceRequest>
                        // type, which Gson needs to build typed list elements.
                        Type type = new TypeToken<List<ServiceRequest>>() {
                        }.getType();
                        // The body is parsed as a JSON array of ServiceRequest. On an empty array
                        // or an unparsable body, a default-constructed ServiceRequest is passed to
                        // the dialog instead of the first element.
                        List<ServiceRequest> servReq = null;
                        try {
                            servReq = new Gson().fromJson(response, type);
                        } catch (JsonParseException e) {
                            Log.d(TAG, "Error " + e.getMessage());
                        }
                        ServiceRequest emptydata = new ServiceRequest();
                        if (servReq != null && servReq.size() != 0) {
                            emptydata = servReq.get(0);
                        }


                        fab.setEnabled(true);


                        // putSerializable requires ServiceRequest to implement Serializable. The
                        // dialog reads it back under "Tagservice".
                        Bundle data = new Bundle();
                        data.putSerializable("Tagservice", emptydata);
                        // setArguments must run before show(); dFragment is new for each press, so
                        // it has not been added yet.
                        dFragment.setArguments(data);
                        dFragment.setCancelable(false);
                        // Hidden first so the progress box does not sit over the support dialog.
                        HideProgressDialog();
                        // The child fragment manager ties the dialog's lifecycle to this fragment,
                        // and the dialog is found by the tag "Servicefrag".
                        dFragment.show(getChildFragmentManager(), "Servicefrag");

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the progress dialog is hidden; the
                        // support dialog is not opened for this press.
                        Log.d(TAG, "Error " + error.getMessage());

                        fab.setEnabled(true);
                        HideProgressDialog();
                    }
                }
                );
        queue.add(objectRequest);


    }

    /**
     * Downloads on a worker thread and does all parsing, database and view work in onPostExecute
     * on the main thread. The body is passed through the userdatafinal field, not through the
     * result value.
     */
    class ServiceTask extends AsyncTask<String, Void, String> {

        String userdatafinal;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        // Load data from server
        @Override
        protected String doInBackground(String... args) {

            // doInBackground returns null on purpose; onPostExecute reads userdatafinal instead,
            // and AsyncTask makes writes from doInBackground visible there.
            userdatafinal = Utils.getJSONString(args[0]);

            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            ServiceDatabaseHelper db = new ServiceDatabaseHelper(getActivity());


            // A null or empty body changes neither the cache nor the visibilities; it only stops
            // the spinner and the progress dialog.
            if (userdatafinal != null) {
                if (userdatafinal.length() != 0) {


                    try {
                        // All elements are parsed first. The table is emptied and refilled only
                        // after parsing succeeds, so a failure keeps the earlier cached rows.
                        JSONArray array = new JSONArray(userdatafinal);
                        List<Servicedata> parsed = new ArrayList<>();
                        int lenArray = array.length();
                        for (int jIndex = 0; jIndex < lenArray; jIndex++) {
                            // getString throws JSONException when any of the six keys is missing,
                            // so one incomplete element aborts the whole batch.
                            JSONObject innerObject = array.getJSONObject(jIndex);
                            Servicedata servicedata = new Servicedata();
                            servicedata.serviceNum = innerObject.getString("serviceNum");
                            servicedata.workType = innerObject.getString("workType");
                            servicedata.workCompleted = innerObject.getString("workCompleted");
                            // workScheduled is stored in the cache but the adapter never displays
                            // it.
                            servicedata.workScheduled = innerObject.getString("workScheduled");
                            servicedata.total = innerObject.getString("total");
                            servicedata.serviceDescription = innerObject.getString("serviceDescription");


                            Servicedata AD = new Servicedata(
                                    servicedata.serviceNum,
                                    servicedata.workType,
                                    servicedata.workCompleted,
                                    servicedata.workScheduled,
                                    servicedata.total,
                                    servicedata.serviceDescription
                            );
                            parsed.add(AD);


                        }
                        db.ondelete();
                        for (Servicedata row : parsed) {
                            db.addservice(row);
                        }

                        // The list is reloaded from the database rather than taken from parsed, so
                        // the screen shows what the cache holds after the rewrite.
                        serviceList.clear();
                        service = db.getAllService();
                        for (Servicedata qq : service) {
                            serviceList.add(qq);
                        }


                        // Scroll position is saved before setAdapter and restored after it, so a
                        // refresh keeps the user's place instead of jumping back to the first row.
                        recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                        // A body of "[]" parses cleanly, empties the cache and shows the empty
                        // layout.
                        if (serviceList.size() != 0) {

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

                        swipeContainer.setRefreshing(false);

                            recyclerView.setVisibility(View.GONE);
                            loadingscreen.setVisibility(View.GONE);
                            noconnection.setVisibility(View.GONE);
                            servererror.setVisibility(View.VISIBLE);
                            emptylayout.setVisibility(View.GONE);
                        swipeContainer.setRefreshing(false);
                        e.printStackTrace();
                    }

                    // Runs after both a successful parse and a caught JSONException, so the
                    // spinner and progress dialog are cleared either way.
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
     * Layout-manager state set by onRestoreInstanceState and by each successful ServiceTask, which
     * uses it to keep the scroll position across setAdapter.
     */
    private Parcelable recyclerViewState;
    Parcelable state;

    /**
     * Requires onActivityCreated to have run, because it reads recyclerView's layout manager.
     */
    protected Parcelable onSaveInstanceState() {
        //save RecyclerView state
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());


        return bundle;
    }

    /**
     * Only records the saved state. A null or non-Bundle argument fails the instanceof check and
     * is ignored.
     */
    protected void onRestoreInstanceState(@Nullable Parcelable savedInstanceState) {
        if (savedInstanceState instanceof Bundle) {

            recyclerViewState = ((Bundle) savedInstanceState).getParcelable(SAVED_LAYOUT_MANAGER);
        }

    }

    /**
     * Renders the fragment's shared serviceList; callers change that list and then call
     * notifyDataSetChanged.
     */
    class ServiceCursorAdapter extends RecyclerView.Adapter<ServiceCursorAdapter.OrderViewHolder> {

        private List<Servicedata> serviceList;

        public ServiceCursorAdapter(List<Servicedata> emailList) {

            // Stores the reference, not a copy, so clears and refills made by the fragment show up
            // here.
            this.serviceList = emailList;
        }


        @Override
        public ServiceCursorAdapter.OrderViewHolder onCreateViewHolder(ViewGroup parent, int i) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.service_list, parent, false);

            return new ServiceCursorAdapter.OrderViewHolder(view);

        }

        @Override
        public void onBindViewHolder(ServiceCursorAdapter.OrderViewHolder orderViewHolder, int i) {
            // Example: workType "Repair" and total "120" produce "Repair - $120". The "$" is fixed
            // text, and total is shown exactly as the server sent it.
            Servicedata ss = serviceList.get(i);

            orderViewHolder.serviceNum.setText(ss.serviceNum);
            orderViewHolder.workType.setText(ss.workType + " - $" + ss.total);
            orderViewHolder.workCompleted.setText(ss.workCompleted);
            orderViewHolder.serviceDescription.setText(ss.serviceDescription);

        }


        @Override
        public int getItemCount() {
            // Reads the shared list's current size, so a clear followed by a refill needs only a
            // single notifyDataSetChanged.
            return serviceList.size();
        }

        class OrderViewHolder extends RecyclerView.ViewHolder {

            TextView serviceNum, workType, serviceDescription, workCompleted;


            public OrderViewHolder(View view) {
                super(view);
                serviceNum = (TextView) view.findViewById(R.id.sid);
                workType = (TextView) view.findViewById(R.id.worktype);
                serviceDescription = (TextView) view.findViewById(R.id.servdesc);
                // workCompleted is shown in the view with id servdate.
                workCompleted = (TextView) view.findViewById(R.id.servdate);
            }

        }


    }
}
