/*
 * Shows the user's saved credit cards in a pull-to-refresh list and lets the user add, edit and
 * delete them. Every reload runs the same steps: show whatever the local card database holds, then
 * build the inbox URL from the stored user id, show a timed progress dialog and run PaymentTask,
 * whose onPostExecute replaces the database with the server's cards and refills the list. The one
 * paymentList instance is shared by every load path and the adapter, and it is always cleared and
 * refilled in place. Deletes are sent as a Volley POST, and a successful delete starts another
 * fetch. Dialogs are kept in fields so that onPause can close any that are open.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DB.CreditCardviewDatabaseHelper;
import com.Model.Article;
import com.Model.Custcarddetails;
import com.Model.CustcarddetailsView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.robertlevonyan.views.customfloatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditCardtInbox extends Fragment

{
    /**
     * Fragments need a public no-argument constructor so that the framework can recreate them, for
     * example after a configuration change.
     */
    public CreditCardtInbox() {

    }

    private RecyclerView recyclerView;
    /**
     * The adapter is created once over paymentList, but it is attached to the RecyclerView only
     * when there are cards to show or a fetch has finished.
     */
    PaymentCursorAdapter mAdapter;
    /**
     * Static, so every instance of this fragment shares it. It is overwritten with the inbox URL
     * just before each PaymentTask is started.
     */
    private static String urllink;
    Parcelable state;
    /**
     * Elapsed-realtime timestamp of the last accepted edit tap, used for a two-second debounce
     * that is separate from the add button's.
     */
    private long mLastClickTimeedit = 0;
    /**
     * Elapsed-realtime timestamp of the last accepted tap on the add button.
     */
    private long mLastClickTime = 0;
    /**
     * Holds the latest result of db.getAllCards(), which is then copied element by element into
     * paymentList.
     */
    List<CustcarddetailsView> payments;
    SwipeRefreshLayout swipeContainer;
    FloatingActionButton fab;
    /**
     * The dialog fields below are kept so that onPause can dismiss whichever of them was last
     * created.
     */
    CustomDialog customDialog;
    CustomDialogsuccess customDialog1;
    CustomDialogvalidation customDialogval, customDialog2;
    CustomDialogfail customDialogf;
    /**
     * Status panels that take turns with the list: loading shows on start, empty shows when
     * paymentList has no cards, and server error shows when the response cannot be parsed.
     */
    LinearLayout noconnection, emptylayout, servererror, loadingscreen;
    private final String SAVED_LAYOUT_MANAGER = "recycler_state";
    private static final String TAG = "ccFragment";
    String uid;
    /**
     * The builder and the dialog it created for the progress spinner. HideProgressDialog and
     * onPause dismiss the dialog only when both are set.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Timer that closes the current progress dialog on its own. HideProgressDialog cancels it and
     * sets it back to null.
     */
    private Timer progressTimer;
    /**
     * "1" while the fragment is paused and "0" while it is resumed. The delete-success dialog's OK
     * button reloads the list only when this is "0".
     */
    public String dismissvaleditcc = "0";
    private Parcelable recyclerViewState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated with no parent view. The returned root is attached by the fragment manager.
        View v = (View) inflater.inflate(R.layout.creditcinbox_fragment, null);
        return  v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // Set before the dialogs are closed, so a delete-success handler that runs during the
        // pause does not start a reload.
        dismissvaleditcc = "1";

              if(customDialog != null)
              {
                  customDialog.dismiss();
              }

              if(customDialog1 != null)
              {
                  customDialog1.dismiss();
              }

              if(customDialogval != null)
              {
                  customDialogval.dismiss();
              }

              if(customDialog2 != null)
              {
                  customDialog2.dismiss();
              }

              if(customDialogf != null)
              {
                  customDialogf.dismiss();
              }

              if(dialogBuilder != null && buildalertdlg != null)
              {
                  buildalertdlg.dismiss();
              }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // onPause sets the flag; cleared here, so a delete after a pause still reloads the list.
        dismissvaleditcc = "0";
    }

    /**
     * This single instance is passed to the adapter. Loads clear and refill it rather than
     * replacing it, so the adapter always reads the current contents.
     */
    private List<CustcarddetailsView> paymentList = new ArrayList<>();

    /**
     * Creates a non-cancelable 150 by 150 pixel spinner dialog with a transparent background. A
     * timer closes it after 120000 ms if HideProgressDialog has not run first.
     */
    public void ShowProgressDialog()
    {
        // Closes any earlier dialog and cancels its timer first, so repeated loads do not stack
        // spinners or leave stray timers.
        HideProgressDialog();

        dialogBuilder = new AlertDialog.Builder(getActivity());
        View view = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // A ColorDrawable of 0 is fully transparent, so only the inflated progress layout is
        // visible.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // The size is set after show() so that the dialog's default size on showing does not
        // replace it.
        buildalertdlg.getWindow().setLayout(150, 150);
        // The timer is kept in a final local so the task can cancel its own timer. It is also
        // stored in progressTimer so HideProgressDialog can cancel it earlier.
        final Timer t = new Timer();
        progressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {

                buildalertdlg.dismiss(); // close the dialog when the timer fires
                t.cancel();
            }
        }, 120000); // after 120 seconds
    }

    /**
     * Can be called when nothing is showing, because each step checks for null first. PaymentTask
     * calls it at the end of every completed fetch.
     */
    public void HideProgressDialog()
    {
        if(progressTimer != null)
        {
            progressTimer.cancel();
            progressTimer = null;
        }
        if(dialogBuilder != null && buildalertdlg != null)
        {
            buildalertdlg.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        SharedPreferences prefsmain = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Falls back to an empty string when no UID is stored. The inbox path then ends with
        // ccinbox_meth and no id.
        uid = prefsmain.getString("UID", "");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_viewpay);
        noconnection = (LinearLayout) getView().findViewById(R.id.layout_noconnectionpaycc);
        emptylayout = (LinearLayout) getView().findViewById(R.id.layout_emptypaycc);
        servererror = (LinearLayout) getView().findViewById(R.id.layout_serverrorpaycc);
        loadingscreen = (LinearLayout) getView().findViewById(R.id.layout_loadingpaycc);

        // Only the loading panel is visible until the first local or remote load decides between
        // the list and the empty panel.
        recyclerView.setVisibility(View.GONE);
        loadingscreen.setVisibility(View.VISIBLE);
        noconnection.setVisibility(View.GONE);
        servererror.setVisibility(View.GONE);
        emptylayout.setVisibility(View.GONE);

        RecyclerView.ItemDecoration itemDecoration = new SimpleDividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);

        mAdapter = new PaymentCursorAdapter(paymentList);
        // Tells the RecyclerView that item changes do not alter its own size, so it can skip
        // remeasuring itself.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        swipeContainer = (SwipeRefreshLayout) getView().findViewById(R.id.swipeContainerpay);
        fab = (FloatingActionButton) getView().findViewById(R.id.fabpaycc);
        fab.setFabText("  Add Card  ");
        // The add button opens the add-card dialog when the device is online. Otherwise it shows
        // the no-connection dialog.
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Debounce: taps at elapsed times of 1000 ms and 2500 ms differ by 1500 ms, which
                // is under 2000, so the second tap is ignored. Elapsed realtime is used because it
                // does not jump when the wall clock is changed.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
                {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();


                final AddCC_Fragment cFragment = new AddCC_Fragment();
                // The listener is attached before show() so that it catches the dismissal. It
                // reads the "noserver" value the dialog leaves in its arguments. A reload happens
                // only when that value is present and is not "0".
                cFragment.setOnDismissListener(new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface arg0) {
                        Bundle args = cFragment.getArguments();
                        if (args != null)
                        {

                            String da = args.getString("noserver");
                            if(da != null )
                            {
                                if (!da.equals("0"))
                                {

                                    // The reload shows the local cards first, so the list is
                                    // filled while the server fetch runs.
                                    if (Utils.isNetworkAvailable(getActivity()))
                                    {
                                        CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());
                                        // Only a non-empty database replaces paymentList. With an
                                        // empty database, the list keeps its current contents, and
                                        // its size alone decides between the list and the empty
                                        // panel.
                                        if (!db.isEmpty())
                                        {
                                            paymentList.clear();
                                            payments = db.getAllCards();
                                            for (CustcarddetailsView pn : payments)
                                            {
                                                paymentList.add(pn);
                                            }
                                        }
                                        if (paymentList.size() != 0)
                                        {
                                            // The adapter is set again before notifying, so it is
                                            // attached even if no earlier load had attached it.
                                            recyclerView.setAdapter(mAdapter);
                                            mAdapter.notifyDataSetChanged();
                                            recyclerView.setVisibility(View.VISIBLE);
                                            loadingscreen.setVisibility(View.GONE);
                                            noconnection.setVisibility(View.GONE);
                                            servererror.setVisibility(View.GONE);
                                            emptylayout.setVisibility(View.GONE);

                                        }
                                        else
                                        {
                                            recyclerView.setVisibility(View.GONE);
                                            loadingscreen.setVisibility(View.GONE);
                                            noconnection.setVisibility(View.GONE);
                                            servererror.setVisibility(View.GONE);
                                            emptylayout.setVisibility(View.VISIBLE);
                                        }
                                        // Uri.Builder.path() replaces any path already in mainurl
                                        // with path, ccinbox_meth and the user id joined together,
                                        // so the user id ends the request path.
                                        Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                        uriBuilder.path(NorrarenApp.path + NorrarenApp.ccinbox_meth + uid);
                                        urllink = uriBuilder.build().toString();
                                        // The spinner is shown before the task starts.
                                        // PaymentTask.onPostExecute hides it once the fetch
                                        // completes.
                                        ShowProgressDialog();
                                        new PaymentTask().execute(urllink);
                                    }
                                }
                            }
                        }
                    }
                });

                // The add dialog is opened only when online, so its dismiss listener only ever
                // runs after a dialog that could reach the server.
                if (Utils.isNetworkAvailable(getActivity()))
                {
                    cFragment.show(getChildFragmentManager(), "cccardialog");
                }
                else
                {
                    // This validation dialog can be closed only with its OK button, because
                    // touching outside it and pressing back are both disabled.
                    customDialogval = new CustomDialogvalidation(getContext(),
                            R.style.cust_dialog, getContext());
                    Window cdwindow = customDialogval.getWindow();
                    cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                    customDialogval.setCanceledOnTouchOutside(false);
                    customDialogval.setCancelable(false);
                    customDialogval.show();
                    TextView commentss = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                    commentss.setText("There is no connection to the internet. Please check your connection.");
                    Button yesButton = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                    yesButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            customDialogval.dismiss();
                        }
                    });
                }
            }
        });

        // Pull-to-refresh while online repeats the startup load: local cards first, then a server
        // fetch. Offline, it shows the no-connection dialog and the local cards only.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {

            @Override
            public void onRefresh() {

                if (Utils.isNetworkAvailable(getActivity()))
                {
                    CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());
                    if (!db.isEmpty())
                    {
                        paymentList.clear();
                        payments = db.getAllCards();
                        for (CustcarddetailsView pn : payments)
                        {
                            paymentList.add(pn);
                        }
                    }
                    // Same list-or-empty choice as in the other load paths, based only on whether
                    // paymentList holds any card.
                    if (paymentList.size() != 0)
                    {
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);

                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }
                    Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    uriBuilder.path(NorrarenApp.path + NorrarenApp.ccinbox_meth + uid);
                    urllink = uriBuilder.build().toString();
                    ShowProgressDialog();
                    new PaymentTask().execute(urllink);

                }
                else
                {
                    // Offline branch: the message dialog opens first, then the list is filled from
                    // the database. No request is made, so the database stays as the last
                    // successful fetch left it.
                    CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());
                    customDialogval = new CustomDialogvalidation(getContext(),
                            R.style.cust_dialog, getContext());
                    Window cdwindow = customDialogval.getWindow();
                    cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                    customDialogval.setCanceledOnTouchOutside(false);
                    customDialogval.setCancelable(false);
                    customDialogval.show();
                    TextView commentss = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                    commentss.setText("There is no connection to the internet. Please check your connection.");
                    Button yesButton = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                    yesButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            customDialogval.dismiss();
                        }
                    });
                    if (!db.isEmpty())
                    {
                        paymentList.clear();
                        payments = db.getAllCards();
                        for (CustcarddetailsView pn : payments)
                        {
                            paymentList.add(pn);
                        }
                    }
                    if (paymentList.size() != 0)
                    {
                        recyclerView.setAdapter(mAdapter);
                        mAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);

                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // These colors cycle in the pull-to-refresh spinner.
        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // First load when the view is ready. It uses the same online and offline branches as
        // pull-to-refresh.
        if (Utils.isNetworkAvailable(getActivity()))
        {
            CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());
            if (!db.isEmpty())
            {
                paymentList.clear();
                payments = db.getAllCards();
                for (CustcarddetailsView pn : payments)
                {
                    paymentList.add(pn);
                }
            }
            if (paymentList.size() != 0)
            {
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }
            Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            uriBuilder.path(NorrarenApp.path + NorrarenApp.ccinbox_meth + uid);
            urllink = uriBuilder.build().toString();
            ShowProgressDialog();
            // The list shown just above comes from the database, and PaymentTask later replaces it
            // with the server's cards.
            new PaymentTask().execute(urllink);
        }
        else
        {
            // Offline at startup: the no-connection dialog plus whatever cards the database still
            // holds.
            CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());
            customDialogval = new CustomDialogvalidation(getContext(),
                    R.style.cust_dialog, getContext());
            Window cdwindow = customDialogval.getWindow();
            cdwindow.setBackgroundDrawable(new ColorDrawable(0));
            customDialogval.setCanceledOnTouchOutside(false);
            customDialogval.setCancelable(false);
            customDialogval.show();
            TextView commentss = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
            commentss.setText("There is no connection to the internet. Please check your connection.");
            Button yesButton = (Button) customDialogval.findViewById(R.id.yes_but_vald);
            yesButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    customDialogval.dismiss();
                }
            });
            if (!db.isEmpty())
            {
                paymentList.clear();
                payments = db.getAllCards();
                for (CustcarddetailsView pn : payments)
                {
                    paymentList.add(pn);
                }
            }
            if (paymentList.size() != 0)
            {
                recyclerView.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.VISIBLE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.GONE);
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                loadingscreen.setVisibility(View.GONE);
                noconnection.setVisibility(View.GONE);
                servererror.setVisibility(View.GONE);
                emptylayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Packs the layout manager's scroll state into a Bundle under SAVED_LAYOUT_MANAGER.
     */
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(SAVED_LAYOUT_MANAGER, recyclerView.getLayoutManager().onSaveInstanceState());
        return bundle;
    }

    /**
     * Copies that scroll state into recyclerViewState. Any Parcelable that is not a Bundle is
     * ignored.
     */
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            recyclerViewState = ((Bundle) state).getParcelable(SAVED_LAYOUT_MANAGER);
        }
    }

    /**
     * Fetches the card list off the main thread and applies it on the main thread. Every completed
     * run ends by stopping the refresh spinner and hiding the progress dialog.
     */
    class PaymentTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... url)
        {
            // Only the first URL passed to execute() is used. Utils.getJSONString returns the
            // response body text that onPostExecute checks.
            String json = Utils.getJSONString(url[0]);
            return json;
        }

        @Override
        protected void onPostExecute(String json)
        {
            super.onPostExecute(json);
            // If the fragment is no longer attached to an activity, the task stops before it
            // touches views or opens the database.
            if (getActivity() == null)
            {
                return;
            }
            CreditCardviewDatabaseHelper db = new CreditCardviewDatabaseHelper(getActivity());

            // A null or empty response leaves the database and the list as they are, and only
            // stops the spinners.
            if (json != null && json.length() != 0)
            {
                try
                {
                    // The response must be a top-level JSON array of card objects. getString
                    // throws JSONException if any of the fourteen keys below is missing, and that
                    // sends control to the server-error branch.
                    JSONArray array = new JSONArray(json);
                    // All records are parsed into this list before the database is touched. A bad
                    // record therefore throws before ondelete runs, and the stored cards survive.
                    List<CustcarddetailsView> parsed = new ArrayList<>();
                    int length = array.length();
                    for (int i = 0; i < array.length(); i++)
                    {
                        JSONObject object = array.getJSONObject(i);
                        CustcarddetailsView payment = new CustcarddetailsView();

                        payment.activecard = object.getString("activecard");
                        payment.cardAddress = object.getString("cardAddress");
                        payment.cardcity = object.getString("cardcity");
                        payment.cardexpiremonth = object.getString("cardexpiremonth");
                        payment.cardexpirestxt = object.getString("cardexpirestxt");
                        payment.cardexpireyear = object.getString("cardexpireyear");
                        payment.cardid = object.getString("cardid");
                        payment.cardidval = object.getString("cardidval");
                        payment.cardname = object.getString("cardname");
                        payment.cardnumber = object.getString("cardnumber");
                        payment.cardsecurityno = object.getString("cardsecurityno");
                        payment.cardstate = object.getString("cardstate");
                        payment.cardtype = object.getString("cardtype");
                        payment.cardzipcode = object.getString("cardzipcode");


                        parsed.add(payment);

                    }
                    // Replaces the whole card table with the server's list. An empty array empties
                    // the database and shows the empty panel.
                    db.ondelete();
                    for (CustcarddetailsView p : parsed)
                    {
                        db.addcards(p);
                    }
                    // The list is refilled from the database rather than from the parsed list, so
                    // it shows what was actually stored, in the order getAllCards returns.
                    paymentList.clear();
                    payments = db.getAllCards();
                    for (CustcarddetailsView pn : payments)
                    {
                        paymentList.add(pn);
                    }
                    // The scroll position is saved before the adapter is set again and restored
                    // afterwards, so the user keeps their place in the list after a refresh.
                    recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
                    recyclerView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

                    if (paymentList.size() != 0)
                    {
                        recyclerView.setVisibility(View.VISIBLE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setVisibility(View.GONE);
                        loadingscreen.setVisibility(View.GONE);
                        noconnection.setVisibility(View.GONE);
                        servererror.setVisibility(View.GONE);
                        emptylayout.setVisibility(View.VISIBLE);
                    }
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();


                }
                catch (JSONException e)
                {
                    recyclerView.setVisibility(View.GONE);
                    loadingscreen.setVisibility(View.GONE);
                    noconnection.setVisibility(View.GONE);
                    servererror.setVisibility(View.VISIBLE);
                    emptylayout.setVisibility(View.GONE);
                    swipeContainer.setRefreshing(false);
                    HideProgressDialog();
                    e.printStackTrace();
                }
                // Runs after both the success and the parse-failure paths.
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }
            else
            {
                swipeContainer.setRefreshing(false);
                HideProgressDialog();
            }
        }
    }



    /**
     * Binds card rows to the list it is given. That is the fragment's paymentList itself, so the
     * outer refills become visible after notifyDataSetChanged.
     */
    class PaymentCursorAdapter extends RecyclerView.Adapter<PaymentCursorAdapter.OrderViewHolder>
    {
        /**
         * The same instance as the fragment's paymentList. getItemCount reads its size directly.
         */
        private List<CustcarddetailsView> paymentList;

        /**
         * Holds the row views from cardinbox_list so that binding does not look them up again.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder
        {
            TextView type, cnum, expires, actstate;
            ImageButton delbut, editbut;

            public OrderViewHolder(View view)
            {
                super(view);
                type = (TextView) view.findViewById(R.id.ctype);
                cnum = (TextView) view.findViewById(R.id.cno);
                expires = (TextView) view.findViewById(R.id.expire);
                actstate = (TextView) view.findViewById(R.id.auto);
                delbut = (ImageButton) view.findViewById(R.id.delbut);
                editbut = (ImageButton) view.findViewById(R.id.editimageButton);
            }
        }



        public PaymentCursorAdapter(List<CustcarddetailsView> paymentslist)
        {
            this.paymentList = paymentslist;
        }
        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.cardinbox_list, parent, false);
            return new OrderViewHolder(itemView);
        }
        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position)
        {
            // final so that the delete and edit listeners below act on the card bound at this
            // position.
            final CustcarddetailsView odata = paymentList.get(position);
            holder.type.setText(odata.cardtype);
            // The card number is shown exactly as stored, with no masking applied here.
            holder.cnum.setText(odata.cardnumber);
            holder.actstate.setText(odata.activecard);
            holder.expires.setText(odata.cardexpirestxt);

            // Delete opens a Yes/No confirmation. Yes sends the delete request if online, and
            // either way the confirmation then closes.
            holder.delbut.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    customDialog = new CustomDialog(getContext(),
                            R.style.cust_dialog, getContext());
                    Window cdwindow = customDialog.getWindow();
                    cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);
                    customDialog.show();
                    TextView labelss = (TextView) customDialog.findViewById(R.id.label_popup);
                    TextView commentss = (TextView) customDialog.findViewById(R.id.comment_dlg);
                    labelss.setText("Delete Card");
                    // Takes the last four characters of the stored number, for example "12345678"
                    // gives "5678". This suffix is shown in the prompt and is also sent as the
                    // card number in the delete request.
                    final String cardno =  odata.cardnumber.substring( odata.cardnumber.length() - 4);
                    commentss.setText("Do you want to delete the card ending " + cardno + " ?");
                    Button yesButton = (Button) customDialog.findViewById(R.id.yes_but);
                    Button noButton = (Button) customDialog.findViewById(R.id.no_butt);
                    yesButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            if (Utils.isNetworkAvailable(getActivity()))
                            {
                                // Only userid, cardnumber (the last four digits), cardid and
                                // fromdevice "1" carry values. Every other field is sent as an
                                // empty string.
                                final Custcarddetails cdatas = new Custcarddetails();
                                cdatas.activecard = "";
                                cdatas.userid = uid;
                                cdatas.cardsecurityno = "";
                                cdatas.userid = uid;
                                cdatas.cardnumber = cardno;
                                cdatas.cardexpiremonth = "";
                                cdatas.cardexpireyear = "";
                                cdatas.cardstate = "";
                                cdatas.cardcity = "";
                                cdatas.cardtype = "";
                                cdatas.cardzipcode = "";
                                cdatas.cardAddress = "";
                                cdatas.cardid = odata.cardid;
                                cdatas.cardidval = "";
                                cdatas.cardexpirestxt = "";
                                cdatas.cardname = "";
                                cdatas.fromdevice = "1";


                                // The delete endpoint's path is path plus delcc_meth, with no user
                                // id appended. The user id travels in the request body instead.
                                Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                uriBuilder.path(NorrarenApp.path + NorrarenApp.delcc_meth);
                                String url = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.delcc_meth;
                                // The JSONObject built from this map goes to the constructor, but
                                // the overridden getBody below decides the bytes that are actually
                                // sent.
                                Map<String,Object> params = new HashMap<String, Object>();
                                params.put("creddata",cdatas);
                                String urll = uriBuilder.build().toString();
                                // A new queue is made for each delete and is stopped in both the
                                // response listener and the error listener.
                                final RequestQueue queue = Volley.newRequestQueue(getActivity());
                                JSONObject postparams = new JSONObject();
                                try
                                {
                                    postparams.put("creddata",cdatas);
                                }
                                catch (JSONException e)
                                {
                                    e.printStackTrace();
                                }

                                JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                        (Request.Method.POST, urll, new JSONObject(params), new Response.Listener<JSONObject>()
                                        {
                                            @Override
                                            public void onResponse(JSONObject response)
                                            {
                                                queue.stop();
                                                try
                                                {
                                                    // The response is read through Article. Title "0"
                                                    // means success, "1" means failure, and body is the
                                                    // message shown. Any other title shows nothing, and
                                                    // an exception is only printed.
                                                    Article mic = new Article(response);
                                                    if(mic.title.equals("0"))
                                                    {
                                                            customDialog1 = new CustomDialogsuccess(getContext(),
                                                                    R.style.cust_dialog, getContext());
                                                            Window cdwindow = customDialog1.getWindow();
                                                            cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                                                            customDialog1.setCanceledOnTouchOutside(false);
                                                            customDialog1.setCancelable(false);
                                                            customDialog1.show();
                                                            TextView labelss = (TextView) customDialog1.findViewById(R.id.label_popup_succ);
                                                            TextView commentss = (TextView) customDialog1.findViewById(R.id.comment_dlg_succ);
                                                            String comment = mic.body;
                                                            labelss.setText("Delete Card");
                                                            commentss.setText(comment);
                                                            Button yesButton = (Button) customDialog1.findViewById(R.id.yes_but_succ);
                                                            yesButton.setOnClickListener(new View.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(View v)
                                                                {
                                                                    customDialog1.dismiss();
                                                                    // After a successful delete, the list is fetched
                                                                    // again only when the fragment is resumed and the
                                                                    // device is online. The local database is not
                                                                    // reloaded first on this path.
                                                                    if(dismissvaleditcc.equals("0"))
                                                                    {
                                                                        if (Utils.isNetworkAvailable(getActivity()))
                                                                        {
                                                                            ShowProgressDialog();
                                                                            Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                                                            uriBuilder.path(NorrarenApp.path + NorrarenApp.ccinbox_meth + uid);
                                                                            String urlcard = uriBuilder.build().toString();
                                                                            new PaymentTask().execute(urlcard);
                                                                        }
                                                                    }
                                                                }
                                                            });
                                                    }
                                                    else if(mic.title.equals("1"))
                                                    {
                                                            // The failure dialog shows the server's message and
                                                            // only closes itself. It does not reload the list.
                                                            final CustomDialogfail customDialogf = new CustomDialogfail(getContext(),
                                                                    R.style.cust_dialog, getContext());
                                                            final Window cdwindow = customDialogf.getWindow();
                                                            cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                                                            customDialogf.setCanceledOnTouchOutside(false);
                                                            customDialogf.setCancelable(false);
                                                            customDialogf.show();
                                                            TextView labelss = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                                            TextView commentss = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                                            String comment = mic.body;
                                                            labelss.setText("Delete Card");
                                                            commentss.setText(comment);
                                                            Button yesButton = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                                            yesButton.setOnClickListener(new View.OnClickListener()
                                                            {
                                                                @Override
                                                                public void onClick(View v)
                                                                {
                                                                    customDialogf.dismiss();
                                                                }
                                                            });

                                                    }

                                                }
                                                catch (Exception e)
                                                {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }, new Response.ErrorListener()
                                        {
                                            @Override
                                            public void onErrorResponse(VolleyError error)
                                            {
                                                // On a network or HTTP error the queue is stopped
                                                // and no dialog is shown, because the confirmation
                                                // has already closed.
                                                queue.stop();
                                            }
                                        }) {

                                    // The body is the Gson serialization of the card object.
                                    // String.getBytes() uses the platform default charset, which
                                    // is UTF-8 on Android, and that matches the content type
                                    // declared below.
                                    @Override
                                    public byte[] getBody()
                                    {
                                        try
                                        {
                                            String requestBody = new Gson().toJson(cdatas);
                                            byte[] body = requestBody.getBytes();
                                            byte[] RES = new Gson().toJson(cdatas).getBytes();
                                            return RES;
                                        }
                                        catch (Exception e)
                                        {
                                            return null;
                                        }
                                    }

                                    @Override
                                    public String getBodyContentType()
                                    {
                                        return "application/json; charset=utf-8";
                                    }
                                };
                                // A timeout of 120000 ms with 0 retries and a backoff multiplier
                                // of 1.0 means the delete POST is sent once and never repeated
                                // after a timeout.
                                int socketTimeout = 120000;
                                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, 1.0f);
                                jsObjRequest.setRetryPolicy(policy);
                                queue.add(jsObjRequest);
                            }
                            else
                            {
                                customDialog2 = new CustomDialogvalidation(getContext(),
                                        R.style.cust_dialog, getContext());
                                Window cdwindow = customDialog2.getWindow();
                                cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                                customDialog2.setCanceledOnTouchOutside(false);
                                customDialog2.setCancelable(false);
                                customDialog2.show();
                                TextView commentss = (TextView) customDialog2.findViewById(R.id.comment_dlg_vald);
                                commentss.setText("There is no connection to the internet. Please check your connection.");
                                Button yesButton = (Button) customDialog2.findViewById(R.id.yes_but_vald);
                                yesButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        customDialog2.dismiss();
                                    }
                                });
                            }
                            // The confirmation closes once Yes has been handled, whether a request
                            // was sent or the no-connection dialog was shown.
                            customDialog.dismiss();
                        }
                    });
                    noButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            customDialog.dismiss();
                        }
                    });
                }
            });

            // Edit uses its own two-second debounce. It stores the card's id, expiry and active
            // state in the default preferences, then opens the edit dialog when online.
            holder.editbut.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (SystemClock.elapsedRealtime() - mLastClickTimeedit < 2000)
                    {
                        return;
                    }
                    mLastClickTimeedit = SystemClock.elapsedRealtime();

                    SharedPreferences prefsedit = PreferenceManager.getDefaultSharedPreferences(getContext());
                    SharedPreferences.Editor editor = prefsedit.edit();

                    editor.putString("cardid", odata.cardid);
                    editor.putString("month", odata.cardexpiremonth);
                    // The stored two-digit year gets a "20" prefix, so "25" is saved as "2025".
                    editor.putString("year", "20" + odata.cardexpireyear);
                    editor.putString("activestatus", odata.activecard);
                    editor.commit();
                    editor.apply();

                    final EditCC_Fragment cFragment = new EditCC_Fragment();
                    // The card number and security code go to the form in memory, not to the preferences.
                    Bundle card = new Bundle();
                    card.putString("cardnumber", odata.cardnumber);
                    card.putString("cvv", odata.cardsecurityno);
                    cFragment.setArguments(card);
                    // On dismissal, a reload happens only when "noservereditcc" is present and not
                    // "0". Unlike the add flow, it goes straight to the server fetch without
                    // loading the local database first.
                    cFragment.setOnDismissListener(new DialogInterface.OnDismissListener()
                    {
                        public void onDismiss(DialogInterface arg0) {
                            Bundle args = cFragment.getArguments();
                            if (args != null) {

                                String da = args.getString("noservereditcc");
                                if (da != null )
                                {
                                    if (!da.equals("0"))
                                    {

                                        if (Utils.isNetworkAvailable(getActivity()))
                                        {

                                            Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                            uriBuilder.path(NorrarenApp.path + NorrarenApp.ccinbox_meth + uid);
                                            urllink = uriBuilder.build().toString();
                                            ShowProgressDialog();
                                            new PaymentTask().execute(urllink);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    // The edit dialog is opened only when online. Otherwise the no-connection
                    // dialog appears, and the values already written to the preferences stay
                    // there.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        cFragment.show(getChildFragmentManager(), "editcccardialog");
                    } else {
                        customDialogval = new CustomDialogvalidation(getContext(),
                                R.style.cust_dialog, getContext());
                        Window cdwindow = customDialogval.getWindow();
                        cdwindow.setBackgroundDrawable(new ColorDrawable(0));
                        customDialogval.setCanceledOnTouchOutside(false);
                        customDialogval.setCancelable(false);
                        customDialogval.show();
                        TextView commentss = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                        commentss.setText("There is no connection to the internet. Please check your connection.");
                        Button yesButton = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                        yesButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialogval.dismiss();
                            }
                        });
                    }

                }
            });

        }

        @Override
        public int getItemCount() {
            return paymentList.size();
        }
    }

}
