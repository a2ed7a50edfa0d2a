package com.valdelin.norraren;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tank level picker of the tank monitor: a list of levels from 0% to 100% in steps of 5, with the
 * current level ("tankval" argument, a percent without its sign) marked. Tapping a level hands back
 * "notankupdate" = "1" and "tankvalupdate" = the level (without "%"); Cancel hands back
 * "notankupdate" = "0". Both are read from the arguments by the dismiss listener.
 */
public class Tankupdatelist extends DialogFragment {

    ListView levellist;
    Button cancel;
    final List<String> levels = new ArrayList<>();

    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tankupdatelist, container, false);
        levellist = (ListView) v.findViewById(R.id.tanklevel_list);
        cancel = (Button) v.findViewById(R.id.tanklevel_cancel);

        levels.clear();
        for (int level = 0; level <= 100; level += 5) {
            levels.add(level + "%");
        }
        levellist.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice, levels));
        levellist.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // The current level is marked at the nearest step; a value that is not a number marks
        // nothing.
        String tankval = getArguments().getString("tankval");
        try {
            int current = Math.round(Float.parseFloat(tankval) / 5) * 5;
            int position = levels.indexOf(current + "%");
            if (position >= 0) {
                levellist.setItemChecked(position, true);
                levellist.setSelection(position);
            }
        } catch (NumberFormatException e) {
        }

        levellist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("notankupdate", "1");
                bundle.putString("tankvalupdate", levels.get(position).replace("%", ""));
                setArguments(bundle);
                dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("notankupdate", "0");
                setArguments(bundle);
                dismiss();
            }
        });
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
    }
}
