/*
 * Runs the prepay page of an order dialog, where the user pays by credit card or by EFT (bank
 * account) and the order is then posted to the app's server. The card path checks the form, queues
 * a Base64 notification token, then on a worker thread logs in to the payment gateway SDK, runs an
 * auth-capture charge through handleMessage and hands the outcome to Sendpaymenttoserver, which
 * fills the shared static PlaceOrderFragment.plfrag_main and posts it. The EFT path makes no
 * gateway call and posts plfrag_main directly with the bank details. Both paths show the server's
 * reply in custom dialogs whose OK button clears the stored delivery totals and dismisses the
 * fragment tagged "orddialog" with a "noserverorderinbox" argument. Saved cards and accounts come
 * from the DeliveryRequestData in the fragment arguments, and onPause and onResume save and
 * restore the plfrag_main reference.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Model.Article;
import com.Model.AuthPaymentData;
import com.Model.DeliveryRequestData;
import com.Model.DeliveryRequestData.PwfCustomerCreditcards;
import com.Model.DeliveryRequestData.PwfCustomerEFTcards;
import com.Model.PlaceOrderRequestdata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.norraren.CurAdapter.CustomArrayAdapter;
import com.norraren.CurAdapter.CustomArrayAdapter_all;
import com.norraren.CurAdapter.CustomArrayAdaptereft;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.gartelix.Environment;
import net.gartelix.Merchant;
import net.gartelix.aim.cardpresent.DeviceType;
import net.gartelix.aim.cardpresent.MarketType;
import net.gartelix.auth.PasswordAuthentication;
import net.gartelix.auth.SessionTokenAuthentication;
import net.gartelix.data.Customer;
import net.gartelix.data.Order;
import net.gartelix.data.OrderItem;
import net.gartelix.data.creditcard.CreditCard;
import net.gartelix.data.mobile.MobileDevice;
import net.gartelix.mobile.Result;
import net.gartelix.mobile.Transaction;
import net.gartelix.mobile.TransactionType;
import net.gartelix.xml.MessageType;

import org.json.JSONException;
import org.json.JSONObject;

public class PrepayPaybyorder extends Fragment
{
	TextView prod, totamt,prod_eft,totamt_eft,prod_any,totamt_any;
	Spinner paytype,cardselect,monthexp,yearexpiry,eftpaytype,selectaccount,o_act_type;
	EditText cardno,cvvno,bank_rno,bank_accno,acc_name,bank_name;
	Button next,next_eft;
	/**
	 * Request posted by the EFT path. Just before the post it is set to the very object held in
	 * PlaceOrderFragment.plfrag_main, not a copy, and the request's getBody serializes it with
	 * Gson when Volley builds the body, so its contents at send time are what go out.
	 */
	PlaceOrderRequestdata srd=new PlaceOrderRequestdata();
	/**
	 * Order context taken from the "Tagorderform" argument in onViewCreated: saved cards
	 * (getPwfcc), saved bank accounts (getPwfeft), Base64 gateway credentials, the
	 * test-environment flag, account number, product rate and message token. It stays null until
	 * onViewCreated runs, which is why setUserVisibleHint tests it.
	 */
	DeliveryRequestData odata;
	CustomDialogvalidation customDialog;
	CustomDialogsuccess customDialogsucc;
	/**
	 * Dialog references kept so that onPause can dismiss them. customDialogfl is the EFT
	 * server-failure dialog, customDialogfcc the gateway or payment error dialog shown from
	 * worker-thread paths, and customDialogfcc1 the card path's "-1" server reply dialog.
	 */
	CustomDialogfail customDialogfl,customDialogfcc;
	CustomDialogpaysucessfail customDialogfcc1;
	ArrayList<String> Months;
	ArrayList<String> payselect,acct_type;
	public List<DeliveryRequestData> placeorderList=new ArrayList<DeliveryRequestData>();
	List<PwfCustomerCreditcards> pwflist=new ArrayList<DeliveryRequestData.PwfCustomerCreditcards>();
	List<PwfCustomerEFTcards> pwflisteft=new ArrayList<DeliveryRequestData.PwfCustomerEFTcards>();
	/**
	 * Volley queue, created lazily by whichever path first needs it. sendPWFtoken adds to it
	 * without a null check, so both card paths create it before calling sendPWFtoken.
	 */
	RequestQueue MyRequestQueue;
	/**
	 * Timer started by ShowProgressDialog to close the progress dialog after two minutes.
	 * HideProgressDialog cancels it and sets it back to null, so an earlier timer cannot later
	 * close a newer dialog through the shared buildalertdlg field.
	 */
	private Timer progressTimer;
	/**
	 * Builder and dialog of the progress indicator. HideProgressDialog and onPause dismiss
	 * buildalertdlg only when both are non-null, so nothing is dismissed before the first
	 * ShowProgressDialog.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog buildalertdlg;
	LinearLayout cclayout,eftlayout;
	/**
	 * Holds the PlaceOrderFragment.plfrag_main reference taken in onPause. onResume writes it
	 * back, so the static points at the same request object again when this page returns, even if
	 * it was reassigned in the meantime.
	 */
	PlaceOrderRequestdata savedpfragmainprepay;
	/**
	 * Second request object, read from the "Tagorderformdata1" argument. Because the field is
	 * static, its value outlives this fragment instance and is shared by every instance of the
	 * class.
	 */
	public static PlaceOrderRequestdata plpaybyorder;
	String Cardid;
	/**
	 * Adapters for expiry month, expiry year and account type. They are fields because the
	 * pay-type and saved-card listeners re-attach them or search their items.
	 */
	CustomArrayAdapter_all spinnerArrayAdapter,spinnerArrayAdapter2,adapteractype;
	/**
	 * Preference file name and key that id() uses for the persisted random identifier. uniqueID
	 * caches that identifier in memory after the first lookup.
	 */
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	private static String uniqueID = null;
	/**
	 * Value of the "UID" default preference, read in onViewCreated and copied into
	 * plfrag_main.Userid by Sendpaymenttoserver. It is empty when the preference is absent.
	 */
	String uid;
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onPause saved the shared static request reference. Restoring it here makes plfrag_main
		// point again at the object this page was filling. On the first resume nothing is
		// restored, because the saved copy is still null.
		if(savedpfragmainprepay!=null)
			PlaceOrderFragment.plfrag_main=savedpfragmainprepay;
	}
	@Override
	public void onPause()
	{
		super.onPause();
		
		// Remember the shared static request so that onResume can put it back.
		savedpfragmainprepay=PlaceOrderFragment.plfrag_main;
		
		// Open dialogs are dismissed before the fragment leaves the screen. The result-dialog
		// blocks below also close the "orddialog" fragment, passing "noserverorderinbox" as "1",
		// or as "0" for customDialogfcc.
		if(customDialog !=null)
		{
			customDialog.dismiss();
		}
	if(customDialogfl !=null)
	{
		customDialogfl.dismiss();
	}
	if(customDialogsucc !=null)
	{
		customDialogsucc.dismiss(); 
		// The order dialog is found through the parent fragment's manager. The stored delivery
		// totals are removed first, and the Bundle is attached with setArguments before dismiss is
		// called.
		Fragment orderdial = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
		   
		if (orderdial != null) 
		{
			SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
			Editor editor_main=spfs_main.edit();
			 editor_main.remove("totamt_delg");
			 editor_main.remove("totgal_delg");
			 editor_main.commit();
			 editor_main.apply();
			
	        DialogFragment df4 = (DialogFragment) orderdial;
	        String result = "1";
	        Bundle arguments1 = new Bundle();
		    arguments1.putString("noserverorderinbox", result);
		    df4.setArguments(arguments1);
		    df4.dismiss();
		}  
	}	
	if(customDialogfcc !=null)
	{
		customDialogfcc.dismiss();
		// Both the parent's manager and this fragment's own manager are searched for "orddialog",
		// and each match is dismissed with "noserverorderinbox" set to "0". The two lookups cover
		// the dialog whichever manager holds it.
		Fragment fm_=getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
		Fragment fm__=getFragmentManager().findFragmentByTag("orddialog");

		   
		if (fm_ != null) 
		{
			
	        DialogFragment df4 = (DialogFragment) fm_;
	        String result = "0";
	        Bundle arguments1 = new Bundle();
		    arguments1.putString("noserverorderinbox", result);
		    df4.setArguments(arguments1);
		    df4.dismiss();
		}
		if (fm__ != null) 
		{
			
	        DialogFragment df4 = (DialogFragment) fm__;
	        String result = "0";
	        Bundle arguments1 = new Bundle();
		    arguments1.putString("noserverorderinbox", result);
		    df4.setArguments(arguments1);
		    df4.dismiss();
		}
	}	
	// Same two-manager lookup as above, but closing the "-1" reply dialog passes
	// "noserverorderinbox" as "1".
	if(customDialogfcc1 !=null)
	{
		customDialogfcc1.dismiss();
		Fragment fm_=getFragmentManager().findFragmentByTag("orddialog");
		Fragment fm__=getParentFragment().getFragmentManager().findFragmentByTag("orddialog");

		   
		if (fm_ != null) 
		{
			
	        DialogFragment df4 = (DialogFragment) fm_;
	        String result = "1";
	        Bundle arguments1 = new Bundle();
		    arguments1.putString("noserverorderinbox", result);
		    df4.setArguments(arguments1);
		    df4.dismiss();
		}
		if (fm__ != null) 
		{
			
	        DialogFragment df4 = (DialogFragment) fm__;
	        String result = "1";
	        Bundle arguments1 = new Bundle();
		    arguments1.putString("noserverorderinbox", result);
		    df4.setArguments(arguments1);
		    df4.dismiss();
		}
	}
	
	// Close the progress dialog too. Its timer is not cancelled here.
	if(dialogBuilder !=null && buildalertdlg !=null)
	{
		buildalertdlg.dismiss();
	}	
	
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Inflates the layout that holds both the card section and the bank-transfer section.
		// onViewCreated looks up the widgets once this view exists.
		View view = inflater.inflate(R.layout.prepay_payment_order_noheader,
				container, false);
		return view;

	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Each time this page becomes visible, the product and total labels are refreshed from the
	    // shared plfrag_main. odata is null until onViewCreated has run, so an early call does
	    // nothing.
	    if (isVisibleToUser && odata != null) 
	    {
	    	// For example, totalgallons 150 and a rate of 3.25 give the label "150 gal @3.25". The
	    	// total is shown as stored, in both the card and the bank-transfer sections.
	    	String a=PlaceOrderFragment.plfrag_main.totalgallons+" gal @"+odata.prodrate;
			prod.setText(a);
			totamt.setText(PlaceOrderFragment.plfrag_main.Total);
			totamt_eft.setText(PlaceOrderFragment.plfrag_main.Total);
			prod_eft.setText(a);

	    }
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Every widget is found through getView(), which returns the view onCreateView just
		// inflated.
		prod=(TextView) getView().findViewById(R.id.o_fueltotal);
		totamt=(TextView) getView().findViewById(R.id.o_text_total);
		paytype=(Spinner) getView().findViewById(R.id.o_spinner4_cardtype);
		cardselect=(Spinner) getView().findViewById(R.id.o_selecetcard);
		monthexp=(Spinner) getView().findViewById(R.id.o_month_expiry);
		yearexpiry=(Spinner) getView().findViewById(R.id.o_year_expiry);
		cardno=(EditText) getView().findViewById(R.id.o_cardno);
		cvvno=(EditText) getView().findViewById(R.id.o_cardcvv);
		next=(Button) getView().findViewById(R.id.o_confirmbutton);
		// Initial enable states: the card list and card number start enabled, while the expiry
		// spinners and CVV stay disabled until a pay type or saved card is chosen.
		cardselect.setEnabled(true);
		monthexp.setEnabled(false);
		yearexpiry.setEnabled(false);
		cardno.setEnabled(true);
		cvvno.setEnabled(false);
		cclayout=(LinearLayout) getView().findViewById(R.id.cclayoutprepay);
		eftlayout=(LinearLayout) getView().findViewById(R.id.eftlayoutprepay);
		prod_eft=(TextView) getView().findViewById(R.id.o_fueltotal1);
		totamt_eft=(TextView) getView().findViewById(R.id.o_text_total1);
		eftpaytype=(Spinner) getView().findViewById(R.id.o_spinner4_cardtype1);
		selectaccount=(Spinner) getView().findViewById(R.id.o_selecetaccount);
		bank_rno=(EditText) getView().findViewById(R.id.o_bank_rotno);
		bank_accno=(EditText) getView().findViewById(R.id.o_b_acc_no);
		acc_name=(EditText) getView().findViewById(R.id.account_name);
		bank_name=(EditText) getView().findViewById(R.id.o_bankname);
		o_act_type=(Spinner) getView().findViewById(R.id.o_account_type);
		// The bank-transfer fields start editable. The saved-account spinner stays disabled until
		// the EFT pay type is selected.
		o_act_type.setEnabled(true);
		selectaccount.setEnabled(false);
		bank_rno.setEnabled(true);
		bank_accno.setEnabled(true);
		acc_name.setEnabled(true);
		bank_name.setEnabled(true);
		next_eft=(Button) getView().findViewById(R.id.o_confirmbutton_pay1);
		prod_any=(TextView) getView().findViewById(R.id.fueltotal2);
		totamt_any=(TextView) getView().findViewById(R.id.text_total2);
		
		
		// Index 0 of each list is a placeholder that the adapters below disable. The real choices
		// are at indexes 1 and 2: Checking and Savings here, Credit Card and EFT in payselect.
		acct_type=new ArrayList<String>();
		acct_type.add("Account Type");
		acct_type.add("Checking");
		acct_type.add("Savings");
		
		payselect=new ArrayList<String>();
		payselect.add("Pay by");
		payselect.add("Credit Card");
		payselect.add("EFT");
		
		// uid falls back to the empty string when "UID" is missing.
		SharedPreferences spfs=PreferenceManager.getDefaultSharedPreferences(PrepayPaybyorder.this.getContext());
		uid=spfs.getString("UID", "");

		// Each watcher clears the red error mark as soon as the user edits its field, so marks set
		// by the validation methods go away once the input changes.
		cvvno.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	cvvno.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		cardno.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	cardno.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		
		bank_accno.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	bank_accno.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		bank_name.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	bank_name.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		bank_rno.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	bank_rno.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		acc_name.addTextChangedListener(new TextWatcher() {
		    public void afterTextChanged(Editable s) {
		    	acc_name.setError(null);
		    }
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		    }
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    }
		});
		
		// Month names are built for indexes 0 to 11, so spinner position 1 is January and position
		// 12 is December. The position itself is later sent as the expiry month, e.g. March at
		// position 3 becomes "3".
		int[] monthi=new int[12];
		for(int i=0;i<monthi.length;i++)
		{
			monthi[i]=i;
		}
		Months=new ArrayList<>();
		Months.add("Select Month");
		for(int i=0;i<monthi.length;i++)
		{
			 // The day is set to 1 before the month. Without this, setting the month on a day that
			 // month lacks, e.g. the 31st, would roll into the next month and repeat or skip a
			 // name. Names follow SimpleDateFormat's default locale.
			 Calendar cal=Calendar.getInstance();
			 SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
			 cal.set(Calendar.DAY_OF_MONTH, 1);
			 cal.set(Calendar.MONTH, monthi[i]);
			 String month_name = month_date.format(cal.getTime());
			 Months.add(month_name);
		}
		
		
		// The year list holds a placeholder followed by the current year through ten years ahead,
		// eleven years in all. A saved-card expiry year outside this span falls back to the
		// placeholder.
		final ArrayList<String> year=new ArrayList<String>();
		int thisYear=Calendar.getInstance().get(Calendar.YEAR);
		int endyear=thisYear+10;
		year.add("Select Year");
		for(int a=thisYear;a<=endyear;a++)
		{
			year.add(Integer.toString(a));
		}
		
		
		// Each spinner hides the soft keyboard on touch and returns false, so the spinner still
		// receives the event and opens as usual.
		paytype.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		eftpaytype.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		monthexp.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		yearexpiry.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		selectaccount.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		cardselect.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});
		o_act_type.setOnTouchListener( new OnTouchListener()
		{  
			 
	        public boolean onTouch(View v, MotionEvent event) 
	        {  

	        		InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		  return false;
        }
});

		// The arguments must carry both "Tagorderform" and "Tagorderformdata1". odata is used
		// further down without a null check, so a missing bundle or entry ends onViewCreated with
		// an exception.
		Bundle bdl_or=getArguments();
		odata=(DeliveryRequestData) bdl_or.getSerializable("Tagorderform");
 		 plpaybyorder=(PlaceOrderRequestdata) bdl_or.getSerializable("Tagorderformdata1");
 		// The card section is shown first, in step with paytype being set to Credit Card below.
 		cclayout.setVisibility(View.VISIBLE);
		eftlayout.setVisibility(View.GONE);
		
		SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(PrepayPaybyorder.this.getContext());
		String totalamt=spfs_main.getString("totamt_delg","");
		 
		List<String> myCardidlist = new ArrayList<String>();
		List<String> myCardnumberlist = new ArrayList<String>();
		List<String> myCardexpirelist = new ArrayList<String>();
		List<String> myCardsecuritylist = new ArrayList<String>();

		
		
		
		// isEnabled returning false for position 0 keeps the "Pay by" placeholder from being
		// picked in the drop-down. Every placeholder list in this method uses the same pattern.
		final CustomArrayAdapter_all adapterpayt=new CustomArrayAdapter_all(getActivity(),R.layout.spinner_rows,payselect)
				
				{
					@Override
					public boolean isEnabled(int position) {
						if (position > 0)
							return true;
						else
							return false;
					}
					};
	
		paytype.setAdapter(adapterpayt);
		// Starting on index 1 (Credit Card) keeps the pay type in step with the card section made
		// visible above.
		paytype.setSelection(1);
		
		final CustomArrayAdapter_all adaptereftpay=new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,payselect)
				
				{
					@Override
					public boolean isEnabled(int position) {
						if (position > 0)
							return true;
						else
							return false;
					}
					};
			
					eftpaytype.setAdapter(adaptereftpay);
					// paytype sits in the card section and eftpaytype in the bank section. Each
					// listener sets both spinners to the same choice, so whichever one is visible
					// after the layout switch shows that choice.
					paytype.setOnItemSelectedListener(new OnItemSelectedListener() 
					{
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3)
							{
								
								// Hide the radio image and the divider in the spinner's selected
								// view when the row layout has them.
								if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
							{
								android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
								im.setVisibility(View.GONE);
							} 
							if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
							{
								android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
								im.setVisibility(View.GONE);
							} 
							
							// Tell the custom adapter which row is now selected, through the
							// adapter's own setSelection1.
							adapterpayt.setSelection1(arg2);
								
								// Index 1 shows the card section and re-attaches the month and
								// year adapters; Spinner.setAdapter resets each expiry spinner to
								// its first item, the placeholder. Index 2 shows the bank section,
								// disables the card list and enables the saved-account list.
								if(arg2==1)
								{
									cclayout.setVisibility(View.VISIBLE);
									eftlayout.setVisibility(View.GONE);
									paytype.setSelection(1);
									eftpaytype.setSelection(1);
									monthexp.setEnabled(true);
									yearexpiry.setEnabled(true);
									monthexp.setAdapter(null);
									monthexp.setAdapter(spinnerArrayAdapter);
									yearexpiry.setAdapter(null);
									yearexpiry.setAdapter(spinnerArrayAdapter2);
									cvvno.setEnabled(true);
									
								}
								
								else if(arg2==2)
								{
									eftlayout.setVisibility(View.VISIBLE);
									cclayout.setVisibility(View.GONE);
									paytype.setSelection(2);
									eftpaytype.setSelection(2);
									cardselect.setEnabled(false);
									selectaccount.setEnabled(true);
									
								}
								
								
							}

							public void onNothingSelected(AdapterView<?> arg0) {
								
							}

					});
					
					
					
					// Mirror of the paytype listener for the spinner in the bank section. When
					// switching back to Credit Card it re-enables the saved-card list but leaves
					// the expiry adapters untouched.
					eftpaytype.setOnItemSelectedListener(new OnItemSelectedListener() 
					{
							public void onItemSelected(AdapterView<?> arg0,
									View arg1, int arg2, long arg3) {
								
								if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
								{
									android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
									im.setVisibility(View.GONE);
								} 
								if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
								{
									android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
									im.setVisibility(View.GONE);
								} 
								adaptereftpay.setSelection1(arg2);
									if(arg2==1)
									{
										cclayout.setVisibility(View.VISIBLE);
										eftlayout.setVisibility(View.GONE);
										paytype.setSelection(1);
										eftpaytype.setSelection(1);
										cardselect.setEnabled(true);
										
									}
									else if(arg2==2)
									{
										eftlayout.setVisibility(View.VISIBLE);
										cclayout.setVisibility(View.GONE);
										paytype.setSelection(2);
										eftpaytype.setSelection(2);
										cardselect.setEnabled(false);
										selectaccount.setEnabled(true);
										
									}
								
								
							}

							public void onNothingSelected(AdapterView<?> arg0) {
								
							}

					});
		
					
		// Saved cards from odata fill cardselect. The listener below reads spinner position p as
		// element p-1 of getPwfcc().
		final   CustomArrayAdapter adapter = new CustomArrayAdapter(getActivity(), R.layout.spinner_rows, odata.getPwfcc());
		cardselect.setAdapter(adapter);
		// Starting at position 1 clears the card fields for entry. The month and year adapters are
		// only created further down, so at this point these setAdapter calls attach null; the
		// later calls attach the real lists.
		cardselect.setSelection(1);
		if(cardselect.getSelectedItemPosition()==1)
		{
			cardno.setEnabled(true);
			cardno.setText("");
			cvvno.setText("");
			monthexp.setEnabled(true);
			monthexp.setAdapter(null);
			monthexp.setAdapter(spinnerArrayAdapter);
			yearexpiry.setAdapter(null);
			yearexpiry.setAdapter(spinnerArrayAdapter2);
			yearexpiry.setEnabled(true);
		}
		
		else
		{
			cardno.setEnabled(false);
		}
		cardselect.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) 
				{
					if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
					{
						android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
						im.setVisibility(View.GONE);
					} 
					if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
					{
						android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
						im.setVisibility(View.GONE);
					} 
					
					adapter.setSelection1(arg2);
					// Spinner position p maps to list element p-1.
					PwfCustomerCreditcards pwf=odata.getPwfcc().get(arg2-1);
					
					// A card whose id is "0" is handled as a new card. Its fields are cleared and
					// unlocked, and both expiry spinners go back to the placeholder.
					if(pwf.getCardid().equals("0"))
					{
						cardno.setEnabled(true);
						cardno.setText("");
						cvvno.setText("");
						monthexp.setEnabled(true);
						monthexp.setSelection(0);
						yearexpiry.setEnabled(true);
						yearexpiry.setSelection(0);
					}
					else
					{
						// A saved card fills in its stored number and locks the number field. The
						// CVV stays editable and is prefilled with any stored security value.
						cardno.setText(pwf.getCardnumber());
						cardno.setEnabled(false);
						cardno.clearFocus();
						cvvno.setEnabled(true);
						cvvno.setText(pwf.getCardsecurityno());
												
						if(arg2>0)
						{
							String mon__=pwf.getCardexpiremonth().trim();
							// A saved two-digit year gets "20" in front and is compared with the
							// year list. The loop sets the placeholder on each mismatch and stops
							// at the first match, so a year that never matches ends on position 0.
							String yr__="20"+pwf.getCardexpireyear();
						
							yearexpiry.setEnabled(true);
							for(int i=1;i<spinnerArrayAdapter2.getCount();i++)
							{
								
								if(yr__.trim().equals(spinnerArrayAdapter2.getItem(i).toString()))
								{
									yearexpiry.setSelection(i);
									break;
								}
								else
								{
									yearexpiry.setSelection(0);
								}
							}
							
							// The saved month string is used directly as the spinner position, so
							// "07" selects position 7, July. The string must parse as an integer,
							// or this callback throws NumberFormatException.
							int monind=Integer.parseInt(mon__.trim());
							monthexp.setSelection(Integer.parseInt(mon__.trim())); 
							monthexp.setEnabled(true);
						}
					}
				}
			
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			
	});
		
		
		// Saved bank accounts fill selectaccount, and position p again maps to element p-1 of
		// getPwfeft().
		final   CustomArrayAdaptereft adapterefts = new CustomArrayAdaptereft(getActivity(), R.layout.spinner_rows, odata.getPwfeft());
		selectaccount.setAdapter(adapterefts);
		
		// Position 1 starts the bank section with empty, editable fields.
		selectaccount.setSelection(1);
		if(selectaccount.getSelectedItemPosition()==1)
		{
			bank_rno.setText("");
			bank_rno.setEnabled(true);
			bank_accno.setEnabled(true);
			bank_name.setEnabled(true);
			bank_accno.setText("");
			bank_name.setText("");
			acc_name.setText("");
		}
		selectaccount.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		
				public void onItemSelected(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) 
				{
					if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
					{
						android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
						im.setVisibility(View.GONE);
					} 
					if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
					{
						android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
						im.setVisibility(View.GONE);
					} 
					
					adapterefts.setSelection1(arg2);
					PwfCustomerEFTcards pwf=odata.getPwfeft().get(arg2-1);
					
					// An id other than "0" is a saved account. Its details are filled in and the
					// routing, account number and bank name fields are locked, while the account
					// name stays editable.
					if(pwf.getEftcardid().compareTo("0")!=0)
					{
						bank_rno.setEnabled(false);
						bank_accno.setEnabled(false);
						bank_name.setEnabled(false);
						
						bank_rno.setText(pwf.getBankRoutingno());
						bank_accno.setText(pwf.getBankaccountNo());
						bank_name.setText(pwf.getBankName());
						acc_name.setText(pwf.getBankaccountName());
						
						String actype=pwf.getTypeaccount();
						actype=actype.trim();
						// Only positions 1 and 2 (Checking, Savings) are compared with the trimmed
						// saved type. A type that matches neither leaves position 1, Checking.
						for(int i=1;i<3;i++)
						{
							
							if(actype.trim().equals(adapteractype.getItem(i)))
							{
								o_act_type.setSelection(i);
								break;
							}
							else
							{
								o_act_type.setSelection(1);
							}
						}
					}
					else
					{
						// Id "0" is a new account: the fields are emptied and unlocked, and the
						// account type defaults to Checking.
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
			
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			
	});
		
				
		// Month adapter with the "Select Month" placeholder disabled. It is kept in a field so the
		// pay-type and card listeners can re-attach it.
		spinnerArrayAdapter = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows, Months)
		{
			@Override
			public boolean isEnabled(int position) {
				if (position > 0)
					return true;
				else
					return false;
			}
			};
		monthexp.setAdapter(spinnerArrayAdapter);
		
		monthexp.setAdapter(spinnerArrayAdapter);
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		monthexp.setOnItemSelectedListener(new OnItemSelectedListener()
			{

						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int arg2, long arg3) 
						{
							if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
							{
								android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
								im.setVisibility(View.GONE);
							} 
							if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
							{
								android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
								im.setVisibility(View.GONE);
							} 
								spinnerArrayAdapter.setSelection1(arg2);
								
								// While the placeholder is selected, the spinner's own view shows
								// a grey "Month" on a white background and hides its button image.
								// The year and account-type listeners do the same with "Year" and
								// "Type".
								if(arg2==0)
								{
									if ((android.widget.ImageView) arg0.findViewById(R.id.imageButton) != null) 
									{
										android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imageButton); 
										im.setVisibility(View.GONE);
									} 
									if ((TextView) arg0.findViewById(R.id.dropdown_item) != null) 
									{
										TextView im=(TextView) arg0.findViewById(R.id.dropdown_item); 
										im.setText("Month");
										im.setTextColor(Color.argb(255, 162, 162, 162));
									}
									if ((LinearLayout) arg0.findViewById(R.id.dropdownlayout) != null) 
									{
										LinearLayout im_=(LinearLayout) arg0.findViewById(R.id.dropdownlayout); 
										im_.setBackgroundColor(Color.argb(255, 255, 255, 255));
									}
									
								}
								
								}

						public void onNothingSelected(AdapterView<?> arg0) {
					
								}
				});
		
		spinnerArrayAdapter2 = new CustomArrayAdapter_all(getActivity(),R.layout.spinner_rows,year)
		
		{
			@Override
			public boolean isEnabled(int position) {
				if (position > 0)
					return true;
				else
					return false;
			}
			};
		yearexpiry.setAdapter(spinnerArrayAdapter2);
		yearexpiry.setOnItemSelectedListener(new OnItemSelectedListener() 
		{
 
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
				{
					android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
					im.setVisibility(View.GONE);
				} 
				if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
				{
					android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
					im.setVisibility(View.GONE);
				} 
				spinnerArrayAdapter2.setSelection1(arg2);
				
					
					if(arg2==0)
					{
						if ((android.widget.ImageView) arg0.findViewById(R.id.imageButton) != null) 
						{
							android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imageButton); 
							im.setVisibility(View.GONE);
						} 
						if ((TextView) arg0.findViewById(R.id.dropdown_item) != null) 
						{
							TextView im=(TextView) arg0.findViewById(R.id.dropdown_item); 
							im.setText("Year");
							im.setTextColor(Color.argb(255, 162, 162, 162));
						}
						if ((LinearLayout) arg0.findViewById(R.id.dropdownlayout) != null) 
						{
							LinearLayout im_=(LinearLayout) arg0.findViewById(R.id.dropdownlayout); 
							im_.setBackgroundColor(Color.argb(255, 255, 255, 255));
						}
						
					}
					
					}

			public void onNothingSelected(AdapterView<?> arg0) {
		
					}
	});
		
				
			// Account-type adapter. The saved-account listener compares its items at positions 1
			// and 2 with a stored type.
			adapteractype = new CustomArrayAdapter_all(getActivity(),R.layout.spinner_rows,acct_type)
					
					{
						@Override
						public boolean isEnabled(int position) {
							if (position > 0)
								return true;
							else
								return false;
						}
						};
				o_act_type.setAdapter(adapteractype);
				o_act_type.setOnItemSelectedListener(new OnItemSelectedListener() 
				{
		 
					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3)
					{
						if ((android.widget.ImageView) arg0.findViewById(R.id.imagradio) != null) 
						{
							android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imagradio); 
							im.setVisibility(View.GONE);
						} 
						if ((android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout) != null) 
						{
							android.widget.LinearLayout im=(android.widget.LinearLayout) arg0.findViewById(R.id.dividelayout); 
							im.setVisibility(View.GONE);
						} 
						adapteractype.setSelection1(arg2);
							
							if(arg2==0)
							{
								if ((android.widget.ImageView) arg0.findViewById(R.id.imageButton) != null) 
								{
									android.widget.ImageView im=(android.widget.ImageView) arg0.findViewById(R.id.imageButton); 
									im.setVisibility(View.GONE);
								} 
								if ((TextView) arg0.findViewById(R.id.dropdown_item) != null) 
								{
									TextView im=(TextView) arg0.findViewById(R.id.dropdown_item); 
									im.setText("Type");
									im.setTextColor(Color.argb(255, 162, 162, 162));
								}
								if ((LinearLayout) arg0.findViewById(R.id.dropdownlayout) != null) 
								{
									LinearLayout im_=(LinearLayout) arg0.findViewById(R.id.dropdownlayout); 
									im_.setBackgroundColor(Color.argb(255, 255, 255, 255));
								}
								
							}
							
							}

					public void onNothingSelected(AdapterView<?> arg0) {
				
							}
			});
				
		
		
		
		
		
		
		
		// Card payment. Position 0 of cardselect does nothing, position 1 is a card typed in by
		// hand and gets the Luhn check, and any other position is a saved card. After the field
		// and expiry checks, this path queues a notification token and then starts
		// authorizepayment. Without a network it only shows a message.
		next.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				final AuthPaymentData apd=new AuthPaymentData();
				String am="";
				try
				{
					// The displayed total loses its dollar sign, e.g. "$120.50" becomes "120.50".
					// Other characters stay, so "1,200.00" would make new BigDecimal in
					// handleMessage throw, which ends in the generic payment-failed dialog.
					String currency = totamt.getText().toString().replaceAll("[$]", "");
					am=currency;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				final String amountout=am;
				if(cardselect.getSelectedItemPosition()==0)
				{
					
					return;
				}
				if(cardselect.getSelectedItemPosition()==1)
				{
					// new card entered by hand; invalid fields are only marked on the inputs
					if(checkValidationwithoutcard())
					{
						Calendar cal=Calendar.getInstance(TimeZone.getDefault());
								
						int txnyear=cal.get(Calendar.YEAR);
						int txnmonth=cal.get(Calendar.MONTH);
						
						// DateValidator decides from the selected month name and year text whether
						// the expiry is accepted. When it refuses, the "Please select valid month"
						// dialog is shown instead.
						if(DateValidator.isValid(monthexp.getSelectedItem().toString(),yearexpiry.getSelectedItem().toString()))
						{	
						
						apd.cardnumber=cardno.getText().toString();
						// The credentials are still Base64 here; authorizepayment decodes them on
						// its worker thread.
						apd.authpassauth=odata.authpass;
						apd.authidauth=odata.authid;
						apd.testenv=odata.testenv;
						
						apd.cvcode=cvvno.getText().toString();
						// The expiry month sent is the spinner position, from 1 for January to 12
						// for December.
						apd.expmonth=String.valueOf(monthexp.getSelectedItemPosition());
						apd.expyear=yearexpiry.getSelectedItem().toString();
						apd.itemvalue=amountout;
						apd.appMessageToken=odata.appMessageToken;
						apd.accno=odata.accountnumber;
						apd.cardnamesend=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Name", "");
						if(Utils.isNetworkAvailable(getActivity()))
						{
							try
							{
								// The notification text is the last four characters of the number
								// field, the expiry as month/year and the amount, joined by
								// "$PWF$". For example, a number ending 1234, March, year Y and
								// 120.50 give "1234$PWF$3/Y$PWF$120.50", which is then
								// Base64-encoded. The field needs at least four characters, or
								// substring throws.
								String f=cardno.getText().toString();
								f=f.substring(cardno.getText().toString().length()-4);
								
								f=f+"$PWF$"+String.valueOf(monthexp.getSelectedItemPosition())+"/"+yearexpiry.getSelectedItem().toString()+"$PWF$"+amountout;
								byte[] data = f.getBytes("UTF-8");
								String base64 = Base64.encodeToString(data, Base64.DEFAULT);
								// The queue must exist before sendPWFtoken, which adds to it
								// directly.
								if(MyRequestQueue==null)
									MyRequestQueue=Volley.newRequestQueue(getActivity());
								sendPWFtoken(odata.appMessageToken,base64);
								
							}
							catch (UnsupportedEncodingException e)
							{
								
								e.printStackTrace();
							}
							
							// The notification request is only queued, so the gateway charge
							// started here does not wait for its reply.
							authorizepayment(apd);
						}
						else
						{
							// Without a network, no request is sent and no progress dialog
							// appears; the user only sees the connection message.
							customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							comment_dlg.setText("There is no connection to the internet. Please check your connection");
							Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but.setOnClickListener(new OnClickListener() 
							{

						
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									
								}
							});
						}
						
						}
						else
						{
							
							customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							comment_dlg.setText("Please select valid month");
							Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but.setOnClickListener(new OnClickListener() 
							{

						
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									
								}
							});
							
						}
							
					}
				}
				else
				{

					// Saved cards run the plain field checks without the Luhn test, because the
					// number shown comes from the saved record.
					if(checkValidation())
					{
						Calendar cal=Calendar.getInstance(TimeZone.getDefault());
						
						int txnyear=cal.get(Calendar.YEAR);
						int txnmonth=cal.get(Calendar.MONTH);
						
						if(DateValidator.isValid(monthexp.getSelectedItem().toString(),yearexpiry.getSelectedItem().toString()))
						{	
						// The number sent to the gateway is not taken from the field. It is the
						// card's getCardidval, Base64-decoded into a UTF-8 string.
						PwfCustomerCreditcards pwflis=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1);
						String am_id=pwflis.getCardidval();
						byte[] data = Base64.decode(am_id, Base64.DEFAULT);
						String cardidd = null;
						try
						{
							cardidd = new String(data, "UTF-8");
						} 
						catch (UnsupportedEncodingException e1)
						{
							e1.printStackTrace();
						}
						apd.cardnumber=cardidd;
						apd.authpassauth=odata.authpass;
						apd.authidauth=odata.authid;
						apd.testenv=odata.testenv;
						apd.cvcode=cvvno.getText().toString();
						apd.expmonth=String.valueOf(monthexp.getSelectedItemPosition());
						apd.expyear=yearexpiry.getSelectedItem().toString();
						apd.itemvalue=amountout;
						apd.authidauth=odata.authid;
						apd.appMessageToken=odata.appMessageToken;
						apd.accno=odata.accountnumber;
						apd.cardnamesend=pwflis.getCardname();
						if(Utils.isNetworkAvailable(getActivity()))
						{
							try
							{
								// The notification still uses the last four characters of the
								// number shown in the field.
								String f=cardno.getText().toString();
								f=f.substring(cardno.getText().toString().length()-4);
								f=f+"$PWF$"+String.valueOf(monthexp.getSelectedItemPosition())+"/"+yearexpiry.getSelectedItem().toString()+"$PWF$"+amountout;
								byte[] data1 = f.getBytes("UTF-8");
								String base64 = Base64.encodeToString(data1, Base64.DEFAULT);
								if(MyRequestQueue==null)
									MyRequestQueue=Volley.newRequestQueue(getActivity());
								
								sendPWFtoken(odata.appMessageToken,base64);
								
							}
							catch (UnsupportedEncodingException e)
							{
								
								e.printStackTrace();
							}
							
							authorizepayment(apd);
						}
						else
						{
							customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							comment_dlg.setText("There is no connection to the internet. Please check your connection");
							Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but.setOnClickListener(new OnClickListener() 
							{

						
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									
								}
							});
						}
						}
						else
						{
							customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							comment_dlg.setText("Please select valid month");
							Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but.setOnClickListener(new OnClickListener() 
							{

						
								@Override
								public void onClick(View v) {
									customDialog.dismiss();
									
								}
							});
						}
					}
					else
					{
						customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
						customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.setCancelable(false);
						customDialog.show();
						TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
						comment_dlg.setText("Please fill the fields marked in red");
						Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
						yes_but.setOnClickListener(new OnClickListener() 
						{

					
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
								
							}
						});
					
					}
				}
				
			}
		});
		
		
		// Bank-transfer payment. No gateway call is made: the bank details go into plfrag_main
		// with payment mode "2", and the order is posted straight to the server.
		next_eft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String am="";
				try
				{
					// The dollar sign is removed in the same way as on the card path, here from
					// the bank section's total label.
					String currency = totamt_eft.getText().toString().replaceAll("[$]", "");
					am=currency;
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				final String amountoutt=am;
				
				// Position 0 is the placeholder and does nothing. Position 1 is a new account
				// (Eftcardid "0"), and any other position uses the saved account's id; the id also
				// decides which checks checkValidationeft runs.
				if(selectaccount.getSelectedItemPosition()==0)
				{
					
					return;
				}
				if(selectaccount.getSelectedItemPosition()==1)
				{
					PlaceOrderFragment.plfrag_main.Eftcardid=String.valueOf(0);
				}
				else
				{
					PlaceOrderFragment.plfrag_main.Eftcardid=odata.getPwfeft().get(selectaccount.getSelectedItemPosition()-1).getEftcardid();
				}
				// If a check fails, the only feedback is the marks on the fields.
				if(checkValidationeft(PlaceOrderFragment.plfrag_main.Eftcardid))
				{
					// The progress dialog opens before the network check, and the no-network
					// branch closes it again.
					ShowProgressDialog();
					// The card fields are blanked so that card values left in the shared object
					// are not sent with a bank payment.
					PlaceOrderFragment.plfrag_main.paymentmode="2";
					PlaceOrderFragment.plfrag_main.Total=amountoutt;
					PlaceOrderFragment.plfrag_main.cccardtype=eftpaytype.getSelectedItem().toString();
					PlaceOrderFragment.plfrag_main.cccardid=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardnumber=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardsecurity=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardmonth=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardyear=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccity=String.valueOf("");
					PlaceOrderFragment.plfrag_main.ccstate=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cczipcode=String.valueOf("");
					PlaceOrderFragment.plfrag_main.ccaddress=String.valueOf("");
					PlaceOrderFragment.plfrag_main.eftbankname=bank_name.getText().toString();
					PlaceOrderFragment.plfrag_main.eftBaccountname=acc_name.getText().toString();
					PlaceOrderFragment.plfrag_main.transactionnumber=String.valueOf("");
					PlaceOrderFragment.plfrag_main.authcode=String.valueOf("");
					PlaceOrderFragment.plfrag_main.fromdevice=String.valueOf("1");
					PlaceOrderFragment.plfrag_main.appMessageToken=odata.appMessageToken;

					// A new account's routing and account numbers are sent Base64-encoded.
					// Base64.DEFAULT output ends with a newline, which becomes part of the value.
					if(selectaccount.getSelectedItemPosition()==1)
					{
						PlaceOrderFragment.plfrag_main.Eftcardid=String.valueOf(0);
						byte[] data = new byte[0];
						try 
						{
							data = bank_rno.getText().toString().getBytes("UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						byte[] data_= new byte[0];
						try
						{
							data_ = bank_accno.getText().toString().getBytes("UTF-8");
						} 
						catch (UnsupportedEncodingException e)
						{
							e.printStackTrace();
						}
						String base64 = Base64.encodeToString(data, Base64.DEFAULT);
						String base64_ = Base64.encodeToString(data_, Base64.DEFAULT);
						
						PlaceOrderFragment.plfrag_main.EftBankroutingnumber=base64;
						PlaceOrderFragment.plfrag_main.EftBankaccountnumber=base64_;
						PlaceOrderFragment.plfrag_main.eftAccountType=o_act_type.getSelectedItem().toString(); 
					}
					else
					{
						// For a saved account, the id comes from the record and the numbers are
						// the plain text shown in the locked fields.
						PlaceOrderFragment.plfrag_main.Eftcardid=odata.getPwfeft().get(selectaccount.getSelectedItemPosition()-1).getEftcardid();
						PlaceOrderFragment.plfrag_main.EftBankaccountnumber=bank_accno.getText().toString();
						PlaceOrderFragment.plfrag_main.EftBankroutingnumber=bank_rno.getText().toString();
						PlaceOrderFragment.plfrag_main.eftAccountType=o_act_type.getSelectedItem().toString(); 
					}
					
					PlaceOrderFragment.plfrag_main.cccardtype=String.valueOf(eftpaytype.getSelectedItem().toString());
					PlaceOrderFragment.plfrag_main.cccardid=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardnumber=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardsecurity=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardmonth=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccardyear=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cccity=String.valueOf("");
					PlaceOrderFragment.plfrag_main.ccstate=String.valueOf("");
					PlaceOrderFragment.plfrag_main.cczipcode=String.valueOf("");
					PlaceOrderFragment.plfrag_main.ccaddress=String.valueOf("");
					PlaceOrderFragment.plfrag_main.Total=amountoutt;
					// The network check comes after plfrag_main has been filled, so the shared
					// object keeps the bank details even when nothing is sent.
					if(Utils.isNetworkAvailable(getActivity()))
					{
						// srd now refers to plfrag_main itself, so getBody serializes whatever
						// plfrag_main holds when Volley builds the body.
						srd=PlaceOrderFragment.plfrag_main;
						Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
				        builder.path(NorrarenApp.path+NorrarenApp.prepay_meth_delg);
				        final String totalurl = NorrarenApp.mainurl+"/"+NorrarenApp.path+NorrarenApp.prepay_meth_delg;
				       
				        Map<String, PlaceOrderRequestdata> params = new HashMap<String, PlaceOrderRequestdata>();
				        params.put("placedata",srd);
				        
					    String urlstr=builder.build().toString();
						if(MyRequestQueue==null)
							MyRequestQueue=Volley.newRequestQueue(getActivity());
						JSONObject js_objj=new JSONObject();
						try {
							js_objj.put("placedata", srd);
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
				    	// A JSONObject built from params is passed to the constructor, but the
				    	// overridden getBody below supplies the bytes that are actually sent.
				    	JsonObjectRequest req=new JsonObjectRequest(Request.Method.POST,urlstr,new JSONObject(params),new Response.Listener<JSONObject>()
				  				{
				  					   public void onResponse(JSONObject response1)
				  				    	{
				  				    		try 
				  				    		{
				  				    			
				  				    			Article art=new Article(response1);
				  								  // Title "0" shows the ticket-style success dialog,
				  								  // and title "1" the failure dialog with the server's
				  								  // body text. Any other title shows nothing, but the
				  								  // progress dialog is still hidden.
				  								  if (art.title.equals("0"))
													  {
														final CustomDialogpaysucessfailprepay customDialogsucc = new CustomDialogpaysucessfailprepay(getContext(),R.style.cust_dialog,getContext());  
														customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
														customDialogsucc.setCanceledOnTouchOutside(false);
														customDialogsucc.setCancelable(false);
														customDialogsucc.show();
														
														Button yes_but_succ_payment = (Button)customDialogsucc.findViewById(R.id.yes_but_succ_payment);
														TextView tickid = (TextView)customDialogsucc.findViewById(R.id.ticketid);
														TextView comment_dlg_succ_pay = (TextView)customDialogsucc.findViewById(R.id.comment_dlg_succ_pay);
														TextView tansid = (TextView)customDialogsucc.findViewById(R.id.tansid);
														TextView totalamtpaid = (TextView)customDialogsucc.findViewById(R.id.totalamountsucc);
														 
														 // body is "ticket$PWF$comment$PWF$transaction$PWF$amount"
														 String body = art.body;
														 String[] g=body.split("\\$PWF\\$");
												  			int y=g.length;
												  			// With at least four parts, the first four fill
												  			// ticket, comment, transaction and amount. For
												  			// example, "T100$PWF$Done$PWF$9001$PWF$120.50" shows
												  			// ticket T100, transaction 9001 and "$120.50". With
												  			// fewer parts the whole body is shown as the
												  			// comment.
												  			if(y>3)
												  			{
												  				String comment=g[1];
												  				String tk=g[0];
												  				String tans=g[2];
												  				String tamt=g[3];
												  				tansid.setText(tans);
												  				totalamtpaid.setText("$"+tamt);
												  				tickid.setText(tk);
																comment_dlg_succ_pay.setText(comment);
												  			}
												  			else
												  			{
												  				comment_dlg_succ_pay.setText(art.body);
												  			}
														
														yes_but_succ_payment.setOnClickListener(new OnClickListener() 
														{
												
															
															@Override
															public void onClick(View arg0) 
															{
																// Confirming clears the stored delivery totals,
																// closes the order dialog with "noserverorderinbox"
																// set to "1" when it is found, and then closes this
																// dialog.
																Fragment orderdial = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
															    
																if (orderdial != null) 
																{
																	SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
																	Editor editor_main=spfs_main.edit();
																	 editor_main.remove("totamt_delg");
																	 editor_main.remove("totgal_delg");
																	 editor_main.commit();
																	 editor_main.apply();
																	
															        DialogFragment df4 = (DialogFragment) orderdial;
															        String result = "1";
															        Bundle arguments1 = new Bundle();
																    arguments1.putString("noserverorderinbox", result);
																    df4.setArguments(arguments1);
																    df4.dismiss();
																}
																
																customDialogsucc.dismiss();
															}
														});
													  }	
					  				    			
													  else if (art.title.equals("1"))
													  { 
														    // Title "1" shows the server's body under the "Place
														    // Order" label, and its button only closes this
														    // dialog.
														    customDialogfl = new CustomDialogfail(getContext(),R.style.cust_dialog,getContext());  
														    customDialogfl.getWindow().setBackgroundDrawable(new ColorDrawable(0));
														    customDialogfl.setCanceledOnTouchOutside(false);
														    customDialogfl.setCancelable(false);
														    customDialogfl.show();
														    
														    TextView label_popup_fail = (TextView)customDialogfl.findViewById(R.id.label_popup_fail);
														    TextView comment_dlg_fail = (TextView)customDialogfl.findViewById(R.id.comment_dlg_fail);
															String Body = art.body;
															label_popup_fail.setText("Place Order");
															comment_dlg_fail.setText(Body);
																
															Button yes_but_fail = (Button)customDialogfl.findViewById(R.id.yes_but_fail);
															yes_but_fail.setOnClickListener(new OnClickListener() 
															{

														
																@Override
																public void onClick(View v) 
																{															
																	customDialogfl.dismiss();
																	
																}
															});
														  
													  }
				  				    			
													  // Runs after every handled title. The catch below
													  // also hides the dialog, so a reply that fails to
													  // parse does not leave the spinner up until its
													  // timer fires.
													  HideProgressDialog();
				  							
				  				    		}
				  				    		
				  				    		catch(Exception e)
				  				    		{
				  				    			e.printStackTrace();
				  				    			HideProgressDialog();
				  				    		}
				  				    	}
				  				    },new Response.ErrorListener()
				  				{

									
									@Override
									public void onErrorResponse(VolleyError error) 
									{
										// A Volley error, including the two-minute timeout, tells
										// nothing about whether the order was placed. The message
										// therefore asks the user to call for confirmation, and
										// its button closes the order dialog with "1" through both
										// managers.
										HideProgressDialog();
										customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());  
										customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
										customDialog.setCanceledOnTouchOutside(false);
										customDialog.setCancelable(false);
										customDialog.show();
										
										TextView label_popup_vald = (TextView)customDialog.findViewById(R.id.label_popup_vald);
										TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
										
										label_popup_vald.setText("Place Order");
										comment_dlg.setText("This seems to be taking longer than usual. Please call Norraren for Order Confirmation.");
										comment_dlg.setTextColor(Color.RED);
										
										Button yes_but_vald = (Button)customDialog.findViewById(R.id.yes_but_vald);
										yes_but_vald.setOnClickListener(new OnClickListener() 
										{
								
											
											@Override
											public void onClick(View v) 
											{															
												Fragment fm_=getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
												Fragment fm__=getFragmentManager().findFragmentByTag("orddialog");

												   
												if (fm_ != null) 
												{
													SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
													DialogFragment df4 = (DialogFragment) fm_;
											        String result = "1";
											        Bundle arguments1 = new Bundle();
												    arguments1.putString("noserverorderinbox", result);
												    df4.setArguments(arguments1);
												    df4.dismiss();
												}
												
												if (fm__ != null) 
												{
													SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
													DialogFragment df4 = (DialogFragment) fm__;
											        String result = "1";
											        Bundle arguments1 = new Bundle();
												    arguments1.putString("noserverorderinbox", result);
												    df4.setArguments(arguments1);
												    df4.dismiss();
												}
												customDialog.dismiss();
													
											}
										});
				  							
				  				}
									
								}    	
										){
											   // Gson serializes srd as the JSON body; any
											   // exception during serialization gives a null body.
											   @Override
								               public byte[] getBody() {
								                   try {
								                       new Gson().toJson(srd).getBytes();
								                       return new Gson().toJson(srd).getBytes();
								                   } catch (Exception e) {
								                       return null;
								                   }
								               }

								               @Override
								               public String getBodyContentType() {
								                   return "application/json; charset=utf-8";
								               }
								           };
								           VolleyLog.v("body request:%n %s", req.toString());
								           // Timeout of 120000 ms with zero retries, so a slow
								           // post is never sent a second time. The timeout equals
								           // the progress dialog's two-minute timer.
								           req.setRetryPolicy(new DefaultRetryPolicy(120000, 0,
								                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
								           MyRequestQueue.add(req);
						}
						else
						{
							// The no-network branch closes the progress dialog opened above before
							// showing the connection message.
							HideProgressDialog();
							customDialog = new CustomDialogvalidation(PrepayPaybyorder.this.getContext(),R.style.cust_dialog,PrepayPaybyorder.this.getContext());  
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();

							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							comment_dlg.setText("There is no connection to the internet. Please check your connection");
							
							Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but.setOnClickListener(new OnClickListener() 
							{
					
								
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
	 * Validation for a saved card. Every check runs even after one fails, so all bad fields are
	 * marked in one pass. A month or year still on the placeholder (position 0) fails, but this
	 * method sets no mark for it.
	 */
	private boolean checkValidation() 
	{

		boolean ret = true;
		
		if (!Validation.hasTextcard(cardno)) ret = false;
		if (monthexp.getSelectedItemPosition()==0)ret = false;
		if (yearexpiry.getSelectedItemPosition()==0)ret = false;
		if (!Validation.iscvv(cvvno,true)) ret = false;
		
		return ret;
	}
	/**
	 * A new account ("0") needs routing number, account number, bank name and account name. A
	 * saved account only needs the account name, because the other fields were filled from the
	 * record and locked.
	 */
	private boolean checkValidationeft(String eftcardid) 
	{

		boolean ret = true;
		
		if(eftcardid.equals("0"))
		{
			if (!Validation.isBANKRNO(bank_rno,true)) ret = false;
			if (!Validation.isbankaccno(bank_accno,true)) ret = false;
			if (!Validation.hasText(bank_name,"bank name required")) ret = false;
			
			if (!Validation.hasText(acc_name,"Account name required")) ret = false;
		}
		else
		{
			if (!Validation.hasText(acc_name,"Account name required")) ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Validation for a hand-entered card. The Luhn test runs only when the number passes
	 * hasTextcard; if the test fails, the field is marked and this method opens its own dialog.
	 * The expiry and CVV checks still run afterwards.
	 */
	private boolean checkValidationwithoutcard() 
	{

		boolean ret = true;
		
		if (!Validation.hasTextcard(cardno))
		{
			ret = false;
		}
		else
		{
			String card=cardno.getText().toString();
			boolean f=validate(card);
			if(f)
			{
				ret = true;  
			}
			else
			{
				cardno.setError("Enter Valid Credit Card Number");
				ret = false;
				customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
				customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.setCancelable(false);
				customDialog.show();
				TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
				comment_dlg.setText("Please enter valid credit card number");
				Button yes_but = (Button)customDialog.findViewById(R.id.yes_but_vald);
				yes_but.setOnClickListener(new OnClickListener() 
				{
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
			}
			
		}
		if (monthexp.getSelectedItemPosition()==0)ret = false;
		if (yearexpiry.getSelectedItemPosition()==0)ret = false;
		if (!Validation.iscvv(cvvno,true)) ret = false;
		
		return ret;
	}
	   /**
	    * Luhn checksum over the whole string. Worked example "18": i=0 adds 8, then i=1 doubles 1
	    * to 2 and adds 2; the sum 10 divides by 10, so the result is true. An empty string sums to
	    * 0 and also returns true, which is why the caller first checks for text. Non-digit
	    * characters are not rejected; each adds its char code minus '0'.
	    */
	   public static boolean validate(String number)
	    {
	        boolean flag = false;
	        int sum = 0;
	        int length = number.length(); 

	        for (int i = 0; i < number.length(); i++) 
	        { 

	            // Luhn check: digits are taken from the rightmost one,
	            // every second digit is doubled
	            int digit = number.charAt(length - i - 1) - '0'; 

	            // Even offsets from the right are added unchanged. Odd offsets are doubled and
	            // their digits summed, e.g. 7 doubles to 14 and adds 1+4=5.
	            if ((i % 2) == 0) 
	            { 
	                sum += digit; 
	            } 
	            else 
	            { 
	                sum += sumDigits(digit * 2); 
	            } 
	        } 

	        if ((sum % 10) == 0) 
	        flag = true;
	        return flag;
	    }

	    /**
	     * Adds the two decimal digits of a value below 100. Doubling a digit gives at most 18, so
	     * two digits are enough, e.g. 16 gives 6+1=7.
	     */
	    private static int sumDigits(int number)
	    {
	        int sum1 = (number % 10);
	        int sum2 = (number / 10); 

	        int sum = sum1 + sum2; 

	        return sum; 
	    } 
	    /**
	     * Any previous progress dialog and timer are cleared first, so at most one of each is
	     * tracked. The dialog cannot be cancelled by the user; the response and error paths close
	     * it, or else the timer does after 2*60*1000 = 120000 ms.
	     */
	    public void ShowProgressDialog()
		{
			HideProgressDialog();
			dialogBuilder = new AlertDialog.Builder(getActivity());

			  View dialogView = getLayoutInflater().inflate(R.layout.progressdlg, null);
			 
			  dialogBuilder.setView(dialogView);
			  dialogBuilder.setCancelable(false);
			  
			  buildalertdlg = dialogBuilder.create();
			  
			  buildalertdlg.show();
			  buildalertdlg.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			  // The size is set after show(). Window.setLayout takes pixels.
			  buildalertdlg.getWindow().setLayout(150,150);
	 
			  final Timer t = new Timer();
			  progressTimer = t;
			  // The TimerTask runs on the Timer's own thread rather than the UI thread. It
			  // dismisses the dialog and then cancels its timer.
			  t.schedule(new TimerTask() 
			  {
			    public void run() 
			    {
			    	buildalertdlg.dismiss(); 
			      t.cancel();
			    }
			  }, 2*60*1000);  

			
		}	
		
		/**
		 * Can be called when nothing is showing: a null timer is skipped, and dismiss is called
		 * only once a dialog has been built.
		 */
		public void HideProgressDialog()
		{
			if(progressTimer != null)
			{
				progressTimer.cancel();
				progressTimer = null;
			}
			if(dialogBuilder !=null && buildalertdlg !=null)
			{
				buildalertdlg.dismiss();
			}
			
		}	
		/**
		 * Posts to the UI thread because its callers run on authorizepayment's worker thread. It
		 * replaces the progress dialog with a failure dialog that has label as its title and msg
		 * as its text.
		 */
		private void showPaymentError(final String label,final String msg)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					HideProgressDialog();
					customDialogfcc= new CustomDialogfail(getContext(),R.style.cust_dialog,getContext());
					customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialogfcc.setCanceledOnTouchOutside(false);
					customDialogfcc.setCancelable(false);
					customDialogfcc.show();
					((TextView)customDialogfcc.findViewById(R.id.label_popup_fail)).setText(label);
					((TextView)customDialogfcc.findViewById(R.id.comment_dlg_fail)).setText(msg);
					customDialogfcc.findViewById(R.id.yes_but_fail).setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							customDialogfcc.dismiss();
						}
					});
				}
			});
		}
		/**
		 * Sends a GET to the notification endpoint with the message token and the Base64 payment
		 * text as query parameters. The response is ignored and errors are only printed.
		 * MyRequestQueue must already exist.
		 */
		public void sendPWFtoken( String msgtoken,String payment)
		{
			String URL = "";
			URL = NorrarenApp.mainurl+"/"+NorrarenApp.path+NorrarenApp.sendinitiatednotification_meth1;
			try {
				// The message token is percent-encoded. If encoding fails, the raw token is kept.
				msgtoken = URLEncoder.encode(msgtoken, "UTF-8");
			} 
			catch (UnsupportedEncodingException e)
			{
				
			}
			
			URL=URL+"?strmessagetoken="+msgtoken+"&strpaymenttoken="+payment;
			final String fullurl = URL;
			
			StringRequest StringRequestt=new StringRequest(Request.Method.GET, fullurl, new Response.Listener<String>()
		        {
		            @Override
		            public void onResponse(String response)
		            {
		            	
		            }
		        },new Response.ErrorListener()
		        {  
				@Override
				public void onErrorResponse(VolleyError error) 
				{
					error.printStackTrace();
				}
		        });
		        MyRequestQueue.add(StringRequestt);
		}
		/**
		 * Runs the gateway work on a new thread, because the gateway's postTransaction returns its
		 * result synchronously; UI changes are posted back with runOnUiThread. Order of steps:
		 * show progress, decode the credentials, log in as a mobile device, switch to the session
		 * token, run the auth-capture in handleMessage and pass the result to Sendpaymenttoserver.
		 * A failure before the charge shows a dialog and sends nothing to the server.
		 */
		public void authorizepayment(final AuthPaymentData apd)
		{
			Thread t = new Thread(){
			    public void run(){
			 getActivity().runOnUiThread(new Runnable()
			 	{
                 @Override
                 public void run() 
                 {
                        ShowProgressDialog();
                 }
                 
			 	});
				// authidauth and authpassauth arrive Base64-encoded from odata and are decoded to
				// UTF-8 text for the login.
				String at =apd.authidauth;
				byte[] data = Base64.decode(at, Base64.DEFAULT);
				String text = null;
				try
				{
					text = new String(data, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				
				String pa=apd.authpassauth;
				byte[] dataa = Base64.decode(pa, Base64.DEFAULT);
				String texta = null;
				try
				{
					texta = new String(dataa, "UTF-8");
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				PasswordAuthentication passwordAuth =PasswordAuthentication.createMerchantAuthentication(text,texta,"EMV Android");
				// Test flag "1" selects the sandbox environment; any other value, empty included,
				// selects production. The merchant is kept in the static AppManager.merchant,
				// which handleMessage then uses.
				if(apd.testenv.equals("1"))
				{
					AppManager.merchant=Merchant.createMerchant(Environment.SANDBOX,passwordAuth);
				}
				else
				{
					AppManager.merchant=Merchant.createMerchant(Environment.PRODUCTION,passwordAuth);
				}
				 // The first request is a mobile-device login. The session token it returns
				 // replaces the password credentials before the charge.
				 Transaction transaction = AppManager.merchant.createMobileTransaction(TransactionType.MOBILE_DEVICE_LOGIN);
				    
				
				    MobileDevice mobileDevice = MobileDevice.createMobileDevice("EMV Android",apd.accno,"123-456-7890","Android");
				    transaction.setMobileDevice(mobileDevice);
				
				Result<Transaction> loginResult =(Result<Transaction>)AppManager.merchant.postTransaction(transaction);
				if (loginResult.isOk()) 
				    {
				    	
				        try {
				        	
				
				            // The session credentials reuse the current merchant authentication's
				            // name together with the token from the login.
				            SessionTokenAuthentication sessionTokenAuth =SessionTokenAuthentication.createMerchantAuthentication(AppManager.merchant.getMerchantAuthentication().getName(),loginResult.getSessionToken(),"EMV Android");
				            // Without a token, the connection-failure dialog is shown and no
				            // charge is attempted.
				            if (loginResult.getSessionToken()==null || sessionTokenAuth==null) 
							{
								getActivity().runOnUiThread(new Runnable()
								{
                                    @Override
                                    public void run() 
                                    {
                                                     	HideProgressDialog();
                                                     	customDialogfcc= new CustomDialogfail(getContext(),R.style.cust_dialog,getContext());  
            											customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            											customDialogfcc.setCanceledOnTouchOutside(false);
            											customDialogfcc.setCancelable(false);
            											customDialogfcc.show();
            											
            											TextView label_popup_fail = (TextView)customDialogfcc.findViewById(R.id.label_popup_fail);
            											TextView comment_dlg_fail = (TextView)customDialogfcc.findViewById(R.id.comment_dlg_fail);
            											
            											label_popup_fail.setText("Payment Failed");
            											comment_dlg_fail.setText("Failed to connect to Payment Gateway. Please try after sometime.");
            											
            											Button yes_but_fail = (Button)customDialogfcc.findViewById(R.id.yes_but_fail);
            											yes_but_fail.setOnClickListener(new OnClickListener() 
            											{

            												
            												@Override
            												public void onClick(View v) 
            												{
            													customDialogfcc.dismiss();	
            												}
            											});
                                    }
                                                    
								});
							} 
				            else
				            {
				            AppManager.merchant.setMerchantAuthentication(sessionTokenAuth);
				              // The auth-capture charge is posted on this worker thread;
				              // everything after this line reads the gateway's result.
				              final net.gartelix.aim.Result result = handleMessage("0",apd);
				            new AlertDialog.Builder(getActivity());
				              
				             String resultCode;
				             String responcecode =result.getResponseCode().toString();
				             String responcecodenew= String.valueOf(result.getResponseCode().getCode());
				             // The first message is read before any branch, so a result without
				             // messages throws and ends in the catch, which shows the generic
				             // payment error.
				             String rsncode = ((MessageType) result.getMessages().get(0)).getValue();
				             String rsncodeo = ((MessageType) result.getMessages().get(0)).getValue();
				             resultCode = result.getResultCode();
				             
				             String Description=result.getResponseCode().getDescription();
				             String messegemain = "";
				             
				                messegemain = ((MessageType) result.getMessages().get(0)).getText();
				             	
				             // Each of three outcomes goes to Sendpaymenttoserver with an authcode
				             // that the "-1" reply dialog later parses. Result OK with response
				             // code 1 sends the gateway transaction id and auth code. OK with
				             // another code sends "0," plus the description. Any other result
				             // sends transaction "0" and "-1," plus the first message text.
				             if (resultCode.toUpperCase().equals("OK")) 
									{
										if (responcecodenew.equals("1")) 
										{
											
											String AuthCode=result.getAuthCode();
											String TransId4 =result.getTransId();
											try
											{
												Sendpaymenttoserver(TransId4,AuthCode,apd);
												
											}
											catch(Exception e)
											{
												// If queuing the order post throws, the "taking
												// longer" message is shown under the "Place Order"
												// label.
												showPaymentError("Place Order","This seems to be taking longer than usual. Please call Norraren for Order Confirmation.");
											}
											
										} 
										else
										{
											try
											{
												String AuthCode ="0," + Description;
												String TransId = result.getTransId();
												
												Sendpaymenttoserver(TransId,AuthCode,apd);
												
												
											}
											catch(Exception e)
											{
											}
											
											
										} 
									}
									else
									{
										String AuthCode ="-1," + messegemain;
										try
										{
											Sendpaymenttoserver("0",AuthCode,apd);
										}
										catch(Exception e)
										{
										}
										 
									}
				            
				            
				        }
				        }
				        catch(Exception e)
				        {
				        	// Any exception from the session switch, the charge or the reading of
				        	// the result ends here with the generic payment error.
				        	showPaymentError("Payment Failed","There is a problem in processing the Payment");
				        }
				        
				      
				}
				else
				{
									 // The gateway rejected the login. The failure dialog is shown
									 // on the UI thread, and nothing is charged or posted.
									 getActivity().runOnUiThread(new Runnable()
							 	 {
                                  @Override
                                  public void run() 
                                  {
                                        		HideProgressDialog();
                                        		customDialogfcc= new CustomDialogfail(getContext(),R.style.cust_dialog,getContext());  
    											customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    											customDialogfcc.setCanceledOnTouchOutside(false);
    											customDialogfcc.setCancelable(false);
    											customDialogfcc.show();
    											
    											TextView label_popup_fail = (TextView)customDialogfcc.findViewById(R.id.label_popup_fail);
    											TextView comment_dlg_fail = (TextView)customDialogfcc.findViewById(R.id.comment_dlg_fail);
    											label_popup_fail.setText("Payment Failed");
    											comment_dlg_fail.setText("There is a problem in processing the Payment");
    											
    											Button yes_but_fail = (Button)customDialogfcc.findViewById(R.id.yes_but_fail);
    											yes_but_fail.setOnClickListener(new OnClickListener() 
    											{

    												
    												@Override
    												public void onClick(View v) {
    													customDialogfcc.dismiss();	
    												}
    											});
                                  }
                                  
							 	 });
									
								 }
			    
			     }
			   
			  };

			  t.start();
						

	
 }
		/**
		 * Builds and posts an AUTH_CAPTURE transaction for the whole amount through the shared
		 * merchant. It must run after authorizepayment has switched AppManager.merchant to
		 * session-token credentials, and off the UI thread, because postTransaction returns
		 * synchronously.
		 */
		public net.gartelix.aim.Result handleMessage(String message,AuthPaymentData authpaymentdata) 
		{
			 AppManager.merchant.setDeviceType(DeviceType.WIRELESS_POS);
     		 AppManager.merchant.setMarketType(MarketType.RETAIL);
     		 // The card data comes straight from AuthPaymentData. expmonth is the spinner position
     		 // as text, e.g. "3", and expyear is the four-digit year text.
     		 CreditCard creditCard = CreditCard.createCreditCard();
     		 creditCard.setCreditCardNumber(authpaymentdata.cardnumber);
     		 creditCard.setExpirationMonth(authpaymentdata.expmonth);
     		 creditCard.setExpirationYear(authpaymentdata.expyear);
     		 creditCard.setCardCode(authpaymentdata.cvcode);
     		 
     		// The order holds a single non-taxable item of quantity 1 priced at the full amount,
     		// so the item price equals the order total.
     		Order order = Order.createOrder();
     		OrderItem orderItem = OrderItem.createOrderItem();
     		orderItem.setItemId("001"); 
     		orderItem.setItemName("AuthCapturePWF");
     		orderItem.setItemDescription("NorraRen CC Transaction");
     		orderItem.setItemQuantity("1");
     		orderItem.setItemTaxable(false);
     		order.addOrderItem(orderItem);
   
     		// itemvalue must be a plain decimal string such as "120.50". Anything else makes
     		// BigDecimal throw, and the caller's catch turns that into the payment error dialog.
     		BigDecimal amount=new BigDecimal(authpaymentdata.itemvalue);
     		orderItem.setItemPrice(amount);
     		order.setTotalAmount(amount);
     		// The customer's account number is used as the invoice number, and the card name as
     		// the customer's first name.
     		order.setInvoiceNumber(authpaymentdata.accno);

     		Customer customer =Customer.createCustomer();
     		customer.setFirstName(authpaymentdata.cardnamesend);
     		net.gartelix.aim.Transaction authCaptureTransaction =net.gartelix.aim.Transaction.createTransaction(AppManager.merchant,net.gartelix.TransactionType.AUTH_CAPTURE,amount);
     		authCaptureTransaction.setCreditCard(creditCard);
     		authCaptureTransaction.setOrder(order);
     		authCaptureTransaction.setCustomer(customer);

    		
				net.gartelix.aim.Result result = (net.gartelix.aim.Result) AppManager.merchant
						.postTransaction(authCaptureTransaction);
				
    	
    		return result;
							
		}
		/**
		 * Fills the shared plfrag_main for a card payment (mode "1") with the gateway's
		 * transaction id and auth code, then posts it to the same order endpoint as the bank path.
		 * It is called from authorizepayment's worker thread and returns null; the outcome arrives
		 * in the Volley listeners, which show the result dialogs.
		 */
		public String Sendpaymenttoserver(String TransId4,String AuthCode,AuthPaymentData  apd)
		{

			// The bank-transfer fields are blanked so that bank details left in the shared object
			// are not sent with a card payment.
			PlaceOrderFragment.plfrag_main.paymentmode=String.valueOf("1");
			PlaceOrderFragment.plfrag_main.cccardname=String.valueOf("");
			PlaceOrderFragment.plfrag_main.cccardsecurity=String.valueOf("");
			PlaceOrderFragment.plfrag_main.cccardmonth=apd.expmonth;
			PlaceOrderFragment.plfrag_main.cccardyear=apd.expyear;
			PlaceOrderFragment.plfrag_main.eftbankname=String.valueOf("");
			PlaceOrderFragment.plfrag_main.eftBaccountname=String.valueOf("");
			PlaceOrderFragment.plfrag_main.EftBankroutingnumber=String.valueOf("");
			PlaceOrderFragment.plfrag_main.transactionnumber=TransId4;
			PlaceOrderFragment.plfrag_main.authcode=AuthCode;
			PlaceOrderFragment.plfrag_main.eftAccountType=String.valueOf("");  
			PlaceOrderFragment.plfrag_main.Userid=uid;
			PlaceOrderFragment.plfrag_main.Eftcardid=String.valueOf("");  
			PlaceOrderFragment.plfrag_main.fromdevice=String.valueOf("1");  
			PlaceOrderFragment.plfrag_main.Total=apd.itemvalue;
			PlaceOrderFragment.plfrag_main.appMessageToken=odata.appMessageToken;
			
			// Position 1 is a hand-entered card: it is sent with id "0", the number Base64-encoded
			// and no billing address. A saved card sends its id, type and billing address from the
			// record, and the number as shown in the field.
			if(cardselect.getSelectedItemPosition()==1)
			{
				PlaceOrderFragment.plfrag_main.cccardid=String.valueOf("0");
				byte[] data = new byte[0];
				try 
				{
					data = cardno.getText().toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Base64.DEFAULT output ends with a newline, which becomes part of the stored
				// number.
				String cardnum_ = Base64.encodeToString(data, Base64.DEFAULT);
				PlaceOrderFragment.plfrag_main.cccardnumber=cardnum_;
				PlaceOrderFragment.plfrag_main.cccardtype=String.valueOf("");
				PlaceOrderFragment.plfrag_main.cccity=String.valueOf("");
				PlaceOrderFragment.plfrag_main.ccstate=String.valueOf("");
				PlaceOrderFragment.plfrag_main.cczipcode=String.valueOf("");
				PlaceOrderFragment.plfrag_main.ccaddress=String.valueOf("");
				

			}
			else
			{
				
				PlaceOrderFragment.plfrag_main.cccity=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardcity();
				PlaceOrderFragment.plfrag_main.ccstate=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardstate();
				PlaceOrderFragment.plfrag_main.cczipcode=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardzipcode();
				PlaceOrderFragment.plfrag_main.ccaddress=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardAddress();
				PlaceOrderFragment.plfrag_main.cccardid=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardid();
				PlaceOrderFragment.plfrag_main.cccardnumber=cardno.getText().toString();
				PlaceOrderFragment.plfrag_main.cccardtype=odata.getPwfcc().get(cardselect.getSelectedItemPosition()-1).getCardtype();
				
			}
			
			// The request URL is the main URL with its path replaced by path plus
			// prepay_meth_delg.
			Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
	        builder.path(NorrarenApp.path+NorrarenApp.prepay_meth_delg);
	        final String totalurl = NorrarenApp.mainurl+"/"+NorrarenApp.path+NorrarenApp.prepay_meth_delg;
	       
	        Map<String, PlaceOrderRequestdata> params = new HashMap<String, PlaceOrderRequestdata>();
	        params.put("placedata",PlaceOrderFragment.plfrag_main);
	        
		    String urlstr=builder.build().toString();
			if(MyRequestQueue==null)
				MyRequestQueue=Volley.newRequestQueue(getActivity());
			JSONObject js_objj=new JSONObject();
			try {
				js_objj.put("placedata", PlaceOrderFragment.plfrag_main);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
	    	// As on the bank path, the overridden getBody below sends Gson's serialization of
	    	// plfrag_main, read when Volley builds the body.
	    	JsonObjectRequest req=new JsonObjectRequest(Request.Method.POST,urlstr,new JSONObject(params),new Response.Listener<JSONObject>()
	  				{
	  					   public void onResponse(JSONObject response1)
	  				    	{
	  				    		try 
	  				    		{
	  				    			// The progress dialog is closed first, whatever the reply
	  				    			// holds.
	  				    			getActivity().runOnUiThread(new Runnable()
	                                {
	                                                       @Override
	                                                       public void run() 
	                                                       {
	                                                    		   HideProgressDialog();                                                    	   
	                                                       }
	                                                       
	                                 });
	  				    			
	  				    			Article art=new Article(response1);
	  						  	
									  // Title "0" shows the ticket-style dialog from the
									  // "$PWF$"-split body, and "1" shows the result dialog with
									  // the transaction and total this page sent. "-1" builds its
									  // label and text from the authcode sent. Any other title
									  // shows nothing.
									  if (art.title.equals("0"))
									  {
										final CustomDialogpaysucessfailprepay customDialogsucc = new CustomDialogpaysucessfailprepay(getContext(),R.style.cust_dialog,getContext());  
										customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
										customDialogsucc.setCanceledOnTouchOutside(false);
										customDialogsucc.setCancelable(false);
										customDialogsucc.show();
										
										Button yes_but_succ_payment = (Button)customDialogsucc.findViewById(R.id.yes_but_succ_payment);
										TextView tickid = (TextView)customDialogsucc.findViewById(R.id.ticketid);
										TextView comment_dlg_succ_pay = (TextView)customDialogsucc.findViewById(R.id.comment_dlg_succ_pay);
										TextView tansid = (TextView)customDialogsucc.findViewById(R.id.tansid);
										TextView totalamtpaid = (TextView)customDialogsucc.findViewById(R.id.totalamountsucc);
										 
										 // body is "ticket$PWF$comment$PWF$transaction$PWF$amount"
										 String body = art.body;
										 String[] g=body.split("\\$PWF\\$");
								  			int y=g.length;
								  			// At least four parts are needed; otherwise the whole
								  			// body becomes the comment.
								  			if(y>3)
								  			{
								  				String comment=g[1];
								  				String tk=g[0];
								  				String tans=g[2];
								  				String tamt=g[3];
								  				tansid.setText(tans);
								  				totalamtpaid.setText("$"+tamt);
								  				tickid.setText(tk);
												comment_dlg_succ_pay.setText(comment);
								  			}
								  			else
								  			{
								  				comment_dlg_succ_pay.setText(art.body);
								  			}
										
										yes_but_succ_payment.setOnClickListener(new OnClickListener() 
										{
								
											
											@Override
											public void onClick(View arg0) 
											{
												Fragment orderdial = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
											    
												if (orderdial != null) 
												{
													SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
													Editor editor_main=spfs_main.edit();
													 editor_main.remove("totamt_delg");
													 editor_main.remove("totgal_delg");
													 editor_main.commit();
													 editor_main.apply();
													
											        DialogFragment df4 = (DialogFragment) orderdial;
											        String result = "1";
											        Bundle arguments1 = new Bundle();
												    arguments1.putString("noserverorderinbox", result);
												    df4.setArguments(arguments1);
												    df4.dismiss();
												}
												
												customDialogsucc.dismiss();
											}
										});
									  }	
									  else if (art.title.equals("1"))
									  {
										// Title "1" shows the server's body as the comment, beside
										// the transaction number and total taken from plfrag_main.
										final CustomDialogpaysucessfail customDialogsucc = new CustomDialogpaysucessfail(getContext(),R.style.cust_dialog,getContext());  
										customDialogsucc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
										customDialogsucc.setCanceledOnTouchOutside(false);
										customDialogsucc.setCancelable(false);
										customDialogsucc.show();
										
										Button yes_but_succ_payment = (Button)customDialogsucc.findViewById(R.id.yes_but_succ_payment);
										TextView label_popup_succ_pay = (TextView)customDialogsucc.findViewById(R.id.label_popup_succ_pay);
										TextView comment_dlg_succ_pay = (TextView)customDialogsucc.findViewById(R.id.comment_dlg_succ_pay);
										TextView tansid = (TextView)customDialogsucc.findViewById(R.id.tansid);
										TextView totalamtpaid = (TextView)customDialogsucc.findViewById(R.id.totalamountsucc);
										 
										 String body = art.body;
										
										tansid.setText(PlaceOrderFragment.plfrag_main.transactionnumber);
										totalamtpaid.setText("$"+PlaceOrderFragment.plfrag_main.Total);
									    comment_dlg_succ_pay.setText(body);
										yes_but_succ_payment.setOnClickListener(new OnClickListener() 
										{
								
											
											@Override
											public void onClick(View arg0) 
											{
												Fragment orderdial = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
											    
												if (orderdial != null) 
												{
													SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
													Editor editor_main=spfs_main.edit();
													 editor_main.remove("totamt_delg");
													 editor_main.remove("totgal_delg");
													 editor_main.commit();
													 editor_main.apply();
													
											        DialogFragment df4 = (DialogFragment) orderdial;
											        String result = "1";
											        Bundle arguments1 = new Bundle();
												    arguments1.putString("noserverorderinbox", result);
												    df4.setArguments(arguments1);
												    df4.dismiss();
												}
												
												customDialogsucc.dismiss();
											}
										});
									  }
									  else if (art.title.equals("-1"))
									  {
											 // Kept in a field, unlike the other result dialogs,
											 // so that onPause can dismiss it and close the order
											 // dialog.
											 customDialogfcc1 = new CustomDialogpaysucessfail(getContext(),R.style.cust_dialog,getContext());  
											 customDialogfcc1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
											 customDialogfcc1.setCanceledOnTouchOutside(false);
											 customDialogfcc1.setCancelable(false);
											 customDialogfcc1.show();
											
											
											Button yes_but_succ_payment = (Button)customDialogfcc1.findViewById(R.id.yes_but_succ_payment);
											TextView label_popup_succ_pay = (TextView)customDialogfcc1.findViewById(R.id.label_popup_succ_pay);
											TextView comment_dlg_succ_pay = (TextView)customDialogfcc1.findViewById(R.id.comment_dlg_succ_pay);
											TextView tansid = (TextView)customDialogfcc1.findViewById(R.id.tansid);
											TextView totalamtpaid = (TextView)customDialogfcc1.findViewById(R.id.totalamountsucc);
											 
											 String body = art.body;
												
								  			// authcode is "status,comment" for failed payments
								  			String authcode=PlaceOrderFragment.plfrag_main.authcode;
								  			String[] g=authcode.split(",");
								  			int y=g.length;
								  			// With at least two parts, status "0" or "-1" gives
								  			// the label "Payment Failed", and "-1" also swaps in a
								  			// generic comment; any other status gives "Thank You".
								  			// For example, "0,Declined" shows "Payment Failed"
								  			// with "Declined". Only the text up to a second comma
								  			// is shown, because just g[1] is used.
								  			if(y>1)
								  			{
								  				String status=g[0];
								  				String commentt=g[1];
								  				
								  				tansid.setText(PlaceOrderFragment.plfrag_main.transactionnumber);
								  				totalamtpaid.setText("$"+PlaceOrderFragment.plfrag_main.Total);
								  				String lbl="";
								  				if(status.equals("0") || status.equals("-1"))
								  				{
								  					lbl="Payment Failed";
								  					if(status.equals("-1"))
								  					{
								  						commentt="There is a problem in processing your transaction.";
								  					}
								  				}
								  				else
								  				{
								  					lbl="Thank You";
								  					
								  				}
								  				label_popup_succ_pay.setText(lbl);
								  			    comment_dlg_succ_pay.setText(commentt);
								  			
											yes_but_succ_payment.setOnClickListener(new OnClickListener() 
											{
									
												
												@Override
												public void onClick(View arg0) 
												{
													
												Fragment orderdial = getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
											    
												if (orderdial != null) 
												{
													SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
													Editor editor_main=spfs_main.edit();
													 editor_main.remove("totamt_delg");
													 editor_main.remove("totgal_delg");
													 editor_main.commit();
													 editor_main.apply();
													
											        DialogFragment df4 = (DialogFragment) orderdial;
											        String result = "1";
											        Bundle arguments1 = new Bundle();
												    arguments1.putString("noserverorderinbox", result);
												    df4.setArguments(arguments1);
												    df4.dismiss();
												}
												customDialogfcc1.dismiss();
												}
											});
								  			}
										  }	
								  			
									  
	  				    		}
	  				    		
	  				    		catch(Exception e)
	  				    		{
	  				    			e.printStackTrace();
	  				    			getActivity().runOnUiThread(new Runnable()
	                                {
	                                                       @Override
	                                                       public void run() 
	                                                       {
	                                                    		   HideProgressDialog();                                                    	   
	                                                       }
	                                                       
	                                 });
	  				    		}
	  				    	}
	  				    },new Response.ErrorListener()
	  				{

						// As on the bank path, a Volley error gives no answer about the order.
						// This dialog asks the user to call and closes the order dialog with "1"
						// through both managers.
						@Override
						public void onErrorResponse(VolleyError error) 
						{
							customDialog = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());  
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							
							TextView label_popup_vald = (TextView)customDialog.findViewById(R.id.label_popup_vald);
							TextView comment_dlg = (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							
							label_popup_vald.setText("Place Order");
							comment_dlg.setText("This seems to be taking longer than usual. Please call Norraren for Order Confirmation.");
							comment_dlg.setTextColor(Color.RED);
							
							Button yes_but_vald = (Button)customDialog.findViewById(R.id.yes_but_vald);
							yes_but_vald.setOnClickListener(new OnClickListener() 
							{
					
								
								@Override
								public void onClick(View v) 
								{															
									Fragment fm_=getParentFragment().getFragmentManager().findFragmentByTag("orddialog");
									Fragment fm__=getFragmentManager().findFragmentByTag("orddialog");

									   
									if (fm_ != null) 
									{
										SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
										DialogFragment df4 = (DialogFragment) fm_;
								        String result = "1";
								        Bundle arguments1 = new Bundle();
									    arguments1.putString("noserverorderinbox", result);
									    df4.setArguments(arguments1);
									    df4.dismiss();
									}
									
									if (fm__ != null) 
									{
										SharedPreferences spfs_main=PreferenceManager.getDefaultSharedPreferences(getContext());
										DialogFragment df4 = (DialogFragment) fm__;
								        String result = "1";
								        Bundle arguments1 = new Bundle();
									    arguments1.putString("noserverorderinbox", result);
									    df4.setArguments(arguments1);
									    df4.dismiss();
									}
									customDialog.dismiss();
										
								}
							});
							
						}    	
	  				}
	  					){
	  						// Gson serializes plfrag_main as the body when Volley asks for it; any
	  						// exception during serialization gives a null body.
	  						@Override
			               public byte[] getBody() {
			                   try {
			                       new Gson().toJson(PlaceOrderFragment.plfrag_main).getBytes();
			                       return new Gson().toJson(PlaceOrderFragment.plfrag_main).getBytes();
			                   } catch (Exception e) {
			                       return null;
			                   }
			               }

			               @Override
			               public String getBodyContentType() {
			                   return "application/json; charset=utf-8";
			               }
			           };
			           // Same 120000 ms timeout with zero retries as the bank path, so the order
			           // is never posted twice after a slow reply.
			           req.setRetryPolicy(new DefaultRetryPolicy(120000, 0,
			                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			           MyRequestQueue.add(req);
		 return null;
		}
		/**
		 * Returns a random UUID kept across launches. It looks first in the static cache, then in
		 * the PREF_UNIQUE_ID preference file, and only when both are empty does it generate a new
		 * UUID and commit it. Because the method is synchronized, concurrent first calls all get
		 * the same value.
		 */
		public static synchronized String id(Context context)
		{
		if (uniqueID == null)
		{
		SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
		uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
		if (uniqueID == null)
		{
		uniqueID = UUID.randomUUID().toString();
		Editor editor = sharedPrefs.edit();
		editor.putString(PREF_UNIQUE_ID, uniqueID);
		editor.commit();
		}
		}
		return uniqueID;
		}
        
}
