/*
 * Forwards a click on the action bar's option image to the owning UserAddressActivity, which then
 * opens the screen for adding a new address.
 */
package com.vallator.suponline.HandheldVallator.ui.activity.fixed;

import android.view.View;

class AddAddressClickListener implements View.OnClickListener {
    final UserAddressActivity activity;

    AddAddressClickListener(UserAddressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.toAddNewAddress();
    }
}
