/*
 * A title-less dialog from the customdialogaddress layout, with yes/no buttons, a title and a
 * state field as public fields. They are bound in onCreate and are null until then. Its own
 * onClick is empty, so callers must set their own listeners after the dialog is created. The state
 * field is disabled, so the user sees its value but cannot type into it.
 */
package com.valdelin.norraren;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomDialogaddress extends Dialog implements
        android.view.View.OnClickListener{
    public Context activity;
    public Button btnYes,btnNo;
    int id;
    Bundle bund;
    public EditText state;
    public TextView titletext;
    /**
     * The dialog is themed with themeResId on context, while activity is kept separately for
     * callers.
     */
    public CustomDialogaddress(@NonNull Context context, int themeResId, Context activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public CustomDialogaddress(Context activity) {

        super(activity);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogaddress);

        btnYes = (Button) findViewById(R.id.yes_but_phone);
        btnNo = (Button) findViewById(R.id.no_butt_phone);
        titletext = (TextView) findViewById(R.id.label_popup_address);
        state = (EditText) findViewById(R.id.dstat);
        // Disabled so the state shows whatever the caller sets but cannot be edited here.
        state.setEnabled(false);
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    private void setOnDismissListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
