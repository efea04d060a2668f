/*
 * Settings screen with two three-way selectors, one for vibration strength and one for flash. A
 * tap marks one button as pressed and clears the other two. It then saves the three flags and a
 * level number to the "whistleapp" preferences: commonvibe 300, 600 or 900, or commonflash 400,
 * 800 or 1200. onCreate restores the button images from the saved flags. Back shows the
 * interstitial ad if it has loaded.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class SettingActivity extends Activity implements View.OnClickListener {

    ImageView low_vibe,medium_vibe,high_vibe,low_flash,medium_flash,high_flash,back;

    private AdView klAdView;
    /**
     * These flags mirror the saved preferences, and after any tap exactly one flag in each group
     * of three is true.
     */
    boolean lowvibestatus,midvibestatus,highvibestatus,flashlowsts,flashmidsts,flashhighsts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.settingactivity);
        loadInterstitialAdMob();
        klAdView=findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        klAdView.loadAd(adRequest);


        low_vibe =findViewById(R.id.btn_lowvibe);
        medium_vibe=findViewById(R.id.btn_midvibe);
        high_vibe=findViewById(R.id.btn_highvibe);
        low_flash=findViewById(R.id.btn_flashlow);
        medium_flash=findViewById(R.id.btn_flashmid);
        high_flash=findViewById(R.id.btn_flashhigh);
        back=findViewById(R.id.btnback);

        low_vibe.setOnClickListener(this);
        medium_vibe.setOnClickListener(this);
        high_vibe.setOnClickListener(this);
        low_flash.setOnClickListener(this);
        medium_flash.setOnClickListener(this);
        high_flash.setOnClickListener(this);
        back.setOnClickListener(this);

        // With nothing saved yet, the defaults select the low vibration and low flash buttons.
        SharedPreferences sp = getSharedPreferences("whistleapp", MODE_PRIVATE);
        lowvibestatus = sp.getBoolean("lowvibestatus", true);
        midvibestatus = sp.getBoolean("midvibestatus", false);
        highvibestatus = sp.getBoolean("highvibestatus", false);
        flashlowsts = sp.getBoolean("flashlowsts", true);
        flashmidsts = sp.getBoolean("flashmidsts", false);
        flashhighsts = sp.getBoolean("flashhighsts", false);

        // Each image follows only its own flag, so the screen shows whatever combination of flags
        // was saved.
        if(!lowvibestatus)
        {
            low_vibe.setImageResource(R.drawable.vibe1_unpress);
        }
        else
        {
            low_vibe.setImageResource(R.drawable.vibe1_press);
        }

        if(!midvibestatus)
        {
            medium_vibe.setImageResource(R.drawable.vibe2_unpress);
        }
        else
        {
            medium_vibe.setImageResource(R.drawable.vibe2_press);
        }

        if(!highvibestatus)
        {
            high_vibe.setImageResource(R.drawable.vibe3_unpress);
        }
        else
        {
            high_vibe.setImageResource(R.drawable.vibe3_press);
        }
        if(!flashlowsts)
        {
            low_flash.setImageResource(R.drawable.flash1_unpress);
        }
        else
        {
            low_flash.setImageResource(R.drawable.flash1_press);
        }

        if(!flashmidsts)
        {
            medium_flash.setImageResource(R.drawable.flash2_unpress);
        }
        else
        {
            medium_flash.setImageResource(R.drawable.flash2_press);
        }

        if(!flashhighsts)
        {
            high_flash.setImageResource(R.drawable.flash3_unpress);
        }
        else
        {
            high_flash.setImageResource(R.drawable.flash3_press);
        }

    }

    /**
     * Null until the load callback succeeds, and set back to null if loading fails, so
     * showInterstitialAdMob shows nothing in that case.
     */
    private InterstitialAd klInterstitialAd;
    String TAG = "Full_ads";
    private void loadInterstitialAdMob() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this,getString(R.string.id_full), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        klInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        klInterstitialAd = null;
                    }
                });
    }
    private void showInterstitialAdMob(){
        if (klInterstitialAd != null) {
            klInterstitialAd.show(this);
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }




    @Override
    public void onClick(View v) {

        // Each selector case sets the three flags, updates all three images and writes all three
        // flags, so a level chosen earlier is cleared in storage as well as on screen.
        switch (v.getId()) {
            case R.id.btnback:
                onBackPressed();
                break;

            case R.id.btn_lowvibe:

                lowvibestatus = true;
                midvibestatus = false;
                highvibestatus = false;

                low_vibe.setImageResource(R.drawable.vibe1_press);
                medium_vibe.setImageResource(R.drawable.vibe2_unpress);
                high_vibe.setImageResource(R.drawable.vibe3_unpress);

                SharedPreferences.Editor editor = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                // Each vibration level adds 300, so low, mid and high store 300, 600 and 900.
                editor.putInt("commonvibe", 300);
                editor.putBoolean("lowvibestatus",lowvibestatus);
                editor.putBoolean("midvibestatus",midvibestatus);
                editor.putBoolean("highvibestatus",highvibestatus);
                // commit() writes synchronously, so the new level is saved by the time the tap
                // returns.
                editor.commit();

                break;

            case R.id.btn_midvibe:

                lowvibestatus = false;
                midvibestatus = true;
                highvibestatus = false;

                low_vibe.setImageResource(R.drawable.vibe1_unpress);
                medium_vibe.setImageResource(R.drawable.vibe2_press);
                high_vibe.setImageResource(R.drawable.vibe3_unpress);


                SharedPreferences.Editor editor1 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                editor1.putInt("commonvibe", 600);
                editor1.putBoolean("lowvibestatus",lowvibestatus);
                editor1.putBoolean("midvibestatus",midvibestatus);
                editor1.putBoolean("highvibestatus",highvibestatus);
                editor1.commit();

                break;

            case R.id.btn_highvibe:

                lowvibestatus = false;
                midvibestatus = false;
                highvibestatus = true;

                low_vibe.setImageResource(R.drawable.vibe1_unpress);
                medium_vibe.setImageResource(R.drawable.vibe2_unpress);
                high_vibe.setImageResource(R.drawable.vibe3_press);

                SharedPreferences.Editor editor2 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                editor2.putInt("commonvibe", 900);
                editor2.putBoolean("lowvibestatus",lowvibestatus);
                editor2.putBoolean("midvibestatus",midvibestatus);
                editor2.putBoolean("highvibestatus",highvibestatus);
                editor2.commit();

                break;

            case R.id.btn_flashlow:


                flashlowsts = true;
                flashmidsts = false;
                flashhighsts = false;

                low_flash.setImageResource(R.drawable.flash1_press);
                medium_flash.setImageResource(R.drawable.flash2_unpress);
                high_flash.setImageResource(R.drawable.flash3_unpress);
                SharedPreferences.Editor editor3 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                // Each flash level adds 400, so low, mid and high store 400, 800 and 1200.
                editor3.putInt("commonflash", 400);
                editor3.putBoolean("flashlowsts",flashlowsts);
                editor3.putBoolean("flashmidsts",flashmidsts);
                editor3.putBoolean("flashhighsts",flashhighsts);

                editor3.commit();
                break;

            case R.id.btn_flashmid:


                flashlowsts = false;
                flashmidsts = true;
                flashhighsts = false;


                low_flash.setImageResource(R.drawable.flash1_unpress);
                medium_flash.setImageResource(R.drawable.flash2_press);
                high_flash.setImageResource(R.drawable.flash3_unpress);
                SharedPreferences.Editor editor4 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                editor4.putInt("commonflash", 800);
                editor4.putBoolean("flashlowsts",flashlowsts);
                editor4.putBoolean("flashmidsts",flashmidsts);
                editor4.putBoolean("flashhighsts",flashhighsts);
                editor4.commit();
                break;
            case R.id.btn_flashhigh:

                flashlowsts = false;
                flashmidsts = false;
                flashhighsts = true;


                low_flash.setImageResource(R.drawable.flash1_unpress);
                medium_flash.setImageResource(R.drawable.flash2_unpress);
                high_flash.setImageResource(R.drawable.flash3_press);
                SharedPreferences.Editor editor5 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
                editor5.putInt("commonflash", 1200);
                editor5.putBoolean("flashlowsts",flashlowsts);
                editor5.putBoolean("flashmidsts",flashmidsts);
                editor5.putBoolean("flashhighsts",flashhighsts);

                editor5.commit();
                break;
        }
    }


    /**
     * The ad is shown first, and then the default back handling finishes this screen and returns
     * to the one that opened it.
     */
    @Override
    public void onBackPressed() {
        showInterstitialAdMob();
        super.onBackPressed();
    }
}
