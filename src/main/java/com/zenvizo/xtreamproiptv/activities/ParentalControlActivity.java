/*
 * Shows the parental password form as the whole content view. It adds the fragment only on a fresh
 * start, because after recreation the fragment manager restores it.
 */
package com.zenvizo.xtreamproiptv.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.account.fragments.UpdatePasswordFragment;

/** Hosts the parental password form. */
public class ParentalControlActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, UpdatePasswordFragment.Companion.createInstance())
                    .commit();
        }
    }
}
