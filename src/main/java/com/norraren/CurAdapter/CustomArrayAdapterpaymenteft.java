/*
 * Feeds a spinner, on the bill payment side, with a list of EFT account details, shown below an
 * extra header row that asks the user to select an account. getCount adds one to the list size.
 * createItemView draws position 0 as the header and position n as list element n-1, showing its
 * bank account number next to a radio image. Account rows use the layout passed to the
 * constructor, not a fixed one. The radio image is filled where the position equals the value
 * given to setSelection1, and position 0 is disabled so the header can't be picked.
 */
package com.norraren.CurAdapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.Model.Paybill;
import com.valdelin.norraren.R;

import java.util.List;

public class CustomArrayAdapterpaymenteft extends ArrayAdapter<Paybill.Custeftdetails>
        implements
        SpinnerAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    /**
     * Layout used for account rows; it must contain the imagradio, relspinner and spinnertext
     * views that createItemView looks up.
     */
    private final int mResource;
    /**
     * -1 matches no adapter position, so no account row shows the filled radio image until
     * setSelection1 is called.
     */
    private int mSelectedIndex = -1;
    List<Paybill.Custeftdetails> items = null;

    public CustomArrayAdapterpaymenteft(@NonNull Context context, @LayoutRes int resource, @NonNull List<Paybill.Custeftdetails> items) {
        super(context, resource, 0, items);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = items;


    }

    /**
     * Only stores an adapter position that counts the header; rows pick it up the next time they
     * are drawn.
     */
    public void setSelection1(int index) {
        mSelectedIndex = index;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }

    @Override
    public @NonNull
    View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createItemView(position, convertView, parent);
    }


    /**
     * Inflates a new view on every call. Example: with two accounts, positions 1 and 2 show the
     * accounts at list indices 0 and 1.
     */
    private View createItemView(int position, View convertView, final ViewGroup parent) {

        View view;
        TextView textView;
        int posit = position;

        // Position 0 is the header row; the account rows follow it.
        if (position == 0) {
            view = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dropdown_header, parent, false);
            textView = (TextView) view.findViewById(R.id.dropdown_item);
            ImageButton button = (ImageButton)view.findViewById(R.id.imageButton);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Simulate a back press to close the dropdown.
                    View v1 = parent.getRootView();
                    // A down event followed by an up event makes one full back key press on the
                    // root view, which is meant to close the open dropdown.
                    KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
                    v1.dispatchKeyEvent(event);
                    event = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
                    v1.dispatchKeyEvent(event);
                }
            });

            textView.setText("Select Account");
        } else {
            // Inflates the caller's layout resource, so the row look depends on the constructor
            // argument.
            view = mInflater.inflate(mResource, parent, false);
            // Subtract one to step past the header row.
            Paybill.Custeftdetails llid = items.get(posit - 1);


            ImageView radioImg = (ImageView) view.findViewById(R.id.imagradio);

            if (position == mSelectedIndex) {

                radioImg.setImageResource(R.drawable.radioselected);

            } else {

                radioImg.setImageResource(R.drawable.unselectedradio);

            }
            radioImg.setVisibility(View.VISIBLE);

            RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.relspinner);
            textView = (TextView) view.findViewById(R.id.spinnertext);

            textView.setText(llid.bankaccountNo);
        }

        return view;
    }


    /**
     * One extra row for the header; an empty list still gives a count of 1, so only the header is
     * shown.
     */
    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public Paybill.Custeftdetails getItem(int position) {

        // Position 0 maps to the first account, the same object as position 1. With an empty list
        // this lookup throws IndexOutOfBoundsException.
        if (position == 0) {
            return super.getItem(0);
        } else {
            return super.getItem(position - 1);
        }

    }

    /**
     * The header row is disabled, so taps on it in the dropdown are ignored.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
