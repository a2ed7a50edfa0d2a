/*
 * Builds a title-less one-button dialog from the customdialogvalidation layout and exposes the
 * button, title and comment views. The views exist only after the first show() or create() runs
 * onCreate. DashboardFragment, for example, shows the dialog, then finds comment_dlg_vald to set
 * the message and replaces the button listener with one that dismisses the dialog.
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

public class CustomDialogvalidation extends Dialog implements
        android.view.View.OnClickListener {

	public Context activity;
	public Button btnYes;
    public TextView titletext,commenttext;
    Bundle bund;
    int id;


    public CustomDialogvalidation(Context activity) {
        super(activity);
        this.activity=activity;
    }

    public CustomDialogvalidation(@NonNull Context context, int themeResId,Context activity) {
        super(context, themeResId);
        this.activity=activity;


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogvalidation);

        btnYes = (Button) findViewById(R.id.yes_but_vald);
        titletext=(TextView)findViewById(R.id.label_popup_vald);
        commenttext=(TextView)findViewById(R.id.comment_dlg_vald);

        // The dialog handles clicks itself unless a caller later sets another listener on btnYes.
        btnYes.setOnClickListener(this);

    }
    private void setOnDismissListener()
    {

    }

    @Override
    public void onClick(View v) {
    }


}
