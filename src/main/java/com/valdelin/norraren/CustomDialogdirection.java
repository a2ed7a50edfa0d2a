/*
 * A title-less dialog from the customdialogdirection layout. Only the no button and the title are
 * bound in onCreate, so btnYes stays null and callers must not use it. The no button points at
 * this class's empty onClick, so closing the dialog is left to a listener that the caller sets
 * after creation.
 */
package com.valdelin.norraren;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class CustomDialogdirection extends Dialog implements
        android.view.View.OnClickListener{

    public Context activity;
    public Button btnNo,btnYes;
    int id;
    Bundle bund;
    public TextView titletext;


    public CustomDialogdirection(@NonNull Context context, int themeResId, Context activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public CustomDialogdirection(Context activity) {

        super(activity);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogdirection);

        // btnYes is declared but never bound here.
        btnNo = (Button) findViewById(R.id.no_butt_direction);
        titletext = (TextView) findViewById(R.id.label_popup_direction);
        btnNo.setOnClickListener(this);
    }

    private void setOnDismissListener() {

    }

    @Override
    public void onClick(View v) {
    }

}
