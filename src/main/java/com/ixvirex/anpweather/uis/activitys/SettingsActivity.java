/*
 * Hosts the Settings fragment inside cont_settings and closes when the action bar's home button is
 * pressed; every other menu item goes to the base class.
 */
package com.ixvirex.anpweather.uis.activitys;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.MenuItem;

import com.ixvirex.anpweather.R;
import com.ixvirex.anpweather.uis.BaseActivity;
import com.ixvirex.anpweather.uis.fragments.Settings;

public class SettingsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        enabledHomeButtonAB();
        FragmentManager fm=getFragmentManager();
        Settings settings = new Settings();
        // replace swaps out whatever fragment is already in the container, so a recreated activity
        // ends up with a single Settings fragment there.
        fm.beginTransaction().replace(R.id.cont_settings,settings).commit();

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                // Returning true marks the home press as handled, so the base class does not act
                // on it as well.
                result=true;
                break;

            default:
                result=super.onOptionsItemSelected(item);

        }
        return result;
    }

}
