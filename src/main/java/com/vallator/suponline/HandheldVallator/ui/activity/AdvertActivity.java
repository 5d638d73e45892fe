/*
 * Inflates the advert layout and looks up its image view and text view once the activity is
 * created. The two views are kept in fields, but nothing here loads content into them.
 */
package com.vallator.suponline.HandheldVallator.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallator.suponline.HandheldVallator.R;

public class AdvertActivity extends AppCompatActivity {

    private ImageView mImageView;
    private TextView mTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert);

        // Runs after setContentView, because the findViewById lookups need the inflated layout.
        initView();
    }

    private void initView() {
        mImageView = (ImageView) findViewById(R.id.advert_iv);
        mTextView = (TextView) findViewById(R.id.advert_tv);

    }
}
