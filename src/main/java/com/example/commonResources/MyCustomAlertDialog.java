/*
 * Builds and shows a titled Yes/No dialog from a layout resource and reports the choice back to
 * the activity that created it. The constructor binds the communicator once. Each
 * showDialogToConfirmLogoutBox call first closes the dialog shown before, so one instance keeps at
 * most one dialog on screen.
 */
package com.example.commonResources;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garriza.rebook.R;

/**
 * A title, a message and Yes / No buttons. The activity that creates it must implement
 * {@link MyCustomAlertDialogCommunicator}: Yes calls responseOnYesBtn, No calls responseOnOkBtn.
 */
public class MyCustomAlertDialog {
    private Activity activity;
    private MyCustomAlertDialogCommunicator communicator;
    private Dialog dialog;

    public MyCustomAlertDialog(Activity activity) {
        this.activity = activity;
        // Throws ClassCastException right here if the activity does not implement the
        // communicator.
        this.communicator = (MyCustomAlertDialogCommunicator) activity;
    }

    public void showDialogToConfirmLogoutBox(String title, String msg) {
        myCustomAlertDialogDismiss();
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_custom_alert_dialog);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.tvMessage)).setText(msg);
        Button btnYes = (Button) dialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) dialog.findViewById(R.id.btnNo);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Yes closes the dialog before the callback runs, so the callback may open another
                // dialog.
                myCustomAlertDialogDismiss();
                communicator.responseOnYesBtn();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No leaves the dialog showing; closing it is up to the callback, for example
                // through myCustomAlertDialogDismiss.
                communicator.responseOnOkBtn();
            }
        });
        dialog.show();
    }

    /**
     * Does nothing before the first dialog is built or once it is already closed.
     */
    public void myCustomAlertDialogDismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
