package com.elrotec.link;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OdinLinkActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Finishes at once with no layout. LinkManager takes a link that starts this activity
        // from its creation event; onNewIntent passes later links to the SDK.
        finish();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        OdinLink.updateNewIntent(intent, this);
    }
}
