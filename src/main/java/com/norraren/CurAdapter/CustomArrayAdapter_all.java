/*
 * Feeds a spinner with a list of strings whose first entry doubles as the header text. Unlike the
 * card adapters, it adds no extra row: getCount is the list size and position n shows list element
 * n. createItemView draws position 0 with the header layout and element 0, and draws every later
 * position as a row with a radio image and the text. Text longer than 35 characters is cut to 35
 * and followed by an ellipsis. setSelection1 picks which position gets the filled radio image, and
 * position 0 is disabled so the header can't be picked from the dropdown.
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
import java.util.List;

public class CustomArrayAdapter_all extends ArrayAdapter<String>
        implements
        SpinnerAdapter {

    private final LayoutInflater mInflater;
    private final Context mContext;
    private final int mResource;
    /**
     * Starts at 0, the header position, which never draws a radio image, so no row looks selected
     * until setSelection1 is called.
     */
    private int mSelectedIndex = 0;
    List<String> items = null;
    AdapterView.OnItemSelectedListener listener;
    public CustomArrayAdapter_all(@NonNull Context context, @LayoutRes int resource, @NonNull List<String> items) {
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
     * Builds a new view on every call. The same code serves the closed spinner, so while position
     * 0 is selected the closed spinner shows the header layout.
     */
    private View createItemView(int position, View convertView, final ViewGroup parent) {

        View view;
        TextView textView;
        int posit = position;

        // The first list entry is shown as the header row.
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

            // The header text comes from the list itself, so the list needs at least one entry
            // before any view is drawn.
            textView.setText(items.get(0));
        } else {
            view = mInflater.inflate(R.layout.spinner_rows, parent, false);
            // No shift is needed: the header is element 0, so position n reads element n.
            String llid = items.get(posit );
            textView = (TextView) view.findViewById(R.id.spinnertext);
            ImageView radioImg = (ImageView) view.findViewById(R.id.imagradio);
            LinearLayout dividelayout=(LinearLayout)view.findViewById(R.id.dividelayout);

            if (position == mSelectedIndex) {

                radioImg.setImageResource(R.drawable.radioselected);

            } else {

                radioImg.setImageResource(R.drawable.unselectedradio);

            }

            radioImg.setVisibility(View.VISIBLE);
            dividelayout.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            RelativeLayout rel = (RelativeLayout) view.findViewById(R.id.relspinner);

            // Long entries are cut to 35 characters.
            if(llid.toString().length()>35)
            {
                // Example: a 40-character entry shows its first 35 characters plus "...", 38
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
