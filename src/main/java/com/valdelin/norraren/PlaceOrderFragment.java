/*
 * Shows a bottom-anchored dialog that walks the user through placing a delivery order as a paged
 * wizard. onCreateView reads the DeliveryRequestData under "Tagorder", sets the page count
 * int_items from its budget and prepay flags, and attaches OrderAdapter to a CustomViewPager whose
 * tabs swallow touches. OrderAdapter.getItem picks each page's fragment from the orderallow,
 * isauto, isBudget and isprepay flags and passes it the order plus the shared
 * PlaceOrderRequestdata. The back button steps one page back through selectPage, and the close
 * button asks for confirmation before dismissing the "orddialog" fragment. The pager, tabs,
 * adapter and request data sit in static fields, so each new view replaces what pages and other
 * classes see.
 */
package com.valdelin.norraren;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Model.DeliveryRequestData;
import com.Model.PlaceOrderRequestdata;

import java.util.List;

public class PlaceOrderFragment extends DialogFragment {

    /**
     * Page count returned by getCount; it must be set here before the adapter is attached. It is 2
     * only when isBudget is "Y" and isprepay is not "1", otherwise 3; for example isBudget "Y"
     * with isprepay "0" gives 2 pages.
     */
    public static int int_items;

    View v;
    private int[] tabIcons =
            {
                    R.drawable.oval_20,
                    R.drawable.circle_shape,
                    R.drawable.circle_shape,
                    R.drawable.circle_shape,
            };

    /**
     * Static so pages and other classes can reach the adapter and pager; each call to onCreateView
     * reassigns them.
     */
    public static OrderAdapter OD;
    public static List<DeliveryRequestData> porders;
    public static CustomViewPager mViewPager;
    public ImageButton closemainbutt, backmainbutt;
    public Toolbar toolbar;
    public TextView texttitle;
    DeliveryRequestData placeorder;
    public static TabLayout tabLayout;
    /**
     * Close-confirmation dialog, kept in a field so onPause can dismiss it.
     */
    CustomDialog customDialog;

    /**
     * Both are created in onCreateView. plfrag_main goes to every page under "Tagorderformdata1", and
     * getItem copies the delivery address into plfrag_mainadd.
     */
    public static PlaceOrderRequestdata plfrag_main, plfrag_mainadd;

    public static CustomViewPager viewPager;
    String uid;
    private static String urllink;
    /**
     * Last page index passed to setCurrentItem.
     */
    int mCurrentItem;


    /**
     * Dismisses any open close-confirmation so it does not stay on screen over a paused fragment.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (customDialog != null) {
            customDialog.dismiss();
        }
    }

    private  DialogInterface.OnDismissListener onDismissListener;

    /**
     * Optional callback that onDismiss forwards to; a caller registers it before showing the
     * dialog.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // The DialogFragment's own dismissal handling runs first, then the optional listener is
        // told; with no listener nothing more happens.
        super.onDismiss(dialog);
        if (onDismissListener!=null){
            onDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment1_placeorder, null);

        Bundle bundle = getArguments();
        // The "Tagorder" argument is required: without it placeorder is null and the flag checks
        // below throw.
        placeorder = (DeliveryRequestData) bundle.getSerializable("Tagorder");

        // Budget orders without prepay get two pages (order form, summary); every other
        // combination gets three.
        if (placeorder.isBudget.equals("Y")) {
            if (placeorder.isprepay.equals("1")) {
                int_items = 3;
            } else {
                int_items = 2;
            }
        } else {
            int_items = 3;
        }


        toolbar = (Toolbar) v.findViewById(R.id.toolbar);


        closemainbutt = (ImageButton) v.findViewById(R.id.close_main);
        backmainbutt = (ImageButton) v.findViewById(R.id.back_main);
        texttitle = (TextView) v.findViewById(R.id.main_toolbar_title);
        texttitle.setText("Place Order");


        tabLayout = (TabLayout) v.findViewById(R.id.tabs);
        // Initialize the ViewPager and set an adapter
        mViewPager = (CustomViewPager) v.findViewById(R.id.viewpager);

        // Turns off paging on the custom pager; the page is changed only through setCurrentItem,
        // here and in selectPage.
        mViewPager.setPagingEnabled(false);


        // Fresh request objects are made before the adapter exists, so getItem never sees null,
        // and any data from an earlier order is dropped.
        plfrag_main = new PlaceOrderRequestdata();
        plfrag_mainadd = new PlaceOrderRequestdata();
        // Uses the child fragment manager so the pages belong to this dialog rather than the
        // activity.
        OD = new OrderAdapter(getChildFragmentManager());
        mViewPager.setAdapter(OD);
        // With at most three pages, a limit of 3 keeps every page alive, so input on one page
        // survives moving to another.
        mViewPager.setOffscreenPageLimit(3);
        // Creates one tab per page, titled by getPageTitle, and keeps the selected tab in step
        // with the pager.
        tabLayout.setupWithViewPager(mViewPager);


        mViewPager.setCurrentItem(0);
        backmainbutt.setVisibility(View.GONE);
        // Disabling the layout alone does not stop taps on individual tabs; the touch listeners
        // below handle that.
        tabLayout.setEnabled(false);
        tabLayout.setClickable(false);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = pref.edit();

        // Resets the "totgal_delg" preference to an empty string each time the wizard opens.
        editor.putString("totgal_delg", "");
        editor.commit();
        editor.apply();


        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left edge of the scroll, so the back button is
                // hidden only while page 0 is showing.
                if (position == 0) {
                    backmainbutt.setVisibility(View.GONE);
                } else {
                    backmainbutt.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Assumes the TabLayout's first child is the LinearLayout strip holding one view per tab;
        // the cast fails otherwise.
        LinearLayout tabStrip = ((LinearLayout) tabLayout.getChildAt(0));
        for (int i = 0; i < tabStrip.getChildCount(); i++) {

            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true; // consume touches so the tabs cannot be selected by tapping
                }
            });
        }


        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the "OrderActivitypopup" preference before asking whether to close.
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("OrderActivitypopup", "");
                editor.commit();
                editor.apply();


                customDialog = new CustomDialog(getContext(), R.style.cust_dialog, getContext());
                customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Not cancelable by touch or back key, so only the yes or no buttons close the
                // confirmation.
                customDialog.setCanceledOnTouchOutside(false);
                customDialog.setCancelable(false);
                customDialog.show();

                TextView tmss = (TextView) customDialog.findViewById(R.id.label_popup);
                TextView tmss1 = (TextView) customDialog.findViewById(R.id.comment_dlg);
                tmss.setText("Do you want to close?");
                tmss1.setText("You have not completed your delivery request");

                Button yesbutt = (Button) customDialog.findViewById(R.id.yes_but);
                Button nobutt = (Button) customDialog.findViewById(R.id.no_butt);

                yesbutt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The order dialog is looked up by the "orddialog" tag. It is given
                        // "noserverorderinbox" = "0" as arguments before dismissal so its dismiss
                        // handling can read why it closed. If no such fragment exists, only the
                        // confirmation closes.
                        Fragment dialp = getFragmentManager().findFragmentByTag("orddialog");
                        if (dialp != null) {
                            DialogFragment df = (DialogFragment) dialp;
                            Bundle serverorder = new Bundle();
                            serverorder.putString("noserverorderinbox", "0");
                            df.setArguments(serverorder);
                            df.dismiss();
                        }
                        customDialog.dismiss();

                    }

                });

                nobutt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                });
            }
        });

        backmainbutt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tabs follow the pager, so the selected tab is the current page; on page 2,
                // abc is 2 and selectPage(2) moves to page 1 with the back button still visible.
                int abc = tabLayout.getSelectedTabPosition();

                if (abc > 0) {
                    backmainbutt.setVisibility(View.VISIBLE);
                    selectPage(tabLayout.getSelectedTabPosition());
                } else {
                    backmainbutt.setVisibility(View.GONE);
                }
            }
        });


        return v;
    }

    /**
     * Dismisses this dialog; both parameters are ignored.
     */
    public void onClick1(DialogInterface dialog, int which) {
        dismiss();
    }

    /**
     * Moves to the page before pageIndex, rebuilds the tabs for the pager, and hides the back
     * button when the target is page 0; for example pageIndex 1 goes to page 0 and hides it.
     * pageIndex 0 leaves the page unchanged.
     */
    void selectPage(int pageIndex) {
        if (pageIndex != 0) {
            mViewPager.setCurrentItem(pageIndex - 1);
            tabLayout.setupWithViewPager(mViewPager);

            if (pageIndex - 1 == 0) {
                backmainbutt.setVisibility(View.GONE);
            } else {
                backmainbutt.setVisibility(View.VISIBLE);
            }
        } else {
            backmainbutt.setVisibility(View.GONE);
        }
    }

    /**
     * Lets pages advance the wizard through the static pager, recording the index in mCurrentItem.
     */
    public void setCurrentItem(int item) {
        mCurrentItem = item;
        mViewPager.setCurrentItem(mCurrentItem);
    }

 @Override
 public void onStart() {
     super.onStart();
     getDialog().getWindow();
     getDialog().getWindow().setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
     getDialog().getWindow().setDimAmount(0.1f);
     getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);

     UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
 }

    /**
     * Inner class, so it reads the enclosing fragment's arguments and static request data; as a
     * FragmentStatePagerAdapter it builds page fragments when the pager asks.
     */
    public class OrderAdapter extends FragmentStatePagerAdapter {

        public OrderAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editmack = pref.edit();
            Bundle bundle = getArguments();

            placeorder = (DeliveryRequestData) bundle.getSerializable("Tagorder");


            String budgetfirstfrm = pref.getString("formtype", "");


            Bundle bundle1 = new Bundle();
            bundle1.putSerializable("Tagorderform", placeorder);
            plfrag_mainadd.delstate=placeorder.dstate;
            plfrag_mainadd.delcity=placeorder.dcity;
            plfrag_mainadd.delzipcode=placeorder.dzipcode;
            plfrag_mainadd.deladdress=placeorder.dAddress;

            bundle1.putSerializable("Tagorderformdata1",plfrag_main );

            // Allowed orders start with PlaceOrderAuto when isauto is "1", otherwise Order_place.
            // Prepay orders then show Summary_order and PrepayPaybyorder; budget orders without
            // prepay show only Summary_order; all others show Paybyorder and then Summary_order.
            // For example isauto "0", isBudget "N" and isprepay "1" give Order_place,
            // Summary_order, PrepayPaybyorder.
            if (placeorder.orderallow.equals("1")) {

                if (placeorder.isauto.equals("1")) {
                    if (placeorder.isBudget.equals("Y")) {
                        if (placeorder.isprepay.equals("1")) {
                            if (position == 0) {
                                PlaceOrderAuto orderplaceauto = new PlaceOrderAuto();
                                orderplaceauto.setArguments(bundle1);
                                return orderplaceauto;
                            }
                            else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            } else if (position == 2) {
                                PrepayPaybyorder prepayorder = new PrepayPaybyorder();
                                prepayorder.setArguments(bundle1);
                                return prepayorder;
                            }
                        } else {
                            if (position == 0) {
                                PlaceOrderAuto orderplaceauto = new PlaceOrderAuto();
                                orderplaceauto.setArguments(bundle1);
                                return orderplaceauto;
                            }
                            else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            }
                        }
                    } else {
                        if (placeorder.isprepay.equals("1")) {
                            if (position == 0) {
                                PlaceOrderAuto orderplaceauto = new PlaceOrderAuto();
                                orderplaceauto.setArguments(bundle1);
                                return orderplaceauto;
                            } else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            } else if (position == 2) {

                                PrepayPaybyorder prepayorder = new PrepayPaybyorder();
                                prepayorder.setArguments(bundle1);
                                return prepayorder;
                            }
                        } else {
                            if (position == 0) {
                                PlaceOrderAuto orderplaceauto = new PlaceOrderAuto();
                                orderplaceauto.setArguments(bundle1);
                                return orderplaceauto;
                            } else if (position == 1) {
                                Paybyorder payorder = new Paybyorder();
                                payorder.setArguments(bundle1);
                                return payorder;
                            } else if (position == 2) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            }
                        }
                    }
                } else {
                    if (placeorder.isBudget.equals("Y")) {
                        if (placeorder.isprepay.equals("1")) {
                            if (position == 0) {
                                Order_place orderplace = new Order_place();
                                orderplace.setArguments(bundle1);
                                return orderplace;

                            }
                            else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            } else if (position == 2) {
                                PrepayPaybyorder prepayorder = new PrepayPaybyorder();
                                prepayorder.setArguments(bundle1);
                                return prepayorder;
                            }
                        } else {
                            if (position == 0) {
                                Order_place orderplace = new Order_place();
                                orderplace.setArguments(bundle1);
                                return orderplace;

                            }
                            else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            }
                        }
                    } else {
                        if (placeorder.isprepay.equals("1")) {

                            if (position == 0) {
                                Order_place orderplace = new Order_place();
                                orderplace.setArguments(bundle1);
                                return orderplace;
                            } else if (position == 1) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            } else if (position == 2) {

                                PrepayPaybyorder prepayorder = new PrepayPaybyorder();
                                prepayorder.setArguments(bundle1);
                                return prepayorder;

                            }
                        } else {
                            if (position == 0) {
                                Order_place orderplace = new Order_place();
                                orderplace.setArguments(bundle1);
                                return orderplace;
                            } else if (position == 1) {

                                Paybyorder payorder = new Paybyorder();
                                payorder.setArguments(bundle1);
                                return payorder;

                            } else if (position == 2) {
                                Summary_order sumorder = new Summary_order();
                                sumorder.setArguments(bundle1);
                                return sumorder;
                            }
                        }
                    }

                }
            } else if (placeorder.orderallow.equals("0")) {

                if (position == 0) {
                    PlaceOrderNotAllowed orderplacenotallowed = new PlaceOrderNotAllowed();
                    orderplacenotallowed.setArguments(bundle1);
                    return orderplacenotallowed;
                } else if (position == 1) {

                    Paybyorder payorder = new Paybyorder();
                    payorder.setArguments(bundle1);
                    return payorder;

                } else if (position == 2) {
                    Summary_order sumorder = new Summary_order();
                    sumorder.setArguments(bundle1);
                    return sumorder;
                }
            }

            return null;
        }

        @Override
        public int getCount() {
            return int_items;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editmack = pref.edit();
            String formtyp = pref.getString("formtype", "");

            // Titles follow the page at each position. When the order is allowed and has prepay,
            // or is a budget order, Summary_order comes right after the first page.
            boolean summaryFirst = placeorder.orderallow.equals("1")
                    && (placeorder.isprepay.equals("1") || placeorder.isBudget.equals("Y"));
            // For example orderallow "0" makes summaryFirst false, giving "Order", "Pay by",
            // "Done", which matches PlaceOrderNotAllowed, Paybyorder, Summary_order; positions
            // above 2 get null.
            switch (position) {
                case 0:
                    return "Order";
                case 1:
                    return summaryFirst ? "Done" : "Pay by";
                case 2:
                    return summaryFirst ? "Pay by" : "Done";
            }
            return null;
        }
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }


}
