/*
 * First-run choice between online and offline use. Each button stores the onlineApp preference,
 * sets userChoose to true and opens the next screen: login for online, GcmStoreActivity for
 * offline.
 */
package com.teldatra.apps.krwiodawcy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.teldatra.apps.krwiodawcy.v3.R;

public class ChooseAppActivity extends Activity implements View.OnClickListener {

    private Button online, offline;
    private TextView onlineAppTV, offlineAppTV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_app);

        online = (Button) findViewById(R.id.online_select);
        offline = (Button) findViewById(R.id.offline_select);

        online.setOnClickListener(this);
        offline.setOnClickListener(this);

        onlineAppTV = (TextView) findViewById(R.id.onlineAppTV);
        offlineAppTV = (TextView) findViewById(R.id.offlineAppTV);

        // The strings contain HTML markup, which Html.fromHtml turns into styled text.
        onlineAppTV.setText(Html.fromHtml(getString(R.string.online_text)));
        offlineAppTV.setText(Html.fromHtml(getString(R.string.offline_text)));

    }

    @Override
    public void onClick(View v) {

        Intent intent;

        switch (v.getId()) {
            case R.id.online_select:
                MyApp.getPrefs().edit().putBoolean("onlineApp", true).commit();
                MyApp.getPrefs().edit().putBoolean("userChoose", true).commit();
                intent = new Intent(getApplicationContext(), LoginActivity.class);
                break;
            case R.id.offline_select:
                MyApp.getPrefs().edit().putBoolean("onlineApp", false).commit();
                MyApp.getPrefs().edit().putBoolean("userChoose", true).commit();
                intent = new Intent(getApplicationContext(), GcmStoreActivity.class);
                break;
            // Any other view stores the offline choice but goes straight to the home screen.
            default:
                MyApp.getPrefs().edit().putBoolean("onlineApp", false).commit();
                MyApp.getPrefs().edit().putBoolean("userChoose", true).commit();
                intent = new Intent(getApplicationContext(), HomeActivity.class);
                break;
        }

        // finish is not called, so this screen stays below the one opened.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);

    }
}
