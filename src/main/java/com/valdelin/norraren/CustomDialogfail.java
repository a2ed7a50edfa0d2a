/*
 * A title-less dialog from the customdialogfail layout, with one button plus title and comment
 * texts as public fields. The fields are bound in onCreate and are null before the first create or
 * show. The button's listener is this class's empty onClick, so the caller sets its own to act on
 * or dismiss the dialog.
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

public class CustomDialogfail extends Dialog implements
        android.view.View.OnClickListener{

    public Context activity;
    public Button btnYes;
    int id;
    Bundle bund;
    public TextView titletext,commenttext;

    /**
     * Applies themeResId to the dialog and keeps activity as a separate context.
     */
    public CustomDialogfail(@NonNull Context context, int themeResId, Context activity) {
        super(context, themeResId);
        this.activity = activity;
    }

    public CustomDialogfail(Context activity) {

        super(activity);
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogfail);

        btnYes = (Button) findViewById(R.id.yes_but_fail);

        titletext = (TextView) findViewById(R.id.label_popup_fail);
        commenttext = (TextView) findViewById(R.id.comment_dlg_fail);

        btnYes.setOnClickListener(this);

    }

    private void setOnDismissListener() {

    }

    @Override
    public void onClick(View v) {
    }

}
