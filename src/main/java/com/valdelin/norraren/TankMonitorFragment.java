/*
 * Shows the user's tank: a dial gauge, three percentage and three gallon labels, a description, an
 * "as of" date, a seven-day strip around today and the current time. On creation it reads the
 * saved "UID" preference and, when online, GETs the tank data with Volley and fills the labels
 * from the first element of the reply. The level button opens a Tankupdatelist dialog; when that
 * dialog is dismissed with a new level, the level is POSTed, and the success dialog's OK button
 * reloads the tank data. The floating button GETs the user's delivery requests and opens a
 * PlaceOrderFragment. A progress dialog held in fields is shown before the tank requests and
 * hidden in their callbacks, and dismissvaltank, set by onPause and onResume, controls whether the
 * success dialog's OK button reloads.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Model.Article;
import com.Model.DeliveryRequestData;
import com.Model.TankInfoLevel;
import com.Model.TankMonitor_data;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.anastr.speedviewlib.SpeedView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TankMonitorFragment extends Fragment {
    /**
     * Dial gauge; its low-speed percent is set from the integer part of tankPercent after each
     * tank load.
     */
    SpeedView speedometer;
    /**
     * The three percentage labels all show the same tankPercent with "%"; the gallon labels show
     * the previous, middle and next gallon values of the reply.
     */
    TextView per_left, per_cent, per_right, gal_left, gal_cent, gal_right;
    TextView tankdesc, tankdate;
    TextView gallontextview;
    /**
     * The three result dialogs are kept in fields so onPause can dismiss whichever one is open;
     * each new dialog replaces the reference to the previous one.
     */
    CustomDialogfail customDialogf;
    CustomDialogsuccess customDialog;
    CustomDialogvalidation customDialogval;
    /**
     * Both lists hold seven entries after onActivityCreated, for today minus three days through
     * today plus three, so index 3 is today.
     */
    ArrayList<String> DayList = new ArrayList<>();
    ArrayList<String> monthdaylist = new ArrayList<>();
    TextView date1, date2, date3, date4, date5, date6, date7;
    TextView day1, day2, day3, day4, day5, day6, day7;
    TextView timetext1, timetext2;
    FloatingActionButton payment;
    Circle1 circle;
    Button tanklevel;
    TextView tanklevel_per, amt_gal;
    RelativeLayout circle_layout;
    LinearLayout nonconnection_layout;
    FrameLayout circleframe;
    /**
     * Static, so the value is shared by every instance of this fragment; it holds the last URL
     * built for an update POST or an order GET.
     */
    private static String urllink;
    /**
     * Read from the "UID" preference (empty when none is saved) and appended to the tank-monitor
     * and place-order paths.
     */
    String uid;
    int tankposition = 0;
    /**
     * Builder and dialog of the current progress dialog; HideProgressDialog needs both to be
     * non-null before it dismisses anything.
     */
    android.app.AlertDialog.Builder dialogBuilder;
    android.app.AlertDialog buildalertdlg;
    /**
     * Fallback timer of the current progress dialog, or null when none is pending.
     */
    private Timer progressTimer;
    /**
     * Compared as a string: "0" while resumed, "1" while paused.
     */
    public String dismissvaltank = "0";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without being attached; the views in it are looked up in
        // onActivityCreated, once getView() returns this layout.
        return inflater.inflate(R.layout.fragment_tank_monitor, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPause sets the flag; cleared here, so the success dialog's OK reloads after a pause.
        dismissvaltank = "0";
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, the success dialog's OK button does not reload tank data.
        dismissvaltank = "1";
        // Each dialog field stays null until its dialog is first created, so the null checks allow
        // pausing before any dialog was shown.
        if (customDialog != null)
               customDialog.dismiss();
        if(customDialogval != null)
              customDialogval.dismiss();
        if(customDialogf != null)
              customDialogf.dismiss();
        if(dialogBuilder != null && buildalertdlg != null)
              buildalertdlg.dismiss();
    }

    public  void ShowProgressDialog()
    {
        // Hiding first cancels an earlier fallback timer and closes the previous progress dialog,
        // so a second call does not leave an older dialog on screen.
        HideProgressDialog();
        dialogBuilder = new android.app.AlertDialog.Builder(getActivity());
        final View dialogView = getLayoutInflater().inflate(R.layout.progressdlg,null);
        dialogBuilder.setView(dialogView);
        // Not cancelable by the user, so only HideProgressDialog or the fallback timer closes it.
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // The window is styled after show(), so the transparent background and the 150 by 150
        // pixel size apply to the window that is actually on screen.
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150,150);
        // Fallback that closes the progress dialog after 120000 ms (2 minutes), the same length as
        // the update POST's timeout. HideProgressDialog cancels the timer, so it only ever closes
        // the dialog created here.
        final Timer timer = new Timer();
        // Stored so that HideProgressDialog can cancel this timer before it fires.
        progressTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                buildalertdlg.dismiss();
                // Cancelling ends the Timer's thread once its single task has run.
                timer.cancel();
            }
        }, 120000);
    }

    public  void HideProgressDialog()
    {
        // The timer is cancelled before the dialog is dismissed, so a pending fallback cannot
        // later close a progress dialog shown after this one.
        if(progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        // The dialogBuilder check means this does nothing before the first ShowProgressDialog
        // call.
        if(dialogBuilder != null && buildalertdlg != null)
              buildalertdlg.dismiss();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // getView() returns the layout inflated in onCreateView, which is available by the time
        // onActivityCreated runs.
        per_left = (TextView) getView().findViewById(R.id.percentage_left);
        per_cent = (TextView) getView().findViewById(R.id.percentage_center);
        per_right = (TextView) getView().findViewById(R.id.percentage_right);

        gal_left = (TextView) getView().findViewById(R.id.left_gallons);
        gal_cent = (TextView) getView().findViewById(R.id.center_gallons);
        gal_right = (TextView) getView().findViewById(R.id.right_gallons);

        tankdesc = (TextView) getView().findViewById(R.id.tankusage_text);
        tankdate = (TextView) getView().findViewById(R.id.date_usage);
        gallontextview = (TextView) getView().findViewById(R.id.textView5);
        payment = (FloatingActionButton) getView().findViewById(R.id.fab_tank);
        nonconnection_layout = (LinearLayout) getView().findViewById(R.id.layout_noconnectionblank);

        tanklevel_per = (TextView) getView().findViewById(R.id.percentage_text);

        date1 = (TextView) getView().findViewById(R.id.textview_date1);
        date2 = (TextView) getView().findViewById(R.id.textview_date2);
        date3 = (TextView) getView().findViewById(R.id.textview_date3);
        date4 = (TextView) getView().findViewById(R.id.textview_date4);
        date5 = (TextView) getView().findViewById(R.id.textview_date5);
        date6 = (TextView) getView().findViewById(R.id.textview_date6);
        date7 = (TextView) getView().findViewById(R.id.textview_date7);

        day1 = (TextView) getView().findViewById(R.id.textview_day1);
        day2 = (TextView) getView().findViewById(R.id.textview_day2);
        day3 = (TextView) getView().findViewById(R.id.textview_day3);
        day4 = (TextView) getView().findViewById(R.id.textview_day4);
        day5 = (TextView) getView().findViewById(R.id.textview_day5);
        day6 = (TextView) getView().findViewById(R.id.textview_day6);
        day7 = (TextView) getView().findViewById(R.id.textview_day7);

        timetext1 = (TextView) getView().findViewById(R.id.time_textview);
        timetext2 = (TextView) getView().findViewById(R.id.time_textview1);
        tanklevel = (Button) getView().findViewById(R.id.btn_choose);
        speedometer = (SpeedView) getView().findViewById(R.id.speedView3);

        // "EEE" gives a short day name and "dd" a two-digit day of the month, both in the default
        // locale.
        SimpleDateFormat formatterday = new SimpleDateFormat("EEE");
        SimpleDateFormat formatterdata = new SimpleDateFormat("dd");

        Date now = new Date();
        // The lists are rebuilt on each call, so running onActivityCreated again does not grow
        // them past seven entries.
        DayList = new ArrayList<>();
        monthdaylist = new ArrayList<>();

        // Week strip: three days before today through three days after
        for (int i = -3; i < 4; i++) {
            // A new calendar is set to the same `now` on each pass, so each offset counts from
            // today rather than from the previous pass.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            // Adding to DAY_OF_WEEK moves the date by i days across month ends: if today is
            // Wednesday the 2nd after a 31-day month, i = -3 gives "Sun" and "30".
            calendar.add(Calendar.DAY_OF_WEEK, i);

            String dayday = formatterday.format(calendar.getTime());
            DayList.add(dayday);

            String daydata = formatterdata.format(calendar.getTime());
            monthdaylist.add(daydata);

        }
        // Entries 0 to 6 go to day1 through day7, so day4 and date4 show today.
        day1.setText(DayList.get(0));
        day2.setText(DayList.get(1));
        day3.setText(DayList.get(2));
        day4.setText(DayList.get(3));
        day5.setText(DayList.get(4));
        day6.setText(DayList.get(5));
        day7.setText(DayList.get(6));

        date1.setText(monthdaylist.get(0));
        date2.setText(monthdaylist.get(1));
        date3.setText(monthdaylist.get(2));
        date4.setText(monthdaylist.get(3));
        date5.setText(monthdaylist.get(4));
        date6.setText(monthdaylist.get(5));
        date7.setText(monthdaylist.get(6));

        // "h:mm aa" gives, for example, "3:05 PM"; both time labels get this value once and are
        // not refreshed afterwards.
        SimpleDateFormat df = new SimpleDateFormat("h:mm aa");
        String formattedDate = df.format(Calendar.getInstance().getTime());
        timetext1.setText(formattedDate);
        timetext2.setText(formattedDate);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // With no saved UID the empty default is used, so the request path ends with the method
        // segment alone.
        uid = sharedPreferences.getString("UID", "");
        if(Utils.isNetworkAvailable(getActivity())) {
            // path() replaces any path in mainurl with the concatenation of the base path, the
            // tank-monitor method and the user id.
            Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
            uriBuilder.path(NorrarenApp.path + NorrarenApp.tankmon_meth + uid);
            String pathurlLink = uriBuilder.build().toString();
            // The progress dialog is shown before the GET; requestJsonObject hides it in its
            // callbacks.
            ShowProgressDialog();
            requestJsonObject(pathurlLink);
        }
        else {
            // Offline, only a notice is shown and no load is retried, so the labels keep their
            // layout values until the fragment is created again.
            customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
            customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogval.setCanceledOnTouchOutside(false);
            customDialogval.setCancelable(false);
            customDialogval.show();
            TextView lblval = (TextView)customDialogval. findViewById(R.id.comment_dlg_vald);
            lblval.setText("There is no connection to the internet. Please check your connection");
            Button yesbutval = (Button) customDialogval.findViewById(R.id.yes_but_vald);
            yesbutval.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialogval.dismiss();
                }
            });
        }

        // The button does nothing when there is no network.
        tanklevel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               if(Utils.isNetworkAvailable(getActivity())) {
                   final Tankupdatelist dFragment = new Tankupdatelist();

                   // The listener is set before the dialog is shown. On dismissal the result is
                   // read back from the dialog's arguments bundle: a "notankupdate" value other
                   // than null or "0" means a new level should be sent, and that level is taken
                   // from "tankvalupdate".
                   dFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
                       @Override
                       public void onDismiss(DialogInterface dialogInterface) {
                           Bundle bundle = dFragment.getArguments();
                           if (bundle != null) {
                               String notankupdate = bundle.getString("notankupdate");
                               String tankvalupdate = bundle.getString("tankvalupdate");

                               if (notankupdate != null && !notankupdate.equals("0")) {

                                   // The network is checked again because the connection may have
                                   // changed while the dialog was open.
                                   if(Utils.isNetworkAvailable(getActivity()))
                                   {
                                       ShowProgressDialog();
                                       // Request object holding the chosen percent, the user id
                                       // and a fromdevice value of "1".
                                       TankInfoLevel srd = new TankInfoLevel();
                                       srd.setTankpercent(tankvalupdate);
                                       srd.setUserid(uid);
                                       srd.setFromdevice("1");
                                       Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                       uriBuilder.path(NorrarenApp.path + NorrarenApp.tankupdate_meth_delg);
                                       Map<String, TankInfoLevel> params = new HashMap<>();
                                       params.put("tankinfodata", srd);
                                       urllink = uriBuilder.build().toString();
                                       String pathurlLink = urllink;
                                       // Each request gets its own queue, which its callbacks stop
                                       // after the single reply so the queue's threads end.
                                       final RequestQueue requestQueue = Volley.newRequestQueue(getActivity());
                                       JSONObject jsonParams = new JSONObject();
                                       try {
                                           jsonParams.put("tankinfodata", srd);
                                       } catch (JSONException e) {
                                           e.printStackTrace();
                                       }
                                       final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, pathurlLink, new JSONObject(params), new Response.Listener<JSONObject>() {
                                           @Override
                                           public void onResponse(JSONObject response) {
                                               requestQueue.stop();

                                               try {
                                                   // The reply is read as an Article: title "0" shows
                                                   // the success dialog and title "1" shows the failure
                                                   // dialog with the reply's body text; any other title
                                                   // shows no dialog but still hides the progress
                                                   // dialog.
                                                   Article article = new Article(response);
                                                   if (article.title.equals("0")) {
                                                       customDialog = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                                       customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                       customDialog.setCanceledOnTouchOutside(false);
                                                       customDialog.setCancelable(false);
                                                       customDialog.show();
                                                       TextView lblsucc = (TextView) customDialog.findViewById(R.id.label_popup_succ);
                                                       TextView commentsucc = (TextView) customDialog.findViewById(R.id.comment_dlg_succ);
                                                       String articlestr = article.body;
                                                       String titleevent = "Tank level updated";
                                                       lblsucc.setText(titleevent);
                                                       commentsucc.setText(articlestr);
                                                       Button yesbutsucc = (Button) customDialog.findViewById(R.id.yes_but_succ);
                                                       yesbutsucc.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               // Reloads the tank data from the same URL used on
                                                               // creation, so the labels and gauge show the level
                                                               // just sent.
                                                               if(dismissvaltank.equals("0")) {
                                                                   Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                                                   uriBuilder.path(NorrarenApp.path + NorrarenApp.tankmon_meth + uid);
                                                                   String pathurlLink = uriBuilder.build().toString();
                                                                   ShowProgressDialog();
                                                                   requestJsonObject(pathurlLink);
                                                               }
                                                               customDialog.dismiss();
                                                           }
                                                       });
                                                   } else if (article.title.equals("1")) {
                                                       customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                                       customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                       customDialogf.setCanceledOnTouchOutside(false);
                                                       customDialogf.setCancelable(false);
                                                       customDialogf.show();
                                                       TextView lblfail = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
                                                       TextView commentfail = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
                                                       String articlestr = article.body;
                                                       String titleevent = "Failed to update tank level";
                                                       lblfail.setText(titleevent);
                                                       commentfail.setText(articlestr);
                                                       Button yesbutfail = (Button) customDialogf.findViewById(R.id.yes_but_fail);
                                                       yesbutfail.setOnClickListener(new View.OnClickListener() {
                                                           @Override
                                                           public void onClick(View v) {
                                                               customDialogf.dismiss();
                                                           }
                                                       });
                                                   }
                                                   // The progress dialog is hidden only after the
                                                   // result dialog is up; the catch also hides it, so
                                                   // an unreadable reply does not leave it open until
                                                   // the two-minute fallback.
                                                   HideProgressDialog();
                                               } catch (Exception e) {
                                                   e.printStackTrace();
                                                   HideProgressDialog();
                                               }
                                           }
                                       }, new Response.ErrorListener() {
                                           @Override
                                           public void onErrorResponse(VolleyError error) {
                                               requestQueue.stop();
                                               HideProgressDialog();
                                               // A failure that arrives after the screen is gone shows nothing.
                                               if (getContext() == null) {
                                                   return;
                                               }
                                               // Any failure, including the 120-second timeout,
                                               // shows the same notice, drawn with red text.
                                               customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                                               customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                               customDialogval.setCanceledOnTouchOutside(false);
                                               customDialogval.setCancelable(false);
                                               customDialogval.show();
                                               TextView lblval = (TextView) customDialogval.findViewById(R.id.label_popup_vald);
                                               TextView commentval = (TextView) customDialogval.findViewById(R.id.comment_dlg_vald);
                                               String titleevent = "Place Order";
                                               String articlestr = "This seems to be taking longer than usual. Please call Northfield Fuel for Order Confirmation.";
                                               lblval.setText(titleevent);
                                               commentval.setText(articlestr);
                                               commentval.setTextColor(Color.RED);
                                               Button yesbutval = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                                               yesbutval.setOnClickListener(new View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                                                       uriBuilder.path(NorrarenApp.path + NorrarenApp.tankmon_meth + uid);
                                                       String pathurlLink = uriBuilder.build().toString();
                                                       // Nothing has shown a new progress dialog here, so
                                                       // the reload triggered from this dialog runs with no
                                                       // progress dialog; this call only clears an earlier
                                                       // one.
                                                       HideProgressDialog();
                                                       requestJsonObject(pathurlLink);
                                                       customDialogval.dismiss();
                                                   }
                                               });
                                           }
                                       }) {
                                           @Override
                                           public byte[] getBody() {

                                               // Replaces the body Volley would build from the
                                               // constructor's JSONObject: the POST carries Gson's
                                               // JSON of srd itself, with srd's fields at the top
                                               // level of the object.
                                               Gson gson = new Gson();
                                               try {
                                                   String requestBody = gson.toJson(srd);
                                                   return requestBody.getBytes();
                                               } catch (Exception uee) {
                                                   // If serialization throws, a null body is returned
                                                   // and the request goes out without content.
                                                   return null;
                                               }
                                           }

                                           @Override
                                           public String getBodyContentType() {
                                               return "application/json; charset=utf-8";
                                           }
                                       };
                                       // A 120000 ms timeout with zero retries, so Volley sends
                                       // the POST at most once, and a timeout matches the length
                                       // of the progress dialog's fallback timer.
                                       request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                       requestQueue.add(request);
                                   }
                                   else
                                   {
                                       customDialogval = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                                       customDialogval.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                       customDialogval.setCanceledOnTouchOutside(false);
                                       customDialogval.setCancelable(false);
                                       customDialogval.show();
                                       TextView lblval = (TextView)customDialogval. findViewById(R.id.comment_dlg_vald);
                                       lblval.setText("There is no connection to the internet. Please check your connection");
                                       Button yesbutval = (Button) customDialogval.findViewById(R.id.yes_but_vald);
                                       yesbutval.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               customDialogval.dismiss();
                                           }
                                       });
                                   }
                               }
                           }
                       }
                   });

                   // Show DialogFragment
                   Bundle bundle = new Bundle();
                   // The current percentage label minus "%" and trimmed, for example "62.5%"
                   // becomes "62.5", is passed to the dialog as "tankval"; before the first load
                   // finishes this is whatever text the layout gives the label.
                   bundle.putSerializable("tankval", tanklevel_per.getText().toString().replaceAll("%", "").trim());
                   dFragment.setArguments(bundle);
                   dFragment.setCancelable(false);
                   dFragment.show(getChildFragmentManager(), "tankfrag");
               }
            }
        });
    
        // A tap shows no progress dialog, and HideProgressDialog only clears one left from an
        // earlier request; offline, a tap does nothing.
        payment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(Utils.isNetworkAvailable(getActivity()))
                {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    Uri.Builder uriBuilder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                    uriBuilder.path(NorrarenApp.path + NorrarenApp.placeorder_meth + uid);
                    urllink = uriBuilder.build().toString();
                    HideProgressDialog();
                    requestJsonObjectpay(urllink);
                }
            }
        });
    }

    /**
     * Draws a red wedge outline 40 pixels thick inside a fixed square from (40, 40) to (500, 500);
     * Android measures angles clockwise from three o'clock, so 90 starts the wedge at the bottom
     * and the sweep starts at 120 degrees.
     */
    public class Circle1 extends View {
        private final Paint paint = new Paint();
        private final RectF rect;
        private float angle;
        private static final int START_ANGLE_POINT = 90;
        public int wds, hts;

        public int getWds() {
            return wds;
        }

        public int getHts() {
            return hts;
        }

        public Circle1(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(40);
            paint.setColor(Color.RED);
            // The bounds are raw pixels and do not scale with the view's size or the screen
            // density.
            rect = new RectF(40, 40, 500, 500);
            angle = 120;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // With useCenter set to true, the two ends of the arc are joined to the centre, which
            // closes the shape into a wedge.
            canvas.drawArc(rect, START_ANGLE_POINT, angle, true, paint);
        }

        public float getAngle() {
            return angle;
        }

        /**
         * Only stores the sweep; the view shows the new angle on its next draw.
         */
        public void setAngle(float angle) {
            this.angle = angle;
        }
    }

    /**
     * Moves a Circle1's sweep linearly between two angles: from 120 to 240, an interpolated time
     * of 0.5 gives 120 + 120 × 0.5 = 180 degrees.
     */
    public class CircleAngleAnimation extends Animation {
        public Circle1 circle;
        private float oldAngle;
        private float newAngle;
        private int wd, ht;

        public CircleAngleAnimation(Circle1 circle, float newAngle) {
            // The start angle is captured when the animation is built, so the animation starts
            // from the sweep the circle had at that moment.
            this.oldAngle = circle.getAngle();
            this.newAngle = newAngle;
            this.circle = circle;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            float angle = oldAngle + ((newAngle - oldAngle) * interpolatedTime);
            circle.setAngle(angle);
            circle.requestLayout();
        }
    }

    /**
     * Loads the user's delivery requests as a JSON array of DeliveryRequestData and opens the
     * order dialog with the first one. An empty array passes a new, empty DeliveryRequestData
     * instead. An empty or unparsable reply only hides the progress dialog.
     */
    public void requestJsonObjectpay(String urlget) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                urlget,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        // The anonymous TypeToken subclass keeps the generic
                        // List<DeliveryRequestData> type, which Gson needs to build list elements
                        // of the right class.
                        Type listType = new TypeToken<List<DeliveryRequestData>>() {
                        }.getType();
                        List<DeliveryRequestData> DeliveryRequestData_values;
                        try {
                            // Gson returns null for an empty reply; malformed JSON is caught and
                            // handled as null, so both end at the early return below.
                            DeliveryRequestData_values = new Gson().fromJson(response, listType);
                        } catch (JsonParseException e) {
                            DeliveryRequestData_values = null;
                        }
                        if (DeliveryRequestData_values == null) {
                            HideProgressDialog();
                            return;
                        }

                        // The default empty request is what the order dialog receives when the
                        // user has no delivery requests.
                        DeliveryRequestData deliveryRequestData_val = new DeliveryRequestData();
                        if (DeliveryRequestData_values.size() != 0) {
                            deliveryRequestData_val = DeliveryRequestData_values.get(0);
                            String date_str = DeliveryRequestData_values.size() + " ORDERS";
                        }
                        // Hidden before the state check, so the progress dialog closes even when
                        // the order dialog is not opened.
                        HideProgressDialog();
                        // A reply that arrives after the screen is gone or its state is saved opens nothing.
                        if (!isAdded() || isStateSaved()) {
                            return;
                        }
                        PlaceOrderFragment deliveryrequestdetail_frag = new PlaceOrderFragment();
                        Bundle bundle = new Bundle();
                        // The chosen delivery request goes to the order dialog under the key
                        // "Tagorder".
                        bundle.putSerializable("Tagorder", deliveryRequestData_val);
                        deliveryrequestdetail_frag.setArguments(bundle);
                        // Shown through the child fragment manager, so the order dialog belongs to
                        // this fragment.
                        deliveryrequestdetail_frag.show(getChildFragmentManager(), "orddialog");
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // A failure is logged and closes the progress dialog; the user sees no message.
                Log.d(VolleyLog.TAG, "Error " +
                        error.getMessage());
                HideProgressDialog();
            }
        }
        );
        queue.add(stringRequest);
    }

    /**
     * Loads tank data as a JSON array and fills the screen from element 0 only. An empty array, a
     * user without tank data, only hides the progress dialog.
     */
    public void requestJsonObject(String urlget) {
        final RequestQueue queue = Volley.newRequestQueue(getActivity());
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET,
                urlget,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        queue.stop();
                        // Same TypeToken pattern as in requestJsonObjectpay, here for a list of
                        // TankMonitor_data.
                        Type listType = new TypeToken<List<TankMonitor_data>>() {
                        }.getType();
                        List<TankMonitor_data> TankMonitor_values = new Gson().fromJson(response, listType);
                        if (TankMonitor_values.isEmpty()) {
                            HideProgressDialog();
                            return;
                        }
                        // Every displayed value is taken from element 0; any further elements in
                        // the reply are ignored.
                        per_left.setText(TankMonitor_values.get(0).tankPercent + "%");
                        per_cent.setText(TankMonitor_values.get(0).tankPercent + "%");
                        per_right.setText(TankMonitor_values.get(0).tankPercent + "%");

                        gal_left.setText(TankMonitor_values.get(0).tankdataPrev);
                        gal_cent.setText(TankMonitor_values.get(0).tankdatamiddle);
                        gal_right.setText(TankMonitor_values.get(0).tankdatanext);
                        gal_left.setText(TankMonitor_values.get(0).tankdataPrev);
                        tankdesc.setText(TankMonitor_values.get(0).tankdesc);
                        // The reply's date text is shown after an "as of " prefix.
                        tankdate.setText("as of " + TankMonitor_values.get(0).tankTankdescdate);
                        // This label also feeds the value passed to the update dialog, so the
                        // update dialog starts from the level loaded here.
                        tanklevel_per.setText(TankMonitor_values.get(0).tankPercent + "%");
                        gallontextview.setText(TankMonitor_values.get(0).tankgallons);

                        // The fraction is dropped for the gauge, so "62.7" sets 62. A tankPercent
                        // that is not a number leaves the gauge as it was.
                        try {
                            float tank_per = Float.valueOf(TankMonitor_values.get(0).tankPercent);
                            speedometer.setLowSpeedPercent((int) tank_per);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        HideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                // On failure the labels and gauge keep their previous values and only the progress
                // dialog is closed.
                HideProgressDialog();
            }
        }
        );
        queue.add(stringRequest);
    }


}
