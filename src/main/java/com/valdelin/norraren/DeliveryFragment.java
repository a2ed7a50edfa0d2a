/*
 * Runs one delivery step of an order flow inside a view pager. The address, city and zip fields
 * are filled from a serialized DeliveryRequestData argument, and the total and gallon labels come
 * from default shared preferences. On confirm, the fields are validated and copied into the static
 * PlaceOrderFragment.plfrag_main, and the pager moves on one page. Text watchers clear a field's
 * error mark as soon as it is edited. onViewCreated must run before setUserVisibleHint can refresh
 * the labels.
 */
package com.valdelin.norraren;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderFormData;
import com.Model.PlaceOrderRequestdata;

import java.util.List;

public class DeliveryFragment extends Fragment {
    /**
     * Static, so every instance shares it, and the instance whose view was created last overwrites
     * it with its "Tagorderformdata1" argument.
     */
    public static PlaceOrderRequestdata pldeliveryfragment;
    EditText deladdress;
    EditText city;
    TextView state;
    EditText zipcode_text;
    Button next;
    TextView prod;
    DeliveryRequestData odata;
    List<PlaceOrderFormData> porders;
    TextView totamt;


public DeliveryFragment(){

}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout, unattached, because the container attaches it; all view
        // lookups wait for onViewCreated.
        View view = inflater.inflate(R.layout.fragment_deliverynew,container,false);

        return view;
    }

    /**
     * Re-reads the same preference keys as onViewCreated, so the labels show amounts stored after
     * the view was built. It does nothing until onViewCreated has set totamt, prod and odata.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && totamt != null && prod != null && odata != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            String amt = prefs.getString("totamt_delg", "");
            String gallon = prefs.getString("totgal_delg", "");
            totamt.setText(amt);
            String prod_rate = gallon +" gal @"+odata.prodrate;
            prod.setText(prod_rate);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the view that onCreateView just produced, so these lookups search the
        // same tree as the view parameter.
        deladdress = (EditText)getView().findViewById(R.id.deladdress);
        zipcode_text = (EditText)getView().findViewById(R.id.zipcode_d);
        prod = (TextView)getView().findViewById(R.id.fuel_lab);
        state = (TextView)getView().findViewById(R.id.state);
        totamt = (TextView)getView().findViewById(R.id.totalamount);
        city = (EditText)getView().findViewById(R.id.city);
        // The arguments bundle must hold a DeliveryRequestData under "Tagorderform", because odata
        // is dereferenced straight away below.
        Bundle bundle =getArguments();
        odata = (DeliveryRequestData) bundle.getSerializable("Tagorderform");
        pldeliveryfragment = (PlaceOrderRequestdata) bundle.getSerializable("Tagorderformdata1");

        // Only address, city and zip are prefilled, and state keeps whatever text the layout gives
        // it.
        deladdress.setText(odata.dAddress);
        city.setText(odata.dcity);
        zipcode_text.setText(odata.zipcode);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Missing keys fall back to the empty string, so the labels show blank amounts rather than
        // failing; for example, gallons "100" with prodrate 3.25 shows "100 gal @3.25", while no
        // gallons gives " gal @3.25".
        String amt = prefs.getString("totamt_delg", "");
        String gallon = prefs.getString("totgal_delg", "");

        totamt.setText(amt);
        String prod_rate = gallon + " gal @" + odata.prodrate;
        prod.setText(prod_rate);

        city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Once the user edits the field, the red error mark left by a failed validation is
                // removed.
                city.setError(null);
            }
        });

        zipcode_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                zipcode_text.setError(null);
            }
        });

        deladdress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                deladdress.setError(null);
            }
        });

        next = (Button)getView().findViewById(R.id.confirmbutton);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only when all three fields pass are the values written out and the pager
                // advanced; otherwise a blocking dialog is shown.
                if(checkValidation())
                {
                    // Writes into PlaceOrderFragment's static plfrag_main, which must already
                    // exist, and the state value is taken from the label as displayed.
                    PlaceOrderFragment.plfrag_main.delstate = state.getText().toString();
                    PlaceOrderFragment.plfrag_main.delcity = city.getText().toString();
                    PlaceOrderFragment.plfrag_main.delzipcode = zipcode_text.getText().toString();
                    PlaceOrderFragment.plfrag_main.deladdress = deladdress.getText().toString();

                    // Advances the shared pager by exactly one page, with smooth scrolling.
                    PlaceOrderFragment.mViewPager.setCurrentItem(PlaceOrderFragment.mViewPager.getCurrentItem() + 1, true);
                }
                else
                {
                    final CustomDialogvalidation cd = new CustomDialogvalidation(getContext(),R.style.cust_dialog,getContext());
                    cd.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // The dialog ignores outside touches and the back key, so only its yes button
                    // closes it.
                    cd.setCanceledOnTouchOutside(false);
                    cd.setCancelable(false);
                    cd.show();
                    TextView comment = (TextView) cd.findViewById(R.id.comment_dlg_vald);
                    comment.setText("Please fill the fields marked in red");
                    Button confirm_yes = (Button) cd.findViewById(R.id.yes_but_vald);
                    confirm_yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            cd.dismiss();
                        }
                    });
                }

            }

        });




    }




    private boolean checkValidation()
    {
        // A flag is used instead of returning early, so that all three checks run even after one
        // has failed.
        boolean ret = true;
        if (!Validation.hasText(deladdress,"Enter Address")) ret = false;
        if (!Validation.hasText(city,"Enter City name")) ret = false;
        if (!Validation.iszip(zipcode_text,true)) ret = false;
        return ret;
    }
}
