/*
 * Fills a list with one text row per string in the given array, each shown at a fixed text size of
 * 20.
 */
package com.norraren.CurAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.valdelin.norraren.R;

public class CustomList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;


    public CustomList(Activity context,
                      String[] web) {
        super(context, R.layout.list_single1, web);
        this.context = context;
        this.web = web;

    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Builds a new row for every position; with a null parent the true flag has no effect and
        // the layout's root is returned.
        View rowView = inflater.inflate(R.layout.list_single1, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);


        // Size in the TextView default unit, scaled pixels.
        txtTitle.setTextSize(20.00f);
        txtTitle.setText(web[position]);
        return rowView;
    }
}
