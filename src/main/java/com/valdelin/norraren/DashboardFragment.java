/*
 * Shows a customer dashboard: tank percentage as text and on a speedometer gauge, recent gallons,
 * service and payment amounts with a triangle image for each, balance type and account balance,
 * and a seven-slot line chart of gallons and percentages under seven month/year labels.
 * onActivityCreated reads the UID from default shared preferences. When a network is reported, it
 * builds the dashboard URL, shows a progress dialog and starts DashboardTask, whose onPostExecute
 * parses the JSON reply on the UI thread, fills the views, draws the chart and hides the dialog.
 * Offline, it fills the labels from the device calendar and shows a validation dialog. The
 * progress dialog state (dialogBuilder, buildalertdlg, progressTimer) is shared by
 * ShowProgressDialog, HideProgressDialog, onPause and the task.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.anastr.speedviewlib.SpeedView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.jjoe64.graphview.GraphView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {


    /**
     * Receives the integer tank percentage from the server reply.
     */
    SpeedView speedometer;
    public Resources res;
    /**
     * Seven label pairs, one per chart slot. Online, month gets the text before "$" and year the
     * year with a leading "20" removed. Offline, month gets a two-digit month number and year gets
     * "MMM yy" text.
     */
    public TextView month1,month2,month3,month4,month5,month6,month7,year1,year2,year3,year4,year5,year6,year7;
    public TextView recentorder,recentservice,recentpayment,paytype,percentamount,rate,gallons_amt;
    /**
     * Offline label texts, rebuilt on each offline start. Index 3 holds the current month.
     */
    ArrayList<String> DayList=new ArrayList<String>();
    ArrayList<String> monthdaylist=new ArrayList<String>();
    TextView tv;
    /**
     * The progress dialog currently or last shown. Together with dialogBuilder, it is only
     * non-null once ShowProgressDialog has run.
     */
    AlertDialog buildalertdlg;
    AlertDialog.Builder dialogBuilder;
    int pStatus=0;
    private Handler handler=new Handler();
    /**
     * The timer whose task closes the dialog after two minutes. It is null when no auto-close is
     * pending.
     */
    private Timer progressTimer;
    /**
     * Static, so it is shared by every instance and holds the last URL built.
     */
    private static String urllink;
    GraphView graph;
    ImageView leftimg,rightimg,centreimg;
    /**
     * Empty when "UID" is not stored; the URL then ends with the method path alone.
     */
    String uid;
    LineChart linechart;
    LinearLayout nonconnection_layout;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Dismisses a progress dialog that is still showing, so it does not stay up over a paused
     * screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(dialogBuilder!=null && buildalertdlg!=null)
        {
            buildalertdlg.dismiss();
        }

    }

    /**
     * Calls HideProgressDialog first, so at most one progress dialog and one pending timer exist
     * at a time. It then shows a non-cancelable dialog from the progressdlg layout and schedules
     * it to close after 120000 ms.
     */
    public void ShowProgressDialog() {


        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(dialogView);
        // The back key cannot close it; only HideProgressDialog, onPause or the timer can.
        dialogBuilder.setCancelable(false);
        // The task runs on the Timer's own thread after 120000 ms (2 minutes). HideProgressDialog
        // cancels the timer, so when it fires the field still holds the dialog created here.
        final Timer t = new Timer();
        // Stored so HideProgressDialog can cancel the timer before it fires.
        progressTimer = t;
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        // The window is styled and sized after show(); setLayout takes 150 by 150 in pixels.
        buildalertdlg.getWindow().setBackgroundDrawable( new ColorDrawable(android.graphics.Color.TRANSPARENT));
        buildalertdlg.getWindow().setLayout(150, 150);

        // close the progress dialog after two minutes at the latest
        t.schedule( new TimerTask()
                    {
                        @Override
                        public void run()
                        {
                            buildalertdlg.dismiss();
                            t.cancel(); // stop the timer thread
                        }
                    }
                , 120000);

    }
    /**
     * Cancels the timer before dismissing, so a pending task cannot later close a dialog shown by
     * a newer ShowProgressDialog call. It does nothing harmful when nothing was shown, because
     * both fields are null-checked. The dialog fields are not cleared, so a repeat call just
     * dismisses an already dismissed dialog, which Dialog ignores.
     */
    public void HideProgressDialog() {
        if(progressTimer!=null)
        {
            progressTimer.cancel();
            progressTimer=null;
        }
        if(dialogBuilder!=null && buildalertdlg!=null)
        {
            buildalertdlg.dismiss();
        }}

    public DashboardFragment() {
        // Required empty public constructor
    }

    /**
     * Only inflates the layout. attachToRoot is false because the fragment manager adds the view
     * to container. Views are looked up later, in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.dashboard_layout, container, false);

    }

    /**
     * Runs after onCreateView, so getView() returns the inflated layout here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        nonconnection_layout=(LinearLayout) getView().findViewById(R.id.layoutdash_noconnectionblank);
        leftimg=(ImageView) getView().findViewById(R.id.imageView5);
        centreimg=(ImageView)getView().findViewById(R.id.imageView_triangle);
        rightimg=(ImageView)getView().findViewById(R.id.imageViewtriangle);
        month1=(TextView)getView().findViewById(R.id.mon1);
        month2=(TextView)getView().findViewById(R.id.mon2);
        month3=(TextView)getView().findViewById(R.id.mon3);
        month4=(TextView)getView().findViewById(R.id.mon4);
        month5=(TextView)getView().findViewById(R.id.mon5);
        month6=(TextView)getView().findViewById(R.id.mon6);
        month7=(TextView)getView().findViewById(R.id.mon7);
        year1=(TextView)getView().findViewById(R.id.year1);
        year2=(TextView)getView().findViewById(R.id.year2);
        year3=(TextView)getView().findViewById(R.id.year3);
        year4=(TextView)getView().findViewById(R.id.year4);
        year5=(TextView)getView().findViewById(R.id.year5);
        year6=(TextView)getView().findViewById(R.id.year6);
        year7=(TextView)getView().findViewById(R.id.year7);
        recentorder=(TextView)getView().findViewById(R.id.textView_ro);
        recentservice=(TextView)getView().findViewById(R.id.textView_rp);
        recentpayment=(TextView)getView().findViewById(R.id.textView_rs);
        paytype=(TextView)getView().findViewById(R.id.textView_type);
        rate=(TextView)getView().findViewById(R.id.tv_val);
        gallons_amt=(TextView)getView().findViewById(R.id.gal_amt);
        percentamount=(TextView)getView().findViewById(R.id.tv);
        speedometer = (SpeedView) getView().findViewById(R.id.speedView2);
        // Reads from the app-wide default preferences file.
        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        uid=pref1.getString("UID", "");
        linechart=(LineChart)getView().findViewById(R.id.graph);
        if(Utils.isNetworkAvailable(getActivity()))
        {
            // path() replaces any path already in mainurl and encodes characters other than "/",
            // so uid is escaped in the result.
            Uri.Builder builder=Uri.parse(NorrarenApp.mainurl).buildUpon();
            builder.path(NorrarenApp.path+NorrarenApp.dashboard_meth+uid);

            urllink= builder.build().toString();
            // Shown before the task starts; onPostExecute hides it on every outcome.
            ShowProgressDialog();
            DashboardTask task=new DashboardTask();
            // doInBackground runs on a worker thread and onPostExecute back on the UI thread.
            task.execute(urllink);


        }
        else
        {SimpleDateFormat df1= new SimpleDateFormat("MMM");
            SimpleDateFormat df2= new SimpleDateFormat("yy");
            SimpleDateFormat df3= new SimpleDateFormat("MM");
            Date date12 = new Date();
            DayList=new ArrayList<String>();
            monthdaylist=new ArrayList<String>();
            // The offsets -3 to 3 give seven months with the current one in the middle.
            // Calendar.add carries across years; for example, if it is now January, i = -3 gives
            // October of the previous year.
            for (int i = -3; i < 4; i++)
            {
                // A fresh calendar each pass keeps the offsets from adding up.
                Calendar cal = Calendar.getInstance(); //creates calendar
                cal.setTime(date12);
                cal.add(Calendar.MONTH, i);

                String strDate = df1.format(cal.getTime())+" "+df2.format(cal.getTime());
                DayList.add(strDate);
                String del_month= df3.format(cal.getTime());
                monthdaylist.add(del_month);

            }

            // The year views get the "MMM yy" text and the month views get the numeric "MM" text.
            year1.setText(DayList.get(0));
            year2.setText(DayList.get(1));
            year3.setText(DayList.get(2));
            year4.setText(DayList.get(3));
            year5.setText(DayList.get(4));
            year6.setText(DayList.get(5));
            year7.setText(DayList.get(6));
            month1.setText(monthdaylist.get(0));
            month2.setText(monthdaylist.get(1));
            month3.setText(monthdaylist.get(2));
            month4.setText(monthdaylist.get(3));
            month5.setText(monthdaylist.get(4));
            month6.setText(monthdaylist.get(5));
            month7.setText(monthdaylist.get(6));
            // The cust_dialog style is applied and the same context is passed for both arguments.
            final CustomDialogvalidation custdialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
            custdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            custdialog.setCanceledOnTouchOutside(false);
            custdialog.setCancelable(false);
            custdialog.show();
            // Looked up only after show(), because the dialog's onCreate inflates its layout at
            // that point; before that, the lookup would find nothing.
            TextView findcontent = (TextView)custdialog.findViewById(R.id.comment_dlg_vald);
            findcontent.setText("There is no connection to the internet. Please check your connection.");
            Button findok=(Button)custdialog.findViewById(R.id.yes_but_vald);
            // This replaces the listener the dialog set on its own button in onCreate.
            findok.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    custdialog.dismiss();
                }
            });

        }

    }
    /**
     * Each array needs at least seven numeric strings; element k becomes the point at x index k,
     * matching month label k. Gallons form the first, filled series and percentages the second.
     */
    public void drawgraph(String[] gal,String[] percent)
    {
        ArrayList<Entry> entries1 = new ArrayList<>();
        entries1.add(new Entry(Float.parseFloat(gal[0]), 0));
        entries1.add(new Entry(Float.parseFloat(gal[1]), 1));
        entries1.add(new Entry(Float.parseFloat(gal[2]), 2));
        entries1.add(new Entry(Float.parseFloat(gal[3]), 3));
        entries1.add(new Entry(Float.parseFloat(gal[4]), 4));
        entries1.add(new Entry(Float.parseFloat(gal[5]), 5));
        entries1.add(new Entry(Float.parseFloat(gal[6]), 6));

        ArrayList<Entry> entries2 = new ArrayList<>();
        entries2.add(new Entry(Float.parseFloat(percent[0]), 0));
        entries2.add(new Entry(Float.parseFloat(percent[1]), 1));
        entries2.add(new Entry(Float.parseFloat(percent[2]), 2));
        entries2.add(new Entry(Float.parseFloat(percent[3]), 3));
        entries2.add(new Entry(Float.parseFloat(percent[4]), 4));
        entries2.add(new Entry(Float.parseFloat(percent[5]), 5));
        entries2.add(new Entry(Float.parseFloat(percent[6]), 6));

        ArrayList labels = new ArrayList<>();
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        labels.add("");
        // Seven empty x labels give seven slots with no axis text; the month names are shown by
        // the TextViews instead.
        String[] xaxislbl=new String[]{"","","","","","",""};

        ArrayList<LineDataSet> dataset = new ArrayList<>();
        // Both series carry the same label, which is never shown because the legend is disabled.
        LineDataSet lbll=new LineDataSet(entries1, "DataSet1");
        dataset.add(lbll);
        LineDataSet lblll= new LineDataSet(entries2, "DataSet1");
        dataset.add(lblll);

        LineData data = new LineData(xaxislbl, dataset);
        linechart.setData(data);
        linechart.setBackgroundColor(Color.rgb(108, 123, 138));
        linechart.setDrawGridBackground(false);
        // With touch off, the chart cannot be dragged, zoomed or highlighted.
        linechart.setTouchEnabled(false);
        linechart.setDescription("");
        linechart.setDrawBorders(false);
        Legend l = linechart.getLegend();
        l.setEnabled(false);

        XAxis xl = linechart.getXAxis();
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(false);
        xl.setDrawLabels(true);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setLabelRotationAngle(90f);
        xl.setTextColor(Color.WHITE);
        xl.setTextSize(25f);

        // Both Y axes are hidden, so only the curves, their fills and the point values are drawn.
        YAxis yAxisRight = linechart.getAxisLeft();
        yAxisRight.setDrawAxisLine(false);
        yAxisRight.setDrawGridLines(false);
        yAxisRight.setDrawLabels(false);
        YAxis yAxisLeft = linechart.getAxisRight();
        yAxisLeft.setDrawAxisLine(false);
        yAxisLeft.setDrawGridLines(false);
        yAxisLeft.setDrawLabels(false);
        lbll.disableDashedLine();
        // Each point's value is drawn as white 12-size text above it.
        data.setDrawValues(true);
        data.setValueTextSize(12f);
        data.setValueTextColor(Color.WHITE);
        data.getFirstLeft().setHighLightColor(Color.TRANSPARENT);
        lbll.disableDashedHighlightLine();
        lbll.setHighlightLineWidth(0);

        lbll.setLineWidth(0.1f);
        lbll.setHighLightColor(Color.TRANSPARENT);
        lblll.setHighLightColor(Color.TRANSPARENT);
        // The alpha of 100 out of 255 makes the gallons line partly transparent.
        lbll.setColor(Color.argb(100,134,150,166));
        lblll.setColor(Color.LTGRAY);
        // Cubic drawing smooths the line between the seven points.
        lbll.setDrawCubic(true);
        lbll.setDrawFilled(true);
        lbll.setFillColor(Color.argb(100,134,150,166));
        lblll.setDrawCubic(true);
        lblll.setDrawFilled(true);

        lbll.disableDashedLine();
        lbll.setDrawCircleHole(false);
        lbll.setDrawCircles(false);
        lblll.setDrawCircleHole(false);
        lblll.setDrawCircles(false);
        lblll.setFillColor(Color.LTGRAY);
        // A fill alpha of 60 lets the lower fill show through the upper one where they overlap.
        lbll.setFillAlpha(60);
        lblll.setFillAlpha(60);



    }

    /**
     * Fetches the dashboard JSON off the UI thread and renders it on the UI thread.
     */
    class DashboardTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();}
        /**
         * Returns whatever Utils.getJSONString gives for the URL; only arg0[0] is used.
         */
        protected String doInBackground(String... arg0)
        {
            String result = Utils.getJSONString(arg0[0]);
            return result;
        }
        /**
         * Expects a JSON array of objects. Each object overwrites the same views, so with several
         * objects the last one is what shows.
         */
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            JSONArray jsonArray = null;
            try
            {
                // A null or empty reply leaves the views as inflated and only hides the progress
                // dialog.
                if(result!=null && result.length() !=0)
                {
                    jsonArray=new JSONArray(result);
                    int lent=jsonArray.length();
                    for(int i=0;i<jsonArray.length(); i++)
                    {
                        JSONObject obj=jsonArray.getJSONObject(i);
                        // The single & evaluates both lookups, so a missing "isauto" key throws
                        // even when the percentage is not "0". For example, "0" with "N" shows
                        // "N/A" and "gallons", while "0" with "Y" shows "0%" and tankgallons.
                        if((obj.getString("tankpercentage").equals("0") & obj.getString("isauto").equals("N")))
                        {
                            percentamount.setText("N/A");
                            gallons_amt.setText("gallons");

                        }
                        else
                        {
                            percentamount.setText(obj.getString("tankpercentage")+"%");
                            gallons_amt.setText(obj.getString("tankgallons"));
                        }
                        paytype.setText(obj.getString("balancetype"));
                        String recentgal=obj.getString("recentgallons");
                        String recentserv=obj.getString("recentserviceamt");
                        String recentpaid=obj.getString("recentpaid");
                        recentorder.setText(recentgal);
                        // Service and payment get a "$" prefix; recent gallons are shown as
                        // received.
                        recentservice.setText("$"+recentserv);
                        recentpayment.setText("$"+recentpaid);
                        rate.setText(obj.getString("accountbalance"));
                        // This is an exact text match: "0.00" selects triangledown, while "0" or
                        // "0.0" selects triangle1. leftimg follows gallons, rightimg follows
                        // service, and centreimg follows payment.
                        if(recentgal.equals("0.00"))
                        {leftimg.setImageResource(R.drawable.triangledown);}
                        else
                        {leftimg.setImageResource(R.drawable.triangle1);}

                        if(recentserv.equals("0.00"))
                        {rightimg.setImageResource(R.drawable.triangledown);}
                        else
                        {rightimg.setImageResource(R.drawable.triangle1);}

                        if(recentpaid.equals("0.00"))
                        {centreimg.setImageResource(R.drawable.triangledown);}
                        else
                        {centreimg.setImageResource(R.drawable.triangle1);}
                        // month/year labels, gallon amounts and percentages are separated by "PWFDATA"
                        String[] monyear=obj.getString("deliverymonthyear").split("PWFDATA");
                        // The field must hold three parts, each a comma list of seven items, and
                        // each month/year item has the form "month$year".
                        String monthyear=monyear[0];
                        String galamt=monyear[1];
                        String percentage=monyear[2];
                        String[] splitmonyear=monthyear.split(",");
                        String[] splitgalamt=galamt.split(",");
                        String[] splitpercent=percentage.split(",");
                        // "$" is escaped because split takes a regex, in which a bare "$" matches
                        // the end of the text.
                        String[] february=splitmonyear[0].split("\\$");
                        String[] march=splitmonyear[1].split("\\$");
                        String[] april=splitmonyear[2].split("\\$");
                        String[] may=splitmonyear[3].split("\\$");
                        String[] june=splitmonyear[4].split("\\$");
                        String[] july=splitmonyear[5].split("\\$");
                        String[] august=splitmonyear[6].split("\\$");
                        // Items 0 to 6 fill month1 to month7 and year1 to year7 in order.
                        month1.setText(february[0]);
                        // Only the leading "20" of the year is cut, so "2020" shows as "20".
                        year1.setText(february[1].replaceFirst("^20",""));
                        month2.setText(march[0]);
                        year2.setText(march[1].replaceFirst("^20",""));
                        month3.setText(april[0]);
                        year3.setText(april[1].replaceFirst("^20",""));
                        month4.setText(may[0]);
                        year4.setText(may[1].replaceFirst("^20",""));
                        month5.setText(june[0]);
                        year5.setText(june[1].replaceFirst("^20",""));
                        month6.setText(july[0]);
                        year6.setText(july[1].replaceFirst("^20",""));
                        month7.setText(august[0]);
                        year7.setText(august[1].replaceFirst("^20",""));
                        String percent=obj.getString("tankpercentage");
                        // The percentage must be whole-number text, such as "45", for parseInt.
                        int p=Integer.parseInt(percent);
                        speedometer.setLowSpeedPercent(p);
                        // Passes the comma-split gallons and percentages, one value per month
                        // slot.
                        drawgraph(splitgalamt,splitpercent);
                    }
                    HideProgressDialog();
                }
                else
                {
                    HideProgressDialog();
                }
            }

            catch (JSONException e1)
            {  e1.printStackTrace();
                HideProgressDialog();
            }

            // Runs on every path, after the calls above; the second call finds progressTimer null
            // and dismisses an already closed dialog, which has no effect.
            HideProgressDialog();

        }

    }

}
