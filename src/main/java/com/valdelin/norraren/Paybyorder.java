/*
 * Runs the payment step of a paged order flow. It reads an order snapshot from its arguments and
 * fills spinners for pay options, saved cards, saved bank accounts, months, years and account
 * types. The key of the chosen pay option decides which of three sections is shown: card, bank
 * transfer, or a third section with commentary text. The card and bank confirm buttons check their
 * inputs first; the third button sends the chosen option as is. Each button copies its payment
 * details into the shared PlaceOrderFragment.plfrag_main, blanks the other methods' fields, and
 * moves PlaceOrderFragment.mViewPager one page on.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderRequestdata;
import com.norraren.CurAdapter.CustomArrayAdapter;
import com.norraren.CurAdapter.CustomArrayAdapter_all;
import com.norraren.CurAdapter.CustomArrayAdaptereft;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class Paybyorder extends Fragment {
    public List<DeliveryRequestData>placeorderList =new ArrayList<DeliveryRequestData>();
    List<DeliveryRequestData.PwfCustomerCreditcards> pwflist =new ArrayList<DeliveryRequestData.PwfCustomerCreditcards>() ;
    List<DeliveryRequestData.PwfCustomerEFTcards> pwflisteft =new ArrayList<DeliveryRequestData.PwfCustomerEFTcards>() ;
    /**
     * Order snapshot read from the "Tagorderform" argument in onViewCreated. It supplies the pay
     * options, saved cards and bank accounts, the budget flag and the plan type.
     * setUserVisibleHint does nothing until it is set.
     */
    DeliveryRequestData odata;
    /**
     * Labels for the account-type spinner. Index 0 is a placeholder that the adapter disables, so
     * indexes 1 and 2 are the only real choices, and the saved-account listener searches just
     * those two.
     */
    ArrayList<String> acct_type;
    TextView prod, totamt,comm1,comm2,prod_eft,totamt_eft,prod_any,totamt_any;
    Spinner paytype, cardselect, monthexp, yearexpiry,selectaccount,o_act_type,eftpaytype,payothertype;
    EditText cardno, cvvno,bank_rno,bank_accno,acc_name,bank_name;
    Button next,next_eft,next_paylater;
    LinearLayout checklayout,eftlayout,cclayout;
    String Cardid;
    /**
     * Month spinner items. Index 0 is the placeholder and indexes 1 to 12 hold month names in
     * calendar order, so a numeric month such as 3 can be used directly as a spinner position.
     */
    ArrayList<String> Months;
    /**
     * Holds only the most recently built message dialog. Each new dialog replaces the reference,
     * and onPause dismisses whichever one it points to.
     */
    CustomDialogvalidation customDialog;
    /**
     * Kept as a field rather than a local because the saved-account listener compares a stored
     * account type against its items.
     */
    CustomArrayAdapter_all adapteractype;
    /**
     * Static copy of the "Tagorderformdata1" argument. It is set each time onViewCreated runs and
     * can be read from other classes without a reference to this fragment.
     */
    public static PlaceOrderRequestdata plpaybyorder;
    /**
     * Year adapter kept as a field because the saved-card listener walks its items to find a
     * stored expiry year. It is assigned later in onViewCreated than that listener is registered,
     * so it is read only when a selection event arrives.
     */
    CustomArrayAdapter_all spinnerArrayAdapter2;
    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps a shown dialog from outliving the fragment's window when the
        // screen pauses. The null check covers a pause before any dialog was ever built.
        if (customDialog != null) {
            customDialog.dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds all three payment sections at once; onViewCreated and the
        // pay-spinner listeners show one and hide the others.
        View v = inflater.inflate(R.layout.payment_order_noheader, container, false);
        return v;
    }
    /**
     * Refreshes the fuel line and total in all three sections whenever the page becomes visible.
     * The values come from the shared PlaceOrderFragment.plfrag_main, so figures set on earlier
     * pages appear here. The odata check skips calls made before onViewCreated has bound the views
     * and read the arguments.
     */
    @Override
    public void setUserVisibleHint(boolean isFragmentVisible_) {
        super.setUserVisibleHint(isFragmentVisible_);

        if (isFragmentVisible_ && odata != null) {
            // we check that the fragment is becoming visible
            String statprod = PlaceOrderFragment.plfrag_main.totalgallons + " gal @" + odata.prodrate;

            // With totalgallons 150 and prodrate 2.5 the line reads "150 gal @2.5". Both values
            // are joined as text, with no rounding or number formatting.
            prod.setText(statprod);
            totamt.setText(PlaceOrderFragment.plfrag_main.Total);


            prod.setText(statprod);
            totamt_any.setText(PlaceOrderFragment.plfrag_main.Total);

            prod_any.setText(statprod);

            totamt_eft.setText(PlaceOrderFragment.plfrag_main.Total);
            prod_eft.setText(statprod);
        }
    }

    /**
     * Sets up the views in a fixed order: bind every view, build the month and year lists, attach
     * keyboard-hiding touch listeners, read the arguments, then build the adapters and listeners
     * that depend on odata. Anything placed before the argument read must not touch odata, which
     * is still null at that point on first creation.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prod= (TextView) getView().findViewById(R.id.o_fueltotal);
        totamt= (TextView) getView().findViewById(R.id.o_text_total);
        paytype = (Spinner) (getView().findViewById(R.id.o_spinner4_cardtype));
        cardselect = (Spinner) (getView().findViewById(R.id.o_selecetcard));
        monthexp = (Spinner) (getView().findViewById(R.id.o_month_expiry));
        yearexpiry = (Spinner) (getView().findViewById(R.id.o_year_expiry));
        cardno = (EditText) (getView().findViewById(R.id.o_cardno));
        cvvno = (EditText) (getView().findViewById(R.id.o_cardcvv));
        next = (Button) (getView().findViewById(R.id.o_confirmbutton));
        acct_type = new ArrayList<String>();
        acct_type.add("Account Type");
        acct_type.add("Checking");
        acct_type.add("Savings");
        // Card controls start disabled except the number box. Choosing the card option in the pay
        // spinner enables the saved-card picker, the expiry spinners and the code box.
        cardselect.setEnabled(false);
        monthexp.setEnabled(false);
        yearexpiry.setEnabled(false);
        cardno.setEnabled(true);
        cvvno.setEnabled(false);
        // The three section containers whose visibility the pay-spinner listeners switch between:
        // card, bank transfer, and the third section holding the commentary texts comm1 and comm2.
        cclayout=(LinearLayout)getView().findViewById(R.id.cclayout);
        eftlayout=(LinearLayout)getView().findViewById(R.id.eftlayout);
        checklayout=(LinearLayout)getView().findViewById(R.id.checklayout);
        comm1=(TextView)getView().findViewById(R.id.comm1head);
        comm2=(TextView)getView().findViewById(R.id.comm2desc);
        prod_eft= (TextView) getView().findViewById(R.id.o_fueltotal1);
        totamt_eft= (TextView) getView().findViewById(R.id.o_text_total1);
        eftpaytype = (Spinner) (getView().findViewById(R.id.o_spinner4_cardtype1));
        selectaccount = (Spinner) (getView().findViewById(R.id.o_selecetaccount));
        bank_rno=(EditText)getView().findViewById(R.id.o_bank_rotno);
        bank_accno=(EditText)getView().findViewById(R.id.o_b_acc_no);
        acc_name=(EditText)getView().findViewById(R.id.account_name);
        bank_name=(EditText)getView().findViewById(R.id.o_bankname);
        o_act_type = (Spinner) (getView().findViewById(R.id.o_account_type));
        payothertype=(Spinner)getView().findViewById(R.id.spinner4_cardtype2);
        // Bank fields start editable, while the saved-account picker stays disabled until the
        // bank-transfer option is chosen.
        o_act_type.setEnabled(true);
        selectaccount.setEnabled(false);
        bank_rno.setEnabled(true);
        bank_accno.setEnabled(true);
        acc_name.setEnabled(true);
        bank_name.setEnabled(true);

        // Confirm buttons and total labels of the bank section and the third section; each section
        // has its own copy of the totals, and setUserVisibleHint refreshes all of them.
        next_eft=(Button)getView().findViewById(R.id.o_confirmbutton_pay1);
        next_paylater=(Button)getView().findViewById(R.id.confirmbutton_pay2);
        prod_any = (TextView) getView().findViewById(R.id.fueltotal2);
        totamt_any= (TextView) getView().findViewById(R.id.text_total2);

        // Each of these six watchers clears the error marker that validation put on its field as
        // soon as the text changes. Without them, a stale error would stay visible while the user
        // corrects the value.
        cvvno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cvvno.setError(null);

            }
        });
        cardno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cardno.setError(null);

            }
        });
        bank_accno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bank_accno.setError(null);

            }
        });
        bank_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bank_name.setError(null);

            }
        });
        bank_rno.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                bank_rno.setError(null);

            }
        });
        acc_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                acc_name.setError(null);

            }
        });
        // Builds localized month names. Each pass formats a calendar set to the first day of one
        // month with pattern MMMM, which gives the full name in the device's default locale.
        int[] monthNumbers = {0,1,2,3,4,5,6,7,8,9,10,11};
        Months = new ArrayList<String>();
        Months.add("Select Month");
        for ( int i=0; i<monthNumbers.length; i++ ){
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
            // Day 1 is set before the month so a current date such as the 31st cannot roll a short
            // month forward. Without it, setting month 1 (February) on the 31st would format as
            // March, and the list would hold one name twice and skip another.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            cal.set(Calendar.MONTH, monthNumbers[i]);
            String month_name = month_date.format(cal.getTime());
            Months.add(month_name);
        }
        List<String> years = new ArrayList<String>();
        // Years run from the current year Y through Y + 10 inclusive, so positions 1 to 11 hold
        // eleven years after the placeholder.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int maxYear = thisYear + 10;
        years.add("Select Year");
        for (int i = thisYear; i <= maxYear; i++) {
            years.add(Integer.toString(i));
        }
        // All eight touch listeners hide the soft keyboard before their spinner opens. They return
        // false so the touch is not consumed and the spinner still shows its dropdown.
        payothertype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        paytype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        eftpaytype.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        monthexp.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        yearexpiry.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        selectaccount.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        cardselect.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });
        o_act_type.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService
                        (Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                return false;
            }
        });

        // The fragment must be created with arguments holding both serialized objects.
        // getArguments returns null when none were set, and the reads that follow would then
        // throw.
        Bundle bundle = getArguments();
        odata=(DeliveryRequestData)bundle.getSerializable("Tagorderform");
        plpaybyorder=(PlaceOrderRequestdata)bundle.getSerializable("Tagorderformdata1");
        // A budget order starts on the third section and any other order starts on the card
        // section; the pay-spinner listeners can switch this afterwards. isBudget is compared with
        // equals, so it must not be null.
        if(odata.isBudget.equals("Y")){
            cclayout.setVisibility(View.GONE);
            eftlayout.setVisibility(View.GONE);
            checklayout.setVisibility(View.VISIBLE);
        }
        else
        {
            cclayout.setVisibility(View.VISIBLE);
            eftlayout.setVisibility(View.GONE);
            checklayout.setVisibility(View.GONE);
        }

        List<String> category = new ArrayList<String>();
        List<String> categoryid = new ArrayList<String>();
        List<String> categoryidval = new ArrayList<String>();
        List<String> categorval = new ArrayList<String>();
        String subr[]=new String[odata.payoptions.size()];
        // Two parallel lists back all three pay spinners: categorval holds labels and
        // categoryidval holds keys, each with a placeholder at index 0. A spinner position
        // therefore indexes straight into either list; for example, an option "Card,1" at
        // payoptions index 0 lands at index 1 as label "Card" and key "1".
        categorval.add("Pay by");
        categoryidval.add("0");
        // each pay option is "label,key"
        for(int i=0;i<odata.payoptions.size();i++)
        {
            // Only the first two parts are read, so text after a second comma is ignored. An entry
            // with no comma has no sr[1], and that line throws.
            String sr[]=odata.payoptions.get(i).split(",");
            categoryidval.add(sr[1]);
            categorval.add(sr[0]);

        }
        // The same label list backs three adapters, one per section's copy of the pay spinner.
        // isEnabled returning false for position 0 stops the placeholder from being picked in the
        // dropdown.
        final CustomArrayAdapter_all adapterpayt = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,categorval) {
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        paytype.setAdapter(adapterpayt);
        // Only the card section's pay spinner starts on position 1, the first option from
        // payoptions; the other two keep their default position until a listener mirrors a choice
        // into them.
        paytype.setSelection(1);

        final CustomArrayAdapter_all adapterpayother = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,categorval) {
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        payothertype.setAdapter(adapterpayother);
        final CustomArrayAdapter_all adapterpayeft = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,categorval) {
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        eftpaytype.setAdapter(adapterpayeft);

        // The three pay-spinner listeners route on the key at the chosen position: "1" shows the
        // card section, "2" the bank section, and any other key the third section. Because all
        // three spinners share one list order, a position means the same option in each. Each
        // listener therefore copies the position into the spinner of the section it reveals, so
        // that section shows the same choice.
        paytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Hides the radio marker and the divider in the collapsed spinner view so that
                // only the label shows. The null checks cover row views that lack these children.
                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapterpayt.setSelection1(position);
                String str=categoryidval.get(position);

                // Key "1" here also enables the saved-card picker, the expiry spinners and the
                // code box, which onViewCreated left disabled.
                if(str.equals("1")) {
                    cclayout.setVisibility(View.VISIBLE);
                    eftlayout.setVisibility(View.GONE);
                    paytype.setSelection(position);
                    checklayout.setVisibility(View.GONE);
                    cardselect.setEnabled(true);
                    monthexp.setEnabled(true);
                    yearexpiry.setEnabled(true);
                    cvvno.setEnabled(true);
                }
                else if(str.equals("2")) {
                    // Key "2" unlocks the saved-account picker and locks the saved-card picker.
                    eftlayout.setVisibility(View.VISIBLE);
                    cclayout.setVisibility(View.GONE);
                    checklayout.setVisibility(View.GONE);
                    eftpaytype.setSelection(position);
                    cardselect.setEnabled(false);
                    selectaccount.setEnabled(true);
                }
                else {
                    if (str.equals("3")) {
                        checklayout.setVisibility(View.VISIBLE);
                        // For key "3" the two commentary texts show unless the plan type is "1".
                        // Key "4" and every other key hide them, so those two branches behave the
                        // same.
                        if(odata.strplantype.equals("1")){
                            comm1.setVisibility(View.GONE);
                            comm2.setVisibility(View.GONE);
                        }
                        else{
                            comm1.setVisibility(View.VISIBLE);
                            comm2.setVisibility(View.VISIBLE);
                        }
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);

                    } else if (str.equals("4")) {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    } else {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    }
                    payothertype.setSelection(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Routes the bank section's spinner the same way as the card section's. Here key "1"
        // enables only the saved-card picker, not the expiry spinners or the code box.
        eftpaytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapterpayeft.setSelection1(position);
                String str=categoryidval.get(position);

                if(str.equals("1")) {
                    cclayout.setVisibility(View.VISIBLE);
                    eftlayout.setVisibility(View.GONE);
                    checklayout.setVisibility(View.GONE);
                    paytype.setSelection(position);
                    cardselect.setEnabled(true);
                }
                else if(str.equals("2")) {
                    eftlayout.setVisibility(View.VISIBLE);
                    cclayout.setVisibility(View.GONE);
                    checklayout.setVisibility(View.GONE);
                    eftpaytype.setSelection(position);
                    cardselect.setEnabled(false);
                    selectaccount.setEnabled(true);
                }
                else {
                    if (str.equals("3")) {
                        checklayout.setVisibility(View.VISIBLE);
                        if(odata.strplantype.equals("1")){
                            comm1.setVisibility(View.GONE);
                            comm2.setVisibility(View.GONE);
                        }
                        else{
                            comm1.setVisibility(View.VISIBLE);
                            comm2.setVisibility(View.VISIBLE);
                        }
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);

                    } else if (str.equals("4")) {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    } else {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    }
                    payothertype.setSelection(position);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Listener for the third section's spinner, with the same routing and the same limited
        // enabling as the bank section's listener.
        payothertype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapterpayother.setSelection1(position);
                String str=categoryidval.get(position);

                if(str.equals("1")) {
                    cclayout.setVisibility(View.VISIBLE);
                    eftlayout.setVisibility(View.GONE);
                    checklayout.setVisibility(View.GONE);
                    paytype.setSelection(position);
                    cardselect.setEnabled(true);
                }
                else if(str.equals("2")) {
                    eftlayout.setVisibility(View.VISIBLE);
                    checklayout.setVisibility(View.GONE);
                    cclayout.setVisibility(View.GONE);
                    eftpaytype.setSelection(position);
                    cardselect.setEnabled(false);
                    selectaccount.setEnabled(true);
                }
                else {
                    if (str.equals("3")) {
                        checklayout.setVisibility(View.VISIBLE);
                        if(odata.strplantype.equals("1")){
                            comm1.setVisibility(View.GONE);
                            comm2.setVisibility(View.GONE);
                        }
                        else{
                            comm1.setVisibility(View.VISIBLE);
                            comm2.setVisibility(View.VISIBLE);
                        }
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);

                    } else if (str.equals("4")) {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    } else {
                        checklayout.setVisibility(View.VISIBLE);
                        comm1.setVisibility(View.GONE);
                        comm2.setVisibility(View.GONE);
                        cclayout.setVisibility(View.GONE);
                        eftlayout.setVisibility(View.GONE);
                    }
                    payothertype.setSelection(position);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Saved-card picker. Position p stands for entry p - 1 of odata.getPwfcc(), and position 1
        // is preselected. The card confirm handler treats position 1 as a card typed in by hand.
        final CustomArrayAdapter adapter=new CustomArrayAdapter(getActivity(), R.layout.spinner_rows, odata.getPwfcc());
        cardselect.setAdapter(adapter);
        cardselect.setSelection(1);
        // If position 1 is in effect, the number and code are cleared, the number box is unlocked
        // and both expiry spinners return to their placeholders; otherwise the number box is
        // locked.
        if(cardselect.getSelectedItemPosition()==1){
            cardno.setEnabled(true);
            cardno.setText("");
            cvvno.setText("");
            monthexp.setEnabled(true);
            monthexp.setSelection(0);
            yearexpiry.setEnabled(true);
            yearexpiry.setSelection(0);
        }
        else{
            cardno.setEnabled(false);
        }
        cardselect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapter.setSelection1(position);
                // The adapter position is one past the list index. A card id of "0" marks the
                // entry for typing a new card: the handler clears and unlocks the fields, resets
                // both expiry spinners to their placeholders and returns early.
                DeliveryRequestData.PwfCustomerCreditcards cartdata= odata.getPwfcc().get(position - 1);
                if(cartdata.getCardid().equals("0")){
                    cardno.setEnabled(true);
                    cardno.setText("");
                    cvvno.setText("");
                    monthexp.setEnabled(true);
                    yearexpiry.setEnabled(true);
                    monthexp.setEnabled(true);
                    monthexp.setSelection(0);
                    yearexpiry.setEnabled(true);
                    yearexpiry.setSelection(0);
                    return;

                }
                else{
                    // A stored card fills and locks the number box and fills the code from the
                    // saved record. clearFocus drops focus from the field that was just locked.
                    cardno.setText(cartdata.getCardnumber());
                    cardno.setEnabled(false);

                    cardno.clearFocus();
                    cvvno.setEnabled(true);
                    cvvno.setText(cartdata.getCardsecurityno());
                    if (position > 0) {

                        // getexppyear holds the stored month and getexpyear the stored year with
                        // "20" in front. A stored year "27" becomes "2027", which is then matched
                        // as text against the year items from position 1 onward.
                        String getexppyear = cartdata.getCardexpiremonth().trim();
                        String getexpyear = "20"+cartdata.getCardexpireyear();
                        yearexpiry.setEnabled(true);
                        // Every miss resets the selection to the placeholder, and the first match
                        // selects its position and breaks. A year outside the eleven listed
                        // therefore ends on position 0.
                        for (int i = 1; i < spinnerArrayAdapter2.getCount(); i++) {

                            if (getexpyear.trim().equals(spinnerArrayAdapter2.getItem(i).toString())) {
                                yearexpiry.setSelection(i);
                                break;
                            }
                            else{
                                yearexpiry.setSelection(0);
                            }
                        }
                        // The trimmed month is parsed and used directly as the month position, so
                        // "03" selects position 3, March in the list built above. Text that does
                        // not parse leaves the month selection unchanged.
                        try {
                            int num = Integer.parseInt(getexppyear.trim());
                            monthexp.setSelection(Integer.parseInt(getexppyear.trim()));
                        } catch (Exception e) {
                            // not a valid int
                        }
                        monthexp.setEnabled(true);

                    }

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Saved bank-account picker, built on the same rule as the card picker. Position p is
        // entry p - 1 of odata.getPwfeft(), position 1 is preselected, and the bank confirm
        // handler treats position 1 as a new account typed in by hand.
        final CustomArrayAdaptereft adapterefts=new CustomArrayAdaptereft(getActivity(), R.layout.spinner_rows, odata.getPwfeft());
        selectaccount.setAdapter(adapterefts);
        selectaccount.setSelection(1);
        // If position 1 is in effect, the bank fields are blanked and unlocked and the account
        // type is set to position 1, "Checking" in acct_type.
        if(selectaccount.getSelectedItemPosition()==1){
            bank_rno.setText("");
            bank_rno.setEnabled(true);
            bank_accno.setEnabled(true);
            bank_name.setEnabled(true);
            bank_accno.setText("");
            bank_name.setText("");
            acc_name.setText("");
            o_act_type.setSelection(1);
        }
        selectaccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapterefts.setSelection1(position);
                // An id other than "0" marks a stored account. Its routing number, account number
                // and bank name fill locked fields; the account name is filled but stays editable.
                // Id "0" clears and unlocks the fields and resets the type to position 1.
                DeliveryRequestData.PwfCustomerEFTcards cartdata=odata.getPwfeft().get(position-1);
                if(cartdata.getEftcardid().compareTo("0")!=0) {
                    bank_rno.setEnabled(false);
                    bank_accno.setEnabled(false);
                    bank_name.setEnabled(false);
                    bank_rno.setText(cartdata.getBankRoutingno());
                    bank_accno.setText(cartdata.getBankaccountNo());
                    bank_name.setText(cartdata.getBankName());
                    acc_name.setText(cartdata.getBankaccountName());
                    // Compares the trimmed stored type with positions 1 and 2 of the account-type
                    // list, exactly and with case counted. A stored "Savings" selects 2, and text
                    // matching neither label leaves position 1, "Checking".
                    String getact_type =cartdata.getTypeaccount().trim();
                    for (int i = 1; i < 3; i++) {

                        if (getact_type.trim().equals(adapteractype.getItem(i))) {
                            o_act_type.setSelection(i);
                            break;
                        }
                        else{
                            o_act_type.setSelection(1);
                        }
                    }
                }
                else{

                    bank_rno.setText("");
                    bank_accno.setText("");
                    bank_name.setText("");
                    acc_name.setText("");
                    bank_rno.setEnabled(true);
                    bank_accno.setEnabled(true);
                    bank_name.setEnabled(true);
                    o_act_type.setSelection(1);

                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Month adapter. Its placeholder row is disabled so it cannot be picked, and dropdown rows
        // use the platform's simple_spinner_dropdown_item layout.
        final CustomArrayAdapter_all spinnerArrayAdapter=new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, Months){
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        monthexp.setAdapter(spinnerArrayAdapter);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthexp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                spinnerArrayAdapter.setSelection1(position);

                // At the placeholder position the collapsed view is restyled: any icon is hidden,
                // the text becomes "Month" in grey, and the row background turns white.
                // parentView.findViewById returns the first view with that id inside the spinner.
                if(position==0){

                    if (((ImageView)parentView.findViewById(R.id.imageButton) != null)) {
                        ((ImageView)parentView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }
                    if (((TextView)parentView.findViewById(R.id.dropdown_item) != null)) {
                        TextView textv=((TextView)parentView.findViewById(R.id.dropdown_item));
                        textv.setText("Month");
                        textv.setTextColor(Color.argb(255, 162, 162, 162));//placeholder color
                    }
                    if (((LinearLayout)parentView.findViewById(R.id.dropdownlayout) != null)) {
                        ((LinearLayout)parentView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Year adapter, built the same way as the month adapter and stored in the field the
        // saved-card listener reads.
        spinnerArrayAdapter2 = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, years){
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        yearexpiry.setAdapter(spinnerArrayAdapter2);
        spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearexpiry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                spinnerArrayAdapter2.setSelection1(position);
                // Same placeholder styling as the month spinner, with the text "Year".
                if(position==0){

                    if (((ImageView)parentView.findViewById(R.id.imageButton) != null)) {
                        ((ImageView)parentView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }
                    if (((TextView)parentView.findViewById(R.id.dropdown_item) != null)) {
                        TextView textv=((TextView)parentView.findViewById(R.id.dropdown_item));
                        textv.setText("Year");
                        textv.setTextColor(Color.argb(255, 162, 162, 162));//placeholder color
                    }
                    if (((LinearLayout)parentView.findViewById(R.id.dropdownlayout) != null)) {
                        ((LinearLayout)parentView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Account-type adapter, stored in the field the saved-account listener compares against.
        adapteractype=new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, acct_type){
            @Override
            public boolean isEnabled(int position) {
                if (position <= 0) {
                    return false;
                } else {
                    return true;
                }
            }
        };
        o_act_type.setAdapter(adapteractype);
        o_act_type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {


                if (((ImageView)selectedItemView.findViewById(R.id.imagradio) != null)) {
                    ((ImageView)selectedItemView.findViewById(R.id.imagradio)).setVisibility(View.GONE);
                }
                if (((LinearLayout)parentView.findViewById(R.id.dividelayout) != null)) {
                    ((LinearLayout)parentView.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
                }
                adapteractype.setSelection1(position);
                // Same placeholder styling, with the text "Type".
                if(position==0){
                    if (((ImageView)parentView.findViewById(R.id.imageButton) != null)) {
                        ((ImageView)parentView.findViewById(R.id.imageButton)).setVisibility(View.GONE);
                    }
                    if (((TextView)parentView.findViewById(R.id.dropdown_item) != null)) {
                        TextView textv=((TextView)parentView.findViewById(R.id.dropdown_item));
                        textv.setText("Type");
                        textv.setTextColor(Color.argb(255, 162, 162, 162));//placeholder color
                    }
                    if (((LinearLayout)parentView.findViewById(R.id.dropdownlayout) != null)) {
                        ((LinearLayout)parentView.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // Card confirm. Picker position 0 does nothing, position 1 validates a hand-typed card,
        // and any later position validates a stored card. In both cases DateValidator.isValid must
        // accept the shown month name and year text before anything is written; otherwise a dialog
        // asks for a valid month.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // subcat is the card section's pay-spinner position and indexes both the key list
                // and the label list.
                int subcat=paytype.getSelectedItemPosition();
                if(cardselect.getSelectedItemPosition()==0){
                    return;
                }
                else if (cardselect.getSelectedItemPosition() == 1) {
                    // a new card entered by hand
                    if (checkValidationwithoutcard()) {
                        String str = categorval.get(subcat);
                        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                        int mYear = cal.get(Calendar.YEAR) ; // current year
                        int mMonth = cal.get(Calendar.MONTH);
                        boolean validation1 = DateValidator.isValid(monthexp.getSelectedItem().toString(),yearexpiry.getSelectedItem().toString());
                        if(validation1){
                            // Writes the key and label of the chosen option, the id of the entry
                            // at position 1, and the expiry as the shown month name and year. The
                            // address, name and all bank fields are blanked so an earlier bank
                            // choice is not carried into the order.
                            PlaceOrderFragment.plfrag_main.paymentmode = categoryidval.get(subcat);
                            PlaceOrderFragment.plfrag_main.cccardtype = categorval.get(subcat);
                            PlaceOrderFragment.plfrag_main.cccardid = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardid();
                            // The typed number is sent Base64 encoded from its UTF-8 bytes. Flag 0
                            // is Base64.DEFAULT, whose output ends with a line break. Java always
                            // supports UTF-8, so the catch branch is not reached; if it were, data
                            // would stay an empty array.
                            byte[] data = new byte[0];
                            try {
                                data = cardno.getText().toString().getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            String base64 = Base64.encodeToString(data, 0);
                            PlaceOrderFragment.plfrag_main.cccardnumber = base64;
                            // The code is stored as typed, without encoding.
                            PlaceOrderFragment.plfrag_main.cccardsecurity = cvvno.getText().toString();
                            PlaceOrderFragment.plfrag_main.cccity = "";
                            PlaceOrderFragment.plfrag_main.ccstate = "";
                            PlaceOrderFragment.plfrag_main.cczipcode = "";
                            PlaceOrderFragment.plfrag_main.ccaddress = "";
                            PlaceOrderFragment.plfrag_main.cccardname = "";
                            PlaceOrderFragment.plfrag_main.cccardmonth = monthexp.getSelectedItem().toString();
                            PlaceOrderFragment.plfrag_main.cccardyear = yearexpiry.getSelectedItem().toString();
                            PlaceOrderFragment.plfrag_main.eftbankname = "";
                            PlaceOrderFragment.plfrag_main.eftBaccountname = "";
                            PlaceOrderFragment.plfrag_main.EftBankaccountnumber = "";
                            PlaceOrderFragment.plfrag_main.EftBankroutingnumber = "";
                            PlaceOrderFragment.plfrag_main.Eftcardid = "";
                            PlaceOrderFragment.plfrag_main.eftAccountType = "";
                            // All fields are set before the pager moves one page forward with a
                            // smooth scroll.
                            PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                        }
                        else{

                            // The dialog cannot be closed with back or an outside touch, so its
                            // button, which only dismisses it, is the one way out. The reference
                            // is kept so onPause can close it.
                            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,
                                    getContext());
                            customDialog.getWindow().setBackgroundDrawable(
                                    new ColorDrawable(Color.TRANSPARENT));
                            customDialog.setCanceledOnTouchOutside(false);
                            customDialog.setCancelable(false);
                            customDialog.show();
                            TextView txtdlg = (TextView) customDialog
                                    .findViewById(R.id.comment_dlg_vald);
                            txtdlg.setText("Please select valid month");
                            Button reload = (Button) customDialog.findViewById(R.id.yes_but_vald);
                            reload.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    customDialog.dismiss();
                                }
                            });
                        }
                    }
                } else if (checkValidation()) {
                    // For a stored card, the number, city, state, zip code, address and name come
                    // from the saved record at the picker position minus one. The code and expiry
                    // come from the on-screen fields that the card listener filled.
                    String str = categorval.get(subcat);

                    Calendar cal = Calendar.getInstance(TimeZone.getDefault());
                    int mYear = cal.get(Calendar.YEAR) ; // current year
                    int mMonth = cal.get(Calendar.MONTH);
                    boolean validation1 = DateValidator.isValid(monthexp.getSelectedItem().toString(),yearexpiry.getSelectedItem().toString());
                    if(validation1){
                        PlaceOrderFragment.plfrag_main.paymentmode = categoryidval.get(subcat);
                        PlaceOrderFragment.plfrag_main.cccardtype = categorval.get(subcat);
                        PlaceOrderFragment.plfrag_main.cccardid = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardid();
                        PlaceOrderFragment.plfrag_main.cccardnumber = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardnumber();
                        PlaceOrderFragment.plfrag_main.cccity = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardcity();
                        PlaceOrderFragment.plfrag_main.ccstate = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardstate();
                        PlaceOrderFragment.plfrag_main.cczipcode = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardzipcode();
                        PlaceOrderFragment.plfrag_main.ccaddress = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardAddress();
                        PlaceOrderFragment.plfrag_main.cccardname = odata.getPwfcc().get(cardselect.getSelectedItemPosition() - 1).getCardname();
                        PlaceOrderFragment.plfrag_main.cccardsecurity = cvvno.getText().toString();
                        PlaceOrderFragment.plfrag_main.cccardmonth = monthexp.getSelectedItem().toString();
                        PlaceOrderFragment.plfrag_main.cccardyear = yearexpiry.getSelectedItem().toString();
                        PlaceOrderFragment.plfrag_main.eftbankname = "";
                        PlaceOrderFragment.plfrag_main.eftBaccountname = "";
                        PlaceOrderFragment.plfrag_main.EftBankaccountnumber = "";
                        PlaceOrderFragment.plfrag_main.EftBankroutingnumber = "";
                        PlaceOrderFragment.plfrag_main.Eftcardid = "";
                        PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                    }
                    else{

                        customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,
                                getContext());
                        customDialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        customDialog.setCanceledOnTouchOutside(false);
                        customDialog.setCancelable(false);
                        customDialog.show();
                        TextView txtdlg = (TextView) customDialog
                                .findViewById(R.id.comment_dlg_vald);
                        txtdlg.setText("Please select valid month");
                        Button reload = (Button) customDialog.findViewById(R.id.yes_but_vald);
                        reload.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                            }
                        });

                    }
                }
            }
        });
        // Bank confirm. Picker position 0 does nothing. Position 1 sets Eftcardid to "0", which
        // makes checkValidationeft check every bank field. A later position uses the stored
        // account's id, and only the account name is checked.
        next_eft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int subcat=eftpaytype.getSelectedItemPosition();
                if(selectaccount.getSelectedItemPosition()==0){
                    return;
                }
                else if (selectaccount.getSelectedItemPosition() == 1) {
                    PlaceOrderFragment.plfrag_main.Eftcardid = "0";

                } else {
                    PlaceOrderFragment.plfrag_main.Eftcardid = odata.getPwfeft().get(selectaccount.getSelectedItemPosition() - 1).getEftcardid();
                }
                // Nothing is written and the page does not change unless the check passes; failing
                // fields keep the markers Validation set on them.
                if (checkValidationeft(PlaceOrderFragment.plfrag_main.Eftcardid)) {
                    PlaceOrderFragment.plfrag_main.paymentmode = categoryidval.get(subcat);
                    PlaceOrderFragment.plfrag_main.cccardtype = categorval.get(subcat);
                    PlaceOrderFragment.plfrag_main.cccardid = "";
                    PlaceOrderFragment.plfrag_main.cccardnumber = "";
                    PlaceOrderFragment.plfrag_main.cccardsecurity = "";
                    PlaceOrderFragment.plfrag_main.cccardmonth = "";
                    PlaceOrderFragment.plfrag_main.cccardyear = "";
                    PlaceOrderFragment.plfrag_main.cccity = "";
                    PlaceOrderFragment.plfrag_main.ccstate = "";
                    PlaceOrderFragment.plfrag_main.cczipcode = "";
                    PlaceOrderFragment.plfrag_main.ccaddress = "";
                    PlaceOrderFragment.plfrag_main.eftbankname = bank_name.getText().toString();
                    PlaceOrderFragment.plfrag_main.eftBaccountname = acc_name.getText().toString();
                    // A new account's routing and account numbers are Base64 encoded in the same
                    // way as a typed card number. A stored account's numbers are sent exactly as
                    // shown in the fields.
                    if (selectaccount.getSelectedItemPosition() == 1) {
                        PlaceOrderFragment.plfrag_main.Eftcardid = "0";
                        byte[] data = new byte[0];
                        byte[] data1 = new byte[0];
                        try {
                            data = bank_rno.getText().toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        try {
                            data1 = bank_accno.getText().toString().getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String base64 = Base64.encodeToString(data, 0);
                        String base641 = Base64.encodeToString(data1, 0);
                        PlaceOrderFragment.plfrag_main.EftBankroutingnumber = base64;
                        PlaceOrderFragment.plfrag_main.EftBankaccountnumber = base641;
                        // The account type is the shown label text, for example "Savings", not its
                        // position.
                        PlaceOrderFragment.plfrag_main.eftAccountType = o_act_type.getSelectedItem().toString();
                    } else {
                        PlaceOrderFragment.plfrag_main.Eftcardid = odata.getPwfeft().get(selectaccount.getSelectedItemPosition() - 1).getEftcardid();
                        PlaceOrderFragment.plfrag_main.EftBankaccountnumber = bank_accno.getText().toString();
                        PlaceOrderFragment.plfrag_main.EftBankroutingnumber = bank_rno.getText().toString();
                        PlaceOrderFragment.plfrag_main.eftAccountType = o_act_type.getSelectedItem().toString();
                    }
                    PlaceOrderFragment.plfrag_main.cccardtype = categorval.get(subcat);
                    PlaceOrderFragment.plfrag_main.cccardid = "";
                    PlaceOrderFragment.plfrag_main.cccardnumber = "";
                    PlaceOrderFragment.plfrag_main.cccardsecurity = "";
                    PlaceOrderFragment.plfrag_main.cccardmonth = "";
                    PlaceOrderFragment.plfrag_main.cccardyear = "";
                    PlaceOrderFragment.plfrag_main.cccity = "";
                    PlaceOrderFragment.plfrag_main.ccstate = "";
                    PlaceOrderFragment.plfrag_main.cczipcode = "";
                    PlaceOrderFragment.plfrag_main.ccaddress = "";
                    PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                }

            }
        });

        // Confirm for the third section sends the option at its spinner position without any
        // check. At the placeholder position it writes key "0" and label "Pay by". All card and
        // bank fields are blanked before the pager moves on.
        next_paylater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int subcats=payothertype.getSelectedItemPosition();
                PlaceOrderFragment.plfrag_main.paymentmode=categoryidval.get(subcats);
                PlaceOrderFragment.plfrag_main.cccity="";
                PlaceOrderFragment.plfrag_main.ccstate="";
                PlaceOrderFragment.plfrag_main.cczipcode="";
                PlaceOrderFragment.plfrag_main.ccaddress="";
                PlaceOrderFragment.plfrag_main.eftbankname="";
                PlaceOrderFragment.plfrag_main.eftBaccountname="";
                PlaceOrderFragment.plfrag_main.EftBankaccountnumber="";
                PlaceOrderFragment.plfrag_main.EftBankroutingnumber="";
                PlaceOrderFragment.plfrag_main.Eftcardid="";
                PlaceOrderFragment.plfrag_main.eftAccountType="";
                PlaceOrderFragment.plfrag_main.cccardtype = categorval.get(subcats);
                PlaceOrderFragment.plfrag_main.cccardid = "";
                PlaceOrderFragment.plfrag_main.cccardnumber ="";
                PlaceOrderFragment.plfrag_main.cccardsecurity = "";
                PlaceOrderFragment.plfrag_main.cccardmonth = "";
                PlaceOrderFragment.plfrag_main.cccardyear = "";
                PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
            }
        });

    }
    /**
     * Checks a stored card. Every check runs instead of stopping at the first failure, so each
     * failing field can be marked in one pass. A missing month fails without a message here, a
     * missing year opens a dialog, and Validation.iscvv judges the code.
     */
    private boolean checkValidation() {
        boolean valid = true;
        valid = Validation.hasTextcard(cardno);
        if (!Validation.hasTextcard(cardno)) valid = false;
        if(monthexp.getSelectedItemPosition()<=0) {
            valid = false;
        }
        // Position 0 is the "Select Year" placeholder, which the adapter does not let the user
        // pick, so reaching here means no year was ever chosen.
        if (yearexpiry.getSelectedItemPosition()<=0){
            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,
                    getContext());
            customDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView txtdlg = (TextView) customDialog
                    .findViewById(R.id.comment_dlg_vald);
            txtdlg.setText("Please select Expiry Year");
            Button reload = (Button) customDialog.findViewById(R.id.yes_but_vald);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                }
            });
            valid = false;
        }
        if (!Validation.iscvv(cvvno, true)) valid = false;
        return valid;
    }
    /**
     * For Eftcardid "0" (a new account) the routing number, account number, bank name and account
     * name are all checked, each able to mark its own field. For a stored account, only the
     * account name is checked, because the other fields are locked and filled from the record.
     */
    private boolean checkValidationeft(String Eftcardid) {
        boolean valid = true;
        if(Eftcardid.equals("0")){
            if (!Validation.isBANKRNO(bank_rno, true)) valid = false;
            if (!Validation.isbankaccno(bank_accno,true)) valid=false;
            if (!Validation.hasText(bank_name, "bank name required")) valid = false;
            if (!Validation.hasText(acc_name, "Account name required")) valid = false;
        }
        else{
            if (!Validation.hasText(acc_name, "Account name required")) valid = false;
            else{
                valid=true;
            }
        }
        return valid;
    }
    /**
     * Checks a hand-typed card. A number that is present must also pass validate; if it does not,
     * the field gets an error and a dialog opens. An empty number fails without a dialog from this
     * method. Month, year and code are then checked the same way as in checkValidation.
     */
    private boolean checkValidationwithoutcard() {
        boolean valid = true;
        if (Validation.hasTextcard(cardno)) {
            if (!validate(cardno.getText().toString())) {
                cardno.setError("Enter Valid Credit Card Number");
                customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,
                        getContext());
                customDialog.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();
                TextView txtdlg = (TextView) customDialog
                        .findViewById(R.id.comment_dlg_vald);
                txtdlg.setText("Please enter valid credit card number");
                Button reload = (Button) customDialog.findViewById(R.id.yes_but_vald);
                reload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
                valid = false;
            } else {
                valid = true;
            }
        } else {
            valid = false;
        }
        // Month position 0 means the placeholder is still shown.
        if(monthexp.getSelectedItemPosition()<=0) {
            valid = false;
        }
        if (yearexpiry.getSelectedItemPosition()<=0){
            customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog,
                    getContext());
            customDialog.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));
            customDialog.setCanceledOnTouchOutside(false);
            customDialog.setCancelable(false);
            customDialog.show();
            TextView txtdlg = (TextView) customDialog
                    .findViewById(R.id.comment_dlg_vald);
            txtdlg.setText("Please select Expiry Year");
            Button reload = (Button) customDialog.findViewById(R.id.yes_but_vald);
            reload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                }
            });
            valid = false;
        }
        if (!Validation.iscvv(cvvno, true)) valid = false;
        return valid;
    }

    // Luhn check of the card number
    public static boolean validate(String number)
    { int nSum = 0; boolean isSecond = false;
        // Digits are walked from the rightmost one, and every second digit from the right is
        // doubled; the number passes when the total is a multiple of ten. For "18": 8 adds 8, then
        // 1 doubles to 2, the total is 10, and it passes. An empty string gives a total of 0 and
        // also passes.
        for (int i = number.length() - 1; i >= 0; i--)
        {

            // Subtracting '0' maps the characters '0' to '9' onto 0 to 9. Any other character
            // gives a value outside that range, which is added the same way.
            int d = number.charAt(i) - '0';

            // We add two digits to handle
            // cases that make two digits
            // after doubling
            if (isSecond == true)
                nSum += sumDigits(d * 2);
            else
                nSum += d;
            // Flipped after every digit so that doubling alternates, starting undoubled at the
            // rightmost digit.
            isSecond = !isSecond;
        }
        return (nSum % 10 == 0);
    }

    /**
     * Adds the tens digit to the units digit. A doubled digit is at most 18, so two places cover
     * every case: 7 doubled is 14, which gives 4 + 1 = 5.
     */
    private static int sumDigits(int d)
    {

        return (d % 10) + d / 10;
    }
}
