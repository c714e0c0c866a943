package com.example.commonResources;

/**
 * Implemented by the activity that shows a {@link MyCustomAlertDialog}: the dialog's buttons call it.
 */
public interface MyCustomAlertDialogCommunicator {
    void responseOnYesBtn();

    void responseOnOkBtn();

    void responseOnSettingBtn();
}
