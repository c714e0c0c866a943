/*
 * A LinearLayout built in code holding one close button; clicking it clears CampaignManager's data
 * and marks no campaign as running.
 */
package com.garriza.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garriza.manager.CampaignManager;
import com.garriza.rebook.R;

/**
 * The buttons shown over the main screen while a campaign runs there: close removes the overlay.
 */
public class OverlayButtons extends LinearLayout {

    public OverlayButtons(Context context) {
        super(context);
        Button btnClose = new Button(context);
        btnClose.setId(R.id.btn_overlay_close);
        btnClose.setText(R.string.overlay_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click changes only CampaignManager's static state; this view does not remove
                // itself.
                CampaignManager.clearData();
                CampaignManager.isCampaignRunning = false;
            }
        });
        addView(btnClose);
    }
}
