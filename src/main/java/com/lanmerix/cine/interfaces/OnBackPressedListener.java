package com.lanmerix.cine.interfaces;

/**
 * A fragment that takes the back key from its activity.
 */
public interface OnBackPressedListener {

    void onBackPressed();
}
