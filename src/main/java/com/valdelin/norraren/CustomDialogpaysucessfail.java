/*
 * A title-less dialog from the customdialogpaysuccess layout, with one button and four text views:
 * title, comment, transaction id and amount. The views are public so the caller can fill them once
 * onCreate has bound them; before the first create or show they are null. onClick is empty, so the
 * caller replaces the button's listener to handle the tap.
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

public class CustomDialogpaysucessfail extends Dialog implements
            android.view.View.OnClickListener{

    public Context activity;
    public Button btnYes;
    int id;
    Bundle bund;
    public TextView titletext,commenttext,transid_text, amtid_text;

    public CustomDialogpaysucessfail(@NonNull Context context, int themeResId, Context activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public CustomDialogpaysucessfail(Context activity) {

        super(activity);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Despite the class name, it inflates the success layout; the ids below must exist in it,
        // or findViewById returns null.
        setContentView(R.layout.customdialogpaysuccess);

        btnYes = (Button) findViewById(R.id.yes_but_succ_payment);

        titletext = (TextView) findViewById(R.id.label_popup_succ_pay);
        commenttext = (TextView) findViewById(R.id.comment_dlg_succ_pay);

        transid_text = (TextView) findViewById(R.id.tansid);

        amtid_text = (TextView) findViewById(R.id.totalamountsucc);
        btnYes.setOnClickListener(this);

    }

    private void setOnDismissListener() {

    }

    @Override
    public void onClick(View v) {
    }

}
