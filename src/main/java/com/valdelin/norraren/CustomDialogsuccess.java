/*
 * Builds a title-less one-button dialog from the customdialogsuccess layout and exposes the
 * button, title and comment views as public fields. They are found in onCreate, which Dialog runs
 * on the first show() or create(), so a caller sets their text only after showing the dialog.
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

public class CustomDialogsuccess extends Dialog implements
        android.view.View.OnClickListener {

	public Context activity;
	public Button btnYes;
    public TextView titletext,commenttext;
    Bundle bund;
    int id;


    public CustomDialogsuccess(Context activity) {
        super(activity);
        this.activity=activity;
    }

    /**
     * The style comes from themeResId applied to context; activity is kept separately and may be a
     * different context.
     */
    public CustomDialogsuccess(@NonNull Context context, int themeResId,Context activity) {
        super(context, themeResId);
        this.activity=activity;


    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.customdialogsuccess);

        btnYes = (Button) findViewById(R.id.yes_but_succ);
        titletext=(TextView)findViewById(R.id.label_popup_succ);
        commenttext=(TextView)findViewById(R.id.comment_dlg_succ);

        btnYes.setOnClickListener(this);

    }
    private void setOnDismissListener()
    {

    }

    @Override
    public void onClick(View v) {
    }


}
