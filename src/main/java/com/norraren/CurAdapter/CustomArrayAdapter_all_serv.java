/*
 * Feeds a spinner with an ArrayList of strings whose first entry doubles as the header text. It
 * draws its rows from the header_serv and rows_serv layouts and their view ids ending in 1, not
 * from the shared layouts. There is no extra row: getCount is the list size and position n shows
 * element n. Position 0 gets the header layout; every later position gets a radio image and the
 * text, cut to 35 characters plus an ellipsis when longer. setSelection1 picks the position whose
 * radio image is filled, and position 0 is disabled so the header can't be chosen from the
 * dropdown.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.valdelin.norraren.R;

import java.util.ArrayList;

public class CustomArrayAdapter_all_serv extends ArrayAdapter<String>
        implements
        SpinnerAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final int mResource;
    /**
     * Starts at 0, the header position, which has no radio image, so no row looks selected until
     * setSelection1 is called.
     */
    private int mSelectedIndex = 0;
    ArrayList<String> items = null;
    AdapterView.OnItemSelectedListener listener;
    public CustomArrayAdapter_all_serv(@NonNull Context context, @LayoutRes int resource, @NonNull ArrayList<String> items) {
        super(context, resource, 0, items);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mResource = resource;
        this.items = items;


    }

    /**
     * Takes an adapter position, which here equals the list index.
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
     * Builds a new view on every call, for both the closed spinner and the dropdown. The view ids
     * it looks up must exist in the serv layouts, or the casts and setter calls fail.
     */
    private View createItemView(int position, View convertView, final ViewGroup parent) {

        View view;
        TextView textView;
        int posit = position;

        // The first list entry is shown as the header row.
        if (position == 0) {
            view = (LinearLayout) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dropdown_header_serv, parent, false);
            textView = (TextView) view.findViewById(R.id.dropdown_item1);
            ImageButton button = (ImageButton)view.findViewById(R.id.imageButton1);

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

            // The header text is list element 0, so the list must be non-empty before any view is
            // drawn.
            textView.setText(items.get(0));
        } else {
            view = mInflater.inflate(R.layout.spinner_rows_serv, parent, false);
            // No shift is needed: position n reads element n.
            String llid = items.get(posit );
            textView = (TextView) view.findViewById(R.id.spinnertext1);
            ImageView radioImg = (ImageView) view.findViewById(R.id.imagradio1);
            LinearLayout dividelayout=(LinearLayout)view.findViewById(R.id.dividelayout1);

            if (position == mSelectedIndex) {

                radioImg.setImageResource(R.drawable.radioselected);

            } else {

                radioImg.setImageResource(R.drawable.unselectedradio);

            }

            radioImg.setVisibility(View.VISIBLE);
            dividelayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.relspinner1);

            // Long entries are cut to 35 characters.
            if(llid.toString().length()>35)
            {
                // Example: a 50-character entry shows its first 35 characters plus "...", 38
                // characters in all; an entry of exactly 35 characters is shown whole.
                textView.setText(llid.substring(0,35)+"...");
            }

            else
                textView.setText(llid);
        }

        return view;
    }

    /**
     * Plain list size, because the header is already one of the elements.
     */
    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public String getItem(int position) {


        // Both branches read the element at the given position, so position 0 returns the header
        // text.
        if (position == 0) {
            return super.getItem(0);
        } else {
            return super.getItem(position);
        }
    }

    /**
     * Disables the header row, so taps on it in the dropdown are ignored.
     */
    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }
}
