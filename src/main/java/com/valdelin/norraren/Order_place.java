/*
 * Drives one page of a gallon-based delivery order. It reads the request data from the fragment
 * arguments and lets the user pick Partial or Fill, an additive, a gallon count and a delivery
 * date limited to listed weekdays. It keeps a running price on screen through calculategallon,
 * which the spinner and gallon listeners all call. On confirm it runs checkValidation, checks that
 * the date is in the future and builds a PlaceOrderRequestdata. It then hands that object to
 * PlaceOrderFragment.plfrag_main and moves its pager forward one page. State shared beyond this
 * instance lives in the static deldate_val and plorderplace fields and in default
 * SharedPreferences.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Model.Additiveclass;
import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderRequestdata;
import com.norraren.CurAdapter.CustomArrayAdapter_all;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Implements the picker's OnDateSetListener so the dialog built in the date field's click handler
 * reports the chosen day back through onDateSet.
 */
public class Order_place extends Fragment implements com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener
{
    /**
     * Both spinners reserve position 0 for a disabled hint row, so real choices start at index 1.
     */
    Spinner delreq ,additive_spin;
    EditText gal;
    TextView rateamunt,delscheduleddate,product,commtextview,fill_label;
    TextView shortfill,filltext,filltextdisp;
    ImageButton infobutton;
    Button next;
    /**
     * Static so onDateSet can write the chosen date into it; onDestroyView clears it only while it
     * still points at this fragment's view.
     */
    static EditText deldate_val;
    CustomDialogvalidation customDialog, customDialoginfo;
    String uid;
    /**
     * Public static and overwritten twice per pass: once from the arguments in onViewCreated and
     * again with a fresh object when the order is confirmed.
     */
    public static PlaceOrderRequestdata plorderplace;
    DeliveryRequestData odata;
    DatePickerDialog dpd;
    ArrayList<String> spinnerArray_delreq ;
    /**
     * Maps each additive name to its price text, both parsed from odata.additivetext; a repeated
     * name keeps only the last price.
     */
    Map<String, String> addspinnerValueMap = new HashMap<String, String>();
    List<Additiveclass> itemList = new ArrayList<Additiveclass>();
    public  static List<DeliveryRequestData> porders;
    public List<DeliveryRequestData> placeorderList = new ArrayList<DeliveryRequestData>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only inflates the layout; every view lookup and listener happens in onViewCreated once
        // the view exists.
        return inflater.inflate(R.layout.fragment_order_placenew_header, container, false);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // Closes the date picker and both dialogs when the fragment pauses, so none of them is
        // left showing over a page the user has left.
        if (dpd != null) dpd.dismiss();
        if (customDialog != null) customDialog.dismiss();
        if (customDialoginfo != null) customDialoginfo.dismiss();
    }
    @Override
    public void onDestroyView()
    {
        // Clears the shared static field only if it still holds this view's date field, so a newer
        // instance that already replaced it keeps its reference.
        if (getView() != null && deldate_val == getView().findViewById(R.id.del_date_text)) {
            deldate_val = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        gal=(EditText)view.findViewById(R.id.gal);
        rateamunt=(TextView) view.findViewById(R.id.totalamount);
        delscheduleddate=(TextView)view.findViewById(R.id.scheduleddate);
        product = (TextView)getView().findViewById(R.id.fuel_lab);
        shortfill = (TextView)view.findViewById(R.id.textdesc);
        filltext = (TextView) getView().findViewById(R.id.sfillfee_text);
        filltextdisp = (TextView) getView().findViewById(R.id.sfillfee_text_disp);

        infobutton = (ImageButton)getView().findViewById(R.id.infoimageButton);
        commtextview = (TextView)getView().findViewById(R.id.comtext);
        delreq = (Spinner) getView().findViewById(R.id.prodtype);
        additive_spin = (Spinner)getView().findViewById(R.id.additive_text);
        deldate_val = (EditText) getView().findViewById(R.id.del_date_text);
        spinnerArray_delreq =  new ArrayList<String>();
        spinnerArray_delreq.add("Delivery Request");
        spinnerArray_delreq.add("Partial");
        spinnerArray_delreq.add("Fill");

        final  ArrayList<String> spinnerArray_add =  new ArrayList<String>();
        final ArrayList<String> spinnerArray_addD =  new ArrayList<String>();

        Bundle bundle = this.getArguments();
        // The fragment must be created with arguments holding both keys; getArguments() returning
        // null or a missing "Tagorderform" entry makes the dereferences below throw.
        odata = (DeliveryRequestData) bundle.getSerializable("Tagorderform");
        plorderplace = (PlaceOrderRequestdata) bundle.getSerializable("Tagorderformdata1");

        delscheduleddate.setText(odata.deliverydaysdisplay);

        //delreq spinner

        //dismiss keyboard
        delreq.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // Product id "4" gets a tank-level note; every other product gets the 150-gallon minimum
        // note, matching the 150 threshold in calculategallon.
        if (odata.prodid.equals("4"))
        {
            commtextview.setText( "*Northfield Tanks should read 30% or lower otherwise there is a $45 short fill fee.");
        }
        else
        {
            commtextview.setText( "*Minimum Gallons - 150 (Short fill fee of $45 is applied if its less than 150 Gallons)");
        }

        //dismiss keyboard
        additive_spin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        deldate_val.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // deliverydays must be a comma-separated list of plain integers; an empty string
                // or an entry with spaces makes Integer.parseInt throw before the picker is built.
                String daystot=odata.deliverydays;
                String[] valuesdays = daystot.split(",");

                int[] days = new int[valuesdays.length];
                for(int i = 0; i < valuesdays.length; i++)
                {
                    days[i] = Integer.parseInt(valuesdays[i]);
                }

                Calendar del = Calendar.getInstance();

                dpd = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(Order_place.this, del.get(Calendar.YEAR), del.get(Calendar.MONTH), del.get(Calendar.DAY_OF_MONTH));

                List<Calendar> calendars = new ArrayList<Calendar>();
                   // Runs for week = 1, 8, ..., 64 (ten passes), producing one date per listed day
                   // per pass. The offset days[i] - DAY_OF_WEEK + week lands on the weekday whose
                   // DAY_OF_WEEK is days[i] + 1. For example, on a Wednesday (4) with days[i] = 2
                   // and week = 1, the offset is -1, giving Tuesday (3). Some early dates fall
                   // before today; the min date set below hides them.
                   for (int week = 1;week<70;week = week+7)
                   {
                    for(int i = 0; i<days.length; i++)
                    {
                        Calendar c = Calendar.getInstance();
                        //Get next day
                        c.add(Calendar.DAY_OF_YEAR, days[i] - c.get(Calendar.DAY_OF_WEEK) + week);
                        calendars.add(c);
                    }
                }
                Calendar today = Calendar.getInstance();
                Calendar[] daysArr = (Calendar[])calendars.toArray(new Calendar[calendars.size()]);
                Calendar maxdate = Calendar.getInstance();
                Calendar end = Calendar.getInstance();
                Calendar sr = Calendar.getInstance();
                Calendar beg = Calendar.getInstance();
                //limit the minimum day

                beg.set(del.get(Calendar.YEAR),del.get(Calendar.MONTH),del.get(Calendar.DAY_OF_MONTH));
                // Calendar.set is lenient, so a day-of-month past the month's end rolls into the
                // next month; sr therefore becomes today plus 14 days.
                sr.set(del.get(Calendar.YEAR),del.get(Calendar.MONTH),del.get(Calendar.DAY_OF_MONTH)+14);
                // beg becomes tomorrow, so the earliest pickable date is the day after today.
                beg.add((Calendar.DAY_OF_MONTH),1);
                end.set(daysArr[0].get(Calendar.YEAR),daysArr[0].get(Calendar.MONTH),daysArr[0].get(Calendar.DAY_OF_MONTH));
                maxdate.set(daysArr[1].get(Calendar.YEAR),daysArr[1].get(Calendar.MONTH),daysArr[1].get(Calendar.DAY_OF_MONTH));
                // Only dates in daysArr can be chosen, and only those between tomorrow and sr;
                // later generated weeks fall outside that window.
                dpd.setSelectableDays(daysArr);
                dpd.setMinDate(beg);
                dpd.setAccentColor(Color.argb(255,237,152,134));
                dpd.setMaxDate(sr);
                dpd.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
       deldate_val.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Any new date text clears the error marker left on the field.
                deldate_val.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

        });
        // Shows the product as "name @rate", e.g. "Heating Oil @3.25", with outer spaces trimmed
        // from the name.
        product.setText(odata.strprodname.trim()+" @"+odata.prodrate);
        final CustomArrayAdapter_all spinnerArrayAdapter =
                new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, spinnerArray_delreq)
                {
            @Override
            public boolean isEnabled(int position)
            {
                // Disable the first item from Spinner
                // First item will be use for hint
                if (position > 0)
                {
                    return true;
                } else
                    {
                    return false;
                }
            }
        };
        delreq.setAdapter(spinnerArrayAdapter);

//additive text
      final  SharedPreferences fp = PreferenceManager.getDefaultSharedPreferences(getContext());
        // additivetext holds entries separated by "PWFDATA", each as "name,price"; an entry
        // without a comma makes the [1] index throw.
        String addstextvalue = odata.additivetext;
        //All additive type and price in a single string with delimiters
        String[] addsplit = addstextvalue.split("PWFDATA");
        for(String s1 : addsplit)
        {
            String[] addsplitnew = s1.split(",");
            addspinnerValueMap.put(addsplitnew[0],addsplitnew[1]);
        }

        // Two parallel lists: spinnerArray_add holds the labels shown and spinnerArray_addD the
        // price text at the same index. Index 0 pairs the hint with "Y", so the spinner position
        // indexes both lists directly.
        spinnerArray_addD.add("Y");
        spinnerArray_add.add("Select Additive");

        // Entries come out in HashMap iteration order, not in the order they appear in
        // additivetext, so a fixed index such as 2 does not name a fixed additive.
        for (Map.Entry<String, String> entry : addspinnerValueMap.entrySet())
        {
            spinnerArray_addD.add(entry.getValue());
            spinnerArray_add.add(entry.getKey());

        }



        final CustomArrayAdapter_all spinnerAdapter =
                new CustomArrayAdapter_all (getActivity(), R.layout.spinner_rows, spinnerArray_add)
                {
            @Override
            public boolean isEnabled(int position)
            {
                // Disable the first item from Spinner
                // First item will be use for hint
                if (position > 0 )
                {
                    return true;
                } else {
                    return false;
                }
            }

        };


        additive_spin.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Preselects index 2, the second entry from the map, rather than the hint row.
        additive_spin.setSelection(2);
        additive_spin.setSelected(true);

        additive_spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // findViewById on the spinner returns the first matching view in its displayed
                // row, so the radio image and divider are hidden there.
                ImageView imageradio = (ImageView) parent.findViewById(R.id.imagradio);
                if (imageradio != null)
                {
                    imageradio.setVisibility(View.GONE);
                }

                LinearLayout add_divide = (LinearLayout) parent.findViewById(R.id.dividelayout);
                if (add_divide != null)
                {
                    add_divide.setVisibility(View.GONE);
                }

                spinnerAdapter.setSelection1(position);

                 // Recomputes only when gallons are entered, since Float.parseFloat on an empty
                 // string would throw.
                 if (gal.getText().length() != 0 )
                {
                    // Recomputes the price with the newly chosen additive's price; calculategallon
                    // also sets the label itself.
                    rateamunt.setText(calculategallon(Float.parseFloat(gal.getText().toString()),spinnerArray_addD.get(position)));
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }

        });

        //------delreq------>
        delreq.setSelection(2);

        // The setSelection(2) just above makes the selected item "Fill", so this branch runs on
        // every creation. The gal text watcher is not attached yet, so these setText calls do not
        // trigger a price calculation.
        if(delreq.getSelectedItem().equals("Fill"))
        {
            // With no prefilled volume the gallons start at "0" and the info button is enabled;
            // with one, the volume is shown and the button is blanked and disabled.
            if((odata.volumeprefill).equals(""))
            {

                gal.setText("0");

                infobutton.setImageResource(R.drawable.referinfoicon);
                infobutton.setEnabled(true);

            }
            else
            {

               gal.setText(odata.volumeprefill);
                infobutton.setImageResource(R.drawable.emptyicon);
                infobutton.setEnabled(false);
            }
        }

        // Switches between Fill and Partial. Each branch sets gal text, which runs the gal watcher
        // before the price line that follows.
        delreq.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                ImageView imageradio = (ImageView) parent.findViewById(R.id.imagradio);
                if (imageradio != null) {
                    imageradio.setVisibility(View.GONE);
                }

                LinearLayout divjl = (LinearLayout) parent.findViewById(R.id.dividelayout);
                if (divjl != null) {
                    divjl.setVisibility(View.GONE);
                }
                spinnerArrayAdapter.setSelection1(position);

                // Position 2 is "Fill": gallons are locked to the prefilled volume (0 when none is
                // prefilled, as set above). Position 1 is
                // "Partial": gallons become editable and start empty. Position 0 is the disabled
                // hint.
                if (position == 2)
                {

                    gal.setEnabled(false);
                    infobutton.setImageResource(R.drawable.emptyicon);
                    infobutton.setEnabled(false);
                      gal.setText(odata.volumeprefill.equals("") ? "0" : odata.volumeprefill);

                      // -1 means the additive spinner has no selection; the price then falls back
                      // to index 3, the third parsed additive.
                      if(additive_spin.getSelectedItemPosition()== -1 )
                      {
                          rateamunt.setText(calculategallon(Float.parseFloat(gal.getText().toString()),spinnerArray_addD.get(3)));
                      }
                      else
                          {
                          int addposition = additive_spin.getSelectedItemPosition();
                          // Uses the price text paired with the selected additive row; the "Y" of
                          // the hint row is not numeric, so calculategallon would leave the total
                          // at zero.
                          rateamunt.setText(calculategallon(Float.parseFloat(gal.getText().toString()),spinnerArray_addD.get(additive_spin.getSelectedItemPosition())));
                      }

                }
                else if (position == 1)
                {
                    gal.setEnabled(true);
                    infobutton.setImageResource(R.drawable.referinfoicon);
                    infobutton.setEnabled(true);
                    // Clearing the text first makes the gal watcher blank the total and reset the
                    // info button. The next line then overwrites the total with the zero-gallon
                    // price, which is fee plus additive.
                    gal.setText("");
                    rateamunt.setText(calculategallon(Float.parseFloat("0"),spinnerArray_addD.get(additive_spin.getSelectedItemPosition())));

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {

            }
        });
        //<------delreq------

        gal.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                gal.setError(null);
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // An empty or blank field blanks the total instead of calling Float.parseFloat;
                // any other text recomputes using the current additive price.
                if (gal.getText().toString().trim().length() == 0)
                {
                    rateamunt.setText("");
                    infobutton.setImageResource(R.drawable.referinfoicon);
                    infobutton.setEnabled(true);
                }
                else
                {
                    rateamunt.setText(calculategallon(Float.parseFloat(gal.getText().toString()),spinnerArray_addD.get(additive_spin.getSelectedItemPosition())));
                }
            }
        });
        // Placed after the gal watcher is attached, so setting gal here prices with the selected
        // additive. The next line then replaces the shown total with one that counts the additive
        // as "0".
        if(odata.volumeprefill.isEmpty())
        {
            rateamunt.setText("");
        }
        else
        {
            gal.setText(odata.volumeprefill);
          rateamunt.setText(calculategallon(Float.valueOf(odata.volumeprefill),"0"));
        }
// volumeeditable "1" lets the user change both spinners; any other value locks them. In both cases
// the gallon field itself stays disabled, both spinners sit on index 2 and the date stays
// pickable.
if (odata.volumeeditable.equals("1"))
{
    delreq.setEnabled(true);
    delreq.setSelection(2);
    gal.setEnabled(false);
    additive_spin.setEnabled(true);
    additive_spin.setSelection(2);
    deldate_val.setEnabled(true);
}
else
    {
    delreq.setSelection(2);
    additive_spin.setSelection(2);
    delreq.setEnabled(false);
    additive_spin.setEnabled(false);
    deldate_val.setEnabled(true);
    gal.setEnabled(false);
}

        // Both outcomes reset the fee fields to $0; calculategallon later sets the actual fee
        // whenever it runs.
        if  (odata.isshortfillfee.equals("0"))
        {
            filltext.setText("0");
           filltextdisp.setText("Short fill fee $0");
        }
        else
        {
            filltext.setText("0");
            filltextdisp.setText("Short fill fee $0");
        }
        next = (Button)getView().findViewById(R.id.confirmbutton);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {


                boolean is_valid = true;
                // checkValidation has already shown its own dialog on failure, so nothing more
                // happens here when it returns false.
                is_valid = checkValidation();

                if(is_valid)
                {

                    Date edate = null,todaydate =null;

                    // Matches the zero-padded MM/dd/yyyy text written by onDateSet. A failed parse
                    // leaves edate null, which sends the flow to the future-date dialog.
                    SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
                    String editTextDate = deldate_val.getText().toString().trim();

                    try {
                        edate = sdf.parse(editTextDate);
                    } catch (ParseException e)
                    {
                        e.printStackTrace();
                    }
                    todaydate = new Date();

                    // The parsed date is midnight of the chosen day, and it must be later than the
                    // current moment. Today therefore fails at any hour and tomorrow passes.
                    if(edate != null && edate.compareTo(todaydate) > 0)
                    {
                        final SharedPreferences fps = PreferenceManager.getDefaultSharedPreferences(getActivity());

                        plorderplace = new PlaceOrderRequestdata();

                        plorderplace.totalgallons = gal.getText().toString();

                        SharedPreferences.Editor edit = fps.edit();
                        // Keeps the confirmed gallon text under "totgal_delg" in default
                        // SharedPreferences, next to "totamt_delg" written by calculategallon.
                        edit.putString( "totgal_delg", gal.getText().toString());
                        edit.commit();
                        edit.apply();
                        plorderplace.productrate = odata.prodrate;
                        plorderplace.deliveryrequest = delreq.getSelectedItem().toString();

                        // Stores the additive's price text, not its name, since it is read from
                        // the price list at the spinner position.
                        plorderplace.Additivetxt = spinnerArray_addD.get(additive_spin.getSelectedItemPosition());

                        plorderplace.strautotext = "0";
                        plorderplace.deliverydate = deldate_val.getText().toString();
                        plorderplace.Product = odata.strprodname ;
                        plorderplace.productname =odata.strprodname ;
                        plorderplace.productid =odata.prodid ;

                        // Total includes the short-fill fee and the additive. The estimate on the
                        // next lines is gallons times rate only: 200 gallons at 3.25 gives 650.0,
                        // formatted "650.00".
                        plorderplace.Total = calculategallon(Float.parseFloat(gal.getText().toString()),spinnerArray_addD.get(additive_spin.getSelectedItemPosition()));
                        DecimalFormat decimalFormat=new DecimalFormat("#.00");
                        float estt = Float.parseFloat(gal.getText().toString())* Float.parseFloat(odata.prodrate);
                        plorderplace.orderestimatetotal = decimalFormat.format(estt);
                        Calendar today = Calendar.getInstance();
                        int todayyr = today.get(Calendar.YEAR);
                        // Calendar.MONTH is zero-based, hence the +1. Month and day are not
                        // zero-padded here, so the 7th of March reads "3/7/" followed by the year,
                        // unlike the padded delivery date.
                        String todaycurrentdate =  (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.DAY_OF_MONTH) + "/" + todayyr;
                        plorderplace.Orderdate = todaycurrentdate;
                        plorderplace.strcomments = "Order from mobile Android";

                        uid = fps.getString("UID", "");

                        plorderplace.Userid = uid;
                        plorderplace.isprepaid = odata.isprepay;

                        // For budget customers who are not prepaid, payment mode becomes "0" and
                        // every card and bank field is set to an empty string.
                        if(odata.isBudget.equals("Y")  && odata.isprepay.equals("0"))
                        {
                            plorderplace.paymentmode = "0";
                            plorderplace.cccity = "";
                            plorderplace.ccstate = "" ;
                            plorderplace.cczipcode = "";
                            plorderplace.ccaddress = "" ;
                            plorderplace.cccardname = "";
                            plorderplace.eftbankname = "";
                            plorderplace.eftBaccountname = "";
                            plorderplace.EftBankaccountnumber = "";
                            plorderplace.EftBankroutingnumber = "";
                            plorderplace.Eftcardid = "";
                            plorderplace.eftAccountType = "";
                            plorderplace.cccardtype = "";
                            plorderplace.cccardid = "";
                            plorderplace.cccardnumber = "";
                            plorderplace.cccardsecurity = "" ;
                            plorderplace.cccardmonth = "" ;
                            plorderplace.cccardyear = "";
                            plorderplace.transactionnumber = "";
                            plorderplace.authcode = "";
                        }
                        // Publishes the order through PlaceOrderFragment's static field, then
                        // advances its pager one page with a smooth scroll.
                        PlaceOrderFragment.plfrag_main = plorderplace;
                        PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                        return;

                    }
                    else
                    {
                        // The dialog is not cancelable by back press or outside touch, so its own
                        // button is the only way to dismiss it.
                        customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.show();
                        TextView cm = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                        cm.setText("Please select a future date");
                        Button btdelte = (Button) customDialog.findViewById(R.id.yes_but_vald);
                        btdelte.setOnClickListener(new View.OnClickListener() {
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
     * Checks, in order, that gallons are present, that they lie within odata.mingalons and
     * odata.maxgallons inclusive, and that a delivery date is set. The first failure shows its
     * message in a dialog and returns false; true is returned only when all three pass.
     */
    private boolean checkValidation()
    {
        boolean isValid = true;
        if (!Validation.hasText(gal,"Gallons required"))
        {
            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView cm = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            cm.setText("Please enter Gallons");
            Button btdelte = (Button) customDialog.findViewById(R.id.yes_but_vald);
            btdelte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                 customDialog.dismiss();
                }
            });
            return false;
          }
        else if(((Float.parseFloat(gal.getText().toString()) < Float.parseFloat(odata.mingalons)) ||(Float.parseFloat(gal.getText().toString()) > Float.parseFloat(odata.maxgallons))))
        {
            // Both bounds are inclusive: with min 100 and max 500, 100 and 500 pass while 99 and
            // 501 fail.
            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView cm = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
            cm.setText("Gallons ordered should be between "+ odata.mingalons + " and "+ odata.maxgallons);
            Button btdelte = (Button) customDialog.findViewById(R.id.yes_but_vald);
            btdelte.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customDialog.dismiss();
                }
            });

            return false;
        }

        else
            if (deldate_val.getText().toString().length() == 0) {

                // Only checks that the date text is non-empty; whether it lies in the future is
                // checked later, in the confirm handler.
                customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();
                TextView cm = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                cm.setText("Please select delivery date");
                Button btdelte = (Button) customDialog.findViewById(R.id.yes_but_vald);
                btdelte.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });
                return false;
            }
        return isValid;

    }

    //--------------
    public String calculategallon(float vol,String value)
    {
        // Computes price as gallons times rate, plus the short-fill fee, plus the additive price.
        // It writes the result to the total label and to preferences, and also sets the fee labels
        // and the info icon as it goes.
        final SharedPreferences fpps = PreferenceManager.getDefaultSharedPreferences(getContext());
        SharedPreferences.Editor edits = fpps.edit();


        float dtamu = 0;

      // The $45 fee applies only when gallons are under 150, odata.isshortfillfee is "1" and the
      // request is not "Fill"; every other case shows $0. So 149 gallons on Partial pays $45,
      // while 150 gallons, or any amount on Fill, pays $0.
      if ( vol < 150)
        {

            if(odata.isshortfillfee.equals("1"))
            {
                if(delreq.getSelectedItem().equals("Fill")){
                    filltext.setText("0");
                    filltextdisp.setText("Short fill fee $0");
                    infobutton.setImageResource(R.drawable.referinfoicon);
                }
                else{
                filltext.setText("45");
                filltextdisp.setText("Short fill fee $45");
                infobutton.setImageResource(R.drawable.referinfoicon);

            }

            }
            else
            {
                filltext.setText("0");
                filltextdisp.setText("Short fill fee $0");
                infobutton.setImageResource(R.drawable.referinfoicon);
            }

        }
        else
        {
            filltext.setText("0");
            filltextdisp.setText("Short fill fee $0");
            infobutton.setImageResource(R.drawable.referinfoicon);
        }
        try
        {
            float v = vol;
            float b = (Float.valueOf(odata.prodrate));
            // The fee is read back from the label just set above, so this step must run after the
            // fee block.
            float c = Float.valueOf(filltext.getText().toString()) ;
            float d = Float.valueOf(value);
            // Example: 100 gallons at rate 3.00 with the $45 fee and additive price 5 gives 300 +
            // 45 + 5 = 350. If any parse throws, dtamu stays 0.
            dtamu = ((v)*b+(c))+d;
        }
        catch (Exception e)
        {

        }
        // "#.00" always keeps two decimals and drops a leading zero: 350 becomes "350.00" and 0
        // becomes ".00", shown as "$.00".
        DecimalFormat decimalFormat=new DecimalFormat("#.00");
        String datee = decimalFormat.format(dtamu);
        datee ="$" + datee;

        rateamunt.setText(datee);
        // Stores the formatted total under "totamt_delg" on every call, so the stored value tracks
        // the latest calculation, not only confirmed orders.
        edits.putString( "totamt_delg", datee);
edits.commit();
edits.apply();
        return rateamunt.getText().toString();

    }
  //--------

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog view, int year, int monthOfYear, int dayOfMonth)
    {
        String dateselect;
        // The picker passes a zero-based month, so 1 is added before formatting.
        monthOfYear = monthOfYear +1;
        // The four branches zero-pad month and day to two digits each, giving MM/dd/yyyy. Month
        // index 2 with day 7 becomes "03/07/" plus the year, which the confirm handler's parser
        // accepts.
        if(monthOfYear < 10 && dayOfMonth <10)
        {
            dateselect = "0"+monthOfYear+"/0"+dayOfMonth+"/"+year;
            deldate_val.setText(dateselect);
        }
        else if (monthOfYear < 10 && dayOfMonth >= 10)
        {

            dateselect = "0"+monthOfYear+"/"+dayOfMonth+"/"+year;
            deldate_val.setText(dateselect);
        }
        else if (monthOfYear >= 10 && dayOfMonth <10)
        {
            dateselect = "";
            dateselect=monthOfYear+"/0"+dayOfMonth+"/"+year;
            deldate_val.setText(dateselect);
        }
        else
        {
            dateselect ="";

            dateselect=monthOfYear+"/"+dayOfMonth+"/"+year;
            deldate_val.setText(dateselect);
        }
    }

}
