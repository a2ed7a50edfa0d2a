/*
 * Shows the automatic or emergency refill step of an order flow. Its inputs come from fragment
 * arguments: a DeliveryRequestData holding product, rate, prefill volume and address, and the
 * order passed in so far. It shows the product, rate and estimated total, and fills a spinner with
 * fill options given as "key,label" strings. On confirm, if no real option is chosen, a validation
 * dialog opens. Otherwise it builds a new PlaceOrderRequestdata, saves gallons and total to
 * default SharedPreferences, stores the order in PlaceOrderFragment.plfrag_main and moves that
 * fragment's ViewPager one page forward.
 */
package com.valdelin.norraren;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderRequestdata;
import com.norraren.CurAdapter.CustomArrayAdapter_all;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PlaceOrderAuto extends Fragment {
    /**
     * Static and shared with other classes. It is set first from the arguments, then replaced by a
     * new object on each valid confirm.
     */
    public static PlaceOrderRequestdata plorderplace;
    TextView autotoptextview,filltype,fuelauto,rateamunt;
    Spinner Emergencytype;
    Button confbutt;
    /**
     * Kept as a field so that onPause can dismiss a validation dialog that is still open.
     */
    CustomDialogvalidation customDialog;

    /**
     * Read from the "Tagorderform" argument, and the source of every value shown and copied into
     * the order.
     */
    DeliveryRequestData odata;

    @Override
    public void onPause() {

        super.onPause();

        if(customDialog!=null) {
            customDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.placeorder_orderauto_noheader,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view passed in, so lookups through view and getView() reach the
        // same layout.
        autotoptextview=(TextView) getView().findViewById(R.id.label_fuel);
        filltype=(TextView) getView().findViewById(R.id.fill_type);
        fuelauto=(TextView) getView().findViewById(R.id.fuelauto);
        rateamunt=(TextView) view.findViewById(R.id.autototal);


        Emergencytype = (Spinner) getView().findViewById(R.id.editText3);
        confbutt=(Button) getView().findViewById(R.id.confirmbutton);

       filltype.setEnabled(false);

        // Precondition: the fragment must be created with arguments holding both serializable
        // keys, since args and odata are used without checks.
        Bundle args = getArguments();
        odata = (DeliveryRequestData) args.getSerializable("Tagorderform");
        plorderplace = (PlaceOrderRequestdata) args.getSerializable("Tagorderformdata1");


        autotoptextview.setText(odata.autotoptxt);
        fuelauto.setText(odata.strprodname.trim()+" @"+odata.prodrate);
        // Both strings must parse as floats, or NumberFormatException ends the view setup. For
        // example, "150" gallons at "2.5" gives 375, shown as "$375.00". The "#.00" pattern drops
        // a leading zero, so 0.5 shows as ".50".
        float estamount=Float.parseFloat(odata.volumeprefill)*Float.parseFloat(odata.prodrate);
        String computetot = new DecimalFormat("#.00").format(estamount);
        rateamunt.setText("$"+computetot);

        // keyval holds the option keys, list1 the labels shown in the spinner
        final ArrayList<String> keyval = new ArrayList<String>();
        // The two lists stay index-aligned, so the spinner position of a label is also the index
        // of its key.
        final ArrayList<String> list1 = new ArrayList<String>();

        // Position 0 is the placeholder, and disabling it keeps it from being picked in the
        // dropdown.
        final CustomArrayAdapter_all adapterpayt = new CustomArrayAdapter_all(getActivity(),R.layout.spinner_rows, list1) {

            @Override
            public boolean isEnabled(int position) {
                if (position >0) {
                    return true;
                } else {
                    return false;
                }
            }

        };

        // The placeholder is added before the options so that it sits at position 0, the position
        // that isEnabled and the click handler treat as "nothing chosen".
        list1.add("Emergency Type");
        keyval.add("0");

        for (int i = 0; i < odata.autofilloptions.size(); i++) {

            // Each option needs a comma. "E1,Same day" gives key "E1" and label "Same day". With
            // no comma, split[1] throws ArrayIndexOutOfBoundsException, and with extra commas only
            // the second field becomes the label.
            String[] split =  odata.autofilloptions.get(i).split(",");

            keyval.add(split[0]);
            list1.add(split[1]);

        }

        adapterpayt.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Emergencytype.setAdapter(adapterpayt);


        Emergencytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Lookups run inside the spinner's shown row, so each is null-checked in case the
                // row layout lacks that view.
                if(((ImageView) parent.findViewById(R.id.imagradio)) != null){

                    ImageView m=((ImageView) parent.findViewById(R.id.imagradio));
                    m.setVisibility(View.GONE);

                }
                if(((LinearLayout) parent.findViewById(R.id.dividelayout)) != null){

                    LinearLayout l=((LinearLayout) parent.findViewById(R.id.dividelayout));
                    l.setVisibility(View.GONE);


                }

                // Passes the current position to the adapter on every selection, including the
                // placeholder.
                adapterpayt.setSelection1(position);

                // On the placeholder, the collapsed row shows the hint "Emergency Type" in opaque
                // grey (162,162,162) on white, with the image button hidden.
                if (position == 0) {

                    if (((ImageView) parent.findViewById(R.id.imageButton)) != null) {

                        ImageView m = ((ImageView) parent.findViewById(R.id.imageButton));
                        m.setVisibility(View.GONE);
                    }
                    if (((TextView) parent.findViewById(R.id.dropdown_item)) != null) {

                        TextView tv = ((TextView) parent.findViewById(R.id.dropdown_item));
                        tv.setText("Emergency Type");
                        int a = 255;
                        int r = 162;
                        int g = 162;
                        int b = 162;

                        int argb = Color.argb(a, r, g, b);
                        tv.setTextColor(argb);


                    }
                    if (((LinearLayout) parent.findViewById(R.id.dropdownlayout)) != null) {

                        LinearLayout l = ((LinearLayout) parent.findViewById(R.id.dropdownlayout));
                        l.setBackgroundColor(Color.WHITE);


                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
    });



        confbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Created on every click, but applied only on the valid-selection path, so a
                // rejected confirm writes nothing.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
                // Position 0 is the placeholder, so it means no fill type was chosen.
                if(Emergencytype.getSelectedItemPosition()==0){


                    // A new dialog is built on each rejected click, and the field then points to
                    // the newest one for onPause and the OK button.
                    customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
                    customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.setCancelable(false);

                    customDialog.show();

                    // The dialog layout must contain comment_dlg_vald and yes_but_vald, or these
                    // lookups return null.
                    TextView comment_dlg_vald = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
                    comment_dlg_vald.setText("Please Select Emergency Fill type");

                    Button yes_but_vald = (Button) customDialog.findViewById(R.id.yes_but_vald);

                    yes_but_vald.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            customDialog.dismiss();


                        }
                    });


                }else if(Emergencytype.getSelectedItemPosition() != 0) {


                    // Starts from a fresh object, so nothing from the order passed in through the
                    // arguments carries over.
                    plorderplace=new PlaceOrderRequestdata();


                    plorderplace.totalgallons=odata.volumeprefill;

                    // Saved under the shared key so other screens can read the gallons without the
                    // order object.
                    editor.putString(NorrarenApp.totgal_delg, plorderplace.totalgallons);

                    plorderplace.productrate=odata.prodrate;

                    // Fixed values for this flow: the request type is always "Refill", with
                    // additive "0".
                    plorderplace.deliveryrequest="Refill";

                    plorderplace.Additivetxt="0";

                    // Stores the key of the chosen option, not its label, using the aligned keyval
                    // list.
                    plorderplace.strautotext=keyval.get(Emergencytype.getSelectedItemPosition());


                    plorderplace.Product=odata.strprodname;

                    plorderplace.productname=odata.strprodname;

                    plorderplace.productid=odata.prodid;

                    plorderplace.delstate=odata.dstate;

                    plorderplace.delcity=odata.dcity;

                    plorderplace.delzipcode=odata.dzipcode;

                    plorderplace.deladdress=odata.dAddress;

                    plorderplace.isprepaid=odata.isprepay;

                    // Payment mode "0" and empty card and bank fields are set only when isBudget
                    // is "Y" and isprepay is "0". Other cases leave these fields unassigned here.
                    // Both strings must be non-null, since equals is called on them.
                    if(odata.isBudget.equals("Y")){

                        if(odata.isprepay.equals("0")){

                            plorderplace.paymentmode="0";
                            plorderplace.cccity="";
                            plorderplace.ccstate="";
                            plorderplace.cczipcode="";
                            plorderplace.ccaddress="";

                            plorderplace.cccardname="";
                            plorderplace.eftbankname="";
                            plorderplace.eftBaccountname="";
                            plorderplace.EftBankaccountnumber="";
                            plorderplace.EftBankroutingnumber="";
                            plorderplace.Eftcardid="";
                            plorderplace.eftAccountType="";
                            plorderplace.cccardtype="";
                            plorderplace.cccardid="";
                            plorderplace.cccardnumber="";
                            plorderplace.cccardsecurity="";
                            plorderplace.cccardmonth="";
                            plorderplace.cccardyear="";
                            plorderplace.transactionnumber="";
                            plorderplace.authcode="";


                        }

                    }


                    // Repeats the display estimate. Total gets a "$" prefix while
                    // orderestimatetotal keeps the bare number, e.g. "$375.00" and "375.00".
                    float estamount=Float.parseFloat(odata.volumeprefill)*Float.parseFloat(odata.prodrate);
                    String computetot = new DecimalFormat("#.00").format(estamount);
                    String estimatevalue = new DecimalFormat("#.00").format(estamount);
                    estimatevalue="$"+estimatevalue;
                    plorderplace.Total=estimatevalue;

                    editor.putString(NorrarenApp.totamt_delg, estimatevalue);

                    // apply() writes both keys together in the background, without blocking the
                    // click handler.
                    editor.apply();

                    plorderplace.orderestimatetotal=computetot;

                    Calendar c = Calendar.getInstance();
                    int cyear = c.get(Calendar.YEAR);
                    // Calendar.MONTH is zero-based
                    int cmonth = c.get(Calendar.MONTH) + 1;
                    int cdate = c.get(Calendar.DATE);
                    // Formatted month/day/year with no zero padding; month 3, day 5 gives "3/5/"
                    // followed by the four-digit year.
                    String odate=cmonth+"/"+cdate+"/"+cyear;

                    plorderplace.Orderdate=odate;

                    GregorianCalendar gcalendar = new GregorianCalendar();
                    gcalendar.add(Calendar.DAY_OF_MONTH, 1);
                    int yy = gcalendar.get(Calendar.YEAR);
                    int mm = gcalendar.get(Calendar.MONTH);
                    int dd = gcalendar.get(Calendar.DAY_OF_MONTH);

                    // The delivery date comes from the delivery data, not from the calendar values
                    // worked out above.
                    plorderplace.deliverydate=odata.autodeldate;

                    plorderplace.strcomments="Order from mobile Android";

                    // Falls back to an empty string when no "UID" has been stored.
                    String UserID= PreferenceManager.getDefaultSharedPreferences(getContext()).getString("UID", "");

                    plorderplace.Userid=UserID;
                    // The order must be handed over before the page changes, so that the next page
                    // can read it from PlaceOrderFragment.
                    PlaceOrderFragment.plfrag_main=plorderplace;
                    // Moves exactly one page forward from the current page, with a smooth scroll.
                    PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                }
            }
        });
}

    }
