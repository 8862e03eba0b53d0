/*
 * Collects a real name and an ID number in a dialog and hands both strings to an IdentifyCallback.
 * onCreate inflates the layout, finds the two fields and two buttons, and hides cancel when
 * forceIdentify is 1, so confirm is the only button left. Both buttons share one listener that
 * tells them apart by resource id. The dialog neither checks the input nor dismisses itself; that
 * is left to the callback.
 */
package com.valnonor.sdk.d;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.util.MResource;

public class IdentifyDialog extends AlertDialog {
    private Context context;
    private EditText realNameEdit;
    private EditText idNumberEdit;
    private Button cancelButton;
    private Button confirmButton;
    private IdentifyCallback callback;

    public IdentifyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The callback must be set before either button is tapped, because the click handler calls it
     * without a null check.
     */
    public void setCallback(IdentifyCallback callback) {
        this.callback = callback;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater
                .inflate(
                        MResource.getIdByName(context, "layout",
                                "valnonor_indentify"), null);
        setContentView(rootView);
        realNameEdit = rootView.findViewById(MResource.getIdByName(
                context, "id", "et_username"));
        idNumberEdit = rootView.findViewById(MResource.getIdByName(
                context, "id", "et_identify"));
        cancelButton = rootView.findViewById(MResource.getIdByName(
                context, "id", "btn_cancel"));

        cancelButton.setOnClickListener(new ButtonClickListener());
        if (ValnonorSDKAppService.forceIdentify == 1) {
            cancelButton.setVisibility(View.GONE);
        }
        confirmButton = rootView.findViewById(MResource.getIdByName(
                context, "id", "btn_in"));
        confirmButton.setOnClickListener(new ButtonClickListener());
    }

    /**
     * Ids are resolved by name through MResource on every click and compared with the clicked
     * view; the text is passed exactly as typed.
     */
    private class ButtonClickListener implements android.view.View.OnClickListener {
        public void onClick(View v) {
            int vId = v.getId();
            if (vId == MResource.getIdByName(context, "id", "btn_in")) {
                callback.onConfirm(realNameEdit.getText().toString(), idNumberEdit.getText().toString());
            }
            if (vId == MResource.getIdByName(context, "id", "btn_cancel")) {
                callback.onCancel();
            }
        }
    }

    public static interface IdentifyCallback {

        public void onCancel();

        public void onConfirm(String realName, String idNumber);
    }
}
