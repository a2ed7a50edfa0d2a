package com.valdelin.norraren;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Inbox: tabs for the recent orders (OrderRecent), the payments (PaymentInbox) and the service
 * history (ServiceActivity). The drawer stores "OrderActivitypopup" before creating this fragment:
 * "2" opens on the payments tab, "3" on the service tab, any other value on the orders tab. The
 * same value tells that tab's fragment to open its dialog ("1" orders, "2" pay, "3" service).
 */
public class HomeTabFragment extends Fragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View hometab_main = inflater.inflate(R.layout.fragment_home_tab, container, false);

        tabLayout = (TabLayout) hometab_main.findViewById(R.id.tabshome);
        viewPager = (ViewPager) hometab_main.findViewById(R.id.viewpagerhome);

        /**The pages are nested fragments, so they live in this fragment's child manager*/
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));

        String popup = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("OrderActivitypopup", "");
        int tab = 0;
        if (popup.equals("2")) {
            tab = 1;
        } else if (popup.equals("3")) {
            tab = 2;
        }
        // Set before the first layout, so the pager starts on this tab and creates only the
        // pages beside it.
        viewPager.setCurrentItem(tab);

        tabLayout.setupWithViewPager(viewPager);

        return hometab_main;
    }

    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new OrderRecent();
                case 1:
                    return new PaymentInbox();
                case 2:
                    return new ServiceActivity();
            }
            return null;
        }

        @Override
        public int getCount() {
            // must match the positions handled in getItem and getPageTitle
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Orders";
                case 1:
                    return "Payments";
                case 2:
                    return "Service";
            }
            return null;
        }
    }
}
