/*
 * Fragment that only inflates fragment_delivery_order, with no behaviour of its own.
 */
package com.valdelin.norraren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Delivery_order extends Fragment {

/**
 * A public no-argument constructor lets the framework re-create the fragment.
 */
public Delivery_order(){

}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_order,container,false);

        return view;
    }
}
