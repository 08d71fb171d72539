package com.obrotix.auto.background.changer.autobackgrounderaser.backgrounderaser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the saved picture and the folder that it was saved in, and shares it.
 */
public class ShareActivity extends Activity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_share);
        final Uri uri = getIntent().getData();
        ((ImageView) findViewById(R.id.share_image)).setImageURI(uri);
        ((TextView) findViewById(R.id.share_text)).setText(getString(R.string.saved_in, getIntent().getStringExtra("foldername")));

        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                startActivity(Intent.createChooser(send, getString(R.string.share)));
            }
        });
    }
}
