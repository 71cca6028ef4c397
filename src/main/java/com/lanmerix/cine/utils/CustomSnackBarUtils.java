package com.lanmerix.cine.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;

/**
 * Snackbars shown at the top of the screen.
 */
public class CustomSnackBarUtils {

    public static class Builder {

        private static Builder instance;

        private int mMessage;
        private Activity mActivity;
        private View mView;

        public static Builder getInstance() {
            if (instance == null) instance = new Builder();
            return instance;
        }

        public Builder buildFragment(int message, Activity activity, View view, Context context) {
            mMessage = message;
            mActivity = activity;
            mView = view;
            return this;
        }

        /**
         * Shows the message at the top, in up to lines lines. Without a view (a fragment whose view
         * is not created yet) it is shown on the activity's content view.
         */
        public void showFragmentMultipleBarTop(int lines) {
            View parent = mView != null ? mView : mActivity.findViewById(android.R.id.content);
            Snackbar snackbar = Snackbar.make(parent, mMessage, Snackbar.LENGTH_LONG);
            View snackView = snackbar.getView();
            TextView text = snackView.findViewById(com.google.android.material.R.id.snackbar_text);
            text.setMaxLines(lines);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackView.getLayoutParams();
            params.gravity = Gravity.TOP;
            snackView.setLayoutParams(params);
            snackbar.show();
        }
    }
}
