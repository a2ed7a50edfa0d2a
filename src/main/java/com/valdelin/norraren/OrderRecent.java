/*
 * Shows a customer's recent orders, kept in a local order table and refreshed from the server, and
 * opens the place-order dialog. onActivityCreated wires the views, fills orderList from
 * OrderDatabaseHelper and shows exactly one of the list, loading, no-connection, server-error or
 * empty layouts; when online it starts OrderTask, whose onPostExecute replaces the table with the
 * server rows and redraws. The floating button fetches delivery data through a Volley GET in
 * requestJsonObject and hands the first record to PlaceOrderFragment, whose dismiss listener can
 * start another OrderTask refresh. One blocking progress dialog is shared by all of these paths:
 * ShowProgressDialog opens it, and HideProgressDialog or a two-minute timer closes it. orderList
 * is the same list object the adapter reads, so updates refill it in place and then notify the
 * adapter.
 */
package com.valdelin.norraren;

import android.app.ActionBar;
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
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.DB.OrderDatabaseHelper;
import com.DB.PlaceOrderDatabaseHelper;
import com.Model.DeliveryRequestData;
import com.Model.Ordersdata;
import com.Model.PlaceOrderFormData;
import com.android.volley.Request;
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

public class OrderRecent extends Fragment {

    /**
     * Log tag used when the Volley request in requestJsonObject fails.
     */
    private static final String TAG = "OrderFragment";

    /**
     * Four state layouts shown over the list. Every update path leaves exactly one of these or
     * recyclerView visible.
     */
    LinearLayout emptylayout;
    LinearLayout noconnection;
    LinearLayout servererror;
    LinearLayout loadingscreen;
    FloatingActionButton fab;
    /**
     * Set by PlaceOrderTask from the "orderallow" key. "1" and "0" each pick a form type and open
     * the dialog; any other value opens nothing.
     */
    public String orderallow_val;
    /**
     * Set with orderallow_val. When orderallow is "1", "1" here chooses formtype "1" and any other
     * value chooses "2".
     */
    public String isauto_val;
    OrderCursorAdapter mAdapter;
    SwipeRefreshLayout swipeContainer;
    /**
     * User id read from default preferences under "UID", or "" if absent. It is appended to every
     * request path built here.
     */
    String uid;
    /**
     * Bundle key for the layout manager state packed by onSaveInstanceState and read by
     * onRestoreInstanceState.
     */
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";
    Parcelable state;
    /**
     * Layout manager state, captured in OrderTask just before the adapter is re-set and restored
     * right after, so a reload keeps the scroll position.
     */
    private Parcelable recyclerViewState;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance of this fragment shares it. It holds the most recently built
     * request URL.
     */
    private static String urllink;
    /**
     * The same object is passed to OrderCursorAdapter. It must be cleared and refilled, never
     * reassigned, or the adapter keeps showing the old list.
     */
    private List<Ordersdata> orderList = new ArrayList<>();
    /**
     * Rows most recently read from the order table, copied one by one into orderList.
     */
    List<Ordersdata> orders;
    List<PlaceOrderFormData> posts = new ArrayList<>();
    /**
     * A new dialog is created on each accepted button click. requestJsonObject sets its arguments
     * and shows it, so the click handler must assign it before the request is sent.
     */
    PlaceOrderFragment dFragment;
    /**
     * Both are set by ShowProgressDialog. The dismiss paths check both for null, because neither
     * exists before the first call.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * elapsedRealtime in milliseconds of the last accepted button click. It drives the 3000 ms
     * double-click guard.
     */
    private long mLastClickTime = 0;
    CustomDialogvalidation customDialog, customDialogna;
    /**
     * Timer for the current progress dialog's two-minute timeout, or null when none is pending.
     */
    private Timer progressTimer;
    /**
     * Volley queue created on first use in requestJsonObject and reused after that. onDestroy
     * stops it and sets it to null.
     */
    private RequestQueue requestQueue;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and not attached. The fragment manager adds the returned view
        // to the container itself.
        return inflater.inflate(R.layout.orders_fragment, null);

    }
    /**
     * Looks up the place-order dialog by the "orddialog" tag that the show calls use. Does nothing
     * if no dialog with that tag is showing.
     */
    public void dismissDialog() {
        Fragment prev = getChildFragmentManager().findFragmentByTag("orddialog");
        if (prev != null) {
            DialogFragment df = (DialogFragment) prev;
            df.dismiss();
        }
    }

    /**
     * Closes the two validation dialogs and the progress dialog so none of them stays on screen
     * while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (customDialog!=null)
            customDialog.dismiss();
        if (customDialogna!=null)
            customDialogna.dismiss();
        if (dialogBuilder!=null && buildalertdlg!=null)
            buildalertdlg.dismiss();

    }

    /**
     * Stops pending Volley work for this fragment. The null assignment makes a later
     * requestJsonObject call build a fresh queue instead of using the stopped one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

    /**
     * Calls HideProgressDialog first, so at most one progress dialog and one timeout timer exist
     * at a time. The dialog cannot be cancelled by the user.
     */
    public void ShowProgressDialog(){
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // The window is given a transparent background and a fixed 150 x 150 px size. Both are
        // applied after show(), once the dialog window exists.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        // The local final t lets the task cancel its own Timer, even if progressTimer has since
        // been replaced or cleared.
        final Timer t = new Timer();
        progressTimer = t;
        // Fires after 2 * 60 * 1000 = 120000 ms, two minutes, unless HideProgressDialog cancels
        // the timer first.
        t.schedule(new TimerTask() {
            @Override
            public void run() {

                buildalertdlg.dismiss(); // close the dialog after the timeout
                t.cancel(); // also stop the timer thread

            }
        }, 2*60*1000);
    }

    /**
     * Can be called any number of times. Dismissing a dialog that is not showing has no effect,
     * and the timer is cancelled only when one is pending.
     */
    public void HideProgressDialog() {
        if (dialogBuilder!=null && buildalertdlg!=null)
            buildalertdlg.dismiss();
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * All view setup happens here because getView() is available by now. Order matters: views are
     * found, the adapter is built, the button is wired and the refresh listener set, and only then
     * is the first load made.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());


        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_vieword);
        noconnection = (LinearLayout) getView().findViewById(R.id.layout_noconnection);
        emptylayout = (LinearLayout) getView().findViewById(R.id.layout_empty);
        servererror = (LinearLayout) getView().findViewById(R.id.layout_serverror);
        loadingscreen = (LinearLayout) getView().findViewById(R.id.layout_loading);
        // Start with only the loading layout visible, until the cached rows or the server reply
        // decide which layout to show.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        ViewPager viewPager = new ViewPager(getContext());

        // The same default preferences hold both "UID" and the "OrderActivitypopup" flag read
        // further down.
        uid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("UID", "");




        // The adapter wraps orderList directly, so it is created once here and later refreshes
        // only notify it.
        mAdapter = new OrderCursorAdapter(orderList);


        fab = (FloatingActionButton) getView().findViewById(R.id.fabord);
        fab.setFabText("    Place Order    ");
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any running progress dialog is closed even when the debounce below rejects this
                // click.
                HideProgressDialog();

                // Ignores a click within 3000 ms of the last accepted one. For example, clicks at
                // 10000 and 12500 ms: the gap is 2500, so the second is dropped; a click at 13100
                // ms (gap 3100) goes through.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Editor captured for the dismiss listener below, which uses it to reset
                // "OrderActivitypopup".
                final SharedPreferences.Editor popupEditor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();

                dFragment = new PlaceOrderFragment();
                // The listener is attached before requestJsonObject shows the dialog, so it is in
                // place for every dismissal of this instance.
                dFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Clearing the flag stops onActivityCreated from clicking the button again
                        // automatically the next time the fragment is created.
                        popupEditor.putString("OrderActivitypopup", "");
                        popupEditor.commit();
                        popupEditor.apply();

                        HideProgressDialog();
                        // This is the bundle requestJsonObject set. The "noserverorderinbox" key
                        // is read from it: "0" and "3" only hide progress, and any other non-null
                        // value starts an order refresh when online.
                        Bundle bundle = dFragment.getArguments();
                        if (bundle != null) {

                        String noserver=bundle.getString("noserverorderinbox");
                        if (noserver != null){
                            HideProgressDialog();

                            if (noserver.equals("0")) {
                                HideProgressDialog();
                            } else if (noserver.equals("3")) {
                                HideProgressDialog();
                            } else {


                                // The progress dialog shown here is closed by
                                // OrderTask.onPostExecute. Offline, nothing is refreshed.
                                if (Utils.isNetworkAvailable(getActivity())){
                                    ShowProgressDialog();

                                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                    // Uri.Builder.path replaces any path in mainurl, so the full
                                    // path is always NorrarenApp.path + method name + uid.
                                    builder.path(NorrarenApp.path + NorrarenApp.orderrecent_meth + uid);
                                    urllink = builder.build().toString();
                                    new OrderTask().execute(urllink);

                                }

                            }
                        }




                        }
                    }
                });



               // Online: the button stays disabled until the Volley response or error listener
               // re-enables it. Together with the debounce, this stops a second request for the
               // same dialog.
               if (Utils.isNetworkAvailable(getActivity())) {
                    Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    builder.path(NorrarenApp.path + NorrarenApp.placeorder_meth + uid);
                    ShowProgressDialog();



                    fab.setEnabled(false);
                    urllink = builder.build().toString();
                    // Logs the request URL at error level.
                    Log.e("place order Result: ", urllink);
                    requestJsonObject(urllink);

                }
               else{
                   // Offline: shows a notice that only its own button can close, because touching
                   // outside or pressing back is turned off.
                   customDialog = new CustomDialogvalidation(getContext(),
                           R.style.cust_dialog,getContext());
                   customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                   customDialog.setCanceledOnTouchOutside(false);
                   customDialog.setCancelable(false);
                   customDialog.show();
                   TextView tv=(TextView)customDialog.findViewById(R.id.comment_dlg_vald);
                   tv.setText("There is no connection to the internet. Please check your connection.");
                   Button btnyes = (Button) customDialog.findViewById(R.id.yes_but_vald);
                   btnyes.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                           customDialog.dismiss();


                       }
                   });
               }


            }
        });



        // When the flag is "1", the button click is simulated to reopen the order dialog.
        // mLastClickTime starts at 0, so the debounce lets this through unless the device booted
        // less than three seconds ago.
        String oaconstateStr = sharedPreferences.getString("OrderActivitypopup", "");
        boolean oacon = oaconstateStr.equals("1");
        if (oacon) {
            fab.performClick();
        }



        // Row sizes do not depend on the adapter's contents, which lets RecyclerView skip
        // re-measuring itself on data changes.
        recyclerView.setHasFixedSize(true);
        // use a linear layout manager
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainerord);
        // Pull-to-refresh first shows the cached rows, then, when online, fetches fresh ones. The
        // spinner is stopped by OrderTask online, or right away offline.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                @Override
                                                public void onRefresh() {

                                                    if (Utils.isNetworkAvailable(getActivity())){


                                                        OrderDatabaseHelper db = new OrderDatabaseHelper(getActivity());

                                                        // If the table is empty, orderList is not cleared
                                                        // and keeps whatever it held before.
                                                        if (!db.isEmpty()) {
                                                            orderList.clear();
                                                            orders=db.getAllOrders();
                                                            for(Ordersdata obj:orders){
                                                                orderList.add(obj);

                                                            }
                                                        }
                                                        // A non-empty list shows the rows. Otherwise the
                                                        // empty layout is shown.
                                                        if (orderList.size() != 0) {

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
                                                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                                        builder.path(NorrarenApp.path + NorrarenApp.orderrecent_meth + uid);
                                                        urllink = builder.build().toString();
                                                        // No progress dialog here; the pull spinner marks
                                                        // the request, and OrderTask turns it off.
                                                        new OrderTask().execute(urllink);

                                                    }
                                                    else{
                                                        // No request will run, so the spinner is stopped
                                                        // before the cached rows are shown.
                                                        swipeContainer.setRefreshing(false);
                                                        OrderDatabaseHelper db = new OrderDatabaseHelper(getActivity());

                                                        if (!db.isEmpty()) {
                                                            orderList.clear();
                                                            orders=db.getAllOrders();
                                                            for(Ordersdata obj:orders){
                                                                orderList.add(obj);

                                                            }
                                                        }
                                                        if (orderList.size() != 0) {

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
                                            }
        );

        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);


        // First load when online: show the cached rows at once, then show the progress dialog and
        // fetch recent orders to replace them.
        if (Utils.isNetworkAvailable(getActivity())){

            OrderDatabaseHelper db = new OrderDatabaseHelper(getActivity());

            if (!db.isEmpty()) {
                orderList.clear();
                orders=db.getAllOrders();
                for(Ordersdata obj:orders){
                    orderList.add(obj);

                }
            }
            if (orderList.size() != 0) {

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
            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            builder.path(NorrarenApp.path + NorrarenApp.orderrecent_meth + uid);
            urllink = builder.build().toString();
            ShowProgressDialog();
            new OrderTask().execute(urllink);

        }
        else{

            // First load when offline: only the cached table is shown, or the empty layout if
            // nothing is cached. No request is made.
            OrderDatabaseHelper db = new OrderDatabaseHelper(getActivity());

            if (!db.isEmpty()) {
                orderList.clear();
                orders=db.getAllOrders();
                for(Ordersdata obj:orders){
                    orderList.add(obj);

                }
            }
            if (orderList.size() != 0) {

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
     * GETs the delivery data for the place-order dialog, parses it with Gson, and shows dFragment
     * with the first record. It needs dFragment to be assigned already, as the button click does.
     */
    public void requestJsonObject(String url) {

        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getActivity());
        RequestQueue queue = requestQueue;


        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                Gson gson = new Gson();

                // The anonymous TypeToken subclass keeps the element type DeliveryRequestData at
                // runtime, so Gson builds a typed list.
                Type cartListType = new TypeToken<List<DeliveryRequestData>>() {
                }.getType();
                List<DeliveryRequestData> data;
                // Malformed JSON is turned into null. Gson also returns null for an empty body, so
                // both cases land in the check below.
                try {
                    data = gson.fromJson(response, cartListType); // response will be the json String
                } catch (JsonParseException e) {
                    data = null;
                }
                // With no usable data the dialog is not shown. The button is re-enabled so the
                // user can try again.
                if (data == null) {
                    HideProgressDialog();
                    fab.setEnabled(true);
                    return;
                }


                // An empty list passes a default DeliveryRequestData to the dialog. Otherwise only
                // the first element is used: with three records, only data.get(0) reaches the
                // dialog.
                DeliveryRequestData deliveryRequestData = new DeliveryRequestData();
                int count = data.size();
                if (count != 0) {
                    deliveryRequestData = data.get(0);
                    String s =  data.size()+ " ORDERS";
                }


                HideProgressDialog();
                final Bundle bundle = new Bundle();
                // The dialog reads the record under "Tagorder". The same key is used by
                // PlaceOrderTask.
                bundle.putSerializable("Tagorder", deliveryRequestData);
                dFragment.setArguments(bundle);
                fab.setEnabled(true);
                // Tag "orddialog" is what dismissDialog looks up.
                dFragment.show(getChildFragmentManager(),"orddialog");

            }
        }, new Response.ErrorListener() {
            // Network or HTTP failure: log it, close progress, and re-enable the button. No dialog
            // is shown.
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "Error " + error.getMessage());
                HideProgressDialog();
                fab.setEnabled(true);
            }
        });



        queue.add(jsObjRequest);

    }


    /**
     * Packs the layout manager's state under SAVED_LAYOUT_MANAGER. It needs recyclerView and its
     * layout manager, which are set in onActivityCreated.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());

        return bundle;
    }

    /**
     * Stores the saved state in recyclerViewState only. It is not applied to the layout manager
     * here.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) { //implicit null check
            Bundle bundle = (Bundle) state;
            recyclerViewState = bundle.getParcelable(SAVED_LAYOUT_MANAGER); //get recyclerview state
        }
    }

    /**
     * Binds Ordersdata rows to orders_list items. It holds the list it is given by reference, so
     * changes to orderList show after notifyDataSetChanged.
     */
    class OrderCursorAdapter extends RecyclerView.Adapter<OrderCursorAdapter.OrderViewHolder> {

        private List<Ordersdata> orderList;


        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.orders_list, parent, false);
            OrderViewHolder vh = new OrderViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {

            Ordersdata data = orderList.get(position);
            holder.orderid.setText(data.orderId);
            // Joins product and gallons, e.g. product "Heating Oil" and gallons "150" give
            // "Heating Oil - 150 gallons".
            holder.gallons.setText(data.product+" - "+ data.gallons +" gallons");
            // The view found at del_date_text, held as orderdate, shows the order's deliverydate.
            holder.orderdate.setText(data.deliverydate);
            holder.orderdescription.setText(data.orderdescription);


        }

        @Override
        public int getItemCount() {
            // Follows the shared list's size, so refills of orderList change the row count once
            // the adapter is notified.
            return orderList.size();
        }

        /**
         * Caches the row's TextViews so binding does not repeat findViewById for each row.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {

            TextView orderid;
            TextView gallons;
            TextView orderdescription;
            TextView deliverydate;
            TextView orderdate;



            public OrderViewHolder(View view) {

                super(view);

                orderid = (TextView) view.findViewById(R.id.oid);
                gallons = (TextView) view.findViewById(R.id.gal);
                orderdescription =  (TextView) view.findViewById(R.id.orddesc);
                orderdate = (TextView) view.findViewById(R.id.del_date_text);

            }
        }

        /**
         * Keeps the caller's list object without copying it.
         */
        public OrderCursorAdapter(List<Ordersdata> orderList) {
            this.orderList = orderList;
        }


    }



    /**
     * Shows the fragment1_placeorder layout as a focusable popup just below the view v. Example: v
     * at screen (40, 300) with height 56 puts the popup at (40, 356).
     */
    public void showPopup(View v) {
        final View popupView = getLayoutInflater().inflate(R.layout.fragment1_placeorder, null);
        final PopupWindow popupWindow = new PopupWindow(popupView,ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        // Get the x, y location and store it in the location[] array
        // location[0] = x, location[1] = y.
        v.getLocationOnScreen(location);

        popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0],location[1]+v.getHeight());
    }

    //Class to load the place order form data through async task
    class PlaceOrderTask extends AsyncTask<String, Void,String> {

        /**
         * The progress dialog is shown on the main thread before the background fetch starts.
         */
        @Override
        protected void onPreExecute() {
            ShowProgressDialog();
            super.onPreExecute();

        }
        @Override
        protected String doInBackground(String ...params) {

            String json = Utils.getJSONString(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // The fragment may be detached by now. Without an activity there is no context for the
            // database or the dialog, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            PlaceOrderDatabaseHelper db = new PlaceOrderDatabaseHelper(getActivity());
            List<PlaceOrderFormData> posts = new ArrayList<>();
            PlaceOrderFormData post = new PlaceOrderFormData();
            List<PlaceOrderFormData.PwfCustomerCreditcards> pcreditarr = new ArrayList<>();
            PlaceOrderFormData.PwfCustomerCreditcards pcreditcards = new PlaceOrderFormData.PwfCustomerCreditcards();
            List<PlaceOrderFormData.Payoptions> poptarr = new ArrayList<>();
            PlaceOrderFormData.Payoptions poptions = new PlaceOrderFormData.Payoptions();
            List<PlaceOrderFormData.PwfCustomerEFTcards> pEFTcardsarr = new ArrayList<>();
            // PwfCustomerEFTcards is an inner class here, so the instance is created through post
            // and bound to it.
            PlaceOrderFormData.PwfCustomerEFTcards pEFTcards = post.new PwfCustomerEFTcards();

            // An empty or null body only closes the progress dialog.
            if (response != null && response.length() != 0 ) {

                try {
                    // The table is cleared only after parsing. A JSON error partway through leaves
                    // it holding the old data.
                    JSONArray jsonArr = new JSONArray(response);
                    int len = jsonArr.length();
                    ArrayList<String> orders = new ArrayList<>();
                    ArrayList<String> dates = new ArrayList<>();
                    // Every element is written into the same post object, so after the loop post,
                    // orderallow_val and isauto_val hold the last element's values, and those go
                    // to the dialog.
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);
                        post.prodid = jsonObj.getString("prodid");
                        post.prodrate = jsonObj.getString("prodrate");
                        post.deliverydays = jsonObj.getString("deliverydays");
                        post.isorderscheduled = jsonObj.getString("isorderscheduled");
                        post.volumeeditable = jsonObj.getString("volumeeditable");
                        post.volumeprefill = jsonObj.getString("volumeprefill");
                        post.isshortfillfee = jsonObj.getString("isshortfillfee");
                        post.strprodname = jsonObj.getString("strprodname");
                        post.planTypeName = jsonObj.getString("planTypeName");
                        post.dispPlanTypeName = jsonObj.getString("dispPlanTypeName");
                        post.dAddress = jsonObj.getString("dAddress");
                        post.dcity = jsonObj.getString("dcity");
                        post.dstate =jsonObj.getString("dstate");
                        post.dzipcode = jsonObj.getString("dzipcode");
                        post.ddirection = jsonObj.getString("ddirection");
                        post.accountnumber = jsonObj.getString("accountnumber");
                        post.dZone = jsonObj.getString("dZone");
                        post.dZoneid = jsonObj.getString("dZoneid");
                        post.zone = jsonObj.getString("zone");
                        post.fullname = jsonObj.getString("fullname");
                        post.firstname = jsonObj.getString("firstname");
                        post.lastname = jsonObj.getString("lastname");
                        post.companyname = jsonObj.getString("companyname");
                        post.phonenumber = jsonObj.getString("phonenumber");
                        post.mobile = jsonObj.getString("mobile");
                        post.fax = jsonObj.getString("fax");
                        post.zipcode = jsonObj.getString("zipcode");
                        post.email = jsonObj.getString("email");
                        post.strplantype =  jsonObj.getString("strplantype");
                        post.strcurrentactivestatus  = jsonObj.getString("strcurrentactivestatus");
                        post.billingEmail = jsonObj.getString("billingEmail");
                        post.bsignupUserEmail = jsonObj.getString("bsignupUserEmail");
                        post.dateofestablishment = jsonObj.getString("dateofestablishment");
                        post.mainbalance = jsonObj.getString("mainbalance");
                        post.txtmainbalance =  jsonObj.getString("txtmainbalance");
                        post.mainbalancestr = jsonObj.getString("mainbalancestr");
                        post.tanksize = jsonObj.getString("tanksize");
                        post.custproduct = jsonObj.getString("custproduct");
                        post.custproductname =  jsonObj.getString("custproductname");
                        post.nametype = jsonObj.getString("nametype");
                        post.isauto = jsonObj.getString("isauto");
                        isauto_val = jsonObj.getString("isauto");
                        post.orderallow = jsonObj.getString("orderallow");
                        orderallow_val = jsonObj.getString("orderallow");
                        post.additivetext = jsonObj.getString("additivetext");
                        post.autotoptxt = jsonObj.getString("autotoptxt");
                        post.autofilltext = jsonObj.getString("autofilltext");
                        post.orderdisallowtxt = jsonObj.getString("orderdisallowtxt");
                        post.payoptionstxt = jsonObj.getString("payoptionstxt");
                        post.isBudget = jsonObj.getString("isBudget");
                        post.mingalons =  jsonObj.getString("mingalons");
                        post.maxgallons = jsonObj.getString("maxgallons");
                        post.deliverydaysdisplay = jsonObj.getString("deliverydaysdisplay");


                        // getJSONArray and getString throw JSONException when a key is missing.
                        // That skips straight to the catch, so no dialog is opened.
                        JSONArray cardsarray = jsonObj.getJSONArray("pwfCustomerCreditcards");
                        for (int j = 0; j < cardsarray.length(); j++) {
                            JSONObject cardsobj = cardsarray.getJSONObject(j);
                            pcreditcards.setCardtype(cardsobj.getString("cardtype"));
                            pcreditcards.setCardnumber(cardsobj.getString("cardnumber"));
                            pcreditcards.setCardname(cardsobj.getString("cardname"));
                            pcreditcards.setCardsecurityno(cardsobj.getString("cardsecurityno"));
                            pcreditcards.setCardexpiremonth(cardsobj.getString("cardexpiremonth"));
                            pcreditcards.setCardexpireyear(cardsobj.getString("cardexpireyear"));
                            pcreditcards.setCardAddress(cardsobj.getString("cardAddress"));
                            pcreditcards.setCardcity(cardsobj.getString("cardcity"));
                            pcreditcards.setCardzipcode(cardsobj.getString("cardzipcode"));
                            pcreditcards.setCardstate(cardsobj.getString("cardstate"));
                            pcreditcards.setCardid(cardsobj.getString("cardid"));
                            pcreditarr.add(pcreditcards);
                            // Each card is added to pwfarr as a new object built from the current
                            // values, so every entry keeps its own card's data.
                            post.pwfarr.add(new PlaceOrderFormData.PwfCustomerCreditcards(pcreditcards.cardtype,
                                    pcreditcards.cardnumber,pcreditcards.cardname
                                    ,pcreditcards.cardsecurityno,pcreditcards.cardexpiremonth,
                                    pcreditcards.cardexpireyear
                                    ,pcreditcards.cardAddress,pcreditcards.cardcity,pcreditcards.cardzipcode,
                                    pcreditcards.cardstate,pcreditcards.cardid));


                        }


                        JSONArray pEFTcardsarray = jsonObj.getJSONArray("pwfCustomerEFTcards");
                        for (int k = 0; k < pEFTcardsarray.length(); k++) {
                            JSONObject eftcardsobj = pEFTcardsarray.getJSONObject(k);
                            pEFTcards.setBankaccountName(eftcardsobj.getString("bankaccountName"));
                            pEFTcards.setBankaccountNo(eftcardsobj.getString("bankaccountNo"));
                            pEFTcards.setBankName(eftcardsobj.getString("bankName"));
                            pEFTcards.setBankRoutingno(eftcardsobj.getString("bankRoutingno"));
                            pEFTcards.setTypeaccount(eftcardsobj.getString("typeaccount"));
                            pEFTcards.setTypeaccount(eftcardsobj.getString("activestatus"));
                            pEFTcards.setEftcardid(eftcardsobj.getString("eftcardid"));
                            pEFTcardsarr.add(pEFTcards);


                        }




                        posts.add(post);

                    }
                    // Placed after the loop, which it needs every element to get through. No rows
                    // are written back to this table in this method.
                    db.ondelete();

                    HideProgressDialog();

                    HideProgressDialog();

                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    final SharedPreferences.Editor editor = sharedPreferences.edit();

                    // Picks the form type: orderallow "1" with isauto "1" gives "1", "1" with any
                    // other isauto gives "2", "0" gives "3". Every such branch shows the dialog
                    // with post; any other orderallow value shows nothing.
                    if (orderallow_val.equals("1")) {
                        if (isauto_val.equals("1")) {
                            editor.putString("formtype", "1");

                            PlaceOrderFragment dFragment = new PlaceOrderFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Tagorder", post);
                            dFragment.setArguments(bundle);
                            // Same "orddialog" tag as the button path, so dismissDialog finds
                            // whichever copy is showing.
                            dFragment.show(getChildFragmentManager(),"orddialog");
                        } else {
                            editor.putString("formtype", "2");

                            PlaceOrderFragment dFragment = new PlaceOrderFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("Tagorder", post);
                            dFragment.setArguments(bundle);
                            dFragment.show(getChildFragmentManager(),"orddialog");
                        }
                    } else if(orderallow_val.equals("0")) {
                        editor.putString("formtype", "3");

                        PlaceOrderFragment dFragment = new PlaceOrderFragment();
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Tagorder", post);
                        dFragment.setArguments(bundle);
                        dFragment.show(getChildFragmentManager(),"orddialog");
                    }



                } catch (JSONException e) {
                    // A parse failure only logs. The progress dialog is closed just below the try.
                    e.printStackTrace();

                }
                HideProgressDialog();

            }
            else{

                HideProgressDialog();



            }


        }
    }

    //Class to get the order recent history orders from server
    class OrderTask extends AsyncTask<String, Void, String> {


        @Override
        protected void onPreExecute() {
            // No progress dialog is opened here. The callers that want one show it before execute.
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Fetched off the main thread. A null or empty body goes to the else branch of
            // onPostExecute.
            String json = Utils.getJSONString(params[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Dropped once the fragment is detached, since the database helper and the views need
            // the activity.
            if (getActivity() == null) {
                return;
            }

            OrderDatabaseHelper db = new OrderDatabaseHelper(getActivity());
            if (response != null && response.length() != 0 ) {

                try {
                    // The table is wiped only once every row has parsed. After a parse error, it
                    // keeps the rows it held before.
                    JSONArray jsonArr = new JSONArray(response);
                    // Rows are collected here first, so the table is only touched after the whole
                    // array has parsed.
                    List<Ordersdata> parsed = new ArrayList<>();
                    int len = jsonArr.length();
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject jsonObj = jsonArr.getJSONObject(i);

                        Ordersdata ord = new Ordersdata();

                        ord.orderId = jsonObj.getString("orderId");
                        ord.gallons = jsonObj.getString("gallons");
                        ord.orderdate = jsonObj.getString("orderdate");
                        ord.orderdescription = jsonObj.getString("orderdescription");
                        ord.total = jsonObj.getString("total");
                        ord.deliverydate = jsonObj.getString("deliverydate");
                        ord.product = jsonObj.getString("product");
                        // The constructor takes the fields in the order orderId, product, gallons,
                        // orderdate, deliverydate, total, orderdescription.
                        Ordersdata ordersdata = new Ordersdata(ord.orderId,ord.product,ord.gallons,ord.orderdate,ord.deliverydate,ord.total,ord.orderdescription);
                        parsed.add(ordersdata);

                    }
                    // Replaces the whole table: delete everything, then insert each parsed row.
                    db.ondelete();
                    for (Ordersdata o : parsed) {
                        db.addorders(o);
                    }

                    // The list is reloaded from the table rather than from parsed, so it shows
                    // rows as getAllOrders returns them.
                    orderList.clear();
                    orders=db.getAllOrders();
                    for(Ordersdata obj:orders){
                        orderList.add(obj);

                    }


                    // Setting the adapter discards the current rows and layout. Saving the state
                    // before and restoring it after keeps the user's scroll position.
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();

                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);


                    // Chooses between the list and the empty layout from the reloaded row count.
                    if (orderList.size() != 0) {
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
                    // Shows the server-error layout. The table and orderList keep their earlier
                    // rows, but the list is hidden.
                    recyclerView.setVisibility(View.GONE);
                    loadingscreen.setVisibility(View.GONE);
                    noconnection.setVisibility(View.GONE);
                    servererror.setVisibility(View.VISIBLE);
                    emptylayout.setVisibility(View.GONE);
                    e.printStackTrace();
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                }
                // Stops the spinner and progress dialog whichever path the try took.
                HideProgressDialog();
                swipeContainer.setRefreshing(false);
            }
            else{
                // With no body, the visible layout is left as it was. Only the spinner and
                // progress dialog are stopped.
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }






        }
    }
}
