/*
 * Shows a bottom-anchored dialog with two swipeable tabs, a support page and a service page, and
 * asks for confirmation before closing. onCreateView reads a ServiceRequest from the "Tagservice"
 * argument, sets up the toolbar, attaches the pager adapter and links the tab strip to the pager;
 * the adapter passes that request on to the service page. The tab and pager views live in static
 * fields that onDestroyView clears, which is why the posted page selection checks for null.
 * onStart styles the dialog window, and onPause closes any open confirmation popup.
 */
package com.valdelin.norraren;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Model.ServiceRequest;

public class SupportserviceTabFragment extends DialogFragment {
    CustomDialog customDialog;
    /**
     * Static, so every instance shares it; it is set in onCreateView and set back to null in
     * onDestroyView so it holds no views after they are torn down.
     */
    public static TabLayout tabLayout;
    public Toolbar toolbar;
    public static ViewPager viewPager;
    /**
     * Page count returned by the adapter; getItem and getPageTitle map only positions 0 and 1,
     * which matches this value of 2.
     */
    public static int int_items = 2 ;

    public TextView texttitle;
    public ImageButton closemainbutt;
    public ImageButton backmainbutt;

    String activityvalue;
    ServiceRequest servicereq;
    int val;

    /**
     * Optional callback run from onDismiss after the base dismissal; when null, only the base
     * handling runs.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if(onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The popup exists only after the close button has been tapped, hence the null check.
        if(customDialog != null) { customDialog.dismiss(); }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabLayout = null;
        viewPager = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /**Inflate tab_layout and setup Views.*/
        View supportservice_main = inflater.inflate(R.layout.supportservicespopup, null);

        // getArguments must be non-null here; if the key is missing, servicereq stays null and
        // that null is what the service page receives.
        servicereq = (ServiceRequest) getArguments().getSerializable("Tagservice");

        tabLayout = (TabLayout) supportservice_main.findViewById(R.id.tabssp);
        viewPager = (ViewPager) supportservice_main.findViewById(R.id.viewpagersupp);

        /**Dialog Title View**/
        toolbar = (Toolbar) supportservice_main.findViewById(R.id.toolbar);
        closemainbutt = (ImageButton) supportservice_main.findViewById(R.id.close_mainsupp);
        backmainbutt = (ImageButton) supportservice_main.findViewById(R.id.back_mainsupp);
        texttitle = (TextView) supportservice_main.findViewById(R.id.main_toolbar_titlesuppo);
        texttitle.setText("Support Service");
        // Only the close button stays visible in this toolbar.
        backmainbutt.setVisibility(View.GONE);
        PreferenceManager.getDefaultSharedPreferences(getActivity());

        /**Set an Apater for the View Pager*/
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        // select the first page once the pager is laid out
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // onDestroyView may have nulled the pager before this posted task runs.
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }
            }
        });

        /**Now , this is the functionality that  The sliding tabs and the Viewpager are associated
         * together and when we scroll the tabs , the view  pager scrolls as well and vice-versa*/
        tabLayout.setupWithViewPager(viewPager);

        /**Ask for confirmation before closing***/
        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getDefaultSharedPreferences(getContext());

                // A new popup is built on each tap and kept in customDialog so that onPause and
                // the buttons below can dismiss it.
                customDialog = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                /**Removing all dialog backgrounds and setting transparency**/
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customDialog.setCanceledOnTouchOutside(false);
                // With both touch-outside and back cancelling turned off, the popup closes only
                // through the yes or no buttons or onPause.
                customDialog.setCancelable(false);
                customDialog.show();

                // The views are looked up after show(), since the dialog's content view is created
                // during show().
                TextView labelpopup = (TextView) customDialog.findViewById(R.id.label_popup);
                TextView commentdlg = (TextView) customDialog.findViewById(R.id.comment_dlg);

                labelpopup.setText("Do you want to close?");

                Button yesbutton = (Button) customDialog.findViewById(R.id.yes_but);
                Button nobutton = (Button) customDialog.findViewById(R.id.no_butt);


                yesbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /**if the service dialog is open, dismiss it**/
                        Fragment servicedialog = getFragmentManager().findFragmentByTag("Servicefrag");
                        // When a fragment tagged "Servicefrag" is in the parent manager, its
                        // arguments are replaced with a bundle holding "noserverserviceinbox" set
                        // to "1" before it is dismissed, so its dismissal handling can read that
                        // flag; the popup is closed in either case.
                        if(servicedialog !=null){
                            DialogFragment servicedialog1 =(DialogFragment) servicedialog;
                            Bundle noserverserviceinbox = new Bundle();
                            noserverserviceinbox.putString("noserverserviceinbox","1");
                            servicedialog1.setArguments(noserverserviceinbox);
                            servicedialog1.dismiss();
                        }
                        customDialog.dismiss();

                    }
                });

                nobutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customDialog.dismiss();
                    }
                });

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }
        });

        return supportservice_main;
    }

    @Override
    public void onStart() {

        super.onStart();

        getDialog().getWindow();
        // Done in onStart because the dialog and its window exist by then; the window fills the
        // width at the bottom edge with a light dim of 0.1.
        getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
        getDialog().getWindow().setDimAmount(0.1f);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);

        // Hands the styled window and the host activity to UserInteractionInterceptor once the
        // window exists.
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());

    }

    /**
     * Non-static inner class so getItem can read servicereq when each page is built;
     * FragmentPagerAdapter keeps built pages in the child manager, so getItem runs once per
     * position while those pages are kept.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        /**Return fragment with respect to Position .
         */

        @Override
        public Fragment getItem(int position) {
            // The bundle is built for every position but is attached only to the service page at
            // position 1.
            Bundle serviceform1 = new Bundle();
            serviceform1.putSerializable("Tagserviceform1", servicereq);

            switch (position) {
                case 0:
                    return new SupportFragment_new();
                case 1:
                    ServiceFragment servicefrag = new ServiceFragment();
                    servicefrag.setArguments(serviceform1);

                    return servicefrag;
            }
            // Any position other than 0 or 1 returns null.
            return null;
        }

        @Override
        public int getCount() {
            return int_items;

        }


        @Override
        public CharSequence getPageTitle(int position) {

            switch (position) {
                case 0:
                    return "Support";
                case 1:
                    return "Service";
            }
            // Titles follow the same 0 and 1 order as getItem, so the tab labels line up with
            // their pages.
            return null;
        }
    }
}
