/*
 * Shows a full-screen dialog form for filing a service request and posts it as JSON through
 * Volley. onCreateView takes a ServiceRequest from the arguments. Its emergencyType and
 * nonEmergencyType lists of "key,label" strings fill the service-type spinner once a request type
 * is chosen. onViewCreated wires every field's listener. Date and time fields open pickers instead
 * of the keyboard, and the end time stays disabled until a start time is picked, with the start
 * hour and minute shared through one-element arrays. On submit, checkValidation must pass and a
 * network must be reachable before the request is sent, and the server's reply chooses a success
 * or failure dialog.
 */
package com.valdelin.norraren;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Model.Article;
import com.Model.ServiceRequest;
import com.Model.ServiceRequestdata;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the material picker's date listener, so the date picker opened from servdate reports
 * the chosen day straight back to onDateSet below.
 */
public class ServiceFragment_spin extends DialogFragment implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener {

    public Toolbar toolbar;
    public TextView texttitle;
    public ImageButton backmainbutt, closemainbutt;
    Button backbutton, servbut;
    EditText fromtime, servdescription;
    EditText toTime;
    /**
     * Static so the nested static DateDialog can write the chosen date into it; onDestroyView
     * clears it only while it still refers to this instance's view.
     */
    static EditText servdate;
    String uid;
    TextView servtext, phno;
    Spinner servicetype;
    Spinner req;
    TextView countTextView;
    /**
     * Position 0 is a hint the adapter will not let the user pick; positions 1 and 2 choose which
     * list from servicereq fills the service-type spinner.
     */
    String[] spinnerArray_req = {"Select", "Emergency", "Non Emergency"};
    /**
     * Holds the URL of the last submit; being static, it is shared by every instance of this
     * fragment.
     */
    private static String urllink;
    ProgressBar bar;
    ServiceRequest servicereq;
    /**
     * Created on the first submit and then reused; onDestroy stops it and sets it back to null.
     */
    private RequestQueue requestQueue;

    final Calendar mCalendarOpeningTime = null;
    Calendar finalTime;
    Calendar mCalendarClosingTime;
    int hour, min;
    public static List<ServiceRequest>porders;
    private static final int TEXT_ID = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies a full theme with an action bar in place of a floating dialog style; onStart
        // then stretches the window over the whole screen.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Light_DarkActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle extras=getArguments();
        // Requires an arguments bundle holding a ServiceRequest under "Tagservice"; without
        // arguments getArguments returns null and this line throws. The two type lists of this
        // object are read later, when a request type is picked.
        this.servicereq = (ServiceRequest) extras.getSerializable("Tagservice");
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_servicenew_spin,container,false);


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() is already set here because onCreateView has returned the inflated layout, so
        // every lookup below runs against fragment_servicenew_spin.
        toolbar = (Toolbar) getView().findViewById(R.id.toolbarserv);
        closemainbutt = (ImageButton) getView().findViewById(R.id.close_main);
        req = (Spinner) getView().findViewById(R.id.request_spinner);
        servicetype = (Spinner) getView().findViewById(R.id.service_type_spinner);
        servdescription = (EditText) getView().findViewById(R.id.editText6);
        servbut = (Button) getView().findViewById(R.id.confirmbutton_service);
        fromtime = (EditText) getView().findViewById(R.id.spinner7);
        toTime = (EditText) getView().findViewById(R.id.spinner8);
        servtext = (TextView) getView().findViewById(R.id.service_type_label);
        phno = (TextView) getView().findViewById(R.id.editText5);
        servdate = (EditText) getView().findViewById(R.id.datetext_2);

        servdescription.setRawInputType(InputType.TYPE_CLASS_TEXT);
        // The service-type spinner starts disabled because its list stays empty until a request
        // type is chosen.
        servicetype.setEnabled(false);
        countTextView = (TextView) getView().findViewById(R.id.servcharleft);

        backmainbutt = (ImageButton) getView().findViewById(R.id.back_main);
        // The back button is hidden, so the close button is the toolbar's only way out.
        backmainbutt.setVisibility(View.GONE);
        texttitle = (TextView) getView().findViewById(R.id.main_toolbar_title);
        bar = (ProgressBar) getView().findViewById(R.id.progressBarservice);
        texttitle.setText("Service");
        servdate.setEnabled(true);
        servicetype.setPrompt("Service Type");
        fromtime.setEnabled(true);
        // The end time cannot be picked before a start time, because its earliest allowed value is
        // derived from the start.
        toTime.setEnabled(false);
        phno.setEnabled(true);


        // TYPE_NULL keeps the soft keyboard from opening on these three fields, so they change
        // only through the pickers set up below.
        servdate.setInputType(InputType.TYPE_NULL);
        fromtime.setInputType(InputType.TYPE_NULL);
        toTime.setInputType(InputType.TYPE_NULL);
        // The user id saved under "UID"; if none was saved, an empty string is later sent as
        // Userid.
        uid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("UID","");

        servdescription.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the room left out of 180 characters; for example, 30 typed characters give
                // "150 chars left". The limit is only displayed here, not enforced, so longer text
                // would show a negative count.
                countTextView.setText(String.valueOf((180 - editable.toString().length()) + " chars left"));
            }
        });

        servdate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }


            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Removes any error shown on the date field as soon as its text changes, for
                // example after a date is picked.
                servdate.setError(null);
            }


        });

        fromtime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A newly picked start time likewise removes any error shown on that field.
                fromtime.setError(null);
            }
        });

        toTime.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A newly picked end time removes any error shown on that field.
                toTime.setError(null);
            }
        });


        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR, 8);
        c.set(Calendar.MINUTE, 0);
        // One-element arrays hold the chosen start hour and minute because the anonymous listeners
        // can capture only effectively final locals. The start picker writes them and the end
        // picker reads them, and both stay 0 until a start time is picked.
        int[] fromhr = new int[1];
        int[] frommin = new int[1];
        toTime.setEnabled(false);

        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the "OrderActivitypopup" preference with commit, which writes
                // synchronously, before the confirmation appears.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                editor.putString("OrderActivitypopup", "");
                editor.commit();
                final CustomDialog customDialog = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The confirmation cannot be closed by tapping outside or pressing back, so the
                // user must choose one of its two buttons.
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();
                TextView labelTextvw = (TextView) customDialog.findViewById(R.id.label_popup);
                TextView commentTextvw = (TextView) customDialog.findViewById(R.id.comment_dlg);
                String label = "Do you want to close?";
                String comment = "You have not completed your request for service";
                labelTextvw.setText(label);
                commentTextvw.setText(comment);

                Button yes = (Button) customDialog.findViewById(R.id.yes_but);
                Button no = (Button) customDialog.findViewById(R.id.no_butt);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks the form up by the tag "Servicefrag" and dismisses that fragment,
                        // so the form closes only if it was shown under that tag. The confirmation
                        // itself is always dismissed.
                        Fragment prev = getFragmentManager().findFragmentByTag("Servicefrag");
                        if (prev != null) {
                            DialogFragment df = (DialogFragment) prev;
                            df.dismiss();
                        }
                        customDialog.dismiss();
                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
            }
        });

        servdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar mCalendar = Calendar.getInstance();
                DatePickerDialog mDatePickerDialog = DatePickerDialog.newInstance(
                        ServiceFragment_spin.this,
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH),
                        mCalendar.get(Calendar.DAY_OF_MONTH));
                // Disable the weekends of the next six weeks
                List<Calendar> disabledDays = new ArrayList<Calendar>();
                // Runs six passes, for offsets 0, 7 and so on up to 35 days, each adding one
                // Saturday and one Sunday. On a Wednesday (4) the Saturday offset is 7 - 4 = 3
                // days ahead. The Sunday offset is 1 - 4 = -3, so the first Sunday added is the
                // one already past and the last is 32 days ahead.
                for (int i = 0; i < 42; i += 7) {
                    final Calendar Saturday = Calendar.getInstance();
                    Saturday.add(Calendar.DAY_OF_YEAR, ((Calendar.SATURDAY - Saturday.get(Calendar.DAY_OF_WEEK)) + i));
                    final Calendar Sunday = Calendar.getInstance();
                    Sunday.add(Calendar.DAY_OF_YEAR, ((Calendar.SUNDAY - Sunday.get(Calendar.DAY_OF_WEEK)) + i));
                    disabledDays.add(Saturday);
                    disabledDays.add(Sunday);
                }
                Calendar.getInstance();
                // The picker takes the disabled days as an array, so the list is converted once
                // all twelve entries are in.
                Calendar[] days = disabledDays.toArray(new Calendar[disabledDays.size()]);
                mDatePickerDialog.setAccentColor(Color.argb(255, 237, 152, 134));
                Calendar sunday_disable = Calendar.getInstance();
                Calendar mindt = Calendar.getInstance();
                // The earliest selectable day is tomorrow. Adding one to the day of month relies
                // on Calendar's lenient rollover, so the last day of a month becomes the first of
                // the next. The time of day stays at the current time.
                mindt.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH) + 1);
                // The latest selectable day is 35 days ahead, again through lenient rollover. For
                // example, day 30 of January plus 35 lands on day 6 of March when February has 28
                // days.
                sunday_disable.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH) + 35);
                mDatePickerDialog.setDisabledDays(days);
                mDatePickerDialog.setMinDate(mindt);
                mDatePickerDialog.setMaxDate(sunday_disable);
                // Shown through the activity's platform fragment manager; the picker reports the
                // choice back to this fragment's onDateSet.
                mDatePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });


        fromtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Picking a new start clears and disables the end time, because the old end may
                // now fall less than 15 minutes after the new start. The end time is enabled again
                // once a start time is set.
                toTime.setText("");
                toTime.setEnabled(false);
                RangeTimePickerDialog mTimePicker = new RangeTimePickerDialog(getActivity(), R.style.PickerDialogCustom, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
                        Log.d("TAG", "inside OnTimeSetListener");
                        Calendar alarmTime = Calendar.getInstance();
                        alarmTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        alarmTime.set(Calendar.MINUTE, minute);
                        // Formats the time in 12-hour form, so hourOfDay 14 and minute 5 give
                        // "2:05 PM". The raw 24-hour values go into the arrays for the end picker.
                        String toAdd = String.valueOf(DateFormat.format("h:mm aa", alarmTime));
                        fromtime.setText(toAdd);
                        fromhr[0] = hourOfDay;
                        frommin[0] = minute;

                        toTime.setEnabled(true);
                    }
                }, 8, 0, false);
                mTimePicker.setTitle("Select Time");
                // Start times are limited to 8:00 through 17:59, and the picker opens at 8:00.
                mTimePicker.setMin(8, 0);
                mTimePicker.setMax(17, 59);
                mTimePicker.show();
            }


        });

        toTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker opens 15 minutes after the start, with minutes past 59 carried into
                // the hour. A start of 9:50 gives (50 + 15) / 60 = 1 extra hour and (50 + 15) % 60
                // = 5, so it opens at 10:05.
                RangeTimePickerDialogto mTimePicker1 = new RangeTimePickerDialogto(getActivity(), R.style.PickerDialogCustom, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {

                        Log.d("TAG", "inside OnTimeSetListener");
                        Calendar alarmTime = Calendar.getInstance();
                        alarmTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        alarmTime.set(Calendar.MINUTE, minute);
                        String toAdd = String.valueOf(DateFormat.format("h:mm aa", alarmTime));

                        // Only the formatted text is kept for the end time; no hour or minute is
                        // stored, so the submit sends exactly this string.
                        toTime.setText(toAdd);
                    }
                }, fromhr[0] + (frommin[0] + 15) / 60, (frommin[0] + 15) % 60, fromhr[0], frommin[0] + 15, false);
                mTimePicker1.setTitle("Select Time");
                // The minimum end time is 15 minutes after the start, for example 10:30 gives
                // 10:45. When the start minute is 45 or later, the hour is advanced by one.
                if (frommin[0] >= 45) {
                    mTimePicker1.setMin(fromhr[0] + 1, frommin[0] - 45);
                } else {
                    mTimePicker1.setMin(fromhr[0], frommin[0] + 15);
                }
                // End times share the 17:59 upper bound with start times.
                mTimePicker1.setMax(17, 59);
                mTimePicker1.show();
            }

        });

        phno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CustomDialogphone customDialogphone = new CustomDialogphone(getContext(), R.style.cust_dialog, getContext());
                customDialogphone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogphone.setCanceledOnTouchOutside(false);
                customDialogphone.setCancelable(false);

                customDialogphone.show();

                final TextView labelTextvw = (TextView) customDialogphone.findViewById(R.id.label_popup_phone);
                final EditText successTextvw =  (EditText) customDialogphone.findViewById(R.id.popupphone);
                // The filter caps input at 10 characters and the check on confirm requires at
                // least 10, so only exactly ten characters are accepted.
                successTextvw.setFilters(new InputFilter[] {new InputFilter.LengthFilter(10)});
                successTextvw.setImeOptions(EditorInfo.IME_ACTION_DONE);
                successTextvw.setInputType(InputType.TYPE_CLASS_NUMBER);
                successTextvw.setHint("Phone number");
                labelTextvw.setText("Enter Phone number");
                labelTextvw.setTextColor(Color.BLACK);
                // Prefills the popup with the number already shown, so reopening it edits the
                // earlier entry.
                if(!(phno.getText().length() <=0))
                    successTextvw.setText(phno.getText().toString());

                Button yes = (Button) customDialogphone.findViewById(R.id.yes_but_phone);
                Button no = (Button) customDialogphone.findViewById(R.id.no_butt_phone);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String ph = successTextvw.getText().toString();
                        // A short number keeps the popup open and turns its label into a red
                        // warning; phno changes only when the check passes.
                        if((successTextvw.getText().length() >=10) && (successTextvw.getText().length() != 0) ) {
                            phno.setText(ph);
                            customDialogphone.dismiss();
                        }else{
                            labelTextvw.setText("Enter valid phone number");
                            labelTextvw.setTextColor(Color.RED);
                        }

                    }
                });

                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialogphone.dismiss();
                    }
                });
            }

        });

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),R.layout.spinner_rows,R.id.spinnertext, spinnerArray_req) {

            @Override
            public boolean isEnabled(int position){
                // Returning false for position 0 makes "Select" unpickable in the dropdown,
                // although it remains the first selection; checkValidation rejects that position.
                if(position == 0)
                {

                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        req.setAdapter(adapter);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);




        // keyval and val are parallel lists: index n of keyval is the key for label n in val, and
        // index 0 holds the "Select" hint with key "0". The submit reads both lists at the
        // spinner's selected position.
        List<String> keyval=new ArrayList<>();
        final List<String> val=new ArrayList<>();
        // This adapter is backed by val itself, so filling val and then calling
        // notifyDataSetChanged is what refreshes the dropdown.
        final ArrayAdapter adapterpayt = new ArrayAdapter<String>(getActivity(), R.layout.spinner_rows, R.id.spinnertext, val) {

            @Override
            public boolean isEnabled(int position){
                if(position == 0)
                {
                    // Disable the first item from Spinner
                    // First item will be use for hint
                    return false;
                }
                else
                {
                    return true;
                }
            }
        };
        req.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Both lists are cleared on every selection, including the first call for position
                // 0, so entries never pile up across choices.
                val.clear();
                keyval.clear();
                if (i >0){

                    servicetype.setEnabled(true);
                    if(i==1){

                        servicetype.setPrompt("Service Type");
                        servicetype.setEnabled(true);
                        servdate.setEnabled(true);
                        val.add("Select");
                        keyval.add("0");
                        // Splits each entry on commas into key and label, so "12,Plumbing" gives
                        // key "12" and label "Plumbing". Parts after a second comma are ignored,
                        // and an entry with no comma throws ArrayIndexOutOfBoundsException.
                        for(int j=0;j<servicereq.emergencyType.size();j++){
                            String str = servicereq.emergencyType.get(j);
                            String[] keyvalue = str.split(",");
                            keyval.add(keyvalue[0]);
                            val.add(keyvalue[1]);
                        }
                        adapterpayt.notifyDataSetChanged();

                        // Resets the service type to the hint, so a position chosen from the other
                        // list is not carried over after switching.
                        servicetype.setSelection(0);
                    }
                    else if(i==2){
                        servicetype.setPrompt("Service Type");
                        servicetype.setEnabled(true);
                        servdate.setEnabled(true);
                        val.add("Select");
                        keyval.add("0");
                        // Builds the lists the same way from the non-emergency list.
                        for(int j=0;j<servicereq.nonEmergencyType.size();j++){
                            String str = servicereq.nonEmergencyType.get(j);
                            String[] keyvalue = str.split(",");
                            keyval.add(keyvalue[0]);
                            val.add(keyvalue[1]);

                        }
                        adapterpayt.notifyDataSetChanged();

                        servicetype.setSelection(0);
                    }
                    else
                    {
                        servicetype.setEnabled(false);
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        adapterpayt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        servicetype.setAdapter(adapterpayt);


        servicetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Picking any real service type, rather than the hint, enables the start time and
                // phone fields.
                if(i>0){
                    fromtime.setEnabled(true);
                    phno.setEnabled(true);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        servbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every check passes; checkValidation has already shown a
                // dialog for the first problem it found.
                if (checkValidation()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        bar.setVisibility(View.VISIBLE);
                        final ServiceRequestdata sr_data = new ServiceRequestdata();
                        // The mode sent is the request spinner's label text, such as "Emergency",
                        // rather than its position.
                        sr_data.WorktypeMode = req.getSelectedItem().toString();

                        // Label and key come from the same index of the parallel lists, so they
                        // always describe the same entry.
                        sr_data.WorktypeDescription = val.get(servicetype.getSelectedItemPosition());
                        sr_data.WorktypeRequest = keyval.get(servicetype.getSelectedItemPosition());

                        sr_data.Servicedate = servdate.getText().toString();
                        sr_data.Requesttimefrom = fromtime.getText().toString();
                        sr_data.Requesttimeto = toTime.getText().toString();
                        sr_data.Userid = uid;
                        sr_data.Description = servdescription.getText().toString();
                        if(phno.getText() != null)
                            sr_data.SecondaryPhone = phno.getText().toString();
                        else
                            sr_data.SecondaryPhone = "  ";

                        // builder.path replaces whatever path mainurl carries with
                        // NorrarenApp.path plus the method name. The built string is the URL the
                        // request is actually sent to.
                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                        builder.path(NorrarenApp.path + NorrarenApp.servicepost_meth);
                        String url = NorrarenApp.mainurl +"/"+ NorrarenApp.path + NorrarenApp.servicepost_meth;
                        Map<String, ServiceRequestdata> params = new HashMap<String, ServiceRequestdata>();
                        params.put("servicedata", sr_data);
                        urllink = builder.build().toString();
                        String regurl = urllink;

                        // One Volley queue is created on the first submission and reused.
                        if (requestQueue == null) {
                            requestQueue = Volley.newRequestQueue(getActivity());
                        }
                        JSONObject jo = new JSONObject();

                        try {
                            jo.put("servicedata", sr_data);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A JSONObject built from params goes to the constructor, but getBody
                        // below overrides what Volley writes, so the body actually sent is the
                        // Gson form of sr_data.
                        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                regurl, new JSONObject(params),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {
                                            Article article = new Article(response);
                                            // The reply is parsed into an Article. Title "0" shows
                                            // its body as a success message and "1" as a failure
                                            // message; any other title shows no dialog and only
                                            // hides the progress bar.
                                            if (article.title.equals("0")) {

                                                final CustomDialogsuccess customDialogpopupsuccess = new CustomDialogsuccess(getContext(), R.style.cust_dialog, getContext());
                                                customDialogpopupsuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogpopupsuccess.setCanceledOnTouchOutside(false);
                                                customDialogpopupsuccess.setCancelable(false);

                                                customDialogpopupsuccess.show();


                                                TextView labelTextvw = (TextView) customDialogpopupsuccess.findViewById(R.id.label_popup_succ);
                                                TextView commentTextvw = (TextView) customDialogpopupsuccess.findViewById(R.id.comment_dlg_succ);

                                                String comment = article.body;
                                                String label = "Service Request";
                                                labelTextvw.setText(label);
                                                commentTextvw.setText(comment);

                                                Button yes = (Button) customDialogpopupsuccess.findViewById(R.id.yes_but_succ);
                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // On success, confirming closes the whole form
                                                        // through its "Servicefrag" tag as well as the
                                                        // message.
                                                        Fragment prev = getFragmentManager().findFragmentByTag("Servicefrag");
                                                        if (prev != null) {
                                                            DialogFragment df = (DialogFragment) prev;
                                                            df.dismiss();
                                                        }
                                                        customDialogpopupsuccess.dismiss();
                                                    }
                                                });
                                            } else if (article.title.equals("1")) {

                                                final CustomDialogfail customDialogpopupfail = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
                                                customDialogpopupfail.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogpopupfail.setCanceledOnTouchOutside(false);
                                                customDialogpopupfail.setCancelable(false);

                                                customDialogpopupfail.show();


                                                TextView labelTextvw = (TextView) customDialogpopupfail.findViewById(R.id.label_popup_fail);
                                                TextView commentTextvw = (TextView) customDialogpopupfail.findViewById(R.id.comment_dlg_fail);

                                                String comment = article.body;
                                                String label = "Service Request";
                                                labelTextvw.setText(label);
                                                commentTextvw.setText(comment);

                                                Button yes = (Button) customDialogpopupfail.findViewById(R.id.yes_but_fail);
                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {

                                                        // On failure only the message closes, so the form
                                                        // stays filled in and the user can change it and
                                                        // submit again.
                                                        customDialogpopupfail.dismiss();
                                                    }
                                                });
                                            }
                                            // The bar is hidden here for both outcomes; the catch
                                            // below also hides it when parsing the reply or
                                            // building a dialog throws.
                                            bar.setVisibility(View.GONE);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            bar.setVisibility(View.GONE);

                                        }
                                    }
                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError e) {
                                // A network or HTTP error hides the progress bar and asks the
                                // user to confirm the request by phone.
                                bar.setVisibility(View.GONE);
                                // The error dialog reuses the validation layout, so its text and
                                // button are found through the same ids as the other validation
                                // dialogs.
                                final CustomDialogvalidation customDialogerror = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                                customDialogerror.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                customDialogerror.setCanceledOnTouchOutside(false);
                                customDialogerror.setCancelable(false);

                                customDialogerror.show();

                                TextView commentTextvw = (TextView) customDialogerror.findViewById(R.id.comment_dlg_vald);
                                commentTextvw.setText("This seems to be taking longer than usual. Please call Maplecrest for Service Confirmation.");

                                Button yes = (Button) customDialogerror.findViewById(R.id.yes_but_vald);
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        customDialogerror.dismiss();
                                    }
                                });

                            }
                        }) {

                            @Override
                            public byte[] getBody() {

                                try {
                                    byte[] y = new Gson().toJson(sr_data).getBytes();
                                    // Gson serializes sr_data, so the JSON keys are its field
                                    // names, such as WorktypeMode and Userid. String.getBytes uses
                                    // the platform default charset, which is UTF-8 on Android and
                                    // matches the content type below. Returning null leaves the
                                    // request without a body.
                                    return new Gson().toJson(sr_data).getBytes();
                                } catch (Exception e) {
                                    return null;
                                }

                            }

                            @Override
                            public String getBodyContentType() {
                                return "application/json; charset=utf-8";
                            }

                        };
                        // Volley runs the request off the main thread and delivers both listeners
                        // on the main thread, which is why they can update views directly.
                        requestQueue.add(jsonObjReq);
                    } else {
                        // Shown instead of sending when Utils.isNetworkAvailable reports no
                        // connection; the form stays open with its input intact.
                        final CustomDialogvalidation customDialogvald = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                        customDialogvald.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialogvald.setCanceledOnTouchOutside(false);
                        customDialogvald.setCancelable(false);

                        customDialogvald.show();

                        TextView commentTextvw = (TextView) customDialogvald.findViewById(R.id.comment_dlg_vald);
                        String comment = "There is no connection to the internet. Please check your connection";
                        commentTextvw.setText(comment);


                        Button yes = (Button) customDialogvald.findViewById(R.id.yes_but_vald);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                customDialogvald.dismiss();
                            }
                        });
                    }
                }

            }

        });


    }


    private boolean checkValidation() {

        // Starts as false, so every failed branch returns false; only the final time check can set
        // it to true.
        boolean ret = false;
        // Checks run in a fixed order (request type, service type, date, then times) and stop at
        // the first failure, so each tap shows at most one dialog.
        if(req.getSelectedItemPosition() == 0){

            // Rewrites the spinner's displayed row in red; the selection itself stays at position
            // 0.
            TextView errorText = (TextView)req.getSelectedView();
            errorText.setTextColor(Color.RED);//just to highlight that this is an error
            errorText.setText("Select Request");//changes the selected item text to this
            final CustomDialogvalidation customDialogselectreq = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialogselectreq.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialogselectreq.setCanceledOnTouchOutside(false);
            customDialogselectreq.setCancelable(false);

            customDialogselectreq.show();

            TextView commentTextvw = (TextView) customDialogselectreq.findViewById(R.id.comment_dlg_vald);
            String comment = "Please select request type";
            commentTextvw.setText(comment);


            Button yes = (Button) customDialogselectreq.findViewById(R.id.yes_but_vald);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    customDialogselectreq.dismiss();
                }
            });
        }
        else{
            if(servicetype.getSelectedItemPosition() == 0)
            {

                TextView errorText = (TextView)servicetype.getSelectedView();
                errorText.setTextColor(Color.RED);//just to highlight that this is an error
                errorText.setText("Select Service");//changes the selected item text to this
                final CustomDialogvalidation customDialogselectservice = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                customDialogselectservice.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogselectservice.setCanceledOnTouchOutside(false);
                customDialogselectservice.setCancelable(false);

                customDialogselectservice.show();

                TextView commentTextvw = (TextView) customDialogselectservice.findViewById(R.id.comment_dlg_vald);
                String comment = "Please select service type";
                commentTextvw.setText(comment);


                Button yes = (Button) customDialogselectservice.findViewById(R.id.yes_but_vald);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        customDialogselectservice.dismiss();
                    }
                });
            }
            else {

                // Only checks that the date is not empty; the picker's minimum, maximum and
                // disabled days already limit which dates can be entered.
                if (servdate.getText().length()<=0)
                {
                    final CustomDialogvalidation customDialogservicedate = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                    customDialogservicedate.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialogservicedate.setCanceledOnTouchOutside(false);
                    customDialogservicedate.setCancelable(false);

                    customDialogservicedate.show();

                    TextView commentTextvw = (TextView) customDialogservicedate.findViewById(R.id.comment_dlg_vald);
                    String comment = "Please select service date";
                    commentTextvw.setText(comment);


                    Button yes = (Button) customDialogservicedate.findViewById(R.id.yes_but_vald);
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            customDialogservicedate.dismiss();
                        }
                    });
                }
                else {

                    // && short-circuits, so the end time is checked only after the start time
                    // passes; the result is what Validation.hasText reports for each field.
                    ret = Validation.hasText(fromtime, "Select time") && Validation.hasText(toTime, "Select time");
                }
            }
        }

        return ret;

    }

    @Override
    public void onStart(){
        super.onStart();
        // The dialog window exists by onStart, so its size, dim and background are set here: full
        // screen, a faint 0.1 dim and a white background.
        Dialog dialog = getDialog();

        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setDimAmount(.1f);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.white);
    }

    @Override
    public void onDestroyView() {
        // servdate is static and may already point to a newer instance's field. It is cleared only
        // while it still belongs to this view, so a later form keeps its date field.
        if (getView() != null && servdate == getView().findViewById(R.id.datetext_2)) {
            servdate = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Stopping the queue halts its dispatchers for this fragment; setting it to null makes a
        // later submit build a fresh queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    /**
     * A date picker built on the platform dialog classes, separate from the material picker opened
     * by servdate, that writes into the static servdate.
     */
    public static class DateDialog extends android.app.DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {

        android.app.DatePickerDialog datePickerDialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Calendar calendar = Calendar.getInstance();
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            final int day = calendar.get(Calendar.DAY_OF_MONTH);
            calendar.get(Calendar.DAY_OF_WEEK);
            String s = "" + (month + day + year);
            datePickerDialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
            // The earliest selectable date is the current moment, so today can still be picked.
            datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
            return datePickerDialog;
        }


        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int date) {
            // DatePicker months start at 0, so one is added first. Month and day are then
            // zero-padded to two digits, so month index 8 and day 4 give "09/04/" followed by the
            // year.
            month = month + 1;
            if (month < 10 && date < 10) {
                servdate.setText("0" + month + "/" + "0" + date + "/" + year);
            } else if (month < 10 && date >= 10) {

                servdate.setText("0" + month + "/" + date + "/" + year);
            } else if (month >= 10 && date < 10) {
                servdate.setText(month + "/" + "0" + date + "/" + year);

            } else {
                servdate.setText(month + "/" + date + "/" + year);
            }


        }
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Applies the same MM/dd/yyyy formatting to the material picker's callback, so month index
        // 10 and day 7 give "11/07/" followed by the year. The four branches differ only in which
        // parts get a leading zero.
        monthOfYear = monthOfYear + 1;
        if (monthOfYear < 10 && dayOfMonth < 10) {
            servdate.setText("0" + monthOfYear + "/" + "0" + dayOfMonth + "/" + year);
        } else if (monthOfYear < 10 && dayOfMonth >= 10) {

            servdate.setText("0" + monthOfYear + "/" + dayOfMonth + "/" + year);
        } else if (monthOfYear >= 10 && dayOfMonth < 10) {
            servdate.setText(monthOfYear + "/" + "0" + dayOfMonth + "/" + year);

        } else {
            String stringBuilder = monthOfYear + "/" + dayOfMonth + "/" + year;
            servdate.setText(stringBuilder);
        }
    }

    /**
     * This posts to regurl with no body while a progress dialog is shown. The dialog is dismissed
     * on either outcome, and the response is not used.
     */
    public void requestJsonObject(String regurl) {

        // The progress dialog is dismissed in both callbacks, so it stays up only until Volley
        // answers.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();
        // Builds a new queue on each call instead of reusing requestQueue.
        RequestQueue rq = Volley.newRequestQueue(getActivity());
        StringRequest jsObjRequest = new StringRequest (Request.Method.POST, regurl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        pDialog.dismiss();

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Logs the error's message; when the error has no message, the logged text reads
                // "Error null".
                Log.d("ContentValues", "Error " + error.getMessage());

                pDialog.dismiss();
            }
        });
        rq.add(jsObjRequest);
    }

    private boolean checkValidationphone() {
        boolean flag = true;


        return flag;
    }


}
