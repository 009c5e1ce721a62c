/*
 * Shows a consent dialog until the user accepts it, and remembers acceptance under the
 * "isGdprAgreed" flag in default shared preferences. showIfNeeded reads that flag and builds the
 * dialog only for an Activity that is not finishing. The positive button stores the flag. The
 * neutral button opens BrowserActivity and then rebuilds the dialog, so consent stays pending when
 * the user comes back. dismissDialog closes whatever dialog is currently held.
 */
package com.dranevia.hindiforkids.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dranevia.hindiforkids.R;
import com.dranevia.hindiforkids.activity.BrowserActivity;

public class GdprConsentDialog {
    private final Context context;
    /**
     * Holds the dialog most recently shown; it is null before the first show and after
     * dismissDialog.
     */
    private AlertDialog dialog;
    public GdprConsentDialog(Context context) {
        this.context = context;
    }

    // Show consent dialog.
    private void showConsentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate( R.layout.custom_exit_dialog, null);
        builder.setView(layout);
        TextView descriptionTextView = layout.findViewById(R.id.exitview);
        String description = context.getResources().getString(R.string.terms_dialog_desc_en);
        descriptionTextView.setText(description);
        // Non-cancelable, so back presses and taps outside the dialog do nothing and only its
        // buttons close it.
        builder.setCancelable(false)
                .setPositiveButton(this.context.getResources().getString(R.string.terms_positive_en), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // User takes action

                        GdprConsentDialog.this.acceptConsent();
                        dialog.cancel();
                    }
                })
                .setNeutralButton(this.context.getResources().getString(R.string.terms_neutral_en), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GdprConsentDialog.this.context.startActivity(new Intent(GdprConsentDialog.this.context, BrowserActivity.class));
                        // AlertDialog buttons dismiss the dialog when clicked, so a fresh dialog
                        // is built here to keep asking after the browser screen is left.
                        GdprConsentDialog.this.showConsentDialog();
                    }
                });
        dialog = builder.create();
        dialog.show();
        // getButton returns the views only after show(), which is why the colouring comes after
        // dialog.show().
        Button pbutton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        Button nbutton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        Button nstatebutton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL);
        nstatebutton.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
    }

    // user accepted
    public void acceptConsent() {
        // apply() writes asynchronously, and the key must match the one read in showIfNeeded, or
        // the dialog would keep reappearing.
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("isGdprAgreed", true).apply();
    }

    public void dismissDialog() {
        // Makes repeated calls, or a call before any dialog was shown, a no-op.
        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

    }
    public void showIfNeeded() {
        // Defaults to false, so a fresh install sees the dialog until the positive button is
        // pressed.
        if (!androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("isGdprAgreed", false) ) {
            try {
                // A dialog needs an Activity window, so any other kind of Context is skipped
                // silently.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity != null && !activity.isFinishing()) {
                        showConsentDialog();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
                //Activity finished already or invalid context, ignore it.
            }
        }
    }
}
