/*
 * Collects and submits a bill payment, by credit card or by EFT bank account, inside a full-screen
 * dialog. onViewCreated reads a Paybill from the "Tagpayment" argument, fills the spinners with
 * months, years, saved cards and saved accounts, and wires every listener; the two "Pay by"
 * spinners keep one of the two layouts visible and only one amount-mirroring watcher attached. An
 * EFT payment posts a Paybilldata JSON body straight to the payment endpoint with Volley. A card
 * payment first logs into the payment gateway SDK on a background thread, runs an auth-and-capture
 * transaction, then reports the outcome through Sendpaymenttoserver. Each result closes the host
 * dialogs by tag with a "noserverpayinbox" code in their arguments, and throttling, the lazy
 * request queue and the progress dialog are shared through fields.
 */
package com.valdelin.norraren;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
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

import com.Model.Article;
import com.Model.AuthPaymentData;
import com.Model.Paybill;
import com.Model.Paybilldata;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.norraren.CurAdapter.CustomArrayAdapter_all;
import com.norraren.CurAdapter.CustomArrayAdapterpayment;
import com.norraren.CurAdapter.CustomArrayAdapterpaymenteft;

import faranjit.currency.edittext.CurrencyEditText;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import net.gartelix.Environment;
import net.gartelix.Merchant;
import net.gartelix.ResponseReasonCode;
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

/**
 * Handlers close this dialog by looking up the tag "paymentdialog" in getFragmentManager() rather
 * than calling dismiss() on themselves, and several also close a "paymentdialog1" fragment reached
 * through getParentFragment(). Before each dismiss they set a "noserverpayinbox" value of "0", "1"
 * or "2" so that whoever listens can tell how the dialog ended.
 */
public class Payment_Fragment extends DialogFragment {
	public ImageButton closemainbutt,backmainbutt;
	Button next, next_eft, prev, prev_eft, closecc, closeeft, confirm_eftbutton;
	public Toolbar toolbar;
	public TextView texttitle;
	EditText  bank_rno, bank_name, acc_name,bank_accno;
	EditText cardno, cvv;
	/**
	 * Single external dismiss callback, stored by setOnDismissListener and called from onDismiss
	 * after the framework's own handling.
	 */
	private DialogInterface.OnDismissListener onDismissListener;
	CurrencyEditText ccamttext, eftamttext;
	Spinner selectcard, selectaccount, accttype;
	CustomArrayAdapter_all spinnerArrayAdapter2;
	CustomArrayAdapter_all adapteractype;
	private static final String PREF_UNIQUE_ID = "PREF_UNIQUE_ID";
	/**
	 * Process-wide cache behind id(). It stays null until the first call loads the value from
	 * preferences or creates it.
	 */
	private static String uniqueID = null;
	Context context;
	CustomDialog customDialogpop;
	/**
	 * Result dialogs. onPause reads any non-null one as a reason to also close the host dialogs.
	 * None of these fields is ever set back to null, so once a result has been shown every later
	 * pause repeats that closing.
	 */
	CustomDialogpaysucessfail customDialogsf, customDialogfcc1, customDialogsfcc;
	CustomDialogvalidation customDialog;
	CustomDialogfail customDialogf, customDialogfcc;
	/**
	 * User id from the default preferences key "UID", or "" when the key is absent. It is copied
	 * into every Paybilldata this class sends.
	 */
	String uid;
	ArrayList<String> acct_type, Months, payselect;
	LinearLayout clayout_p, eftlayout_p;
	String tokenid;
	/**
	 * Holds the bill amount, the saved card and account lists, the gateway credentials and the
	 * test flag, all passed in under "Tagpayment". Every handler reads it, so the handlers depend
	 * on onViewCreated having run first.
	 */
	Paybill pdata;
	/**
	 * Progress dialog pieces. HideProgressDialog and onPause dismiss only when both are set, which
	 * first happens inside ShowProgressDialog.
	 */
	AlertDialog.Builder dialogBuilder;
	AlertDialog buildalertdlg;
	Spinner paytype, eftpaytype, p_month, p_year;
	Button addpaycc, editpaycc, addpayeft, editpayeft,googlewall;
	/**
	 * Created lazily by whichever send path runs first and then reused. sendPWFtoken adds to it
	 * without creating it, so its callers create it beforehand.
	 */
	RequestQueue MyRequestQueue;
	/**
	 * One timestamp is shared by every throttled button, so a tap on one button also blocks the
	 * others for that button's window. The add and edit buttons use 1000 ms and the two pay
	 * buttons 3000 ms. For example, if pay is tapped at 0 ms, a tap on add at 800 ms returns early
	 * because 800 < 1000.
	 */
	private long mLastClickTime = 0;
	/**
	 * Auto-close timer of the current progress dialog. HideProgressDialog cancels and clears it,
	 * so an older timer cannot fire later and dismiss a dialog shown after it.
	 */
	private Timer progressTimer;

	@Override
	public void onPause() {
		super.onPause();
		if(customDialogpop!=null )
		{customDialogpop.dismiss();}
		if(customDialog!=null )
		{customDialog.dismiss();}
		if(customDialogsf!=null )
		{customDialogsf.dismiss();
			// Arguments are set before dismiss() so the code is already there when dismiss
			// listeners run. The child dialogs opened below follow the same convention, reading
			// getArguments() inside onDismiss.
			Fragment prev1 = getFragmentManager().findFragmentByTag("paymentdialog");
			Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
			if (prev1 != null) {
				DialogFragment df1 = (DialogFragment)prev1;
				Bundle mArgs1 = new Bundle();
				mArgs1.putString("noserverpayinbox", "1");
				df1.setArguments(mArgs1);
				df1.dismiss();
			}
			if (prev2 != null) {
				DialogFragment df2 = (DialogFragment)prev2;
				Bundle mArgs2 = new Bundle();
				mArgs2.putString("noserverpayinbox", "1");
				df2.setArguments(mArgs2);
				df2.dismiss();
			}
		}
		if(customDialogf!=null )
		{customDialogf.dismiss();
			Fragment prev1 = getFragmentManager().findFragmentByTag("paymentdialog");
			Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
			if (prev1 != null) {
				DialogFragment df1 = (DialogFragment)prev1;
				Bundle mArgs1 = new Bundle();
				mArgs1.putString("noserverpayinbox", "1");
				df1.setArguments(mArgs1);
				df1.dismiss();
			}
			if (prev2 != null) {
				DialogFragment df2 = (DialogFragment)prev2;
				Bundle mArgs2 = new Bundle();
				mArgs2.putString("noserverpayinbox", "1");
				df2.setArguments(mArgs2);
				df2.dismiss();
			}
		}
		if(customDialogfcc!=null )
		{customDialogfcc.dismiss();
			Fragment prev1 = getFragmentManager().findFragmentByTag("paymentdialog");
			Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
			if (prev1 != null) {
				DialogFragment df1 = (DialogFragment)prev1;
				Bundle mArgs1 = new Bundle();
				mArgs1.putString("noserverpayinbox", "1");
				df1.setArguments(mArgs1);
				df1.dismiss();
			}
			if (prev2 != null) {
				DialogFragment df2 = (DialogFragment)prev2;
				Bundle mArgs2 = new Bundle();
				mArgs2.putString("noserverpayinbox", "1");
				df2.setArguments(mArgs2);
				df2.dismiss();
			}
		}
		if(customDialogsfcc!=null )
		{customDialogsfcc.dismiss();
			Fragment prev1 = getFragmentManager().findFragmentByTag("paymentdialog");
			Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
			if (prev1 != null) {
				DialogFragment df1 = (DialogFragment)prev1;
				Bundle mArgs1 = new Bundle();
				mArgs1.putString("noserverpayinbox", "1");
				df1.setArguments(mArgs1);
				df1.dismiss();
			}
			if (prev2 != null) {
				DialogFragment df2 = (DialogFragment)prev2;
				Bundle mArgs2 = new Bundle();
				mArgs2.putString("noserverpayinbox", "1");
				df2.setArguments(mArgs2);
				df2.dismiss();
			}
		}
		if(customDialogfcc1!=null )
		{customDialogfcc1.dismiss();
			Fragment prev1 = getFragmentManager().findFragmentByTag("paymentdialog");
			Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
			if (prev1 != null) {
				DialogFragment df1 = (DialogFragment)prev1;
				Bundle mArgs1 = new Bundle();
				mArgs1.putString("noserverpayinbox", "1");
				df1.setArguments(mArgs1);
				df1.dismiss();
			}
			if (prev2 != null) {
				DialogFragment df2 = (DialogFragment)prev2;
				Bundle mArgs2 = new Bundle();
				mArgs2.putString("noserverpayinbox", "1");
				df2.setArguments(mArgs2);
				df2.dismiss();
			}
		}
		if(dialogBuilder!=null && buildalertdlg!=null )
		{
			buildalertdlg.dismiss();
		}
	}

	/**
	 * Only one listener is kept; a later call replaces the earlier one.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (onDismissListener != null)
			onDismissListener.onDismiss(dialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only inflates the layout. All view lookups and wiring happen in onViewCreated through
		// getView(), which is non-null only after this method returns.
		return inflater.inflate(R.layout.fragment_payment_noheader, container, false);
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires a Serializable Paybill under "Tagpayment". Without it pdata is null, and the
		// first pdata.payamount read below throws.
		pdata =(Paybill) getArguments().getSerializable("Tagpayment");
		uid = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("UID", "");
		toolbar = (Toolbar) getView().findViewById(R.id.toolbarpay);
		backmainbutt = (ImageButton) getView().findViewById(R.id.back_main);
		backmainbutt.setVisibility(View.GONE);
		 texttitle = (TextView) getView().findViewById(R.id.main_toolbar_title);
		texttitle.setText("Pay your bill");
		// Clearing the scroll flags pins the toolbar inside its AppBarLayout so it does not scroll
		// away with the content.
		AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbar.getLayoutParams();
		params.setScrollFlags(0);
		toolbar.setLayoutParams(params);
		closemainbutt = (ImageButton) getView().findViewById(R.id.close_main);
		ccamttext = (CurrencyEditText) getView().findViewById(R.id.payamt);
		eftamttext = (CurrencyEditText) getView().findViewById(R.id.amt_text);
		// Both amount fields start from the same bill amount, so switching payment modes shows the
		// same figure.
		ccamttext.setText(pdata.payamount);
		eftamttext.setText(pdata.payamount);
		selectcard = (Spinner) getView().findViewById(R.id.spinner5);
		paytype = (Spinner) getView().findViewById(R.id.o_spinner4_cardtype_pay);
		eftpaytype = (Spinner) getView().findViewById(R.id.o_spinner4_cardtype_pay1);
		p_month = (Spinner) getView().findViewById(R.id.p_month);
		p_year = (Spinner) getView().findViewById(R.id.spinner9);
		cardno = (EditText) getView().findViewById(R.id.p_card_number);
		cvv = (EditText) getView().findViewById(R.id.p_cvv);
		selectaccount = (Spinner) getView().findViewById(R.id.spinner_acct_select);
		bank_rno = (EditText) getView().findViewById(R.id.eft_brn);
		bank_accno = (EditText) getView().findViewById(R.id.eft_b_acc_no);
		acc_name = (EditText) getView().findViewById(R.id.eft_acct_name);
		bank_name = (EditText) getView().findViewById(R.id.eft_bank_name);
		accttype = (Spinner) getView().findViewById(R.id.eft_acct_type);
		addpaycc = (Button) getView().findViewById(R.id.addpaycc);
		editpaycc = (Button) getView().findViewById(R.id.editpaycc);
		addpayeft = (Button) getView().findViewById(R.id.addpayeft);
		editpayeft = (Button) getView().findViewById(R.id.editpayeft);
		cardno.setEnabled(true);
		selectaccount.setEnabled(true);
		bank_rno.setEnabled(true);
		bank_accno.setEnabled(true);
		acc_name.setEnabled(true);
		bank_name.setEnabled(true);
		// Index 0 is a placeholder; the account-type loop further down compares only indexes 1
		// ("Checking") and 2 ("Savings").
		acct_type = new ArrayList<String>();
		acct_type.add("Account Type");
		acct_type.add("Checking");
		acct_type.add("Savings");
		// Spinner positions carry meaning in the selection listeners: 1 shows the card layout and
		// 2 shows the EFT layout, while 0 is a placeholder that neither branch handles.
		payselect = new ArrayList<String>();
		payselect.add("Pay by");
		payselect.add("Credit Card");
		payselect.add("EFT");
		tokenid = pdata.appMessageToken;
		selectcard.setEnabled(true);
		// Month and year start disabled, and the saved-card setup further down enables them.
		p_month.setEnabled(false);
		p_year.setEnabled(false);
		cardno.setEnabled(true);
		cvv.setEnabled(true);
		next = (Button) getView().findViewById(R.id.p_confirm);
		next_eft = (Button) getView().findViewById(R.id.p_confirm_eft);
		prev_eft = (Button) getView().findViewById(R.id.button4_close_eft);
		// Calendar.MONTH is zero-based, so value 0 is January. With "Select Month" at index 0, the
		// spinner position equals the calendar month number: position 3 is March. The card code
		// relies on this when it sends getSelectedItemPosition() as the expiry month.
		int[] Monthsvalue = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
		Months = new ArrayList<String>();
		Months.add("Select Month");
		for (int i = 0; i < Monthsvalue.length; i++) {
			Calendar cal = Calendar.getInstance();
			// "MMMM" gives the full month name in the device's default locale, so the list text
			// depends on the locale.
			SimpleDateFormat month_date = new SimpleDateFormat("MMMM");
			// The day is set to 1 before the month changes. Otherwise, on a day such as the 31st,
			// a lenient Calendar set to a shorter month would roll into the next month and the
			// name would repeat.
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, Monthsvalue[i]);
			String month_name = month_date.format(cal.getTime());
			Months.add(month_name);
		}
		ArrayList<String> Years = new ArrayList<String>();
		// If the current year is Y, the list holds "Select Year" followed by Y through Y+10, which
		// is 12 entries in all. Saved expiry years outside that range match no entry.
		int thisYear = Calendar.getInstance().get(Calendar.YEAR);
		int endyear = thisYear + 10;
		Years.add("Select Year");
		for (int i = thisYear; i <= endyear; i++) {
			Years.add(Integer.toString(i));
		}
		clayout_p = (LinearLayout) getView().findViewById(R.id.clayout);
		eftlayout_p = (LinearLayout) getView().findViewById(R.id.eftlayout_p);
		clayout_p.setVisibility(View.VISIBLE);
		// Hides the soft keyboard when the spinner is touched. Returning false leaves the touch
		// unconsumed, so the spinner still opens its dropdown; the same handler is repeated for
		// each spinner below.
		p_month.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		p_year.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		accttype.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		selectaccount.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		selectcard.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		paytype.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		eftpaytype.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				return false;
			}
		});
		// Opens the add-card child dialog after the 1 s throttle and a network check. The dismiss
		// listener is attached before show() so it is in place for any dismissal.
		addpaycc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				final AddCC_Fragment cFragment = new AddCC_Fragment();
				cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						// The child writes its outcome into its own arguments before closing. If
						// "noserver" is missing or equals "0", this dialog stays open; any other
						// value closes "paymentdialog" with code "2".
						Bundle bundle= cFragment.getArguments();
						String s = null;
						if (bundle!=null) {
							s = bundle.getString("noserver");
							if (s != null && !s.equals("0")) {
								Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
								if (prev2 != null) {
									DialogFragment df2 = (DialogFragment) prev2;
									Bundle mArgs2 = new Bundle();
									mArgs2.putString("noserverpayinbox", "2");
									df2.setArguments(mArgs2);
									df2.dismiss();
								}
							}
						}
					}
				});
				// Offline, the child is never created on screen. Only the validation dialog is
				// shown, and dismissing it leaves this dialog unchanged.
				if(Utils.isNetworkAvailable(getActivity())){
					cFragment.show(getChildFragmentManager(), "cccardialog");}
				else {
					customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("There is no connection to the internet. Please check your connection.");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();


						}
					});
				}

			}
		});
		// Same flow as the add-card button, for the add-EFT child dialog. Here the child reports
		// under the key "noservereftadd".
		addpayeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				final Addeft_Fragment cFragment = new Addeft_Fragment();
				cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Bundle bundle= cFragment.getArguments();
						String s = null;
						if (bundle!=null) {
							s = bundle.getString("noservereftadd");
							if (s != null && !s.equals("0")) {
								Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
								if (prev2 != null) {
									DialogFragment df2 = (DialogFragment) prev2;
									Bundle mArgs2 = new Bundle();
									mArgs2.putString("noserverpayinbox", "2");
									df2.setArguments(mArgs2);
									df2.dismiss();
								}
							}
						}
					}
				});
				if(Utils.isNetworkAvailable(getActivity())){
					cFragment.show(getChildFragmentManager(), "eftcardialog");}
				else {
					customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("There is no connection to the internet. Please check your connection.");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();


						}
					});
				}
			}
		});
		// Opens the saved-methods dialog under the tag "cardialog", with the preference
		// "CardActivitypopup" set to "0" here and to "1" from the EFT edit button. Its outcome
		// comes back under "noservercardinbox".
		editpaycc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				final CardTabFragment cFragment = new CardTabFragment();
				cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Bundle bundle= cFragment.getArguments();
						String s=null ;
						if (bundle!=null) {
						 s = bundle.getString("noservercardinbox");
							if (s != null && !s.equals("0")) {
								Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
								if (prev2 != null) {
									DialogFragment df2 = (DialogFragment) prev2;
									Bundle mArgs2 = new Bundle();
									mArgs2.putString("noserverpayinbox", "2");
									df2.setArguments(mArgs2);
									df2.dismiss();
								}
							}
						}
					}
				});
				if(Utils.isNetworkAvailable(getActivity())){
					// commit() writes synchronously, so the flag is stored before the child
					// fragment is created and can read it.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
					editor.putString("CardActivitypopup", "0");
					editor.commit();
					editor.apply();
					cFragment.show(getChildFragmentManager(), "cardialog");}
				else {
					customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("There is no connection to the internet. Please check your connection.");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();


						}
					});
				}

			}
		});
		// Differs from the card edit button only in the "CardActivitypopup" value written before
		// showing.
		editpayeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				final CardTabFragment cFragment = new CardTabFragment();
				cFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						Bundle bundle= cFragment.getArguments();
						String s=null;
						if (bundle!=null) {
						 s = bundle.getString("noservercardinbox");
							if (s != null && !s.equals("0")) {
								Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
								if (prev2 != null) {
									DialogFragment df2 = (DialogFragment) prev2;
									Bundle mArgs2 = new Bundle();
									mArgs2.putString("noserverpayinbox", "2");
									df2.setArguments(mArgs2);
									df2.dismiss();
								}
							}
						}
					}
				});
				if(Utils.isNetworkAvailable(getActivity())){
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
					editor.putString("CardActivitypopup", "1");
					editor.commit();
					editor.apply();
					cFragment.show(getChildFragmentManager(), "cardialog");}
				else {
					customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("There is no connection to the internet. Please check your connection.");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();


						}
					});
				}
			}
		});
		// Clears "OrderActivitypopup" and then asks for confirmation. "Yes" closes "paymentdialog"
		// with code "0", the only path here that uses "0"; "No" just closes the confirmation.
		closemainbutt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getContext()).edit();
				editor.putString("OrderActivitypopup","");
				editor.commit();
				customDialogpop = new CustomDialog(getContext(), R.style.cust_dialog,getContext());
				customDialogpop.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				customDialogpop.setCanceledOnTouchOutside(false);
				customDialogpop.setCancelable(false);
				customDialogpop.show();
				TextView label = (TextView)customDialogpop.findViewById(R.id.label_popup);
				TextView textView = (TextView)customDialogpop.findViewById(R.id.comment_dlg);
				label.setText("Do you want to close?");
				textView.setText("You have not completed your payment");
				Button commentyes = (Button)customDialogpop.findViewById(R.id.yes_but);
				Button commentno = (Button)customDialogpop.findViewById(R.id.no_butt);
				commentyes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
						if (prev2 != null) {
							DialogFragment df2 = (DialogFragment) prev2;
							Bundle mArgs2 = new Bundle();
							mArgs2.putString("noserverpayinbox", "0");
							df2.setArguments(mArgs2);
							df2.dismiss();}
							customDialogpop.dismiss();


						}

				});
				commentno.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialogpop.dismiss();

					}
				});

			}

		});
		// Copies the card amount into the EFT amount, and textWatcher_eft does the reverse. With
		// both attached, each setText would re-trigger the other watcher, so the "Pay by"
		// listeners keep only the visible field's watcher attached.
		final TextWatcher textWatcher_cc = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String amount = s.toString();
				eftamttext.setText(amount);
			}
		};
		// Both watchers are attached here. The first selection callback from the "Pay by" spinners
		// then removes the watcher of the hidden field.
		ccamttext.addTextChangedListener(textWatcher_cc);
		final TextWatcher textWatcher_eft = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String amount = s.toString();
				ccamttext.setText(amount);
			}
		};
		eftamttext.addTextChangedListener(textWatcher_eft);

		// This watcher and the five below only clear a field's error mark as soon as the user
		// edits that field.
		bank_accno.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				bank_accno.setError(null);
			}
		});
		bank_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				bank_name.setError(null);
			}
		});
		bank_rno.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				bank_rno.setError(null);
			}
		});
		acc_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				acc_name.setError(null);
			}
		});
		cvv.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				cvv.setError(null);
			}
		});
		cardno.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				cardno.setError(null);
			}
		});
			// Returning false for position 0 makes the placeholder row unselectable in the
			// dropdown. Every spinner adapter in this method overrides isEnabled the same way,
			// except the EFT account adapter.
			final CustomArrayAdapter_all adapterpayt = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,payselect) {
				@Override
				public boolean isEnabled(int position){
					if(position>0)
					{
						return true;
					}
					else
					{
						return false;
					}
				}
			};
		paytype.setAdapter(adapterpayt);
		// Credit card is the default mode. This selection happens before the listener is set, so
		// the layout switch comes from the listener's first callback.
		paytype.setSelection(1);
		paytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				adapterpayt.setSelection1(position);
				// Position 1 shows the card layout and position 2 shows the EFT layout. Both
				// spinners are set to the same position so they stay in step, and a setSelection
				// to the position a spinner already shows reports no new selection, so the two
				// listeners settle after one round.
				if (position == 1) {
					clayout_p.setVisibility(View.VISIBLE);
					eftlayout_p.setVisibility(View.GONE);
					paytype.setSelection(1);
					eftpaytype.setSelection(1);
					eftamttext.removeTextChangedListener(textWatcher_eft);
					ccamttext.removeTextChangedListener(textWatcher_cc);
					// Remove-then-add keeps exactly one registration of this watcher, because
					// addTextChangedListener accepts the same watcher more than once.
					ccamttext.addTextChangedListener(textWatcher_cc);
				}
				if (position == 2) {
					clayout_p.setVisibility(View.GONE);
					eftlayout_p.setVisibility(View.VISIBLE);
					paytype.setSelection(2);
					eftpaytype.setSelection(2);
					ccamttext.removeTextChangedListener(textWatcher_cc);
					eftamttext.removeTextChangedListener(textWatcher_eft);
					eftamttext.addTextChangedListener(textWatcher_eft);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final CustomArrayAdapter_all adaptereftpay = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,payselect) {
			@Override
			public boolean isEnabled(int position){
				if(position>0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		// No initial selection is set here. The first callback at position 0 matches neither
		// branch, and the paytype listener then moves this spinner to 1.
		eftpaytype.setAdapter(adaptereftpay);

		eftpaytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				adaptereftpay.setSelection1(position);
				if (position == 1) {
					clayout_p.setVisibility(View.VISIBLE);
					eftlayout_p.setVisibility(View.GONE);
					paytype.setSelection(1);
					eftpaytype.setSelection(1);
					eftamttext.removeTextChangedListener(textWatcher_eft);
					ccamttext.removeTextChangedListener(textWatcher_cc);
					ccamttext.addTextChangedListener(textWatcher_cc);
				}
				if (position == 2) {
					clayout_p.setVisibility(View.GONE);
					eftlayout_p.setVisibility(View.VISIBLE);
					eftpaytype.setSelection(2);
					paytype.setSelection(2);
					ccamttext.removeTextChangedListener(textWatcher_cc);
					eftamttext.removeTextChangedListener(textWatcher_eft);
					eftamttext.addTextChangedListener(textWatcher_eft);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		spinnerArrayAdapter2 = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,Years) {
			@Override
			public boolean isEnabled(int position){
				if(position>0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		p_year.setAdapter(spinnerArrayAdapter2);
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		p_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				spinnerArrayAdapter2.setSelection1(position);
				// At the placeholder, the spinner's own view shows the short label "Year" in
				// opaque grey on white instead of the "Select Year" row text. The month and
				// account-type listeners do the same with "Month" and "Type".
				if (position == 0) {
					if((ImageView)parent.findViewById(R.id.imageButton)!=null) {
						(( ImageView) parent.findViewById(R.id.imageButton)).setVisibility(View.GONE);
					}
					if ( (TextView) parent.findViewById(R.id.dropdown_item)!=null ){
						(( TextView) parent.findViewById(R.id.dropdown_item)).setText("Year");
						(( TextView) parent.findViewById(R.id.dropdown_item)).setTextColor(Color.argb(255, 162, 162, 162));
					}
					if ( (LinearLayout) parent.findViewById(R.id.dropdownlayout)!=null ){
						(( LinearLayout) parent.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Spinner position p is read as list entry p-1 throughout this class. Position 1 (entry 0)
		// is treated as the new-card entry, whose card id is "0".
		final CustomArrayAdapterpayment adapter = new CustomArrayAdapterpayment(getActivity(), R.layout.spinner_rows, pdata.getPwflistcc()) {
			@Override
			public boolean isEnabled(int position) {
				if (position > 0) {
					return true;
				} else {
					return false;
				}
			}
		};
		selectcard.setAdapter(adapter);
		// Starting on the new-card entry clears the number and CVV, resets month and year to their
		// placeholders, and enables them for typing and picking.
		selectcard.setSelection(1);
		if(selectcard.getSelectedItemPosition()==1)
		{
			cardno.setEnabled(true);
			cardno.setText("");
			cvv.setText("");
			p_month.setEnabled(true);
			p_month.setSelection(0);
			p_year.setEnabled(true);
			p_year.setSelection(0);
		}
		else
		{
			cardno.setEnabled(false);
		}
		selectcard.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				adapter.setSelection1(position);
				// Requires position >= 1, because position 0 would read entry -1. The adapter
				// disables row 0 in the dropdown.
				Paybill.Custccdetails getdatacc =(Paybill.Custccdetails)pdata.getPwflistcc().get(position - 1);
				// Card id "0" means a new card: the fields are cleared and unlocked. Any other id
				// fills the form from the saved card and locks the number, while the CVV stays
				// editable.
				if(getdatacc.getCardid().equals("0")) {
					cardno.setEnabled(true);
					cardno.setText("");
					p_month.setSelection(0);
					p_year.setSelection(0);
					cvv.setText("");
					p_month.setEnabled(true);
					p_year.setEnabled(true);
				}
				else {
					cardno.setText(getdatacc.getCardnumber());
					cardno.setEnabled(false);
					cvv.setEnabled(true);
					cvv.setText(getdatacc.getCardsecurityno());
					if (position > 0) {
						String cardexpiremonthsub;
						String cardexpiremonth;
						cardexpiremonthsub = getdatacc.getCardexpiremonth().trim();
						// The saved year is taken as two digits and prefixed with "20", so YY
						// becomes 20YY, which is then looked up among the Years entries.
						cardexpiremonth = "20" + getdatacc.getCardexpireyear();
						p_year.setEnabled(true);
						// Scans from index 1 and stops at the first entry equal to the year
						// string. Each miss resets the spinner to the placeholder, so a year that
						// is not listed leaves "Select Year" showing.
						for (int i = 1; i < spinnerArrayAdapter2.getCount(); i++) {
							if (cardexpiremonth.trim().equals(spinnerArrayAdapter2.getItem(i))) {
								p_year.setSelection(i);
								break;
							} else {
								p_year.setSelection(0);
							}
						}
						Integer.parseInt(cardexpiremonthsub.trim());
						// The saved month number is used directly as the position, because Months
						// position equals the month number: "03" trims and parses to 3, which
						// selects March. A non-numeric value throws NumberFormatException here.
						p_month.setSelection(Integer.parseInt(cardexpiremonthsub.trim()));
						p_year.setEnabled(true);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		final CustomArrayAdapter_all spinnerArrayAdapter = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,Months) {
			@Override
			public boolean isEnabled(int position){
				if(position>0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		p_month.setAdapter(spinnerArrayAdapter);
		p_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				spinnerArrayAdapter.setSelection1(position);
				if (position == 0) {
					if((ImageView)parent.findViewById(R.id.imageButton)!=null) {
						(( ImageView) parent.findViewById(R.id.imageButton)).setVisibility(View.GONE);
					}
					if ( (TextView) parent.findViewById(R.id.dropdown_item)!=null ){
						(( TextView) parent.findViewById(R.id.dropdown_item)).setText("Month");
						(( TextView) parent.findViewById(R.id.dropdown_item)).setTextColor(Color.argb(255, 162, 162, 162));
					}
					if ( (LinearLayout) parent.findViewById(R.id.dropdownlayout)!=null ){
						(( LinearLayout) parent.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// This local shadows the field of the same name; it is the adapter the account listener
		// below compares against.
		final CustomArrayAdapter_all adapteractype = new CustomArrayAdapter_all(getActivity(), R.layout.spinner_rows,acct_type) {
			@Override
			public boolean isEnabled(int position){
				if(position>0)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
		};
		accttype.setAdapter(adapteractype);
		accttype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				adapteractype.setSelection1(position);
				if (position == 0) {
					if((ImageView)parent.findViewById(R.id.imageButton)!=null) {
						(( ImageView) parent.findViewById(R.id.imageButton)).setVisibility(View.GONE);
					}
					if ( (TextView) parent.findViewById(R.id.dropdown_item)!=null ){
						(( TextView) parent.findViewById(R.id.dropdown_item)).setText("Type");
						(( TextView) parent.findViewById(R.id.dropdown_item)).setTextColor(Color.argb(255, 162, 162, 162));
					}
					if ( (LinearLayout) parent.findViewById(R.id.dropdownlayout)!=null ){
						(( LinearLayout) parent.findViewById(R.id.dropdownlayout)).setBackgroundColor(Color.WHITE);
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// This adapter has no isEnabled override. The mapping is the same as for cards: position 1
		// is the new-account entry, and position p reads list entry p-1.
		final CustomArrayAdapterpaymenteft adapterefts = new CustomArrayAdapterpaymenteft(getActivity(), R.layout.spinner_rows, pdata.getPwflisteft());
		selectaccount.setAdapter(adapterefts);
		// Starting on the new account clears all bank fields, unlocks them, and preselects
		// "Checking".
		selectaccount.setSelection(1);
		if(selectaccount.getSelectedItemPosition()==1)
		{
			bank_rno.setText("");
			bank_accno.setText("");
			bank_name.setText("");
			acc_name.setText("");
			bank_rno.setEnabled(true);
			bank_accno.setEnabled(true);
			bank_name.setEnabled(true);
			accttype.setSelection(1);
		}
		selectaccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if((ImageView)view.findViewById(R.id.imagradio)!=null) {
					(( ImageView) view.findViewById(R.id.imagradio)).setVisibility(View.GONE);
				}
				if ( (LinearLayout) parent.findViewById(R.id.dividelayout)!=null ){
					(( LinearLayout) parent.findViewById(R.id.dividelayout)).setVisibility(View.GONE);
				}
				adapterefts.setSelection1(position);
				Paybill.Custeftdetails getdateft =(Paybill.Custeftdetails)pdata.getPwflisteft().get(position - 1);
				String typeaccu;
				// An id other than "0" is a saved account. Routing number, account number and bank
				// name are filled and locked; the account name is filled but stays editable, and
				// checkValidation_eft still checks it.
				if (getdateft.getEftcardid().compareTo("0")!=0) {
					bank_rno.setEnabled(false);
					bank_accno.setEnabled(false);
					bank_name.setEnabled(false);
					bank_rno.setText(getdateft.getBankRoutingno());
					bank_accno.setText(getdateft.getBankaccountNo());
					bank_name.setText(getdateft.getBankName());
					acc_name.setText(getdateft.getBankaccountName());
					typeaccu = getdateft.getTypeaccount().trim();
					// Matches the saved type against "Checking" (1) and "Savings" (2), falling
					// back to 1. For example, with "Savings" the i=1 check fails and selects 1,
					// then i=2 matches, selects 2 and breaks.
					for (int i = 1; i < 3; i++) {
						if (typeaccu.trim().equals(adapteractype.getItem(i))) {
							accttype.setSelection(i);
							break;
						} else {
							accttype.setSelection(1);
						}
					}
				}
				else
				{
					bank_rno.setText("");
					bank_rno.setEnabled(true);
					bank_accno.setEnabled(true);
					bank_name.setEnabled(true);
					bank_accno.setText("");
					bank_name.setText("");
					acc_name.setText("");
					accttype.setSelection(1);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// One Paybilldata is created per view and reused by every EFT submission. Each tap
		// overwrites its fields, and any field the tap skips keeps its previous value.
		final Paybilldata paydata=new Paybilldata();
		next_eft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The 3 s window keeps a double tap from sending two payment requests. Because the
				// timestamp is shared, it also blocks the add and edit buttons for that time.
				if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				if (Utils.isNetworkAvailable(getActivity())) {
					// The progress dialog is shown before validation, so each failing branch below
					// hides it before showing its own message.
					ShowProgressDialog();
					paydata.appMessageToken=pdata.appMessageToken;
					if (Validation.hasTextamt(eftamttext, "Payment Amount required")) {
						// Position 0 maps to id "0". Any other position takes the selected entry's
						// id, which checkValidation_eft uses to decide between full and name-only
						// checks.
						if (selectaccount.getSelectedItemPosition() == 0) {
							paydata.eftid = "0";
						} else {
							paydata.eftid = ((Paybill.Custeftdetails) pdata.getPwflisteft().get(selectaccount.getSelectedItemPosition() - 1)).getEftcardid();
						}
						if (checkValidation_eft(paydata.eftid)) {
							// Paymode "2" marks EFT, while Sendpaymenttoserver sends "1" for
							// cards. All card fields are blanked so a previous submission's data
							// cannot travel with this one.
							paydata.Paymode = "2";
							paydata.cardtype = "";
							paydata.cardid = "";
							paydata.cardnumber = "";
							paydata.cardsecurityno = "";
							paydata.cardexpiremonth = "";
							paydata.cardexpireyear = "";
							paydata.BankName = bank_name.getText().toString();
							paydata.BankaccountName = acc_name.getText().toString();
							paydata.BankaccountNo = bank_accno.getText().toString();
							paydata.BankRoutingno = bank_rno.getText().toString();
							// The account type is sent as its display text, "Checking" or
							// "Savings".
							paydata.Typeaccount = accttype.getSelectedItem().toString();
							paydata.transactionnumber = "";
							paydata.authcode = "";
							paydata.Userid = uid;
							paydata.fromdevice = "1";
							// Thousands separators are removed, so "1,234.50" becomes "1234.50".
							// If getCurrencyText throws, Payamount keeps whatever value the shared
							// paydata already held.
							try {
								paydata.Payamount = eftamttext.getCurrencyText().replaceAll("[,]", "");
							} catch (ParseException e) {
								e.printStackTrace();
							}
							// A new account sends its routing and account numbers as Base64 of
							// their UTF-8 bytes. Base64.DEFAULT also appends a line break to each
							// encoded value. A saved account sends the field text unchanged.
							if (selectaccount.getSelectedItemPosition() == 1) {
								paydata.eftid = "0";

								String BankRoutingnoencode, BankaccountNoencode;
								byte[] data_bank = new byte[0];
								try {
									data_bank = bank_rno.getText().toString().getBytes("UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								byte[] data_bak_acno = new byte[0];
								try {
									data_bak_acno = bank_accno.getText().toString().getBytes("UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								BankRoutingnoencode = Base64.encodeToString(data_bank, Base64.DEFAULT);
								BankaccountNoencode = Base64.encodeToString(data_bak_acno, Base64.DEFAULT);
								paydata.BankRoutingno = BankRoutingnoencode;
								paydata.BankaccountNo = BankaccountNoencode;

							} else {
								paydata.eftid = ((Paybill.Custeftdetails) pdata.getPwflisteft().get(selectaccount.getSelectedItemPosition() - 1)).getEftcardid();
								paydata.BankaccountNo = bank_accno.getText().toString();
								paydata.BankRoutingno = bank_rno.getText().toString();
							}
							// path() replaces any path already in mainurl, so URL1 is mainurl's
							// scheme and host followed by path + postpayment_meth.
							Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();
							builder.path(NorrarenApp.path + NorrarenApp.postpayment_meth);
							String url;

							url = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.postpayment_meth;

							// The JSONObject passed to the request constructor does not reach the
							// wire. The getBody override below sends Gson's JSON of paydata on its
							// own, with no "billdata" wrapper.
							HashMap<String, Paybilldata> params1 = new HashMap<String, Paybilldata>();
							params1.put("billdata", paydata);
							String URL1 = builder.build().toString();
							if (MyRequestQueue == null) {
								MyRequestQueue = Volley.newRequestQueue(getActivity());
							}
							JSONObject jsonBody = new JSONObject();
							try {
								jsonBody.put("billdata", paydata);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Volley calls these listeners on the main thread, so they can build
							// dialogs directly.
							JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL1,new JSONObject(params1), new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(final JSONObject response) {
									try {
										HideProgressDialog();
										Log.e("payment response", String.valueOf(response));
										Article chckrespos = new Article(response);
										// Article splits the response into title and body. Title
										// "0" shows the success dialog, "1" shows the failure
										// dialog, and any other title only hides the progress
										// dialog.
										if (chckrespos.title.equals("0")) {
											customDialogsf = new CustomDialogpaysucessfail(getContext(), R.style.cust_dialog, getContext());
											customDialogsf.getWindow().setBackgroundDrawable(new ColorDrawable(0));
											customDialogsf.setCanceledOnTouchOutside(false);
											customDialogsf.setCancelable(false);
											customDialogsf.show();
											Button commentokay = (Button) customDialogsf.findViewById(R.id.yes_but_succ_payment);
											TextView label = (TextView) customDialogsf.findViewById(R.id.label_popup_succ_pay);
											TextView textView = (TextView) customDialogsf.findViewById(R.id.comment_dlg_succ_pay);
											TextView tansid = (TextView) customDialogsf.findViewById(R.id.tansid);
											TextView totalamountsucc = (TextView) customDialogsf.findViewById(R.id.totalamountsucc);
											String message = chckrespos.body;
											// The success body carries three parts separated by
											// the literal "$PWF$": message, transaction id and
											// total. "Paid$PWF$12345$PWF$50.00" yields message
											// "Paid", id "12345" and total "50.00"; fewer than
											// three parts shows the whole body as the message.
											String[] parts = message.split("\\$PWF\\$");
											if (parts.length >= 3) {
												String message_text = parts[0];
												String gettanaction = parts[1];
												String gettotalamt = parts[2];
												tansid.setText(gettanaction);
												totalamountsucc.setText(gettotalamt);
												textView.setText(message_text);
											} else {
												textView.setText(chckrespos.body);
											}
											commentokay.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													// Confirming success closes "paymentdialog" with
													// code "1". A failure, handled next, leaves the form
													// open so the user can correct and retry.
													Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
													if (prev2 != null) {
														DialogFragment df2 = (DialogFragment) prev2;
														Bundle mArgs2 = new Bundle();
														mArgs2.putString("noserverpayinbox", "1");
														df2.setArguments(mArgs2);
														df2.dismiss();
													}
													customDialogsf.dismiss();
												}
											});
										} else if (chckrespos.title.equals("1")) {
											customDialogf = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
											customDialogf.getWindow().setBackgroundDrawable(new ColorDrawable(0));
											customDialogf.setCanceledOnTouchOutside(false);
											customDialogf.setCancelable(false);
											customDialogf.show();
											Button commentokay = (Button) customDialogf.findViewById(R.id.yes_but_fail);
											TextView label = (TextView) customDialogf.findViewById(R.id.label_popup_fail);
											TextView textView = (TextView) customDialogf.findViewById(R.id.comment_dlg_fail);
											textView.setText(chckrespos.body);
											commentokay.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													customDialogf.dismiss();

												}
											});
										}
									} catch (Exception e) {
										e.printStackTrace();
										HideProgressDialog();
									}
								}
							}, new Response.ErrorListener() {
								// Every Volley error, including the 120 s timeout, shows the
								// "taking longer" message rather than a failure. Its OK button
								// closes "paymentdialog" with code "1", the same code success
								// uses.
								@Override
								public void onErrorResponse(VolleyError error) {
									HideProgressDialog();
									customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
									customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									customDialog.setCanceledOnTouchOutside(false);
									customDialog.setCancelable(false);
									customDialog.show();
									TextView label = (TextView) customDialog.findViewById(R.id.label_popup_vald);
									TextView textView = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
									label.setText("Payment");
									textView.setText("This seems to be taking longer than usual. Please call Ledgerly for payment Confirmation.");
									textView.setTextColor(Color.RED);
									Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
									commentokay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
											if (prev2 != null) {
												PreferenceManager.getDefaultSharedPreferences(getContext());
												DialogFragment df2 = (DialogFragment) prev2;
												Bundle mArgs2 = new Bundle();
												mArgs2.putString("noserverpayinbox", "1");
												df2.setArguments(mArgs2);
												df2.dismiss();
											}
											customDialog.dismiss();


										}
									});
								}
							}) {
								// Serializes paydata with Gson and encodes the text in the
								// platform default charset. If serialization throws, null is
								// returned and the request carries no body.
								@Override
								public byte[] getBody() {
									try {
										Gson gson = new Gson();
										gson.toJson(paydata).getBytes();
										return gson.toJson(paydata).getBytes();
									} catch (Exception e) {

										return null;
									}
								}

								@Override
								public String getBodyContentType() {

									return "application/json; charset=utf-8";

								}
							};
							// Timeout is 120 s with 0 retries, so a payment POST is sent only
							// once; with no retries, the 1.0 backoff multiplier has no effect.
							request.setRetryPolicy(new DefaultRetryPolicy(
									120 * 1000,
									0,
									1.0f));
								MyRequestQueue.add(request);
						}
						else
						{
							// The EFT field checks failed; the fields themselves carry the red
							// marks this message refers to.
							HideProgressDialog();
							customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							textView.setText("Please fill the fields marked in red");
							Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
							commentokay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();


								}
							});
						}
					}
					else {
						HideProgressDialog();
						customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
						customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.setCancelable(false);
						customDialog.show();
						TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
						textView.setText("Please enter payment amount");
						Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
						commentokay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
					}
				}
				else
				{
					customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("There is no connection to the internet. Please check your connection.");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
				}
			}
		});
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (SystemClock.elapsedRealtime() - mLastClickTime < 3000) {
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				// Collects what the gateway charge needs. Its credentials and test flag come from
				// pdata, and the card fields come from the form or the saved card.
				AuthPaymentData authdata = new AuthPaymentData();
				String ccamount_value;
				ccamount_value = "";
				// Commas are removed here as in the EFT path. If parsing throws, ccamount_value
				// stays "", which BigDecimal rejects later in handleMessage.
				try {
					ccamount_value = ccamttext.getCurrencyText().replaceAll("[,]", "");
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (Validation.hasTextamt(ccamttext, "Payment Amount required")) {
					// Position 0 is the placeholder, so the user is asked to pick a card.
					if (selectcard.getSelectedItemPosition() == 0) {
						customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
						customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
						customDialog.setCanceledOnTouchOutside(false);
						customDialog.setCancelable(false);
						customDialog.show();
						TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
						textView.setText("Please select card");
						Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
						commentokay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								customDialog.dismiss();
							}
						});
					}
					else if(selectcard.getSelectedItemPosition()==1){
						// A new card is Luhn-checked. When this returns false, nothing further
						// happens here; only checkValidationwithoutcard's own Luhn dialog, if any,
						// is shown.
						if (checkValidationwithoutcard()) {
							Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
							calendar.get(Calendar.YEAR);
							calendar.get(Calendar.MONTH);
							// The charge proceeds only when DateValidator accepts the month and
							// year names shown in the spinners; otherwise the user sees "Please
							// select valid month".
							boolean flagselectmonthyear = DateValidator.isValid(p_month.getSelectedItem().toString(), p_year.getSelectedItem().toString());
							if (flagselectmonthyear == true) {
								authdata.cardnumber = cardno.getText().toString();
								authdata.authpassauth = pdata.authpass;
								authdata.authidauth = pdata.authid;
								authdata.testenv = pdata.testenv;
								authdata.cvcode = cvv.getText().toString();
								// The expiry month is the spinner position, which is the month
								// number from 1 to 12, and the year is the four-digit text.
								authdata.expmonth = String.valueOf(p_month.getSelectedItemPosition());
								authdata.expyear = p_year.getSelectedItem().toString();
								authdata.itemvalue = ccamount_value;
								authdata.appMessageToken=pdata.appMessageToken;
								authdata.accno=pdata.straccountno;
								// A new card has no stored holder name, so the name comes from the
								// "Name" preference, or "" when it is absent.
								authdata.cardnamesend = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Name", "");
								if (Utils.isNetworkAvailable(getActivity())) {
									try {
										String pwfpaymentdata="";
										// The notification token joins the last four card digits,
										// month/year and amount with "$PWF$", then Base64-encodes
										// the UTF-8 bytes. For example, a card ending 4242 with
										// month 3 and amount 50.00 gives
										// "4242$PWF$3/<year>$PWF$50.00" before encoding. The
										// substring call requires at least four characters in the
										// number.
										pwfpaymentdata = Base64.encodeToString((cardno.getText().toString().substring(cardno.getText().toString().length() - 4) + "$PWF$" + String.valueOf((p_month.getSelectedItemPosition())) + "/" + p_year.getSelectedItem().toString() + "$PWF$" + ccamount_value).getBytes("UTF-8"), Base64.DEFAULT);
										// Created here because sendPWFtoken adds its request to
										// the queue without creating it.
										if (MyRequestQueue == null) {
											MyRequestQueue = Volley.newRequestQueue(getActivity());
										}
										// The notification GET and the gateway charge start
										// independently, with no ordering between them.
										// authorizepayment runs even if building the token threw.
										sendPWFtoken(pdata.appMessageToken,pwfpaymentdata);
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									authorizepayment(authdata);
								}
								else
								{
									customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
									customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									customDialog.setCanceledOnTouchOutside(false);
									customDialog.setCancelable(false);
									customDialog.show();
									TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
									textView.setText("There is no connection to the internet. Please check your connection");
									Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
									commentokay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.dismiss();
										}
									});
								}
							}
							else
							{
								customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
								customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
								customDialog.setCanceledOnTouchOutside(false);
								customDialog.setCancelable(false);
								customDialog.show();
								TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
								textView.setText("Please select valid month");
								Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
								commentokay.setOnClickListener(new View.OnClickListener() {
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
						// For a saved card, only presence, month, year and CVV are checked; the
						// Luhn check is skipped.
						if (checkValidation()) {
							Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
							calendar.get(Calendar.YEAR);
							calendar.get(Calendar.MONTH);
							boolean flagselectmonthyear = DateValidator.isValid(p_month.getSelectedItem().toString(), p_year.getSelectedItem().toString());
							if (flagselectmonthyear == true) {
								Paybill.Custccdetails getdatacc =(Paybill.Custccdetails)pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1);
								// The full card number comes from the Base64-decoded getCardidval,
								// not from the cardno field, which shows getCardnumber. If
								// decoding to a string throws, cardnumber stays null and the
								// length check below throws.
								byte[] decodepass = Base64.decode(getdatacc.getCardidval(), Base64.DEFAULT);
								String cardnumber = null;
								try {
									cardnumber = new String(decodepass, "UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								authdata.cardnumber = cardnumber;
								authdata.authpassauth = pdata.authpass;
								authdata.authidauth = pdata.authid;
								authdata.testenv = pdata.testenv;
								authdata.cvcode = cvv.getText().toString();
								authdata.expmonth = String.valueOf(p_month.getSelectedItemPosition());
								authdata.expyear = p_year.getSelectedItem().toString();
								authdata.itemvalue = ccamount_value;
								authdata.authidauth = pdata.authid;
								authdata.appMessageToken=pdata.appMessageToken;
								authdata.accno=pdata.straccountno;
								// A saved card sends its stored name as the customer name instead
								// of the "Name" preference.
								authdata.cardnamesend=getdatacc.getCardname();
								if (Utils.isNetworkAvailable(getActivity())) {
									try {
										String pwfpaymentdata="";
										// The token is sent only when the number has at least four
										// digits. The amount also has "$" stripped here, which the
										// new-card path does not do.
										if(cardnumber.length()>3) {
											pwfpaymentdata = Base64.encodeToString((cardnumber.substring(cardnumber.length() - 4) +  "$PWF$" + String.valueOf((p_month.getSelectedItemPosition())) + "/" + p_year.getSelectedItem().toString() + "$PWF$" +ccamount_value.replaceAll("[$]","")).getBytes("UTF-8"), Base64.DEFAULT);
											if (MyRequestQueue == null) {
												MyRequestQueue = Volley.newRequestQueue(getActivity());
											}
											sendPWFtoken(pdata.appMessageToken,pwfpaymentdata);
										}
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									authorizepayment(authdata);
								}
								else
								{
									customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
									customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									customDialog.setCanceledOnTouchOutside(false);
									customDialog.setCancelable(false);
									customDialog.show();
									TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
									textView.setText("There is no connection to the internet. Please check your connection");
									Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
									commentokay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialog.dismiss();
										}
									});
								}
							}
							else
							{
								customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
								customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
								customDialog.setCanceledOnTouchOutside(false);
								customDialog.setCancelable(false);
								customDialog.show();
								TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
								textView.setText("Please select valid month");
								Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
								commentokay.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										customDialog.dismiss();
									}
								});
							}
						}
						else
						{
							customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
							customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialog.setCanceledOnTouchOutside(false);
							customDialog.setCancelable(false);
							customDialog.show();
							TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
							textView.setText("Please fill the fields marked in red");
							Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
							commentokay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									customDialog.dismiss();

								}
							});

						}
					}
				} else {
					customDialog= new CustomDialogvalidation(getContext(), R.style.cust_dialog,getContext());
					customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialog.setCanceledOnTouchOutside(false);
					customDialog.setCancelable(false);
					customDialog.show();
					TextView textView= (TextView)customDialog.findViewById(R.id.comment_dlg_vald);
					textView.setText("Please enter payment amount");
					Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							customDialog.dismiss();
						}
					});
				}
			}
		});
}
	@Override
	public void onStart() {
		super.onStart();
		// The full-screen window, 0.1 dim, white background and wrapped window callback apply only
		// when a fragment tagged "paymentdialog" is present in this manager.
		if(getFragmentManager().findFragmentByTag("paymentdialog")!=null) {
			getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getDialog().getWindow().setDimAmount((float) 0.1);
			getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);
			UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
		}
	}

	/**
	 * ret is cleared without returning early, so every check runs, and each Validation call gets
	 * to act on its own field even after an earlier check has failed.
	 */
	private boolean checkValidation() {
		boolean ret = true;
		if (Validation.hasTextcard(cardno) == false) ret = false;
		if (p_month.getSelectedItemPosition() == 0) ret = false;
		if (p_year.getSelectedItemPosition() == 0) ret = false;
		if (Validation.iscvv(cvv, true) == false) ret = false;
		return ret;
	}
	/**
	 * The Luhn check runs only when the number field has text. A Luhn failure marks the field and
	 * shows its own dialog, and the month, year and CVV checks still run afterwards.
	 */
	private boolean checkValidationwithoutcard() {
		boolean ret = true;
		boolean hasCb = Validation.hasTextcard(cardno);
		if (hasCb) {
			boolean ishasCbline = validate(cardno.getText().toString());
			if (ishasCbline) {
				ret = true;
			} else {
				ret = false;
				cardno.setError("Enter valid card number");
				customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
				customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.setCancelable(false);
				customDialog.show();
				TextView textView = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
				textView.setText("Please enter valid credit card number");
				Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
				commentokay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
					}
				});
			}
		} else ret = false;
		if (p_month.getSelectedItemPosition() == 0) ret = false;
		if (p_year.getSelectedItemPosition() == 0) ret = false;
		if (Validation.iscvv(cvv, true) == false) ret = false;
		return ret;
	}

	// Luhn check, reading digits from the right
	public static boolean validate(String cardNumber) {
		// Worked example with "79927398713": reading from the right, the digits at even i are 3,
		// 7, 9, 7, 9 and 7, summing to 42. The odd-i digits 1, 8, 3, 2 and 9 double to 2, 16, 6, 4
		// and 18, whose digit sums total 28. The grand total is 70, 70 % 10 is 0, so the number is
		// valid. An empty string sums to 0 and also passes.
		int length = cardNumber.length();
		int sum = 0;
		for (int i = 0; i < cardNumber.length(); i++) {
			int digit = cardNumber.charAt(length - i - 1) - '0';
			if (i % 2 == 0) {
				sum += digit;
			} else {
				sum += sumDigits(digit * 2);
			}
		}

		int modulus = sum % 10;
		return modulus == 0;
	}
	/**
	 * Only meant for a doubled digit, 0 to 18: 16 gives 6 + 1 = 7. The formula holds for values
	 * below 100.
	 */
	private static int sumDigits(int n) {
		return (n % 10) + (n / 10);
	}
	/**
	 * Id "0" is a new account, so routing number, account number, bank name and account name are
	 * all validated. A saved account has its locked fields filled from storage, so only the
	 * editable account name is checked.
	 */
	private boolean checkValidation_eft(String accountdetailid) {
		boolean ret = true;
		if (accountdetailid.equals("0")) {
			if (Validation.isBANKRNO(bank_rno, true) == false) ret = false;
			if (Validation.isbankaccno(bank_accno, true) == false) ret = false;
			if (Validation.hasText(bank_name, "bank name required") == false) ret = false;
			if (Validation.hasText(acc_name, "Account name required") == false) ret = false;
		} else {
			if (Validation.hasText(acc_name, "Account name required") == false) ret = false;
		}
		return ret;
	}
	public void ShowProgressDialog()
	{
		// Hiding first cancels any earlier timer and dialog, so at most one progress dialog and
		// one auto-close timer are active.
		HideProgressDialog();
		dialogBuilder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.progress, null);
		dialogBuilder.setView(dialogView);
		// A non-cancelable dialog keeps Back from closing it while a payment is in flight; only
		// HideProgressDialog, onPause or the timer closes it.
		dialogBuilder.setCancelable(false);
		buildalertdlg = dialogBuilder.create();
		buildalertdlg.show();
		// The timer is kept in a field so HideProgressDialog can cancel it before it fires. Its
		// 120 s matches the request timeout used by both POST paths.
		final Timer t = new Timer();
		progressTimer = t;
		// close the dialog after 120 seconds
		t.schedule(new TimerTask() {
			public void run() {
				// The task reads the buildalertdlg field when it runs, and t.cancel() then ends
				// the timer's thread after this single run.
				buildalertdlg.dismiss();
				t.cancel();
			}
		}, 120000);
	}
	/**
	 * Calling it again is harmless: the timer is cleared after cancelling, and dismissing an
	 * already closed dialog has no effect. The EFT path calls it on every exit route.
	 */
	public void HideProgressDialog()
	{
		if (progressTimer != null) {
			progressTimer.cancel();
			progressTimer = null;
		}
		if(dialogBuilder!=null && buildalertdlg!=null )
		{
			buildalertdlg.dismiss();
		}
	}
	/**
	 * Sends a GET to sendinitiatednotification_meth1 with query parameters strmessagetoken and
	 * strpaymenttoken. The response is ignored and errors are only printed, so this notice never
	 * affects the payment flow. Requires MyRequestQueue to be non-null already.
	 */
	public void sendPWFtoken(String MessageToken, String str) {

		final String str_messagetoken = MessageToken;
		final String str_pwf_paymenttoken = str;
		String urlTotalrecord;
		String Enc_str_messagetoken = str_messagetoken;
		urlTotalrecord = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.sendinitiatednotification_meth1;
		try {
			// URL-encodes the message token. If encoding throws, the raw token is used instead.
			// The payment token is appended exactly as passed in.
			Enc_str_messagetoken = URLEncoder.encode(str_messagetoken, "UTF-8");
		} catch (UnsupportedEncodingException e) {
		}
		StringRequest MyStringRequest = new StringRequest(Request.Method.GET, urlTotalrecord + "?strmessagetoken=" + Enc_str_messagetoken + "&strpaymenttoken=" + str_pwf_paymenttoken,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				error.printStackTrace();
			}
		});
		MyRequestQueue.add(MyStringRequest);
	}
	/**
	 * Runs the gateway work on a new thread because each postTransaction call blocks until the
	 * gateway answers. UI updates are posted back with runOnUiThread, and the thread ends after
	 * handing the result to Sendpaymenttoserver or showing a failure dialog.
	 */
	public void authorizepayment(AuthPaymentData authdata) {
		final AuthPaymentData apd=authdata;
		Thread connectThread = new Thread() {
			public void run() {
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						ShowProgressDialog();
					}
				});
				String apikey;
				String AUTHORISEDPASS;

				// Both credentials arrive Base64-encoded in pdata and are decoded to UTF-8 strings
				// before the login.
				byte[] decodepass = Base64.decode(apd.authidauth, Base64.DEFAULT);
				try {
					apikey = new String(decodepass, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					apikey = null;
					e.printStackTrace();
				}
				byte[] decodeauthpass = Base64.decode(apd.authpassauth, Base64.DEFAULT);
				try {
					AUTHORISEDPASS = new String(decodeauthpass, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					AUTHORISEDPASS = null;
					e.printStackTrace();
				}


				PasswordAuthentication authLogin = PasswordAuthentication.createMerchantAuthentication(apikey, AUTHORISEDPASS, "EMV Android");
				// Test flag "1" selects the sandbox environment, and any other value selects
				// production. The merchant is stored in the static AppManager.merchant, which
				// handleMessage then reads.
				if (apd.testenv.equals("1")) {
					AppManager.merchant = Merchant.createMerchant(Environment.SANDBOX, authLogin);
				} else {
					AppManager.merchant = Merchant.createMerchant(Environment.PRODUCTION, authLogin);
				}

				// A device-login transaction must succeed first; its session token replaces the
				// password authentication for the charge.
				net.gartelix.mobile.Transaction transaction = AppManager.merchant.createMobileTransaction(TransactionType.MOBILE_DEVICE_LOGIN);
				MobileDevice mobileDevice = MobileDevice.createMobileDevice("EMV Android", apd.accno, "123-456-7890", "Android");
				transaction.setMobileDevice(mobileDevice);
				Result<Transaction> result = (Result<Transaction>) AppManager.merchant.postTransaction(transaction);
				if (result.isOk()) {

					try {
						SessionTokenAuthentication authentication = SessionTokenAuthentication.createMerchantAuthentication(
								AppManager.merchant.getMerchantAuthentication().getName(), result.getSessionToken(), "EMV Android");

						// A missing session token or authentication shows the "Failed to connect"
						// dialog and returns, so no charge and no server report happen.
						if (result.getSessionToken() == null || authentication == null) {
							getActivity().runOnUiThread(new Runnable() {
								public void run() {
									HideProgressDialog();

									customDialogfcc = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
									customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
									customDialogfcc.setCanceledOnTouchOutside(false);
									customDialogfcc.setCancelable(false);
									customDialogfcc.show();
									TextView label = (TextView) customDialogfcc.findViewById(R.id.label_popup_fail);
									TextView textView = (TextView) customDialogfcc.findViewById(R.id.comment_dlg_fail);
									label.setText("Payment Failed");
									textView.setText("Failed to connect to Payment Gateway. Please try after sometime.");

									Button commentokay = (Button) customDialogfcc.findViewById(R.id.yes_but_fail);
									commentokay.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											customDialogfcc.dismiss();

										}
									});
								}
							});
							return;
						}

						// Swapping in the session-token authentication is required before
						// handleMessage, because that method posts through the same merchant
						// object.
						AppManager.merchant.setMerchantAuthentication(authentication);
						net.gartelix.aim.Result<net.gartelix.aim.Transaction> result1 = handleMessage("0", apd);
						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
						String rcode = String.valueOf(result1.getResponseCode().getCode());
						((MessageType) result1.getMessages().get(0)).getValue();
						((MessageType) result1.getMessages().get(0)).getValue();
						String getresultCode = result1.getResultCode();
						String getresultcodedes = result1.getResponseCode().getDescription();
						String stringavs = ((MessageType) result1.getMessages().get(0)).getText();
						// The result code is compared case-insensitively with "OK". Under OK,
						// response code 1 passes the gateway auth code to the server. Any other
						// code passes "0," + description, for example "0,Declined". A non-OK
						// result passes "-1," + the first message text, with transaction id "0".
						if (getresultCode.toUpperCase().equals("OK")) {
							if (rcode.equals("1")) {
								String reasonText = ((ResponseReasonCode) result1.getTransactionResponseMessages().get(0)).getReasonText();
								String authCode = result1.getAuthCode();
								String tranid = result1.getTransId();
								Sendpaymenttoserver(tranid, authCode, apd);
							} else {
								String paymentmessage = "0,"+getresultcodedes;
								String tranid = result1.getTransId();
								Sendpaymenttoserver(tranid, paymentmessage, apd);
							}

						} else {


							String paymentmessage = "-1,"+stringavs;
							String tranid = "0";
							Sendpaymenttoserver(tranid, paymentmessage, apd);
						}

					} catch (Exception e) {
						// Any exception after login, including a bad amount in handleMessage,
						// leaves the outcome unknown to the user, so the "taking longer" message
						// is shown instead of a failure.
						Log.e("Payment_Fragment", "card payment processing failed", e);
						getActivity().runOnUiThread(new Runnable() {
							public void run() {
								HideProgressDialog();
								customDialogfcc = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
								customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
								customDialogfcc.setCanceledOnTouchOutside(false);
								customDialogfcc.setCancelable(false);
								customDialogfcc.show();
								TextView label = (TextView) customDialogfcc.findViewById(R.id.label_popup_fail);
								TextView textView = (TextView) customDialogfcc.findViewById(R.id.comment_dlg_fail);
								label.setText("Payment");
								textView.setText("This seems to be taking longer than usual. Please call Ledgerly for payment Confirmation.");
								Button commentokay = (Button) customDialogfcc.findViewById(R.id.yes_but_fail);
								commentokay.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										customDialogfcc.dismiss();
									}
								});
							}
						});
					}


				} else {
					// A failed device login is reported as a processing failure. Nothing is
					// charged, and the server is not told.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							HideProgressDialog();
							customDialogfcc = new CustomDialogfail(getContext(), R.style.cust_dialog, getContext());
							customDialogfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
							customDialogfcc.setCanceledOnTouchOutside(false);
							customDialogfcc.setCancelable(false);
							customDialogfcc.show();
							TextView label = (TextView) customDialogfcc.findViewById(R.id.label_popup_fail);
							TextView textView = (TextView) customDialogfcc.findViewById(R.id.comment_dlg_fail);
							label.setText("Payment Failed");
							textView.setText("There is a problem in processing the Payment");
							Button commentokay = (Button) customDialogfcc.findViewById(R.id.yes_but_fail);
							commentokay.setOnClickListener(new View.OnClickListener() {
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
		connectThread.start();

		return;
	}
	/**
	 * Builds and posts a single auth-and-capture charge for the whole amount, blocking until the
	 * gateway answers, so it must run off the main thread. The merchant's device and market types
	 * are set before each charge.
	 */
	public net.gartelix.aim.Result<net.gartelix.aim.Transaction> handleMessage(String theMessage, AuthPaymentData apdate) {
		AppManager.merchant.setDeviceType(DeviceType.WIRELESS_POS);
		AppManager.merchant.setMarketType(MarketType.RETAIL);
		// Create the Transaction Request using AIM
		CreditCard creditCard = CreditCard.createCreditCard();
		// Card number, expiry month, four-digit year and CVV go to the gateway exactly as
		// collected.
		creditCard.setCreditCardNumber(apdate.cardnumber);

		creditCard.setExpirationMonth(apdate.expmonth);
		creditCard.setExpirationYear(apdate.expyear);
		creditCard.setCardCode(apdate.cvcode);

		// The order has one item of quantity 1 priced at the full amount. The invoice number is
		// the account number from pdata.
		Order order = Order.createOrder();
		OrderItem item1 = OrderItem.createOrderItem();
		item1.setItemId("001");
		item1.setItemName("AuthCapturePWF");
		item1.setItemDescription("Ledgerly CC Transaction");
		item1.setItemQuantity("1");
		item1.setItemTaxable(false);
		order.addOrderItem(item1);

		// The amount text must be a plain decimal: "50.00" gives 50.00, while "" or "$50.00"
		// throws NumberFormatException, which authorizepayment's catch turns into the "taking
		// longer" dialog.
		BigDecimal itemPrice = new BigDecimal(apdate.itemvalue);
		item1.setItemPrice(itemPrice);
		order.setTotalAmount(itemPrice);
		order.setInvoiceNumber(apdate.accno);

		Customer customer = Customer.createCustomer();
		customer.setFirstName(apdate.cardnamesend);

		// Reuse the amount from above for the transaction amount
		net.gartelix.aim.Transaction creditcardTransaction = net.gartelix.aim.Transaction.createTransaction(AppManager.merchant, net.gartelix.TransactionType.AUTH_CAPTURE, itemPrice);

		creditcardTransaction.setCreditCard(creditCard);
		creditcardTransaction.setOrder(order);
		creditcardTransaction.setCustomer(customer);
		net.gartelix.aim.Result<net.gartelix.aim.Transaction> resultaim = (net.gartelix.aim.Result<net.gartelix.aim.Transaction>) AppManager.merchant.postTransaction(creditcardTransaction);
		return resultaim;
	}
	/**
	 * Reports a finished card charge to the payment endpoint with Paymode "1", passing the gateway
	 * transaction id and either the auth code or a "0,…" or "-1,…" status string. Called from
	 * authorizepayment's worker thread, it reads selectcard and cardno to decide between new-card
	 * and saved-card fields. It always returns null; the outcome reaches the user through dialogs.
	 */
	public String Sendpaymenttoserver(String tranid, String auth, AuthPaymentData authdata) {
		final Paybilldata paydata=new Paybilldata();
		final Paybilldata getpaydata=paydata;
		final AuthPaymentData getdataauth=authdata;
		paydata.Paymode = "1";
		paydata.cardname = "";
		paydata.cardsecurityno = "";
		// Only the expiry month and year are copied from the charge data; the CVV and holder name
		// are sent empty.
		paydata.cardexpiremonth = authdata.expmonth;
		paydata.cardexpireyear = authdata.expyear;
		paydata.BankName = "";
		paydata.BankaccountName = "";
		paydata.BankaccountNo = "";
		paydata.BankRoutingno = "";
		paydata.transactionnumber = tranid;
		paydata.authcode = auth;
		paydata.Typeaccount = "";
		paydata.Userid = uid;
		paydata.eftid = "";
		paydata.fromdevice = "1";
		paydata.appMessageToken=authdata.appMessageToken;
		paydata.Payamount=authdata.itemvalue;
		// For a new card (position 1), the id is "0" and the number is Base64 of its UTF-8 bytes,
		// with address fields empty. For a saved card, the number is the field text as shown, and
		// address, type and id come from the saved entry.
		if (selectcard.getSelectedItemPosition() == 1) {
			paydata.cardid = "0";
			byte[] data_geccardnoencode = new byte[0];
			try {
				data_geccardnoencode = cardno.getText().toString().getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			String cardnumberencode = Base64.encodeToString(data_geccardnoencode, Base64.DEFAULT);
			paydata.cardnumber = cardnumberencode;
			paydata.cardtype = "";
			paydata.cardcity = "";
			paydata.cardstate = "";
			paydata.cardzipcode = "";
			paydata.cardAddress = "";
		} else {
			paydata.cardcity = ((Paybill.Custccdetails) pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardcity();
			paydata.cardstate = ((Paybill.Custccdetails) pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardstate();
			paydata.cardzipcode = ((Paybill.Custccdetails) pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardzipcode();
			paydata.cardAddress = ((Paybill.Custccdetails) pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardAddress();
			paydata.cardid = ((Paybill.Custccdetails) pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardid();
			paydata.cardnumber = cardno.getText().toString();
			paydata.cardtype=((Paybill.Custccdetails)pdata.getPwflistcc().get(selectcard.getSelectedItemPosition() - 1)).getCardtype();
		}

		// Same URL construction as the EFT path: path() replaces mainurl's path with path +
		// postpayment_meth.
		Uri.Builder builder = Uri.parse(NorrarenApp.mainurl).buildUpon();

			builder.path(NorrarenApp.path + NorrarenApp.postpayment_meth);

		String url;

			url = NorrarenApp.mainurl + "/" + NorrarenApp.path + NorrarenApp.postpayment_meth;

		HashMap<String, Paybilldata> params1 = new HashMap<String, Paybilldata>();
		params1.put("billdata", paydata);
		String URL1 = builder.build().toString();
		if (MyRequestQueue == null) {
			MyRequestQueue = Volley.newRequestQueue(getActivity());
		}
		JSONObject jsonBody = new JSONObject();

		try {
			jsonBody.put("billdata", paydata);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The constructor's JSONObject is replaced on the wire by the getBody override below,
		// which sends paydata alone as JSON.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, URL1, new JSONObject(params1), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					// Volley already delivers this callback on the main thread, so posting the
					// hide runs it as a queued task just after this callback returns.
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							HideProgressDialog();
						}
					});
				Article chkpayment = new Article(response);
				// Title "0" splits the body on "$PWF$" like the EFT success path, but prefixes the
				// total with "$". For example, body "Paid$PWF$98765$PWF$50.00" shows transaction
				// "98765" and total "$50.00".
				if (chkpayment.title.equals("0")) {
					customDialogsfcc = new CustomDialogpaysucessfail(getContext(), R.style.cust_dialog, getContext());
					customDialogsfcc.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialogsfcc.setCanceledOnTouchOutside(false);
					customDialogsfcc.setCancelable(false);
					customDialogsfcc.show();
					Button commentokay = (Button) customDialogsfcc.findViewById(R.id.yes_but_succ_payment);
					TextView label = (TextView) customDialogsfcc.findViewById(R.id.label_popup_succ_pay);
					TextView textView = (TextView) customDialogsfcc.findViewById(R.id.comment_dlg_succ_pay);
					TextView tansid = (TextView) customDialogsfcc.findViewById(R.id.tansid);
					TextView totalamountsucc = (TextView) customDialogsfcc.findViewById(R.id.totalamountsucc);
					String message = chkpayment.body;
					String[] parts = message.split("\\$PWF\\$");
					if (parts.length >= 3) {
						String message_text = parts[0];
						String gettanaction = parts[1];
						String gettotalamt = parts[2];
						tansid.setText(gettanaction);
						totalamountsucc.setText("$"+gettotalamt);
						textView.setText(message_text);
					} else {
						textView.setText(chkpayment.body);
					}
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment prev = getFragmentManager().findFragmentByTag("paymentdialog");
							// Confirming a card success closes both "paymentdialog" and the
							// parent's "paymentdialog1". getParentFragment() must be non-null
							// here.
							Fragment prev2 = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog1");
							if (prev != null) {
								DialogFragment df = (DialogFragment) prev;
								Bundle mArgs = new Bundle();
								mArgs.putString("noserverpayinbox", "1");
								df.setArguments(mArgs);
								df.dismiss();
							}
							if (prev2 != null) {
								DialogFragment df2 = (DialogFragment) prev2;
								Bundle mArgs2 = new Bundle();
								mArgs2.putString("noserverpayinbox", "1");
								df2.setArguments(mArgs2);
								df2.dismiss();
							}
							customDialogsfcc.dismiss();
						}
					});


				}
				else if (chkpayment.title.equals("1")) {
					// Title "1" shows the server's body as the message, with the gateway
					// transaction id and charged amount taken from this call's own data rather
					// than the response.
					customDialogfcc1 = new CustomDialogpaysucessfail(getContext(), R.style.cust_dialog, getContext());
					customDialogfcc1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialogfcc1.setCanceledOnTouchOutside(false);
					customDialogfcc1.setCancelable(false);
					customDialogfcc1.show();
					Button commentokay = (Button) customDialogfcc1.findViewById(R.id.yes_but_succ_payment);
					TextView label = (TextView) customDialogfcc1.findViewById(R.id.label_popup_succ_pay);
					TextView textView = (TextView) customDialogfcc1.findViewById(R.id.comment_dlg_succ_pay);
					TextView tansid = (TextView) customDialogfcc1.findViewById(R.id.tansid);
					TextView totalamountsucc = (TextView) customDialogfcc1.findViewById(R.id.totalamountsucc);
					String message = chkpayment.body;
					String message_text = message;
					String gettanaction = getpaydata.transactionnumber;
					String gettotalamt = getdataauth.itemvalue;
					tansid.setText(gettanaction);
					totalamountsucc.setText("$"+gettotalamt);
					textView.setText(message_text);
					commentokay.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Fragment prev = getFragmentManager().findFragmentByTag("paymentdialog");
							if (prev != null) {
								DialogFragment df = (DialogFragment) prev;
								Bundle mArgs = new Bundle();
								mArgs.putString("noserverpayinbox", "1");
								df.setArguments(mArgs);
								df.dismiss();
							}
							customDialogfcc1.dismiss();
						}
					});

				}
				else if (chkpayment.title.equals("-1")) {
					// Title "-1" reads the status string passed in as auth and splits it at
					// commas. Prefix "0" shows "Payment Failed" with the gateway description, "-1"
					// shows "Payment Failed" with a generic message, and any other prefix shows
					// "Thank You". A plain auth code has no comma, so none of the labels are set.
					customDialogfcc1 = new CustomDialogpaysucessfail(getContext(), R.style.cust_dialog, getContext());
					customDialogfcc1.getWindow().setBackgroundDrawable(new ColorDrawable(0));
					customDialogfcc1.setCanceledOnTouchOutside(false);
					customDialogfcc1.setCancelable(false);
					customDialogfcc1.show();
					Button commentokay = (Button) customDialogfcc1.findViewById(R.id.yes_but_succ_payment);
					TextView label = (TextView) customDialogfcc1.findViewById(R.id.label_popup_succ_pay);
					TextView textView = (TextView) customDialogfcc1.findViewById(R.id.comment_dlg_succ_pay);
					TextView tansid = (TextView) customDialogfcc1.findViewById(R.id.tansid);
					TextView totalamountsucc = (TextView) customDialogfcc1.findViewById(R.id.totalamountsucc);
					String message = getpaydata.authcode;
					String[] parts = message.split(",");
					if (parts.length > 1) {
						String messagecheck = parts[0];
						String message_text = parts[1];
						String gettanaction = getpaydata.transactionnumber;
						String gettotalamt = getdataauth.itemvalue;
						String ok;
						tansid.setText(gettanaction);
						totalamountsucc.setText("$"+gettotalamt);
						if (messagecheck.equals("0") || messagecheck.equals("-1")) {
							ok = "Payment Failed";
							if (messagecheck.equals("-1")) {
								message_text = "There is a problem in processing your transaction.";
							}
						} else {
							ok = "Thank You";
						}
						label.setText(ok);
						textView.setText(message_text);
						commentokay.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Fragment prev = getFragmentManager().findFragmentByTag("paymentdialog");
								if (prev != null) {
									DialogFragment df = (DialogFragment) prev;
									Bundle mArgs = new Bundle();
									mArgs.putString("noserverpayinbox", "1");
									df.setArguments(mArgs);
									df.dismiss();
								}
								customDialogfcc1.dismiss();
							}
						});

					}
				}
				}catch (Exception e) {
					e.printStackTrace();
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							HideProgressDialog();
						}
					});
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A failed report after a possible charge shows the "taking longer" message rather
				// than a failure.
				getActivity().runOnUiThread(new Runnable() {
					public void run() {
						HideProgressDialog();
					}
				});
				customDialog = new CustomDialogvalidation(getContext(), R.style.cust_dialog, getContext());
				customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
				customDialog.setCanceledOnTouchOutside(false);
				customDialog.setCancelable(false);
				customDialog.show();
				TextView label = (TextView) customDialog.findViewById(R.id.label_popup_vald);
				TextView textView = (TextView) customDialog.findViewById(R.id.comment_dlg_vald);
				label.setText("Payment");
				textView.setText("This seems to be taking longer than usual. Please call Ledgerly for payment Confirmation.");
				textView.setTextColor(Color.RED);
				Button commentokay = (Button) customDialog.findViewById(R.id.yes_but_vald);
				commentokay.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Looks up "paymentdialog" in both the parent's manager and this
						// fragment's manager, and dismisses each one found with code "1".
						Fragment prev = getParentFragment().getFragmentManager().findFragmentByTag("paymentdialog");
						Fragment prev2 = getFragmentManager().findFragmentByTag("paymentdialog");
						if (prev != null) {
							DialogFragment df = (DialogFragment) prev;
							Bundle mArgs = new Bundle();
							mArgs.putString("noserverpayinbox", "1");
							df.setArguments(mArgs);
							df.dismiss();
						}
						if (prev2 != null) {
							DialogFragment df2 = (DialogFragment) prev2;
							Bundle mArgs2 = new Bundle();
							mArgs2.putString("noserverpayinbox", "1");
							df2.setArguments(mArgs2);
							df2.dismiss();
						}
						customDialog.dismiss();


					}
				});
			}
		}) {

			// Same Gson serialization as the EFT request. On an exception it returns null and the
			// request is sent without a body.
			@Override
			public byte[] getBody() {
				try {
					Gson gson = new Gson();
					gson.toJson(paydata).getBytes();
					return gson.toJson(paydata).getBytes();
				} catch (Exception e) {
					return null;

				}
			}
			@Override
			public String getBodyContentType() {

				return "application/json; charset=utf-8";

			}
		};
		// With 0 retries, a timed-out report is not posted again after the card has been charged;
		// the error listener shows its message instead.
		request.setRetryPolicy(new DefaultRetryPolicy(
				120 * 1000,
				0,
				1.0f));
		MyRequestQueue.add(request);
		return null;
	}
	/**
	 * Returns an install-wide random id. The first call loads it from the private "PREF_UNIQUE_ID"
	 * preferences file or, if none is stored, creates a UUID and stores it. Later calls return the
	 * static cache, and synchronized makes concurrent first calls share one value.
	 */
	public synchronized static String id(Context context) {
		if (uniqueID == null) {
			SharedPreferences sharedPrefs = context.getSharedPreferences(PREF_UNIQUE_ID, Context.MODE_PRIVATE);
			uniqueID = sharedPrefs.getString(PREF_UNIQUE_ID, null);
			if (uniqueID == null) {
				uniqueID = UUID.randomUUID().toString();
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString(PREF_UNIQUE_ID, uniqueID);
				// commit() writes synchronously, so the id is on disk before it is returned. The
				// stored value survives process restarts, and the static cache does not.
				editor.commit();
				editor.apply();
			}
		}

		return uniqueID;
	}
}
