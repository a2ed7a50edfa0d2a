/*
 * Hosts a slide-out menu whose six entries swap fragments into the activity_main_content_fragment
 * container. The root view is a MainLayout, which holds whether the menu is shown; the toolbar
 * button and onMenuItemClick toggle it, and onBackPressed closes it before leaving. web supplies
 * the labels and imageId the matching icons, and a tapped position indexes web to choose the
 * fragment.
 */
package com.valdelin.norraren;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SearchView;

import com.norraren.CurAdapter.CustomImageList;

public class Main2Activity extends FragmentActivity{

    ImageButton btMenu;
    SearchView mSearchView;
    MainLayout mainLayout;
    private Toolbar toolbar;
    private ListView lvMenu;
    String activityvalue, insidefavvalue;

    String[] web = {
            "Dashboard",
            "Inbox",
            "Tank Monitor",
            "Trending",
            "Support",
            "Settings",
    } ;
    Integer[] imageId = {
            R.drawable.radioselected,
            R.drawable.radioselected,
            R.drawable.radioselected,
            R.drawable.radioselected,
            R.drawable.radioselected,
            R.drawable.radioselected
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand and cast so the activity keeps a MainLayout reference for
        // toggleMenu and isMenuShown; the root of activity_main2 must be a MainLayout or the cast
        // fails.
        mainLayout = (MainLayout) this.getLayoutInflater().inflate(R.layout.activity_main2, null);
        this.setContentView(mainLayout);


        CustomImageList adapter = new CustomImageList(Main2Activity.this, web, imageId);
        lvMenu = (ListView) this.findViewById(R.id.activity_main_menu_listview);
        toolbar = (Toolbar) this.findViewById(R.id.toolbar);

        lvMenu.setAdapter(adapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuItemClick(parent, view, position, id);
            }

        });
        btMenu = (ImageButton) toolbar.findViewById(R.id.activity_main_content_button_menu);
        btMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleMenu(view);
            }
        });
    }

    /**
     * Simulates a tap on position 0, so it takes the same path as choosing Dashboard: the fragment
     * is replaced and the menu closed if open.
     */
    public void togglehome(View v){
        View view = lvMenu.getAdapter().getView(0, null, null);
        lvMenu.performItemClick(view, 0, lvMenu.getAdapter()
                .getItemId(0));
    }

    public void toggleMenu(View v) {
        mainLayout.toggleMenu();
    }

    private void onMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position comes from lvMenu, whose adapter is built from web, so it indexes the same
        // array; for example position 2 gives "Tank Monitor".
        String selectedItem = web[+position];
        if(selectedItem.equals("0")) {
            this.mainLayout.toggleMenu();
            return;
        }

        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        android.support.v4.app.Fragment fragment = null;
        // Labels are matched against the exact strings in web, so renaming an entry there needs
        // the same change here or the tap loads no fragment.
        if(selectedItem.equals("Dashboard")){
            fragment = new DashboardFragment();
        }else if(selectedItem.equals("Inbox")){
            fragment = new HomeTabFragment();
        }else if(selectedItem.equals("Tank Monitor")){
            fragment = new TankMonitorFragment();
        }else if(selectedItem.equals("Trending")){
            fragment = new TrendingFragment();
        }else if(selectedItem.equals("Support")){
            fragment = new SupportFragment();
        }else if(selectedItem.equals("Settings")){
            fragment = new SettingFragment();
        }
        if(fragment != null) {
            transaction.replace(R.id.activity_main_content_fragment, fragment);
            // commit() schedules the replacement on the main thread rather than running it at
            // once.
            transaction.commit();
        }

        // The menu is closed after every tap that reaches here, even when no fragment matched.
        if (this.mainLayout.isMenuShown()) {
            this.mainLayout.toggleMenu();
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes an open menu first; only a press with the menu hidden leaves the activity.
        if(this.mainLayout.isMenuShown()) {
            this.mainLayout.toggleMenu();
        } else {
            super.onBackPressed();
        }
    }

}
