/*
 * Builds a title-less two-button dialog from the customdialogphone layout, with both buttons and
 * the title exposed as public fields. onCreate, run by Dialog on the first show() or create(),
 * finds the views and makes the dialog itself the listener for both buttons, so the fields are
 * null before the dialog is shown.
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

public class CustomDialogphone extends Dialog implements
        android.view.View.OnClickListener {

	public Context activity;
	public Button btnYes,btnNo;
    public TextView titletext;
    Bundle bund;
    int id;


    public CustomDialogphone(Context activity) {
        super(activity);
        this.activity=activity;
    }

    public CustomDialogphone(@NonNull Context context, int themeResId,Context activity) {
        super(context, themeResId);
        this.activity=activity;


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since window features cannot be requested once
        // content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogphone);

        btnYes = (Button) findViewById(R.id.yes_but_phone);
        btnNo = (Button) findViewById(R.id.no_butt_phone);
        titletext=(TextView)findViewById(R.id.label_popup_phone);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }
    private void setOnDismissListener()
    {

    }

    @Override
    public void onClick(View v) {
    }


}
