package com.meldanex.toseasrshomal.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.meldanex.toseasrshomal.view.MessagePopup;

/**
 * Static messages by kind over MessagePopup (errors red, successes green, everything else as
 * information; the popup's button closes it), toasts, and the loading dialog that ApiHandler shows
 * while a request runs. context must be an Activity except for the toasts.
 */
public class MessageDialogs {

    private static ProgressDialog loading;

    // One loading dialog at a time: a new one replaces the last. It can't be cancelled by the user.
    public static void showLoading(Context context, String title, String message) {
        hideLoading(context);
        loading = ProgressDialog.show(context, title, message, true, false);
    }

    public static void hideLoading(Context context) {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        loading = null;
    }

    public static void showError(Context context, String message) {
        MessagePopup.showErrorDismiss(message, (Activity) context);
    }

    public static void showErrorDialog(Context context, String message) {
        showError(context, message);
    }

    public static void showErrorMessage(Context context, String message) {
        showError(context, message);
    }

    public static void showSuccess(Context context, String message) {
        MessagePopup.showSuccessDismiss(message, (Activity) context);
    }

    public static void showSuccessMessage(Context context, String message) {
        showSuccess(context, message);
    }

    public static void showMessage(Context context, String message) {
        MessagePopup.showInfoDismiss(message, (Activity) context);
    }

    public static void show(Context context, String message) {
        showMessage(context, message);
    }

    public static void showDialog(Context context, String message) {
        showMessage(context, message);
    }

    public static void showAlert(Context context, String message) {
        showMessage(context, message);
    }

    public static void showInfo(Context context, String message) {
        showMessage(context, message);
    }

    public static void showInfoDialog(Context context, String message) {
        showMessage(context, message);
    }

    public static void showWarningDialog(Context context, String message) {
        showMessage(context, message);
    }

    public static void showErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showSuccessToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
