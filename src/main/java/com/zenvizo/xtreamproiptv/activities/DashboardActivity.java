/*
 * Loads the dashboard layout, puts a drawer-arrow icon on the action bar's home button and places
 * the profile fragment in its container. Tapping home opens the start drawer, and closeDrawer()
 * lets hosted code shut it. The fragment is added only on a fresh start, because after recreation
 * the fragment manager restores it.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.media.flix.R;

import app.account.fragments.ProfileFragment;

/** The launcher: the profile screen sits in a drawer that the action bar's home button opens. */
public class DashboardActivity extends AppCompatActivity {
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        drawerLayout = findViewById(R.id.drawerLayout);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The icon is built from the action bar's themed context, so it takes the action bar's
            // styling.
            actionBar.setHomeAsUpIndicator(new DrawerArrowDrawable(actionBar.getThemedContext()));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.profileContainer, ProfileFragment.Companion.getOrCreateInstance())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        // Any item other than home gets the default handling.
        return super.onOptionsItemSelected(item);
    }

    public void closeDrawer() {
        // Closes the same start-edge drawer that the home button opens.
        drawerLayout.closeDrawer(GravityCompat.START);
    }
}
