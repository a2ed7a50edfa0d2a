/*
 * Shows the last page of an order flow as a dialog fragment. When the page becomes visible it
 * fills its views from the shared static PlaceOrderFragment.plfrag_main and plfrag_mainadd objects
 * and from the DeliveryRequestData passed in the arguments. A popup lets the user change the
 * delivery address, and the change is written back into both shared objects. The confirm button
 * either moves the pager on for prepaid orders or posts plfrag_main as JSON with Volley, with a
 * progress dialog shown until a success, failure or error popup appears. Because the order state
 * lives in static fields, the fragment saves it in the instance bundle and keeps a copy across
 * pause and resume.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Model.Article;
import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderRequestdata;
import com.Model.Placeorderdata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class Summary_order extends DialogFragment{

    /**
     * Views filled in setUserVisibleHint; they are null until onViewCreated looks them up, and
     * that method uses fuel as its readiness check.
     */
    TextView fuel,deliverydate,ordertot,deladdress,gallonstext,fueltotal,payby,zipcode_text,state;
    EditText city;
    Button deladdressbut,next;
    public static Placeorderdata ordsumm;
    /**
     * Delivery details read from the argument key "Tagorderform"; they supply the budget and
     * prepay flags, the default delivery address and the message token.
     */
    DeliveryRequestData  odata;
    /**
     * Copies of the shared static order objects, taken in onPause and put back in onResume.
     */
    PlaceOrderRequestdata savedpfragmain,savedpfragmainadd;

    /**
     * Object whose Gson JSON becomes the POST body; it is pointed at plfrag_main just before the
     * request is built, and getBody reads it when the request is sent.
     */
    PlaceOrderRequestdata srd = new PlaceOrderRequestdata();

    /**
     * Each popup is kept in a field so onPause can dismiss whichever one is open.
     */
    CustomDialogaddress customDialogadd;
    CustomDialogvalidation customDialog;
    CustomDialogfail customDialogfl;
    CustomDialogsuccess customDialogsuc;

    /**
     * HideProgressDialog and onPause check that both the builder and the dialog exist before
     * dismissing.
     */
    AlertDialog.Builder dialogBuilder;
    AlertDialog buildalertdlg;
    /**
     * Auto-dismiss timer of the current progress dialog, or null when none is pending.
     */
    private Timer progressTimer;

    /**
     * Time of the last accepted confirm click in elapsedRealtime milliseconds; the starting value
     * 0 lets the first click through.
     */
    private long mLastClickTime = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This method only inflates the layout; views are looked up in onViewCreated and filled in
        // setUserVisibleHint.
        return inflater.inflate(R.layout.layout_ordersummary_noheader, container, false);
    };

    @Override
    public void onSaveInstanceState(Bundle outstate)
    {
        super.onSaveInstanceState(outstate);

        // The order data lives in static fields of PlaceOrderFragment, which are lost if the
        // process dies, so both objects go into the bundle under keys that onViewCreated reads
        // back; they must be Serializable.
        outstate.putSerializable("porderstate",PlaceOrderFragment.plfrag_main);
        outstate.putSerializable("porderstateadd",PlaceOrderFragment.plfrag_mainadd);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The statics are restored only when onPause has taken a copy, so the first resume leaves
        // them as they are.
        if(savedpfragmain!=null)
        {
            PlaceOrderFragment.plfrag_main=savedpfragmain;
            PlaceOrderFragment.plfrag_mainadd=savedpfragmainadd;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        // The shared objects are copied before the page leaves the screen, and every popup and the
        // progress dialog are then closed so none outlives the paused window.
        savedpfragmain=PlaceOrderFragment.plfrag_main;
        savedpfragmainadd=PlaceOrderFragment.plfrag_mainadd;

        if(customDialog!=null)
            customDialog.dismiss();
        if(customDialogfl!=null)
            customDialogfl.dismiss();
        if(customDialogsuc!=null)
            customDialogsuc.dismiss();
        if(customDialogadd!=null)
            customDialogadd.dismiss();
        if(dialogBuilder!=null && buildalertdlg!=null )
            buildalertdlg.dismiss();
    }

    /**
     * Shows a non-cancelable spinner while an order request runs.
     */
    public void ShowProgressDialog(){
        // Clearing the previous dialog and timer first keeps at most one progress dialog and one
        // pending timer at a time.
        HideProgressDialog();
        dialogBuilder= new  AlertDialog.Builder(getActivity());
        View view=getLayoutInflater().inflate(R.layout.progressdlg,null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(false);
        buildalertdlg=dialogBuilder.create();
        buildalertdlg.show();
        // A transparent background and a fixed 150 by 150 pixel window leave only the progress
        // layout visible.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);
        //setting up the timer to dismiss the alert dialog after a specific period
        final Timer t = new Timer();
        progressTimer=t;
        // The task runs on the Timer's own thread after 120000 ms, the same length as the order
        // request's timeout, so the spinner closes even if no callback ever arrives.
        t.schedule(new TimerTask() {
            public void run() {
                buildalertdlg.dismiss(); // when the task runs, close the dialog
                t.cancel(); // also stop the timer thread
            }
        }, 120000); // after 2 minutes (120000 milliseconds), the task will be active.
    }

    /**
     * Cancels the pending timer and closes the progress dialog; when no dialog was ever built, it
     * only clears the timer.
     */
    public void HideProgressDialog(){
        // The timer must be cancelled because its task dismisses whatever dialog buildalertdlg
        // holds when it fires, which could be a newer one.
        if(progressTimer!=null)
        {
            progressTimer.cancel();
            progressTimer=null;
        }
        if(dialogBuilder!=null && buildalertdlg!=null )
            buildalertdlg.dismiss();
    }

    /**
     * Runs after onCreateView has returned the layout. It restores the static order state, then
     * looks up the views that setUserVisibleHint fills.
     */
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After the fragment is recreated, the static order objects come back from the bundle
        // before any view is filled.
        if(savedInstanceState!=null)
        {
            PlaceOrderFragment.plfrag_main = (PlaceOrderRequestdata)savedInstanceState.getSerializable("porderstate");
            PlaceOrderFragment.plfrag_mainadd = (PlaceOrderRequestdata)savedInstanceState.getSerializable("porderstateadd");
        }
        // getView() and the view parameter refer to the same inflated layout here.
        fuel=(TextView)getView().findViewById(R.id.totalamount);
        gallonstext=(TextView)view.findViewById(R.id.gallons_text);
        fueltotal=(TextView)view.findViewById(R.id.fueltoral_text);
        deliverydate=(TextView)getView().findViewById(R.id.deldate_text);
        ordertot=(TextView)getView().findViewById(R.id.total_text);
        deladdressbut=(Button)getView().findViewById(R.id.button2);
        payby=(TextView)getView().findViewById(R.id.payby_text);
        deladdress=(TextView)getView().findViewById(R.id.deladdress);
        zipcode_text=(TextView)getView().findViewById(R.id.zipcode_d);
        next=(Button)getView().findViewById(R.id.confirmbuttonsummary);
        odata=(DeliveryRequestData) getArguments().getSerializable("Tagorderform");
    }

    /**
     * The summary is filled only when the page becomes visible, so it reflects edits made on
     * earlier pages, once onViewCreated has found the views. plfrag_main must be non-null by then.
     */
    @Override
    public void setUserVisibleHint(boolean isUserVisible)
    {
        super.setUserVisibleHint(isUserVisible);
        // Nothing happens while the page is hidden or before onViewCreated has set fuel.
        if(isUserVisible && fuel != null)
        {
            String fuelstr;
            fuelstr=PlaceOrderFragment.plfrag_main.productname.trim();
            fuel.setText(fuelstr);
            gallonstext.setText(PlaceOrderFragment.plfrag_main.totalgallons);
            fueltotal.setText(PlaceOrderFragment.plfrag_main.deliveryrequest);
            deliverydate.setText(PlaceOrderFragment.plfrag_main.deliverydate);
            ordertot.setText(PlaceOrderFragment.plfrag_main.Total);
            // The delivery data is read again from the arguments on each visit.
            odata=(DeliveryRequestData) getArguments().getSerializable("Tagorderform");
            String paybytext;
            // A prepay flag of "1" gives "Prepay Payment" and a Continue button, whether or not
            // the order is on a budget. A budget order without prepay gives "Budget Payment".
            // Every other case is described from plfrag_main.paymentmode.
            if(odata.isBudget.equals("Y"))
            {
                if(odata.isprepay.equals("1"))
                {
                    paybytext="Prepay Payment";
                    next.setText("Continue to Payment");
                }
                else
                {
                    paybytext="Budget Payment";
                    next.setText("Click to Confirm Order");
                }
            }
            else
            if(odata.isprepay.equals("1"))
            {
                paybytext="Prepay Payment";
                next.setText("Continue to Payment");
            }
            else
            {
                next.setText("Click to Confirm Order");
                //Card or Eft
                if(PlaceOrderFragment.plfrag_main.paymentmode.equals("1"))
                {
                    // A card id of "0" means the number is held Base64-encoded, so it is decoded
                    // as UTF-8 before the last four characters are taken. For example, a decoded
                    // "1234567890123456" gives "<cardtype> ending 3456". Any other id means the
                    // number is held as plain text. The number needs at least four characters, or
                    // substring throws.
                    if(PlaceOrderFragment.plfrag_main.cccardid.equals("0"))
                    {
                        String value=null,last4="";
                        byte[] data = Base64.decode(PlaceOrderFragment.plfrag_main.cccardnumber, Base64.DEFAULT);
                        try {
                            value = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        last4=value.substring(value.length() - 4);
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype +" ending "+last4;
                    }
                    else
                    {
                        String last4=PlaceOrderFragment.plfrag_main.cccardnumber.substring(PlaceOrderFragment.plfrag_main.cccardnumber.length() - 4);
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype +" ending "+last4;
                    }
                }
                else
                if(PlaceOrderFragment.plfrag_main.paymentmode.equals("2"))
                {
                    // The bank account follows the same scheme: an id of "0" means a
                    // Base64-encoded number, any other id a plain one. The label prefix is taken
                    // from cccardtype, as in the card branch.
                    if(PlaceOrderFragment.plfrag_main.Eftcardid.equals("0"))
                    {
                        String value=null,last4="";
                        byte[] data = Base64.decode(PlaceOrderFragment.plfrag_main.EftBankaccountnumber, Base64.DEFAULT);
                        try {
                            value = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        last4=value.substring(value.length() - 4);
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype +" ending "+last4;
                    }
                    else
                    {
                        String last4=PlaceOrderFragment.plfrag_main.EftBankaccountnumber.substring(PlaceOrderFragment.plfrag_main.EftBankaccountnumber.length() - 4);
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype +" ending "+last4;
                    }
                }
                else {
                    // Mode "0" and any other mode both show cccardtype unchanged.
                    if(PlaceOrderFragment.plfrag_main.paymentmode.equals("0"))
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype;
                    else
                        paybytext=PlaceOrderFragment.plfrag_main.cccardtype;
                    }
            }

            payby.setText(paybytext);
            // The address comes from plfrag_mainadd once the user has edited it in the popup, and
            // otherwise from the passed-in delivery data. It is shown as "city, state zip", for
            // example "Springfield, IL 62701". Any exception, such as a null field, is swallowed
            // and leaves the address views as they were.
            try
            {
                if(PlaceOrderFragment.plfrag_mainadd==null) {
                    String dAdd,zipcodestr;
                    dAdd=odata.dAddress;
                    zipcodestr=odata.dcity.trim()+", "+odata.dstate.trim()+" "+odata.dzipcode.trim();
                    deladdress.setText(dAdd.trim());
                    zipcode_text.setText(zipcodestr);
                }
                else
                {
                    String dAdd=PlaceOrderFragment.plfrag_mainadd.deladdress;
                    String zipcodestr=PlaceOrderFragment.plfrag_mainadd.delcity.trim()+", "+PlaceOrderFragment.plfrag_mainadd.delstate.trim()+" "+PlaceOrderFragment.plfrag_mainadd.delzipcode.trim();
                    deladdress.setText(dAdd.trim());
                    zipcode_text.setText(zipcodestr);
                }
            }
            catch (Exception e)
            {

            }

            // Listeners are set again on each visit; each call replaces the earlier listener, so a
            // click fires once.
            deladdressbut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A new address popup is built on each click and kept in customDialogadd so
                    // onPause can close it. wrapWindowCallback receives the popup's window and the
                    // activity.
                    customDialogadd = new CustomDialogaddress(getContext(), R.style.cust_dialog, getContext());
                    customDialogadd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    UserInteractionInterceptor.wrapWindowCallback(customDialogadd.getWindow(), getActivity());
                    customDialogadd.setCanceledOnTouchOutside(false);
                    customDialogadd.setCancelable(false);

                    customDialogadd.show();
                    final TextView titletext = (TextView) customDialogadd.findViewById(R.id.label_popup_address);
                    final EditText input = (EditText) customDialogadd.findViewById(R.id.delvaddr);

                    final EditText city = (EditText) customDialogadd.findViewById(R.id.dcity);
                    final EditText zip = (EditText) customDialogadd.findViewById(R.id.dzip);
                    final EditText state = (EditText) customDialogadd.findViewById(R.id.dstat);

                    // Zip input is limited to five numeric characters, so the later length check
                    // accepts exactly five.
                    zip.setFilters(new InputFilter[] {new InputFilter.LengthFilter(5)}); // set max char 5
                    zip.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    zip.setInputType(InputType.TYPE_CLASS_NUMBER);

                    titletext.setText("Delivery Address");
                    titletext.setTextColor(Color.BLACK);

                    // The popup is pre-filled from what the summary currently shows.
                    if (deladdress.getText().toString().trim().length() > 0)
                        input.setText(deladdress.getText().toString().trim());

                    if (zipcode_text.getText().toString().trim().length() > 0)
                    {
                        // Parses back the "city, state zip" text this page writes. "Springfield,
                        // IL 62701" splits on ", " into "Springfield" and "IL 62701", and then on
                        // a space into "IL" and "62701". It relies on that layout: text without ",
                        // " or a space makes the index lookups throw.
                        String[] zippos = zipcode_text.getText().toString().split(", ");
                        city.setText(zippos[0].trim());

                        String[] statespin=zippos[1].split(" ");
                        state.setText(statespin[0].trim());
                        zip.setText(statespin[1].trim());
                    }
                    Button button = (Button) customDialogadd.findViewById(R.id.yes_but_phone);
                    Button nobutton = (Button) customDialogadd.findViewById(R.id.no_butt_phone);

                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            String phone=input.getText().toString().trim();
                            String cit=city.getText().toString().trim();
                            String zi=zip.getText().toString().trim();
                            String sta=state.getText().toString().trim();
                            // Checks run in order: address needs at least 5 characters, city must
                            // not be empty, and zip needs 5 digits. The first failure is shown in
                            // red in the title, and the popup stays open.
                            if(input.getText().toString().trim().length()<5||input.getText().toString().trim().length() == 0) {
                                titletext.setText("Enter valid address");
                                titletext.setTextColor(Color.RED);
                            }
                            else if(city.getText().toString().trim().length() == 0) {
                                titletext.setText("Enter valid city");
                                titletext.setTextColor(Color.RED);
                            }
                            else if(zip.getText().toString().trim().length() < 5 || zip.getText().toString().trim().length()==0) {
                                titletext.setText("Enter valid zipcode");
                                titletext.setTextColor(Color.RED);
                            }
                            else
                            {
                                // On success the summary shows the new address. It is written to
                                // plfrag_main, which is sent with the order, and to
                                // plfrag_mainadd, whose being non-null makes later visits show
                                // this address instead of the passed-in one.
                                deladdress.setText(phone);
                                zipcode_text.setText(cit+", "+sta+" "+zi);
                                if(PlaceOrderFragment.plfrag_mainadd==null)
                                    PlaceOrderFragment.plfrag_mainadd=new PlaceOrderRequestdata();
                                PlaceOrderFragment.plfrag_main.delcity =cit;;
                                PlaceOrderFragment.plfrag_main.deladdress =phone;
                                PlaceOrderFragment.plfrag_main.delzipcode =zi;
                                PlaceOrderFragment.plfrag_main.delstate =sta;

                                PlaceOrderFragment.plfrag_mainadd.delcity =cit;;
                                PlaceOrderFragment.plfrag_mainadd.deladdress =phone;
                                PlaceOrderFragment.plfrag_mainadd.delzipcode =zi;
                                PlaceOrderFragment.plfrag_mainadd.delstate =sta;
                                
                                customDialogadd.dismiss();
                            };
                        }
                    });

                    // Cancel closes the popup and changes neither the summary nor the shared
                    // objects.
                    nobutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            customDialogadd.dismiss();
                        }
                    });
                }
            });

            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Preventing multiple clicks, using threshold of 3 seconds
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 3000){
                        return;
                    }
                    else
                    {
                        mLastClickTime = SystemClock.elapsedRealtime();
                    }
                        // Prepaid orders are not posted from this page; the pager moves on by one
                        // page with animation.
                        if(PlaceOrderFragment.plfrag_main.isprepaid.equals("1"))
                    {
                        PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                    }
                    else
                    {

                        //Validate Net connection
                        if(Utils.isNetworkAvailable(getActivity())) {

                            // The progress dialog appears before the request, and a callback or
                            // the 2 minute timer closes it.
                            ShowProgressDialog();

                            // Any delivery field the user never edited falls back to the address
                            // from the passed-in delivery data.
                            if(PlaceOrderFragment.plfrag_main.delstate==null)
                                PlaceOrderFragment.plfrag_main.delstate=odata.dstate;
                            if(PlaceOrderFragment.plfrag_main.delcity==null)
                                PlaceOrderFragment.plfrag_main.delcity=odata.dcity;
                            if(PlaceOrderFragment.plfrag_main.delzipcode==null)
                                PlaceOrderFragment.plfrag_main.delzipcode=odata.dzipcode;
                            if(PlaceOrderFragment.plfrag_main.deladdress==null)
                                PlaceOrderFragment.plfrag_main.deladdress=odata.dAddress;

                            // Marks the request as sent from the device and attaches the message
                            // token from the delivery data before serializing.
                            PlaceOrderFragment.plfrag_main.fromdevice="1";
                            PlaceOrderFragment.plfrag_main.appMessageToken = odata.appMessageToken;

                            // srd now refers to the same object as plfrag_main.
                            srd = PlaceOrderFragment.plfrag_main;
                            // The URL actually requested is built with Uri.Builder: the base URL
                            // with its path replaced by path plus the method name.
                            Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                            builder.path(NorrarenApp.path + NorrarenApp.postorder_meth);
                            String myUrl = NorrarenApp.mainurl+"/"+NorrarenApp.path+NorrarenApp.postorder_meth;

                            Map<String, PlaceOrderRequestdata> params = new HashMap();
                            params.put("placedata",srd);

                            String url = builder.build().toString();
                            // A new request queue is created for each confirmed order and stopped once the order gets its answer.
                            final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());

                            final JSONObject jsonRequest = new JSONObject();

                            try {
                                jsonRequest.put("placedata", srd);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //--Adding JSONRequest
                            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // The queue created for this order is stopped as soon as its
                                    // one answer arrives.
                                    requestQueue.stop();
                                    String title;
                                    try {
                                        // The reply is read as an Article. A title of "0" means
                                        // success and "1" means failure, and each shows body in
                                        // its own popup. Any other title shows nothing but still
                                        // hides the progress dialog.
                                        Article msg = new Article(response);
                                        if(msg.title.equals("0")) {
                                            title=msg.body;
                                            customDialogsuc = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                            customDialogsuc.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            customDialogsuc.setCanceledOnTouchOutside(false);
                                            customDialogsuc.setCancelable(false);
                                            customDialogsuc.show();
                                            TextView ttleview = (TextView) customDialogsuc.findViewById(R.id.label_popup_succ);
                                            TextView msgview = (TextView) customDialogsuc.findViewById(R.id.comment_dlg_succ);

                                            String body=title;
                                            String myTitle = "Place Order";
                                            //title
                                            ttleview.setText(myTitle);
                                            msgview.setText(body);
                                            final Button button = (Button) customDialogsuc.findViewById(R.id.yes_but_succ);

                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    DialogFragment dialog;
                                                    // The dialog tagged "orddialog" is looked up in the
                                                    // parent's fragment manager and in this fragment's
                                                    // own. Each one found gets fresh arguments holding
                                                    // "noserverorderinbox" = "1" and is dismissed.
                                                    Fragment dialogfrag = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
                                                    Fragment dialogfragp = getFragmentManager().findFragmentByTag("orddialog");
                                                    if (dialogfrag != null) {
                                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                                        dialog = (DialogFragment) dialogfrag;
                                                        dialog.setArguments(new Bundle());
                                                        dialog.getArguments().putString("noserverorderinbox", "1");
                                                        dialog.dismiss();
                                                    }
                                                    if (dialogfragp != null) {
                                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                                        dialog = (DialogFragment) dialogfragp;
                                                        dialog.setArguments(new Bundle());
                                                        dialog.getArguments().putString("noserverorderinbox", "1");
                                                        dialog.dismiss();
                                                    }
                                                    customDialogsuc.dismiss();
                                                }
                                            });
                                        }
                                        else
                                        if(msg.title.equals("1")) {
                                            // On failure the popup shows the reply's body, and its
                                            // OK button only closes the popup, leaving the summary
                                            // open for another attempt.
                                            customDialogfl = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());

                                            customDialogfl.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            customDialogfl.setCanceledOnTouchOutside(false);
                                            customDialogfl.setCancelable(false);
                                            customDialogfl.show();

                                            TextView ttleview = (TextView) customDialogfl.findViewById(R.id.label_popup_fail);
                                            TextView msgview = (TextView) customDialogfl.findViewById(R.id.comment_dlg_fail);

                                            String body=msg.body;
                                            String myTitle = "Place Order";
                                            //title
                                            ttleview.setText(myTitle);
                                            msgview.setText(body);
                                            final Button button = (Button) customDialogfl.findViewById(R.id.yes_but_fail);

                                            button.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    customDialogfl.dismiss();
                                                }
                                            });
                                        }

                                        // Runs after either popup, and again in the catch below,
                                        // so the spinner goes away even when reading the reply
                                        // throws.
                                        HideProgressDialog();
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                        HideProgressDialog();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any network error or the 120 s timeout ends here. The popup
                                    // asks the user to phone for confirmation instead of retrying.
                                    requestQueue.stop();
                                    HideProgressDialog();
                                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    customDialog.setCanceledOnTouchOutside(false);
                                    customDialog.setCancelable(false);
                                    customDialog.show();
                                    TextView ttleview = (TextView) customDialog.findViewById(R.id.label_popup_vald);
                                    TextView msgview = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);

                                    String body="This seems to be taking longer than usual. Please call Norraren for Order Confirmation.";
                                    String myTitle = "Place Order";
                                    //title
                                    ttleview.setText(myTitle);
                                    msgview.setText(body);
                                    msgview.setTextColor(Color.RED);
                                    final Button button = (Button) customDialog.findViewById(R.id.yes_but_vald);

                                    button.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogFragment dialog;
                                            // OK closes the order dialog the same way a successful
                                            // order does, with the same "noserverorderinbox" flag.
                                            Fragment dialogfrag = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
                                            Fragment dialogfragp = getFragmentManager().findFragmentByTag("orddialog");
                                            if (dialogfrag != null) {
                                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                                dialog = (DialogFragment) dialogfrag;
                                                dialog.setArguments(new Bundle());
                                                dialog.getArguments().putString("noserverorderinbox", "1");
                                                dialog.dismiss();
                                            }
                                            if (dialogfragp != null) {
                                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                                                dialog = (DialogFragment) dialogfragp;
                                                dialog.setArguments(new Bundle());
                                                dialog.getArguments().putString("noserverorderinbox", "1");
                                                dialog.dismiss();
                                            }
                                            customDialog.dismiss();
                                        }
                                    });
                                }
                            })
                            {
                                @Override
                                public String getBodyContentType() {
                                    // Declares JSON in UTF-8 to go with the body below.
                                    return "application/json; charset=utf-8";
                                }

                                @Override
                                public byte[] getBody() {
                                    try {
                                        Gson gson = new Gson();
                                        // The body is Gson JSON of srd as it stands when Volley
                                        // asks for it; any exception returns null.
                                        String bodyparam = gson.toJson(srd);
                                        byte[] bytes = bodyparam.getBytes();
                                        bytes = new Gson().toJson(srd).getBytes();
                                        return bytes;
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }
                            };
                            // 120000 ms socket timeout, 0 retries and a backoff multiplier of 1,
                            // so Volley never sends the order twice, and the wait matches the
                            // progress timer.
                            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(120000,0,1f));
                            requestQueue.add(jsonObjectRequest);
                        }
                        else
                        {
                            //Display alert "Network not available"
                            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancelable(false);
                            customDialog.show();
                            TextView msgview = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                            String body="There is no connection to the internet. Please check your connection";
                            msgview.setText(body);
                            final Button button = (Button) customDialog.findViewById(R.id.yes_but_vald);

                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                        }
                    }
                }
            });
        }
    }
}
