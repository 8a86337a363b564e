package com.lornenix.hdwallsappdesigns.dialogs;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.hd.fashion.style.latest.designer.bridal.lehenga.choli.R;
import com.lornenix.hdwallsappdesigns.utils.AppUtils;
import com.lornenix.hdwallsappdesigns.utils.Logger;

/**
 * Toasts and simple OK alerts. It keeps the alert it showed last, so dismiss() can close it.
 */
public class DialogHelper {

    private AlertDialog alertDialog;

    public void showMessage(Context context, String message) {
        try {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * An alert with an OK button. With finishOnOk it cannot be cancelled and OK finishes the
     * activity.
     */
    public void showAlert(final Activity activity, String title, String message, final boolean finishOnOk) {
        try {
            dismiss();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(title);
            builder.setMessage(message);
            builder.setCancelable(!finishOnOk);
            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                dialog.dismiss();
                if (finishOnOk) {
                    activity.finish();
                }
            });
            alertDialog = builder.create();
            alertDialog.show();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Shows the config's stored "notice_message".
     */
    public void showNotice(Activity activity) {
        showAlert(activity, activity.getString(R.string.app_name),
                AppUtils.getPrefString(activity, "notice_message", ""), false);
    }

    public void dismiss() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
            alertDialog = null;
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
