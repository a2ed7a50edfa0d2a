/*
 * Hosts the app's main screen: a toolbar with a three-colour gradient, a navigation drawer whose
 * header greets the user with the "Accno" and "Name" values from default shared preferences, and a
 * frame (R.id.frame) whose fragment each drawer entry replaces. Four entries load the same
 * HomeTabFragment and differ only in the "OrderActivitypopup" string they store first. An idle
 * timer runs beside this: a Handler posts a runnable timeoutValue seconds ahead, and each user
 * interaction and each resume reposts it. When it fires it shows a "Session Expired" dialog and
 * runs the dashboard entry, or, if Foreground reports the app paused, sets a flag that onResume
 * acts on.
 */
package com.valdelin.norraren;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

public class MainActivity extends AppCompatActivity {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    Menu menu;
    TextView address,title;
    GradientDrawable gradientdrawable;
    StatusBarView statusBarView;
    private static final String TAG = "MainActivity";
    String mState;
    private TextView headertextview;
    private long UPDATE_INTERVAL = 10 * 1000; /* 10 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    public boolean isforeground_var;
    private Handler handler;
    private Runnable runnable;
    /**
     * Idle timeout in seconds; it is multiplied by 1000 before being posted, so 360 gives a delay
     * of 360000 ms, six minutes.
     */
    private int timeoutValue = 360;
    /**
     * Set to true by dialogpopup; the timer, onResume and onDestroy read it to dismiss the
     * previous dialog before a new one replaces customDialog.
     */
    private boolean isShown = false;
    private CustomDialogvalidation customDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainmenunew);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Pans the window instead of resizing it when the keyboard opens; the profile and refer
        // entries set the same mode again.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        title = (TextView) findViewById(R.id.main_toolbar_title);
        statusBarView = (StatusBarView) findViewById(R.id.statusbarview);


        // Starting the timer before navigationView is assigned works because the runnable only
        // reads it when it fires, 360 seconds later. This call also creates the handler that
        // resetAppIdleTimeout in onResume needs.
        setAppIdleTimeout();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle("");

        navigationView = (NavigationView) findViewById(R.id.navigation_view);
        //Now get TextView for header

        View hView =  navigationView.inflateHeaderView(R.layout.titleheader);

        headertextview=(TextView)hView.findViewById(R.id.textView69);
        SharedPreferences settingPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // With no stored values both defaults are empty, so the header reads "Hello" followed by
        // two spaces.
        String account="Hello "+settingPref.getString("Accno","")+" "+settingPref.getString("Name","");
        headertextview.setText(account);

        mState = "N";

        // Kept in a field so every drawer entry can put the same drawable back on the action bar.
        // A later call to CreateActionBarWithGradient replaces it, and the entries then use that
        // two-colour version instead.
        gradientdrawable = new GradientDrawable();
        gradientdrawable.setColors(new int[]{
                Color.parseColor("#E25C59"),
                Color.parseColor("#ED9886"),
                Color.parseColor("#F3C7A1"),

        });

        gradientdrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientdrawable.setOrientation(GradientDrawable.Orientation.BL_TR);
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        getSupportActionBar().setBackgroundDrawable(gradientdrawable);


        // The drawerLayout field is assigned below this listener, which is fine because it is only
        // read when an item is tapped.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                // Marks the tapped entry as checked and closes the drawer before the switch swaps
                // the fragment.
                navigationView.getMenu().findItem(menuItem.getItemId()).setChecked(true);
                drawerLayout.closeDrawers();

                switch (menuItem.getItemId()) {
                    // Stores "1" before loading HomeTabFragment. pay_draw stores "2", placeOrders
                    // "0" and support "3", and the entries differ only in this value. Both commit
                    // and apply write the same edit.
                    case R.id.order_draw:
                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor2 = pref2.edit();
                        editor2.putString("OrderActivitypopup", "1");
                        editor2.commit(); editor2.apply();
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        title.setText("Inbox");
                        HomeTabFragment homeTabFragment3 = new HomeTabFragment();

                        FragmentTransaction home3 =getSupportFragmentManager().beginTransaction();

                        home3.replace(R.id.frame,homeTabFragment3);

                        home3.commit();
                        return true;
                    case R.id.pay_draw:
                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        SharedPreferences pref1 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor1 = pref1.edit();
                        editor1.putString("OrderActivitypopup", "2");
                        editor1.commit(); editor1.apply();

                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        title.setText("Inbox");
                        HomeTabFragment homeTabFragment2 = new HomeTabFragment();

                        FragmentTransaction home2 =getSupportFragmentManager().beginTransaction();

                        home2.replace(R.id.frame,homeTabFragment2);

                        home2.commit();
                        return true;


                    case R.id.placeOrders:
                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        title.setText("Inbox");
                        SharedPreferences pref11 = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor11 = pref11.edit();
                        editor11.putString("OrderActivitypopup", "0");
                        editor11.commit(); editor11.apply();
                        HomeTabFragment  createplorder = new HomeTabFragment();
                        FragmentTransaction transactionplcreate = getSupportFragmentManager().beginTransaction();

                        transactionplcreate.replace(R.id.frame, createplorder);

                        transactionplcreate.commit();

                        return true;
                    case R.id.profile:

                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        // The toolbar text comes from the menu item's own title, so renaming the
                        // item in the menu resource also renames the screen.
                        title.setText(navigationView.getMenu().findItem(menuItem.getItemId()).getTitle());
                        MyProfile   myprofile   =new MyProfile();

                        FragmentTransaction transaction3 =getSupportFragmentManager().beginTransaction();

                        transaction3.replace(R.id.frame,myprofile);


                        transaction3.commit();

                        return true;

                    case R.id.refer:

                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        getWindow().setSoftInputMode(
                                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                        title.setText("Invite Friends");
                        RefferalFragment   refferalFragment   =new RefferalFragment();

                        FragmentTransaction transaction4 =getSupportFragmentManager().beginTransaction();

                        transaction4.replace(R.id.frame,refferalFragment);


                        transaction4.commit();

                        return true;
                    case R.id.settings:

                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);

                        title.setText(navigationView.getMenu().findItem(menuItem.getItemId()).getTitle());

                        SettingFragment   settingFragment   =new SettingFragment();

                        FragmentTransaction transaction5 =getSupportFragmentManager().beginTransaction();

                        transaction5.replace(R.id.frame,settingFragment);


                        transaction5.commit();

                        return true;
                    case R.id.dashboard:

                        title.setText("Dashboard");
                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);

                        DashboardFragment   dashboardfragment   =new DashboardFragment();

                        FragmentTransaction transaction6 =getSupportFragmentManager().beginTransaction();

                        transaction6.replace(R.id.frame,dashboardfragment);


                        transaction6.commit();
                        return true;

                    case R.id.support:
                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("OrderActivitypopup", "3");
                        editor.commit(); editor.apply();
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);
                        title.setText("Inbox");
                        HomeTabFragment homeTabFragment = new HomeTabFragment();

                        FragmentTransaction home =getSupportFragmentManager().beginTransaction();

                        home.replace(R.id.frame,homeTabFragment);

                        home.commit();

                        return true;

                    case R.id.tankmonitor:

                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);

                        title.setText(navigationView.getMenu().findItem(menuItem.getItemId()).getTitle());

                        TankMonitorFragment   tankmonitorfragment   =new TankMonitorFragment();

                        FragmentTransaction transaction7 =getSupportFragmentManager().beginTransaction();

                        transaction7.replace(R.id.frame,tankmonitorfragment);


                        transaction7.commit();

                        return true;
                    case R.id.trending:

                        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);

                        title.setText(navigationView.getMenu().findItem(menuItem.getItemId()).getTitle());
                        TrendingFragment   trendingfragment   =new TrendingFragment();

                        FragmentTransaction transaction8 =getSupportFragmentManager().beginTransaction();

                        transaction8.replace(R.id.frame,trendingfragment);


                        transaction8.commit();

                        return true;
                    // For any id not listed, only the action bar title is cleared; the custom
                    // title TextView keeps whatever the previous entry wrote.
                    default:
                        getSupportActionBar().setTitle("");
                        statusBarView.setBackgroundResource(R.drawable.top_gradient);

                        HomeTabFragment homeTabFragment1 = new HomeTabFragment();

                        FragmentTransaction transaction1 =getSupportFragmentManager().beginTransaction();

                        transaction1.replace(R.id.frame,homeTabFragment1);

                        transaction1.commit();
                        return true;
                }
            }
        });
        //Setup Drawer Toggle of Hamburger
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer);
        // The drawer is opened straight away, so the screen starts with the menu showing.
        drawerLayout.openDrawer(Gravity.LEFT);

        // The toggle connects the toolbar to the drawer; its overrides only add work when the
        // drawer opens.
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {
            //Called Drawer Menu is closed
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            //Called Drawer Menu is opened
            @Override
            public void onDrawerOpened(View drawerView) {
                // Hides the soft keyboard of whichever view has focus so it does not cover the
                // drawer; with no focused view there is nothing to hide.
                View view = getCurrentFocus();
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Removes FLAG_NOT_TOUCHABLE from the window so touches reach the open drawer.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                super.onDrawerOpened(drawerView);
            }

        };
        // With the built-in indicator off, the icon set below is shown instead, and a tap on it
        // goes to the click listener, which opens the drawer at the start edge.
        actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
        actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                drawerLayout.openDrawer(Gravity.START);
            }
        });
        actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.hamburger_icon);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        // Syncs the indicator with the drawer's current open or closed state after the listener is
        // attached.
        actionBarDrawerToggle.syncState();

    }
    /**
     * Replaces the shared gradient with two colours in the default top-to-bottom orientation and
     * puts it on the action bar at once.
     */
    public  void CreateActionBarWithGradient(){
        getSupportActionBar();
        // Set the color you need
        gradientdrawable = new GradientDrawable();
        gradientdrawable.setColors(new int[]{
                Color.parseColor("#e8fbfc"),
                Color.parseColor("#01ebfa"),

        });

        gradientdrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientdrawable.setShape(GradientDrawable.RECTANGLE);
        getSupportActionBar().setBackgroundDrawable(gradientdrawable);
    }
    /**
     * Builds and shows a two-button alert. Only OK runs the given listener; Cancel has none, so it
     * just closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(MainActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }
    public void open() {

        drawerLayout.openDrawer(Gravity.LEFT);
    }
    /**
     * Creates the handler and the timeout runnable, then schedules the first run.
     */
    private void setAppIdleTimeout() {
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The handler was created in onCreate, on the main thread, so this block runs
                // there and can touch views.
                runOnUiThread(new Runnable() // start actions in UI thread
                {
                    @Override
                    public void run() {

                        // action perform after interval
                        if (!Foreground.get().paused)
                        { if (isShown)
                        {customDialog.dismiss();
                            dialogpopup();}
                        else {
                            dialogpopup(); }
                            // Runs the dashboard drawer entry after the dialog is shown, so the
                            // expired session leaves the user on the dashboard.
                            navigationView.getMenu().performIdentifierAction(R.id.dashboard, 0);}
                        else
                        {   Foreground.get().istmeoutOnback=true;
                        }
                    }
                });

            }
        };
        // The runnable is posted once; it is not reposted after it runs, so it fires again only
        // after resetAppIdleTimeout has posted it anew.
        handler.postDelayed(runnable, timeoutValue * 1000);
    }
    /**
     * Removing the pending runnable before posting again keeps a single countdown, which starts
     * over from the full timeout on each call.
     */
    public void resetAppIdleTimeout() {

        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, timeoutValue * 1000);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Handles a timeout that fired while the app was in the background: it clears the flag
        // first so the dialog appears only once per expiry, then shows it and opens the dashboard.
        if (Foreground.get().istmeoutOnbackground())
        {Foreground.get().istmeoutOnback=false;
            if (isShown)
            {customDialog.dismiss();}
            dialogpopup();
            navigationView.getMenu().performIdentifierAction(R.id.dashboard, 0);}

        // Restarts the countdown on each resume, whether or not a timeout was pending.
        resetAppIdleTimeout();

    }
    @Override
    protected void onPause() {
        super.onPause();

    }
    @Override
    public void onUserInteraction() {
        // The framework calls this for key, touch and trackball events sent to the activity, so
        // any input restarts the idle countdown.
        Log.i(TAG, "interacted");
        super.onUserInteraction();
        resetAppIdleTimeout();
    }
    /**
     * Dismisses every DialogFragment held by the given manager and recurses into each fragment's
     * child manager, so nested dialogs close too. A null fragment list ends the call at that
     * level.
     */
    public static void dismissAllDialogs(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        if (fragments == null) {
            return;
        }
        for (Fragment fragment : fragments) {
            if (fragment instanceof DialogFragment) {
                DialogFragment dialogFragment = (DialogFragment) fragment;
                // dismissAllowingStateLoss lets this run even after the activity state has been
                // saved.
                dialogFragment.dismissAllowingStateLoss();


            }
            FragmentManager childFragmentManager = fragment.getChildFragmentManager();
            if (childFragmentManager != null) {
                dismissAllDialogs(childFragmentManager);
            }
        }
    }
    @Override
    public void onDestroy() {
        // Removes the pending timeout so it cannot fire against a destroyed activity, then closes
        // any dialog still referenced.
        handler.removeCallbacks(runnable);
        if (isShown)
        {customDialog.dismiss();}
        super.onDestroy();
    }

    public void dialogpopup() {

        // A new dialog is built on every call, and the field is set to it, so earlier dismiss
        // calls must happen before this line.
        customDialog = new CustomDialogvalidation(this, R.style.cust_dialog,this);
        // A transparent window background leaves only the dialog layout's own drawing visible.
        customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        customDialog.setCanceledOnTouchOutside(false);
        // Neither back nor an outside touch can close the dialog, so the button below is the only
        // way out.
        customDialog.setCancelable(false);
        {isShown=true;
            customDialog.show();}
        // The dialog's views exist only once show has run, so the text and button are looked up
        // after it.
        TextView textcomment = customDialog.findViewById(R.id.comment_dlg_vald);
        textcomment.setText("Session Expired");
        Button button = customDialog.findViewById(R.id.yes_but_vald);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog leaves isShown true, so a later timeout calls dismiss on this
                // dialog again before building the next.
                customDialog.dismiss();
            }
        });
    }

}
