/*
 * A title-less dialog built from the customdialog layout. It exposes a title, a comment text and
 * yes/no buttons as public fields for the caller to fill and wire. The views are bound only in
 * onCreate, which runs on the first create or show, so the fields are null before that. onClick is
 * empty, so the buttons do nothing unless the caller sets new listeners.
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

public class CustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Context activity;
    public Button btnYes, btnNo;
    int id;
    Bundle bund;

    public TextView titletext,commenttext;

    /**
     * The themed constructor lets the dialog's own context differ from the context kept in
     * activity.
     */
    public CustomDialog(@NonNull Context context, int themeResId, Context activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public CustomDialog(Context activity) {

        super(activity);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialog);

        btnYes = (Button) findViewById(R.id.yes_but);
        btnNo = (Button) findViewById(R.id.no_butt);

        titletext = (TextView) findViewById(R.id.label_popup);
        commenttext = (TextView) findViewById(R.id.comment_dlg);

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);

    }

    private void setOnDismissListener() {

    }

    @Override
    public void onClick(View v) {
    }

}
