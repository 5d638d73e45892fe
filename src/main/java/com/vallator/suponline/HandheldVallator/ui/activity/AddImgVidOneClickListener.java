package com.vallator.suponline.HandheldVallator.ui.activity;

import android.view.View;

//Repeated clicks are filtered out by the ClickFilterHook aspect
class AddImgVidOneClickListener implements View.OnClickListener {
    final ProblemDescriptionActivity activity;

    AddImgVidOneClickListener(ProblemDescriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Opens the shared selector. Results go to the first empty box, not necessarily this one.
        activity.imageSelect();
    }
}
