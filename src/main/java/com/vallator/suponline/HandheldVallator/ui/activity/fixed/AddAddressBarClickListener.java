/*
 * Forwards a click on the action bar's option-image container to the owning UserAddressActivity,
 * which opens the screen for adding an address.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.view.View;

class AddAddressBarClickListener implements View.OnClickListener {
    final UserAddressActivity activity;

    AddAddressBarClickListener(UserAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toAddNewAddress();
    }
}
