/*
 * Builds a title-less dialog from the customdialogpaysuccessprepay layout and exposes its button
 * and five text views as public fields for the caller to fill. The fields are looked up in
 * onCreate, which Dialog runs on the first show() or create(), so they stay null until then and
 * texts must be set afterwards.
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

public class CustomDialogpaysucessfailprepay extends Dialog implements
        android.view.View.OnClickListener {

	public Context activity;
	public Button btnYes;
    public TextView titletext,commenttext,transid_text,amtid_text,tickid;
    Bundle bund;
    int id;


    public CustomDialogpaysucessfailprepay(Context activity) {
        super(activity);
        this.activity=activity;
    }

    /**
     * themeResId is applied through context, while activity is stored on its own, so the two
     * contexts may differ.
     */
    public CustomDialogpaysucessfailprepay(@NonNull Context context, int themeResId,Context activity) {
        super(context, themeResId);
        this.activity=activity;


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogpaysuccessprepay);

        btnYes = (Button) findViewById(R.id.yes_but_succ_payment);
        titletext=(TextView)findViewById(R.id.label_popup_succ_pay);
        tickid=(TextView)findViewById(R.id.ticketid);
        commenttext=(TextView)findViewById(R.id.comment_dlg_succ_pay);
        transid_text=(TextView)findViewById(R.id.tansid);
        amtid_text=(TextView)findViewById(R.id.totalamountsucc);

        btnYes.setOnClickListener(this);

    }
    private void setOnDismissListener()
    {

    }

    @Override
    public void onClick(View v) {
    }


}
