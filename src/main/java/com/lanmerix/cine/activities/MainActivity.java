/*
 * Starts the app on the billboard. On first launch it stores, as Gson JSON, a Complejo built from
 * the build's COMPLEJO_ID, so later reads of the current complex always find one. It then places
 * CarteleraNuevaFragment as the whole content view. Back and Up both go to the fragment in
 * android.R.id.content: back only if that fragment implements OnBackPressedListener, Up whenever a
 * fragment is there.
 */
package com.lanmerix.cine.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.lanmerix.cine.BuildConfig;
import com.lanmerix.cine.data.ApplicationData;
import com.lanmerix.cine.fragments.CarteleraNuevaFragment;
import com.lanmerix.cine.interfaces.OnBackPressedListener;
import com.lanmerix.cine.models.Complejo;

/**
 * The launcher: the billboard of the stored complex, or of the flavor's complex when none is
 * stored yet.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty string is ApplicationData's default when nothing is stored, so this branch runs
        // only until a complex is saved; Long.parseLong throws if COMPLEJO_ID is not a number.
        if (ApplicationData.getComplejoActual(this).isEmpty()) {
            ApplicationData.setComplejoActual(this,
                    new Gson().toJson(new Complejo(Long.parseLong(BuildConfig.COMPLEJO_ID))));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // On recreation the fragment manager restores the shown fragment itself, and replacing it
        // again would lose that restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new CarteleraNuevaFragment()).commit();
        }
    }

    private Fragment getShownFragment() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Override
    public void onBackPressed() {
        if (getShownFragment() instanceof OnBackPressedListener)
            ((OnBackPressedListener) getShownFragment()).onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The billboard does not add to the options menu, so Up is handed to it here.
        if (item.getItemId() == android.R.id.home && getShownFragment() != null) {
            getShownFragment().onOptionsItemSelected(item);
            // True is returned whatever the fragment answers, so the activity's own Up handling
            // never runs while a fragment is shown.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
