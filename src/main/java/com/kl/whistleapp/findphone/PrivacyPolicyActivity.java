/*
 * Shows the privacy policy, an HTML file bundled in the app's assets, in a WebView. Both the
 * on-screen back button and the system back key close the screen.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {

    ImageView back;
    WebView privacy_detail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacypolicyactivity);
        back = findViewById(R.id.btn_Back);
        privacy_detail = findViewById(R.id.wvprivacy);
        privacy_detail.loadUrl("file:///android_asset/pp_policy.html");
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_Back) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Just finishes this activity; the button handler above calls it too.
        finish();
    }
}
