/*
 * Builds a full-screen dialog whose two tab pages list saved payment methods. onCreateView
 * connects the pager to its tab strip and picks the first page from a stored preference. The close
 * button puts a flag into the fragment's arguments and then dismisses; onDismiss passes the
 * dismissal on to the listener the caller registered, which can then read that flag. onStart runs
 * each time the dialog becomes visible: it stretches the dialog's window and wraps the window's
 * callback.
 */
package com.valdelin.norraren;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

/**
 * The saved cards and EFT accounts dialog: a Credit Card tab (CreditCardtInbox) and an EFT tab
 * (EFTInbox). The caller stores "CardActivitypopup" before showing it: "1" opens on the EFT tab,
 * any other value on the cards tab. The close button hands back "noservercardinbox" = "1" in the
 * arguments, telling the payment dialog to reload its cards and accounts.
 */
public class CardTabFragment extends DialogFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public TextView texttitle;
    public Button closemainbutt;

    /**
     * The caller may set this before or after showing the dialog; while it is null, only the
     * DialogFragment itself handles dismissal.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // super runs first, so the fragment's own dismissal is done before the caller's listener
        // sees it, and the close button's arguments are already in place.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View cardtab_main = inflater.inflate(R.layout.fragment_card_tab, null);

        tabLayout = (TabLayout) cardtab_main.findViewById(R.id.tabscard);
        viewPager = (ViewPager) cardtab_main.findViewById(R.id.viewpagercard);
        texttitle = (TextView) cardtab_main.findViewById(R.id.main_toolbar_titlecard);
        closemainbutt = (Button) cardtab_main.findViewById(R.id.close_maincard);
        texttitle.setText("Payment Options");

        // The tab pages are fragments nested inside this dialog fragment, so they belong to its
        // child manager.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        String popup = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("CardActivitypopup", "0");
        viewPager.setCurrentItem(popup.equals("1") ? 1 : 0);
        // setupWithViewPager selects the tab of the pager's current page, so the current item is
        // set first to keep tab and page in step.
        tabLayout.setupWithViewPager(viewPager);

        closemainbutt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss(), so the dismiss listener finds it.
                Bundle noservercardinbox = new Bundle();
                noservercardinbox.putString("noservercardinbox", "1");
                setArguments(noservercardinbox);
                dismiss();
            }
        });

        return cardtab_main;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here because DialogFragment shows its dialog in super.onStart.
        // MATCH_PARENT in both directions covers the screen, with a light 0.1 dim and a white
        // background.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setDimAmount(0.1f);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.white);

        // This runs on every onStart and passes the dialog's window and the hosting activity to
        // the interceptor.
        UserInteractionInterceptor.wrapWindowCallback(getDialog().getWindow(), getActivity());
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new CreditCardtInbox();
                case 1:
                    return new EFTInbox();
            }
            // This is reached only for positions at or beyond getCount, which the pager does not
            // ask for.
            return null;
        }

        @Override
        public int getCount() {
            // must match the positions handled in getItem and getPageTitle
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Credit Card";
                case 1:
                    return "EFT";
            }
            return null;
        }
    }
}
