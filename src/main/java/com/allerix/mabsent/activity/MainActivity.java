/*
 * Hosts the signed-in screens in R.id.container and switches them from the options menu. Every
 * switch builds a new fragment and replaces the current one, so no fragment state carries over.
 * Logout clears DataConfig, where LoginActivity keeps the token and the profile, then starts
 * LoginActivity and finishes this activity.
 */
package com.allerix.mabsent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.allerix.mabsent.R;
import com.allerix.mabsent.fragment.HomeFragment;
import com.allerix.mabsent.fragment.OnFragmentInteractionListener;
import com.allerix.mabsent.fragment.ScheduleFragment;
import com.allerix.mabsent.logic.helper.DataConfig;

/**
 * Holds HomeFragment or ScheduleFragment in one container; the options menu swaps them and logs
 * out.
 */
public class MainActivity extends FragmentActivity implements OnFragmentInteractionListener {

    /**
     * Menu item ids. The tests click menu items by these values, so the three must stay distinct.
     */
    final static int MENU_HOME = 1;
    final static int MENU_SCHEDULE = 2;
    final static int MENU_LOGOUT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // On a restore the fragment manager brings back the last fragment, so HomeFragment is
        // added only on a fresh start.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, MENU_HOME, Menu.NONE, "Home");
        menu.add(Menu.NONE, MENU_SCHEDULE, Menu.NONE, "Jadwal");
        menu.add(Menu.NONE, MENU_LOGOUT, Menu.NONE, "Logout");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_HOME:
                show(new HomeFragment());
                return true;
            case MENU_SCHEDULE:
                show(new ScheduleFragment());
                return true;
            case MENU_LOGOUT:
                DataConfig.Clear(this);
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                return true;
        }
        // Any other id falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(String id) {
    }
}
