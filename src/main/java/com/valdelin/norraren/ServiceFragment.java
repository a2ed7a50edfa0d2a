/*
 * Builds and submits a service-request form: a request type spinner and a dependent service type
 * spinner, a date picker, a start and end time, an optional secondary phone number and a free-text
 * description with a character counter. The service type entries come from the ServiceRequest
 * passed in the fragment arguments, split into parallel key and description lists that the submit
 * handler reads back by spinner position. The date picker allows only weekdays from tomorrow to
 * five weeks ahead, and the start time sets the earliest end time, 15 minutes later. On submit,
 * checkValidation must pass, then the fields are packed into a ServiceRequestdata, serialized with
 * Gson and posted through one lazily created Volley queue while a timed progress dialog is shown.
 * The response title picks a success or failure dialog, and onPause and onDestroy tear down open
 * dialogs and the queue.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Model.Article;
import com.Model.ServiceRequest;
import com.Model.ServiceRequestdata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norraren.CurAdapter.CustomArrayAdapter_all;
import com.norraren.CurAdapter.CustomArrayAdapter_all_serv;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the listener of the library date picker opened from servdate, so the chosen date
 * comes back through onDateSet below. Most widget fields are bound in onViewCreated and stay null
 * until it has run.
 */
public class ServiceFragment extends Fragment implements DatePickerDialog.OnDateSetListener {
    Button servbut;
    EditText servdescription;
    EditText toTime;
    private static final int TEXT_ID = 0;

    EditText fromtime;
    public static List<ServiceRequest> porders;
    /**
     * Static, so the last submit URL built by the confirm button is shared by every instance of
     * this fragment; each submit overwrites it before use.
     */
    private static String urllink;
    Spinner req, servicetype;
    TextView servtext, phno, countTextView;
    /**
     * Static so the nested static DateDialog can write the chosen date into it without holding a
     * fragment reference; onDestroyView clears it only while it still refers to this fragment's
     * own widget.
     */
    static EditText servdate;
    /**
     * Holds the progress dialog built by ShowProgressDialog; dialogBuilder is assigned in the same
     * call, and both are checked for null before any dismiss.
     */
    AlertDialog buildalertdlg;
    CustomArrayAdapter_all_serv adapterpayt;
    ArrayList<String> spinnerArray_req;
    CustomDialogphone customDialogphone;
    /**
     * The phone, success, failure and validation dialogs are kept in fields so onPause can dismiss
     * whichever one is open and their own button listeners can close them.
     */
    CustomDialogsuccess customDialogsuccess;
    CustomDialogfail customDialogfa;
    CustomDialogvalidation customDialog;
    AlertDialog.Builder dialogBuilder;
    /**
     * Read from the fragment arguments in onCreateView; its emergencyType and nonEmergencyType
     * lists supply the service type entries for request positions 1 and 2.
     */
    ServiceRequest servicereq;
    /**
     * Kept so onPause can dismiss the date picker; a new instance replaces it on every tap of the
     * date field.
     */
    DatePickerDialog dpd;
    Button backbutton;
    String uid;
    Calendar finalTime;
    final Calendar mCalendarOpeningTime = null;
    /**
     * Both time pickers are rebuilt on each tap of their field and kept here only so onPause can
     * dismiss them.
     */
    RangeTimePickerDialog mTimePicker;
    RangeTimePickerDialogto mTimePickerto;
    Calendar mCalendarClosingTime;
    /**
     * Initial hour and minute, in 24-hour form, for the start time picker; they start at 8:00 and
     * are overwritten by parsing the start field each time it is tapped while it holds text.
     */
    int hour = 8;
    int minute = 0;
    /**
     * The earliest end time handed to the end time picker, set in the start picker's callback to
     * 15 minutes after the chosen start.
     */
    int tominhour = 8;
    int tominminute = 0;

    /**
     * Value of SystemClock.elapsedRealtime() at the last accepted tap on the confirm button, used
     * for the three-second tap guard; zero lets the first tap through.
     */
    private long mLastClickTime = 0;

    /**
     * This is the timer that closes the current progress dialog after two minutes.
     */
    private Timer mProgressTimer;

    /**
     * This is the single request queue shared by all requests of this fragment.
     */
    private RequestQueue mRequestQueue;

    @Override
    public void onPause() {
        // Dismisses every dialog this fragment may have open, so none stays attached to the window
        // once the fragment pauses; each is checked for null because any of them may never have
        // been created.
        super.onPause();
        if (dpd != null)
            dpd.dismiss();
        if (mTimePicker != null)
            mTimePicker.dismiss();
        if (mTimePickerto != null)
            mTimePickerto.dismiss();
        if (customDialogphone != null)
            customDialogphone.dismiss();
        if (customDialogsuccess != null)
            customDialogsuccess.dismiss();
        if (customDialogfa != null)
            customDialogfa.dismiss();
        if (customDialog != null)
            customDialog.dismiss();
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }

    }

    @Override
    public void onDestroyView() {
        // servdate is static and so shared by all instances; it is cleared only when it still
        // points at this view's date field, so a newer instance that has already bound its own
        // field keeps it.
        if (getView() != null && servdate == getView().findViewById(R.id.datetext_2)) {
            servdate = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stopping the queue halts its dispatcher threads; setting the field to null lets
        // getRequestQueue build a fresh queue if the fragment is used again.
        if (mRequestQueue != null) {
            mRequestQueue.stop();
            mRequestQueue = null;
        }
    }

    private RequestQueue getRequestQueue() {
        // The queue is created on first use and reused for every later request; it needs an
        // attached activity, since getActivity() supplies the context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getActivity());
        }
        return mRequestQueue;
    }

    /**
     * Shows a small, non-cancelable dialog from the progressdlg layout while a request is in
     * flight and arms a timer that closes it after 120000 ms, two minutes, even if no response
     * ever calls HideProgressDialog.
     */
    public void ShowProgressDialog() {

        // Clears any earlier dialog and timer first; the old timer task reads the buildalertdlg
        // field when it fires, so if it were left running it would close the newer dialog early.
        HideProgressDialog();
        dialogBuilder = new AlertDialog.Builder(getActivity());
        final View contactPopup = getLayoutInflater().inflate(R.layout.progressdlg, null);
        dialogBuilder.setView(contactPopup);
        dialogBuilder.setCancelable(false);
        buildalertdlg = dialogBuilder.create();
        buildalertdlg.show();
        buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The background and size are set after show(), when the dialog's window is in place; 150
        // by 150 is in pixels, not density-independent units.
        buildalertdlg.getWindow().setLayout(150, 150);
        // Close the progress dialog automatically after two minutes
        final Timer t = new Timer();
        mProgressTimer = t;
        t.schedule(new TimerTask() {
            public void run() {
                // Reads the buildalertdlg field at fire time, so it closes whatever progress
                // dialog is current two minutes after scheduling; cancelling the timer afterwards
                // ends its thread.
                buildalertdlg.dismiss();
                t.cancel();
            }
        }, 120000);

    }

    public void HideProgressDialog() {
        // Cancelling the timer first stops a pending timeout from firing against a dialog shown
        // later; with nothing shown, both null checks make this call do nothing.
        if (mProgressTimer != null) {
            mProgressTimer.cancel();
            mProgressTimer = null;
        }
        if (dialogBuilder != null && buildalertdlg != null) {
            buildalertdlg.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments carrying a serializable ServiceRequest under the key
        // "Tagserviceform1"; without arguments, getArguments() returns null and the next call
        // throws.
        Bundle b = this.getArguments();
        servicereq = (ServiceRequest) b.getSerializable("Tagserviceform1");
        View rootView = inflater.inflate(R.layout.fragment_servicenew_header, container, false);
        return rootView;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * All widgets are looked up through getView(), which returns the view from onCreateView once
     * that has returned, so the lookups must stay here and not in onCreateView.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        req = (Spinner) getView().findViewById(R.id.request_spinner);
        servicetype = (Spinner) getView().findViewById(R.id.service_type_spinner);
        servdescription = (EditText) getView().findViewById(R.id.editText6);
        servbut = (Button) getView().findViewById(R.id.confirmbutton_service);
        fromtime = (EditText) getView().findViewById(R.id.spinner7);
        toTime = (EditText) getView().findViewById(R.id.spinner8);
        servtext = (TextView) getView().findViewById(R.id.service_type_label);
        phno = (TextView) getView().findViewById(R.id.editText5);
        servdate = (EditText) getView().findViewById(R.id.datetext_2);
        // setRawInputType changes only the keyboard's content type and leaves the field's other
        // text settings, such as multi-line layout, as they are.
        servdescription.setRawInputType(InputType.TYPE_CLASS_TEXT);

        // The service type spinner stays disabled until a request type past the hint row is
        // chosen, because its entries depend on that choice.
        servicetype.setEnabled(false);
        countTextView = (TextView) getView().findViewById(R.id.servcharleft);

        servdate.setEnabled(true);
        // Positions matter: 0 is the hint, 1 fills the service types from emergencyType and 2 from
        // nonEmergencyType in the request spinner's listener below.
        spinnerArray_req = new ArrayList<String>();
        spinnerArray_req.add("Request Type");
        spinnerArray_req.add("Emergency");
        spinnerArray_req.add("Non Emergency");

        fromtime.setEnabled(true);
        // The end time stays disabled until the start picker's callback has set its lower bound
        // and re-enabled it.
        toTime.setEnabled(false);
        phno.setEnabled(true);
        // TYPE_NULL stops the soft keyboard from opening on these three fields, so their text
        // comes only from the pickers opened by their click listeners.
        servdate.setInputType(InputType.TYPE_NULL);
        fromtime.setInputType(InputType.TYPE_NULL);
        toTime.setInputType(InputType.TYPE_NULL);
        SharedPreferences sharedpreferences1 = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The user id comes from the default shared preferences under "UID" and defaults to an
        // empty string when missing; it is sent as Userid on submit.
        uid = sharedpreferences1.getString("UID", "");
        servdescription.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed after every edit as 180 minus the current length, for example 30
                // typed characters show "150 chars left"; the watcher only reports the count and
                // does not stop input.
                countTextView.setText((180 - s.toString().length()) + " chars left");

            }
        });
        servdate.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any error marker on the date field is removed as soon as a picker writes a
                // value, so an old validation error does not outlive the fix.
                servdate.setError(null);

            }
        });
        fromtime.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same as for the date: a new start time clears the error on the field.
                fromtime.setError(null);

            }
        });
        toTime.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new end time clears the error on the field.
                toTime.setError(null);

            }
        });
        final Calendar openingCal = Calendar.getInstance();
        openingCal.set(Calendar.HOUR, 8);
        openingCal.set(Calendar.MINUTE, 0);

        final Calendar closingCal = Calendar.getInstance();
        // Resetting to 8:00 each time the view is built makes the start picker open at 8:00 until
        // the user has chosen a time.
        hour = 8;
        minute = 0;
        // One-element arrays, because the anonymous listeners below cannot assign captured locals;
        // the start picker writes them and the end picker reads them as its initial time.
        final int[] fromhr = {0};
        final int[] frommin = {0};


        toTime.setEnabled(false);
        servdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                final Calendar c = Calendar.getInstance();
                // The picker opens on today's date, and this fragment, as its listener, receives
                // the selection in onDateSet.
                dpd = DatePickerDialog.newInstance(
                            ServiceFragment.this,
                            c.get(Calendar.YEAR),
                            c.get(Calendar.MONTH),
                            c.get(Calendar.DAY_OF_MONTH)
                    );
                // Collect the Saturdays and Sundays of the next six weeks so they can be disabled
                List<Calendar> listDummy = new ArrayList<>();
                // Six passes, i = 0, 7, 14, 21, 28 and 35, each adding the Saturday and the Sunday
                // of the week that lies i days ahead.
                for (int i = 0; i < 42; i += 7) {
                    Calendar startofWeek = Calendar.getInstance();
                    // Calendar.SATURDAY is 7, so the offset is 7 minus today's weekday plus i; on
                    // a Wednesday (weekday 4) with i = 0 that is 3, this week's Saturday.
                    startofWeek.add(Calendar.DAY_OF_YEAR,
                            Calendar.SATURDAY - startofWeek.get(Calendar.DAY_OF_WEEK) + i);
                    Calendar endOfWeek = Calendar.getInstance();
                    // Calendar.SUNDAY is 1, so on a Wednesday with i = 0 the offset is -3, the
                    // Sunday already past; it falls before the minimum date anyway, and the later
                    // passes reach the Sundays 4, 11, 18, 25 and 32 days ahead.
                    endOfWeek.add(Calendar.DAY_OF_YEAR, Calendar.SUNDAY - endOfWeek.get(Calendar.DAY_OF_WEEK) + i);

                    listDummy.add(startofWeek);
                    listDummy.add(endOfWeek);

                }


                Calendar now = Calendar.getInstance();
                // The library's setDisabledDays takes an array, so the list is copied into one of
                // exactly its size.
                Calendar[] dayarray = listDummy.toArray(new Calendar[listDummy.size()]);
                dpd.setAccentColor(Color.argb(255, 237, 152, 134));

                Calendar maxDate = Calendar.getInstance();
                Calendar minDate = Calendar.getInstance();
                // Calendar is lenient here, so a day past the month's end rolls into the next
                // month: on the 31st of a 31-day month, day + 1 becomes the 1st of the next month.
                minDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)+1);
                // The last pickable date is 35 days ahead, counted the same lenient way; together
                // with the minimum it limits choices to tomorrow through five weeks ahead, minus
                // the disabled weekends.
                maxDate.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)+5*7);
                dpd.setDisabledDays(dayarray);
                dpd.setMinDate(minDate);
                dpd.setMaxDate(maxDate);

                // The library dialog is shown through the activity's framework FragmentManager,
                // the manager type its show method takes here, not this support fragment's own
                // manager.
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");

            }

        });


        fromtime.setOnClickListener(new View.OnClickListener() {

            int ampm;

            @Override
            public void onClick(View v) {

                // Clearing the end time whenever the start is reopened ensures an end chosen for
                // an older start is never kept; the end field is then disabled until a new start
                // is picked.
                toTime.setText("");
                // When the field already holds a time, it is parsed back with the same "h:mm aa"
                // pattern used to write it, so the picker reopens on it; "2:30 PM" gives hour 14
                // and minute 30. A parse failure is swallowed and the previous hour and minute
                // stay.
                if (fromtime.getText().length() != 0) {

                    Calendar cal2 = Calendar.getInstance();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
                    String dateStr2 = fromtime.getText().toString();
                    try {
                        cal2.setTime(sdf2.parse(dateStr2));
                        hour = cal2.get(Calendar.HOUR_OF_DAY);
                        minute = cal2.get(Calendar.MINUTE);
                    } catch (Exception e) {
                    }

                }
                toTime.setEnabled(false);
                mTimePicker = new RangeTimePickerDialog(getActivity(), R.style.PickerDialogCustom, new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                        final Calendar calendartime = Calendar.getInstance();
                        calendartime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendartime.set(Calendar.MINUTE, selectedMinute);
                        // Formats with the "h:mm aa" pattern, for example "9:05 AM", the same
                        // pattern the click handlers parse back with SimpleDateFormat in English
                        // locale.
                        String dateForm = String.valueOf(DateFormat.format("h:mm aa", calendartime));
                        fromtime.setText(dateForm);
                        // The end time starts 15 minutes after the chosen start time
                        if (selectedMinute >= 45) {
                            // Adding 15 minutes carries into the next hour when the minute is 45
                            // or more: a start of 9:50 gives 10:05, while 9:30 takes the else
                            // branch and gives 9:45.
                            fromhr[0] = selectedHour + 1;
                            frommin[0] = selectedMinute - 45;
                            tominhour = fromhr[0];
                            tominminute = frommin[0];
                        } else {
                            fromhr[0] = selectedHour;
                            frommin[0] = selectedMinute + 15;
                            tominhour = fromhr[0];
                            tominminute = frommin[0];
                        }
                        // The end time field is enabled only here, after a start time has been
                        // chosen and the end time's lower bound is known.
                        toTime.setEnabled(true);

                    }
                }, hour, minute, false);
                mTimePicker.setTitle("Select Time");
                // The start time is bounded to between 8:00 and 17:00 through setMin and setMax.
                mTimePicker.setMin(8, 0);
                mTimePicker.setMax(17, 00);
                mTimePicker.show();

            }

        });
        toTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When an end time is already shown, it is parsed into fromhr and frommin so the
                // end picker reopens on it, for example "3:15 PM" gives 15 and 15; on a parse
                // failure they keep their earlier values.
                if (toTime.getText().length() != 0) {

                    Calendar cal2 = Calendar.getInstance();
                    SimpleDateFormat sdf2 = new SimpleDateFormat("h:mm aa", Locale.ENGLISH);
                    String dateStr2 = toTime.getText().toString();
                    try {
                        cal2.setTime(sdf2.parse(dateStr2));
                        fromhr[0] = cal2.get(Calendar.HOUR_OF_DAY);
                        frommin[0] = cal2.get(Calendar.MINUTE);

                    } catch (Exception e) {
                    }

                }

                // The end picker gets its initial time from fromhr and frommin, followed by
                // tominhour and tominminute, the start plus 15 minutes, and setMax caps it at
                // 17:00.
                mTimePickerto = new RangeTimePickerDialogto(getActivity(), R.style.PickerDialogCustom, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {

                        Log.d("TAG", "inside OnTimeSetListener");
                        Calendar calendartime = Calendar.getInstance();
                        calendartime.set(Calendar.HOUR_OF_DAY, selectedHour);
                        calendartime.set(Calendar.MINUTE, selectedMinute);
                        String dateForm = String.valueOf(DateFormat.format("h:mm aa", calendartime));
                        toTime.setText(dateForm);

                    }
                }, fromhr[0], frommin[0], tominhour, tominminute, false);
                mTimePickerto.setTitle("Select Time");
                mTimePickerto.setMax(17, 00);
                mTimePickerto.show();

            }

        });
        phno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog for the optional secondary phone number; it can only be closed
                // with its own buttons, because both outside touches and cancelling are turned
                // off.
                customDialogphone = new CustomDialogphone(getContext(),
                        R.style.cust_dialog, getContext());
                customDialogphone.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialogphone.setCanceledOnTouchOutside(false);
                customDialogphone.setCancelable(false);
                customDialogphone.show();
                final TextView titletext = (TextView) customDialogphone.findViewById(R.id.label_popup_phone);
                final EditText input = (EditText) customDialogphone.findViewById(R.id.popupphone);
                // The LengthFilter caps input at 10 characters, and the number input type keeps
                // the keyboard to digits.
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                input.setImeOptions(6);
                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                input.setHint("Phone number");
                titletext.setText("Enter Phone number");
                titletext.setTextColor(Color.BLACK);
                // Pre-fills the dialog with the number already shown, so reopening the dialog lets
                // the user edit it rather than start over.
                if (phno.getText().toString().trim().length() > 0) {
                    input.setText(phno.getText().toString().trim());
                }
                Button yes = (Button) customDialogphone.findViewById(R.id.yes_but_phone);
                Button no = (Button) customDialogphone.findViewById(R.id.no_butt_phone);
                yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String value = input.getText().toString();
                        // With the 10-character filter, only exactly 10 digits pass; "12345" turns
                        // the title red with "Enter valid phone number" and the dialog stays open.
                        // The zero-length test is already covered by the check for fewer than 10.
                        if (input.getText().length() < 10 || input.getText().length() == 0) {
                            titletext.setText("Enter valid phone number");
                            titletext.setTextColor(Color.RED);
                        } else {
                            // Only a valid number reaches the form field; the cancel button leaves
                            // the earlier value unchanged.
                            phno.setText(value);

                            customDialogphone.dismiss();
                        }
                    }
                });
                no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialogphone.dismiss();
                    }
                });


            }
        });
        // Hides the soft keyboard, for example one still open from the description field, before
        // the dropdown opens; returning false lets the spinner still handle the touch and open.
        servicetype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.
                        getWindowToken(), 0);
                return false;


            }
        });
        req.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager inputManager = (InputMethodManager) v.getContext().
                        getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(v.
                        getWindowToken(), 0);
                return false;


            }
        });

        // Built with the request type list; the override makes the first row a hint that cannot be
        // picked.
        final CustomArrayAdapter_all spinnerArrayAdapter = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, spinnerArray_req) {
            @Override
            public boolean isEnabled(int position) {
                // The first row is a hint and cannot be selected
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

        };
        req.setAdapter(spinnerArrayAdapter);
        // Parallel lists: the same index holds a service type's key and its description, with
        // index 0 the placeholder key "0" and text "Service Type". val backs the service spinner's
        // adapter, and submit reads both at the spinner's selected position.
        final ArrayList<String> keyval = new ArrayList<String>();
        final ArrayList<String> val = new ArrayList<String>();


        req.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Both lists are emptied on every request type selection, so entries from the
                // other request type never mix into the new list.
                val.clear();
                keyval.clear();

                final ImageView ImageRadio = (ImageView) view.findViewById(R.id.imagradio);
                if (ImageRadio != null) {
                    ImageRadio.setVisibility(View.GONE);
                }
                final LinearLayout divideslayout = (LinearLayout) parent.findViewById(R.id.dividelayout);
                if (divideslayout != null) {
                    divideslayout.setVisibility(View.GONE);
                }

                spinnerArrayAdapter.setSelection1(pos);


                // With the hint row selected, the shown row gets grey "Request Type" text on a
                // white background.
                if (pos == 0) {
                    final ImageView ImagebuttonRequest = (ImageView) parent.findViewById(R.id.imageButton);
                    if (ImagebuttonRequest != null) {
                        ImagebuttonRequest.setVisibility(View.GONE);
                    }
                    final TextView text = (TextView) parent.findViewById(R.id.dropdown_item);
                    if (text != null) {

                        text.setText("Request Type");
                        text.setTextColor(Color.argb(255, 162, 162, 162));
                    }
                    final LinearLayout dropdownlayout = (LinearLayout) parent.findViewById(R.id.dropdownlayout);
                    if (dropdownlayout != null) {
                        dropdownlayout.setBackgroundColor(Color.WHITE);
                    }


                }

                if (pos > 0) {
                    servicetype.setEnabled(true);
                }
                // Each service type entry has the form "key,description"
                if (pos == 1) {
                    servicetype.setEnabled(true);
                    servdate.setEnabled(true);


                    // adapterpayt is assigned further down in this method; item-selected callbacks
                    // come after the view is laid out, not during setAdapter, so it is set by the
                    // time this runs.
                    adapterpayt.clear();
                    // Detaching the adapter while the lists are refilled and then attaching it
                    // again makes the spinner rebuild its rows from the new contents.
                    servicetype.setAdapter(null);
                    val.add("Service Type");
                    keyval.add("0");
                    for (int i = 0; i < servicereq.emergencyType.size(); i++) {
                        // Each entry is split at commas: "12,Pipe leak" gives key "12" and
                        // description "Pipe leak". A part after a second comma is dropped, and an
                        // entry without a comma throws ArrayIndexOutOfBoundsException when
                        // words[1] is read.
                        String[] words = servicereq.emergencyType.get(i).split(",");
                        keyval.add(words[0]);
                        val.add(words[1].trim());


                    }

                    servicetype.setAdapter(adapterpayt);
                    servicetype.setEnabled(true);
                    // Going back to the hint row forces a new service type choice, which
                    // checkValidation enforces by rejecting position 0.
                    servicetype.setSelection(0);

                } else if (pos == 2) {
                    servicetype.setEnabled(true);
                    servdate.setEnabled(true);
                    adapterpayt.clear();
                    servicetype.setAdapter(null);
                    val.add("Service Type");
                    keyval.add("0");
                    for (int i = 0; i < servicereq.nonEmergencyType.size(); i++) {
                        String[] words = servicereq.nonEmergencyType.get(i).split(",");
                        keyval.add(words[0]);
                        val.add(words[1].trim());

                    }

                    servicetype.setAdapter(adapterpayt);
                    servicetype.setEnabled(true);
                    servicetype.setSelection(0);

                } else if (pos > 0) {
                    servicetype.setEnabled(false);
                    servicetype.setSelection(0);
                }

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        // Built over the val list so refilling val changes the rows shown; the override makes the
        // "Service Type" hint row unselectable.
        adapterpayt = new CustomArrayAdapter_all_serv(getActivity(), R.layout.spinner_rows_serv, val) {
            @Override
            public boolean isEnabled(int position) {
                // The first row is a hint and cannot be selected
                if (position == 0) {
                    return false;
                } else {
                    return true;
                }
            }

        };
        servicetype.setAdapter(adapterpayt);
        servicetype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                final ImageView ImageRadio = (ImageView) view.findViewById(R.id.imagradio1);
                if (ImageRadio != null) {
                    ImageRadio.setVisibility(View.GONE);
                }
                final LinearLayout divideslayout = (LinearLayout) parent.findViewById(R.id.dividelayout1);
                if (divideslayout != null) {
                    divideslayout.setVisibility(View.GONE);
                }

                adapterpayt.setSelection1(pos);
                // With the service type hint selected, the row gets grey "Service Type" text on
                // white; these views are looked up in the selected row view rather than the
                // parent.
                if (pos == 0) {
                    final ImageView ImagebuttonRequest = (ImageView) view.findViewById(R.id.imageButton1);
                    if (ImagebuttonRequest != null) {
                        ImagebuttonRequest.setVisibility(View.GONE);
                    }
                    final TextView text = (TextView) view.findViewById(R.id.dropdown_item1);
                    if (text != null) {
                        text.setText("Service Type");
                        text.setTextColor(Color.argb(255, 162, 162, 162));
                    }
                    final LinearLayout dropdownlayout = (LinearLayout) view.findViewById(R.id.dropdownlayout1);
                    if (dropdownlayout != null) {
                        dropdownlayout.setBackgroundColor(Color.WHITE);
                    }
                }

                // A real service type enables the start time and phone fields.
                if (pos > 0) {
                    fromtime.setEnabled(true);
                    phno.setEnabled(true);
                }


            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });
        servbut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within three seconds
                if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                // Validation runs first and shows its own dialog on failure; only then is
                // connectivity checked through Utils, and the request is built only when both
                // pass.
                if (checkValidation()) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        ShowProgressDialog();

                        final ServiceRequestdata srd = new ServiceRequestdata();
                        // The mode is the selected request row's text, "Emergency" or "Non
                        // Emergency", since validation has ruled out the hint.
                        srd.WorktypeMode = req.getSelectedItem().toString();
                        // Description and key come from the parallel lists at the same selected
                        // position, so the key sent always matches the text the user saw.
                        srd.WorktypeDescription = val.get(servicetype.getSelectedItemPosition());
                        srd.WorktypeRequest = keyval.get(servicetype.getSelectedItemPosition());
                        srd.Servicedate = servdate.getText().toString();
                        srd.Requesttimefrom = fromtime.getText().toString();
                        srd.Requesttimeto = toTime.getText().toString();
                        srd.Userid = uid;
                        srd.fromdevice = "1";
                        srd.Description = servdescription.getText().toString().trim();
                        if (phno.getText().toString().trim() != null) {
                            srd.SecondaryPhone = phno.getText().toString().trim();
                        } else {
                            srd.SecondaryPhone = "  ";
                        }
                        // Uri.Builder.path replaces any path already in mainurl with path plus
                        // servicepost_meth; the result becomes urllink.
                        Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
                        builder.path(NorrarenApp.path + NorrarenApp.servicepost_meth);
                        String url = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.servicepost_meth;
                        HashMap<String, Object> postData = new HashMap<String, Object>();
                        postData.put("servicedata", srd);
                        // The request below is sent to this URL built by the Uri builder.
                        urllink = builder.build().toString();

                        String updateurl = urllink;
                        RequestQueue requestQueue = getRequestQueue();
                        final JSONObject jsonBody = new JSONObject();
                        try {
                            jsonBody.put("servicedata", srd);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSONObject given as the body here does not reach the server, because
                        // the getBody override below supplies the bytes instead: the bare Gson
                        // JSON of srd, without a "servicedata" wrapper.
                        final JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                                updateurl, new JSONObject(postData),
                                new Response.Listener<JSONObject>() {

                                    @Override
                                    public void onResponse(JSONObject response) {
                                        try {


                                            // The response is read through Article: a title of "0"
                                            // shows the success dialog and "1" the failure dialog,
                                            // both with the body text; any other title shows
                                            // nothing but still hides the progress dialog.
                                            Article a = new Article(response);

                                            if (a.title.equals("0")) {
                                                customDialogsuccess = new CustomDialogsuccess(getContext(),
                                                        R.style.cust_dialog, getContext());
                                                customDialogsuccess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogsuccess.setCanceledOnTouchOutside(false);
                                                customDialogsuccess.setCancelable(false);
                                                customDialogsuccess.show();
                                                final TextView titletext = (TextView) customDialogsuccess.findViewById(R.id.label_popup_succ);
                                                final TextView comment = (TextView) customDialogsuccess.findViewById(R.id.comment_dlg_succ);
                                                String message = a.body;
                                                titletext.setText("Service Request");
                                                comment.setText(message);

                                                Button yes = (Button) customDialogsuccess.findViewById(R.id.yes_but_succ);
                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        // The fragment tagged "Servicefrag" is looked for in
                                                        // the parent fragment's manager and in this
                                                        // fragment's own manager; this expects a parent
                                                        // fragment, and any fragment found must be a support
                                                        // DialogFragment, or the cast fails.
                                                        Fragment prev = getParentFragment().getFragmentManager().findFragmentByTag("Servicefrag");
                                                        Fragment prevright = getFragmentManager().findFragmentByTag("Servicefrag");

                                                        if (prev != null) {
                                                            android.support.v4.app.DialogFragment df =
                                                                    (android.support.v4.app.DialogFragment) prev;
                                                            Bundle b = new Bundle();
                                                            b.putString("noserverserviceinbox", "1");
                                                            // Each found dialog gets "noserverserviceinbox" set
                                                            // to "1" in its arguments before it is dismissed,
                                                            // and then the success dialog itself closes.
                                                            df.setArguments(b);
                                                            df.dismiss();
                                                        }
                                                        if (prevright != null) {
                                                            android.support.v4.app.DialogFragment df =
                                                                    (android.support.v4.app.DialogFragment) prevright;
                                                            Bundle b = new Bundle();
                                                            b.putString("noserverserviceinbox", "1");
                                                            df.setArguments(b);
                                                            df.dismiss();
                                                        }
                                                        customDialogsuccess.dismiss();
                                                    }
                                                });

                                            } else if (a.title.equals("1")) {
                                                customDialogfa = new CustomDialogfail(getContext(),
                                                        R.style.cust_dialog, getContext());
                                                customDialogfa.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                                customDialogfa.setCanceledOnTouchOutside(false);
                                                customDialogfa.setCancelable(false);
                                                customDialogfa.show();
                                                final TextView titletext = (TextView) customDialogfa.findViewById(R.id.label_popup_fail);
                                                final TextView comment = (TextView) customDialogfa.findViewById(R.id.comment_dlg_fail);
                                                String message = a.body;
                                                titletext.setText("Service Request");
                                                comment.setText(message);

                                                Button yes = (Button) customDialogfa.findViewById(R.id.yes_but_fail);
                                                yes.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        customDialogfa.dismiss();
                                                    }
                                                });

                                            }


                                            // The progress dialog is hidden after either result
                                            // dialog is shown; if the response had any other
                                            // title, this is the only visible effect.
                                            HideProgressDialog();


                                        } catch (Exception e) {
                                            // Any exception from parsing the response or building
                                            // the dialogs is printed, and the progress dialog is
                                            // still hidden so it cannot stay on screen.
                                            e.printStackTrace();
                                            HideProgressDialog();

                                        }
                                    }

                                }, new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Runs for network errors and for the timeout set by the retry
                                // policy below; the progress dialog goes first, then a dialog in
                                // red asks the user to phone for confirmation.
                                HideProgressDialog();

                                customDialog = new CustomDialogvalidation(getContext(),
                                        R.style.cust_dialog, getContext());
                                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                customDialog.setCanceledOnTouchOutside(false);
                                customDialog.setCancelable(false);
                                customDialog.show();
                                final TextView titletext = (TextView) customDialog.findViewById(R.id.label_popup_vald);
                                final TextView commenttext = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                                titletext.setText("Service");
                                String message = "This seems to be taking longer than usual. Please call Maplecrest for Service Confirmation.";
                                commenttext.setText(message);
                                commenttext.setTextColor(Color.RED);

                                Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
                                yes.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Same teardown as on success: any "Servicefrag" dialog in
                                        // either manager gets "noserverserviceinbox" set to "1"
                                        // and is dismissed, then this dialog closes.
                                        Fragment prev = getParentFragment().getFragmentManager().findFragmentByTag("Servicefrag");
                                        Fragment prevright = getFragmentManager().findFragmentByTag("Servicefrag");

                                        if (prev != null) {
                                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

                                            android.support.v4.app.DialogFragment df =
                                                    (android.support.v4.app.DialogFragment) prev;
                                            Bundle b = new Bundle();
                                            b.putString("noserverserviceinbox", "1");
                                            df.setArguments(b);

                                            df.dismiss();
                                        }
                                        if (prevright != null) {
                                            SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(getContext());

                                            android.support.v4.app.DialogFragment df =
                                                    (android.support.v4.app.DialogFragment) prevright;
                                            Bundle b = new Bundle();
                                            b.putString("noserverserviceinbox", "1");
                                            df.setArguments(b);

                                            df.dismiss();
                                        }
                                        customDialog.dismiss();
                                    }
                                });


                            }

                        }) {

                            @Override
                            public String getBodyContentType() {
                                // Declares a JSON body in UTF-8, matching the Gson output sent by
                                // getBody.
                                return "application/json; charset=utf-8";
                            }

                            @Override
                            public byte[] getBody() {
                                // getBytes() uses the platform default charset, UTF-8 on Android,
                                // in line with the declared content type; if serialization throws,
                                // null is returned and Volley sends no body.
                                try {

                                    Gson g = new Gson();
                                    byte[] byteo = g.toJson(srd).getBytes();
                                    return g.toJson(srd).getBytes();
                                } catch (Exception uee) {
                                    return null;
                                }

                            }
                        };

                        // 120000 ms timeout, zero retries and a backoff multiplier of 1.0: the
                        // request waits at most two minutes, matching the progress dialog's
                        // timeout, and is never sent a second time.
                        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                                120000,
                                0,
                                1.0f));

                        // Adding request to request queue
                        requestQueue.add(jsonObjReq);


                    } else {
                        // Without a network, no request is made and no progress dialog is shown;
                        // only this notice appears, with one button to close it.
                        customDialog = new CustomDialogvalidation(getContext(),
                                R.style.cust_dialog, getContext());
                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.show();
                        final TextView commenttext = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                        String message = "There is no connection to the internet. Please check your connection";
                        commenttext.setText(message);

                        Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
                        yes.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                customDialog.dismiss();
                            }
                        });

                    }
                }
            }
        });


    }

    /**
     * Checks the fields in form order and stops at the first failure, with one dialog per failure;
     * a chosen request type with the service type still on its hint gives "Please select service
     * type". The two time fields rely on Validation.hasText, which gets "Select time" as its
     * message.
     */
    private boolean checkValidation() {
        boolean ret = true;
        if (req.getSelectedItemPosition() == 0) {
            ret = false;
            customDialog = new CustomDialogvalidation(getContext(),
                    R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            final TextView commenttext = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            String message = "Please select request type";
            commenttext.setText(message);

            Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
        } else if (servicetype.getSelectedItemPosition() == 0) {
            ret = false;
            customDialog = new CustomDialogvalidation(getContext(),
                    R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            final TextView commenttext = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            String message = "Please select service type";
            commenttext.setText(message);

            Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
        } else if (servdate.getText().length() <= 0) {
            ret = false;
            customDialog = new CustomDialogvalidation(getContext(),
                    R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            final TextView commenttext = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            String message = "Please select service date";
            commenttext.setText(message);

            Button yes = (Button) customDialog.findViewById(R.id.yes_but_vald);
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });
        } else if (!Validation.hasText(fromtime, "Select time")) ret = false;
        else if (!Validation.hasText(toTime, "Select time")) ret = false;

        return ret;
    }


    public void requestJsonObjectload(final String urlString) {


        // GETs the given URL through the shared queue and parses the body as a JSON array of
        // ServiceRequest.
        RequestQueue queue = getRequestQueue();
        StringRequest postRequest = new StringRequest(Request.Method.GET, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        // The anonymous TypeToken subclass keeps the generic type
                        // List<ServiceRequest> at runtime, which a plain class literal cannot
                        // express, so Gson builds ServiceRequest elements instead of generic maps.
                        Type listType = new TypeToken<List<ServiceRequest>>() {
                        }.getType();
                        Gson gs = new Gson();
                        List<ServiceRequest> pays = gs.fromJson(response, listType);
                        ServiceRequest payss = new ServiceRequest();
                        // payss takes the first element, or keeps a new empty ServiceRequest when
                        // the array is empty; the value stays local to this callback.
                        if (pays.size() != 0) payss = pays.get(0);


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged under the "ContentValues" tag; the form shows nothing to
                // the user.
                Log.d("ContentValues", "Error " + error.getMessage());


            }
        });

        // add it to the RequestQueue
        queue.add(postRequest);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The library reports a zero-based month, so 1 is added before display.
        int month = monthOfYear + 1;
        // The four branches pad month and day independently to two digits, giving MM/dd/yyyy:
        // month 9 becomes "09", while day 12 stays "12".
        if (month < 10 && dayOfMonth < 10) {
            servdate.setText("0" + month + "/0" + dayOfMonth + "/" + year);

        } else if (month < 10 && dayOfMonth >= 10) {
            servdate.setText("0" + month + "/" + dayOfMonth + "/" + year);

        } else if (month >= 10 && dayOfMonth < 10) {
            servdate.setText(month + "/0" + dayOfMonth + "/" + year);

        } else {
            String date = month + "/" + dayOfMonth + "/" + year;
            servdate.setText(date);
        }

    }

    /**
     * Static nested dialog using the platform date picker; it writes into the static servdate, so
     * it works only while a ServiceFragment view has bound that field.
     */
    public static class DateDialog extends android.app.DialogFragment implements android.app.DatePickerDialog.OnDateSetListener {
        android.app.DatePickerDialog datePickerDialog;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            int days = c.get(Calendar.DAY_OF_WEEK);
            String ans = "" + (month + day + year);

            datePickerDialog = new android.app.DatePickerDialog(getActivity(), this, year, month, day);
            // The minimum is the current moment, so today stays selectable here, unlike the
            // fragment's own picker, which starts tomorrow and disables weekends.
            datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

            return datePickerDialog;

        }


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            // Same zero-based month correction and two-digit padding as the fragment's onDateSet.
            int month = monthOfYear + 1;
            if (month < 10 && dayOfMonth < 10) {
                servdate.setText("0" + month + "/0" + dayOfMonth + "/" + year);

            } else if (month < 10 && dayOfMonth >= 10) {
                servdate.setText("0" + month + "/" + dayOfMonth + "/" + year);

            } else if (month >= 10 && dayOfMonth < 10) {
                servdate.setText(month + "/0" + dayOfMonth + "/" + year);

            } else {
                String date = month + "/" + dayOfMonth + "/" + year;
                servdate.setText(date);
            }
        }
    }

    public void requestJsonObject(final String urlString) {
        // Shows a platform ProgressDialog with "Loading..." for the length of the request; it is
        // dismissed in both the response and error callbacks.
        final ProgressDialog pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage("Loading...");
        pDialog.show();

        RequestQueue queue = getRequestQueue();
        // A POST with no parameters or body overrides, sent through the shared queue; the response
        // text is not read, and only the dismissal of the progress dialog follows from it.
        StringRequest postRequest = new StringRequest(Request.Method.POST, urlString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        pDialog.dismiss();


                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are logged under "ContentValues" and then the progress dialog is closed,
                // the same as on success.
                Log.d("ContentValues", "Error " + error.getMessage());


                pDialog.dismiss();
            }
        });

        // add it to the RequestQueue
        queue.add(postRequest);
    }

    private boolean checkValidationphone() {
        boolean ret = true;
        return ret;
    }
}
