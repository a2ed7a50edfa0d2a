/*
 * Fills a list with rows that pair a title from one array with an image resource from a parallel
 * array at the same index. The row count comes from the title array, so the image array must be at
 * least as long.
 */
package com.norraren.CurAdapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelin.norraren.R;

public class CustomImageList extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] web;
    /**
     * Drawable resource ids, indexed the same way as web.
     */
    private final Integer[] imageId;
    public CustomImageList(Activity context,
                           String[] web, Integer[] imageId) {
        super(context, R.layout.list_single1, web);
        this.context = context;
        this.web = web;
        this.imageId = imageId;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates a new row for every position and ignores the recycled view passed in.
        LayoutInflater inflater = context.getLayoutInflater();
        // With a null parent the true flag has no effect, and the returned view is the layout's
        // root itself.
        View rowView = inflater.inflate(R.layout.list_single1, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);

        txtTitle.setTextSize(20.00f);
        txtTitle.setText(web[position]);
        imageView.setImageResource(imageId[position]);
        return rowView;
    }
}
