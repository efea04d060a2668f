/*
 * Runs the app's main screen: three alert toggles (sound, flash, vibrate) and a detection switch,
 * a drawer menu, help and rating dialogs, and AdMob banner and interstitial ads. onCreate restores
 * the stored states from the "whistleapp" preferences into public static fields and button images,
 * creates the notification channel and schedules a daily broadcast to NotifyReceiver. Each toggle
 * tap in onClick flips its field and saves it. While detection is on, the tap also changes the
 * matching icon in MyForeGroundService's notification view and re-posts it through the static nm.
 * The switch starts or stops MyForeGroundService, and back presses may open a rate dialog whose
 * answers are counted in a separate "apprater" preferences file.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Random;

/**
 * Serves as the click listener for every button and menu row it wires, and also for the two
 * buttons of the rate dialog, so one switch on the view id in onClick handles them all.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Loaded from the "apprater" file in onBackPressed; once true, the rate dialog is no longer
     * offered.
     */
    boolean shownever = false;
    /**
     * Number of Rate now presses in the back-press dialog, read from "show_rate" before the dialog
     * can appear and incremented by the rate_nowdi case.
     */
    int counter_ratenow;

    /**
     * Static, so these are reachable without an instance; each onCreate replaces them with the
     * views of the newest screen.
     */
    public static ImageView music, vibe, flash, setting;
    ImageView help;
    LinearLayout more_apps, rate_app, share_app, privacy_app, ringtone;

    ImageView drawer_img;
    DrawerLayout drawer;
    Dialog dialog;
    ImageView txtlater, txtrate;

    /**
     * Detection switch state, 0 off and 1 on, mirrored under the "tooglestatus" key; toggle taps
     * touch the service notification only while it is 1.
     */
    public static int toggle_temp;
    public static ImageView service_toggle;

    /**
     * nm is set by createchannel during onCreate; onClick re-posts notification through it under
     * the id parsed from id1.
     */
    public static NotificationManager nm;
    public static Notification notification;


    /**
     * Serves as the notification channel id and, through Integer.parseInt, as the notification id:
     * "001" gives 1.
     */
    public static String id1 = "001";

    /**
     * Alert choices read in onCreate and flipped in onClick; each change is written to the
     * preference key of the same name.
     */
    public static boolean vibestatus, flashstatus, musicstatus;
    private AdView klAdView;
    boolean isshowhelp;


    /**
     * Holds at most one loaded ad; showInterstitialAdMob clears it after use.
     */
    private InterstitialAd klInterstitialAd;
    String TAG="Full_ads";
    public static TextView selectedRingTxt;
    ImageView selectRingBtn;

    private void loadInterstitialAdMob() {   //Loads an AdMob interstitial ad
        // A request to load an ad.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the id_full string resource; the result arrives later through
        // the callback, so a show right after this call finds no ad yet.
        InterstitialAd.load(this,getString(R.string.id_full), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // klInterstitialAd stays null until an ad is loaded.
                        klInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error

                        Log.i(TAG, loadAdError.getMessage());
                        // Clearing on failure makes showInterstitialAdMob skip the ad; no retry is
                        // made here.
                        klInterstitialAd = null;
                    }
                });
    }

    private void showInterstitialAdMob() {   //Shows the interstitial if one has loaded

        if (klInterstitialAd != null) {
            klInterstitialAd.show(this);
            // A shown ad shows only once: it is dropped and the next one requested.
            klInterstitialAd = null;
            loadInterstitialAdMob();
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.startingscreenpage);
        // Started early, so an interstitial may already be loaded when the user leaves through the
        // ringtone or settings buttons.
        loadInterstitialAdMob();

        klAdView = findViewById(R.id.adView);
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The banner loads on its own; this activity keeps no callback for it.
        klAdView.loadAd(adRequest);

        drawer = findViewById(R.id.drawer_layout);
        drawer_img = findViewById(R.id.btnmenu);
        help = findViewById(R.id.btnhelp);

        // The menu button opens the drawer from the start edge; the drawer rows close it again in
        // their onClick cases.
        drawer_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        more_apps = findViewById(R.id.moreapps_ly);
        rate_app = findViewById(R.id.rateus_ly);
        share_app = findViewById(R.id.shareapp_ly);
        privacy_app = findViewById(R.id.privacypolicy_ly);

        music = findViewById(R.id.btn_music);
        flash = findViewById(R.id.btn_flash);
        vibe = findViewById(R.id.btn_vibrate);
        setting = findViewById(R.id.btn_setting);
        ringtone = findViewById(R.id.btn_ring);
        selectedRingTxt = findViewById(R.id.selectedRingTxt);
        selectRingBtn = findViewById(R.id.selectRingBtn);

        // All of these, plus the switch below, go to onClick, which tells them apart by view id.
        music.setOnClickListener(this);
        flash.setOnClickListener(this);
        vibe.setOnClickListener(this);
        setting.setOnClickListener(this);
        ringtone.setOnClickListener(this);
        more_apps.setOnClickListener(this);
        rate_app.setOnClickListener(this);
        share_app.setOnClickListener(this);
        privacy_app.setOnClickListener(this);
        help.setOnClickListener(this);

        service_toggle = findViewById(R.id.servicetogglebutton);
        service_toggle.setOnClickListener(this);

        // On first run the defaults are sound on, flash off, vibrate on,
        // the service switch at 0 (off) and help not yet shown. Keep the stored key spellings,
        // including "tooglestatus", or saved settings will no longer be found.
        final SharedPreferences spbb = getSharedPreferences("whistleapp", MODE_PRIVATE);
        // The chosen ringtone's display name; "leveling up" is shown until a name is stored.
        String selectionName = spbb.getString("selection_name", "leveling up");
        selectedRingTxt.setText(selectionName);
        musicstatus = spbb.getBoolean("musicstatus", true);
        flashstatus = spbb.getBoolean("flashstatus", false);
        vibestatus = spbb.getBoolean("vibestatus", true);
        toggle_temp = spbb.getInt("tooglestatus", 0);
        isshowhelp = spbb.getBoolean("showhelp", false);

        if (!musicstatus) {
            music.setImageResource(R.drawable.music_unpresed);
        } else {

            music.setImageResource(R.drawable.music_presed);
            // Writing the true value back stores the default on first run, so the key exists
            // afterwards; the off branch writes nothing, since that value was already read from
            // storage.
            SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
            SharedPreferences.Editor ed = sf.edit();
            ed.putBoolean("musicstatus", musicstatus);
            ed.commit();
        }
        // Flash is only shown here, never written back, so its default false stays unstored until
        // the user taps it.
        if (!flashstatus) {
            flash.setImageResource(R.drawable.flash_unpresed);
        } else {
            flash.setImageResource(R.drawable.flash_presed);
        }
        if (!vibestatus) {
            vibe.setImageResource(R.drawable.vibrate_unpresed);
        } else {
            vibe.setImageResource(R.drawable.vibrate_presed);
            // Same first-run write-back as for music.
            SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
            SharedPreferences.Editor ed = sf.edit();
            ed.putBoolean("vibestatus", vibestatus);
            ed.commit();
        }
        // Any stored value other than 0 shows the switch as on.
        if (toggle_temp == 0) {
            service_toggle.setImageResource(R.drawable.switch_off);
        } else {
            service_toggle.setImageResource(R.drawable.switch_on);
        }

        // Help opens by itself only on the first run, because the flag is saved right after; the
        // help button still opens it later.
        if (!isshowhelp) {
            help_dialog();
            SharedPreferences helpPreference = getSharedPreferences("whistleapp", MODE_PRIVATE);
            SharedPreferences.Editor helpstatusEdit = helpPreference.edit();
            helpstatusEdit.putBoolean("showhelp", true);
            helpstatusEdit.commit();
        }

        // Must run before any toggle tap, since onClick re-posts the notification through nm,
        // which is set here.
        createchannel();

        // A daily reminder notification, posted by NotifyReceiver.
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0, new Intent(this, NotifyReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setInexactRepeating(AlarmManager.RTC,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
    }


    /**
     * Dispatches on the clicked view's id. Every alert toggle follows one pattern: flip the field,
     * swap the button image, commit the new value and, if detection is on and the service's view
     * exists, change the matching icon and re-post with nm.notify(1, notification).
     */
    public void onClick(View view) {

        switch (view.getId()) {


            case R.id.btn_music:
                if (!musicstatus) {

                    musicstatus = true;
                    music.setImageResource(R.drawable.music_presed);
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putBoolean("musicstatus", musicstatus);
                    ed.commit();
                    // Both checks must pass, detection on and MyForeGroundService.contentView
                    // present; otherwise only the screen and storage change.
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_presed);
                            // Changing the RemoteViews alone does not refresh what is shown;
                            // notifying again with the same id 1 replaces the posted notification.
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                } else {
                    musicstatus = false;
                    music.setImageResource(R.drawable.music_unpresed);
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putBoolean("musicstatus", musicstatus);
                    ed.commit();
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nring, R.drawable.musicnoty_unpresed);
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                }
                break;

            case R.id.btn_flash:

                if (!flashstatus) {
                    flashstatus = true;
                    flash.setImageResource(R.drawable.flash_presed);
                    SharedPreferences px = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor pd = px.edit();
                    pd.putBoolean("flashstatus", flashstatus);
                    pd.commit();
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_presed);
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                } else {
                    flashstatus = false;
                    flash.setImageResource(R.drawable.flash_unpresed);
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putBoolean("flashstatus", flashstatus);
                    ed.commit();
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nflash, R.drawable.flashnoty_unpresed);
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                }
                break;
            case R.id.btn_vibrate:
                if (!vibestatus) {
                    vibestatus = true;
                    vibe.setImageResource(R.drawable.vibrate_presed);
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putBoolean("vibestatus", vibestatus);
                    ed.commit();
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_presed);
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                } else {
                    vibestatus = false;
                    vibe.setImageResource(R.drawable.vibrate_unpresed);
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putBoolean("vibestatus", vibestatus);
                    ed.commit();
                    if (toggle_temp == 1) {
                        if (MyForeGroundService.contentView != null) {
                            MyForeGroundService.contentView.setImageViewResource(R.id.btn_nvib, R.drawable.vibrationnoty_unpresed);
                            nm.notify(Integer.parseInt(id1), notification);
                        }
                    }
                }
                break;

            case R.id.btn_ring:

                // The pressed image is shown first and the navigation is delayed 150 ms, so the
                // press stays visible.
                selectRingBtn.setImageResource(R.drawable.ringtone_press);
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectRingBtn.setImageResource(R.drawable.ringtone_normal);
                        Intent ringtones = new Intent(MainActivity.this, Ringtone_Activity.class);
                        startActivity(ringtones);
                        // This screen finishes, so it leaves the back stack; the interstitial is
                        // shown after the new activity has been started.
                        finish();
                        showInterstitialAdMob();
                    }
                }, 150);

                break;
            case R.id.btn_setting:
                // Unlike the ringtone path, this activity stays open under SettingActivity.
                Intent op = new Intent(MainActivity.this, SettingActivity.class);
                startActivity(op);
                showInterstitialAdMob();
                break;

            case R.id.moreapps_ly:
                // Opens the store's developer page in whatever app handles the view intent, then
                // closes the drawer.
                Intent i1 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample Apps"));
                startActivity(i1);
                drawer.closeDrawer(Gravity.START);
                break;

            case R.id.rateus_ly:
                // The drawer is closed before the rate dialog opens over the screen.
                drawer.closeDrawer(Gravity.START);
                manuRateusview();
                break;
            case R.id.shareapp_ly:
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The message carries the app name and a store link built from this package's
                // name; a package a.b gives a link ending in details?id=a.b.
                share.putExtra(Intent.EXTRA_TEXT, "Try this awesome application " +
                        getResources().getString(R.string.app_name) + " .click the link to download now " +
                        "http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share using"));
                drawer.closeDrawer(Gravity.START);
                break;
            case R.id.btnhelp:
                help_dialog();
                break;
            case R.id.servicetogglebutton:
                SharedPreferences spo = getSharedPreferences("whistleapp", MODE_PRIVATE);
                // The state is read back from storage instead of the field, so each tap flips
                // whatever is saved.
                toggle_temp = spo.getInt("tooglestatus", 0);
                if (toggle_temp == 0) {
                    toggle_temp = 1;
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putInt("tooglestatus", toggle_temp);
                    ed.commit();
                    service_toggle.setImageResource(R.drawable.switch_on);

                    // From Android O on, a service started this way must become a foreground
                    // service, which ContextCompat.startForegroundService requests; older versions
                    // use startService.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent service = new Intent(this, MyForeGroundService.class);
                        service.putExtra("times", 5);
                        ContextCompat.startForegroundService(this, service);

                    } else {
                        Intent service = new Intent(this, MyForeGroundService.class);
                        service.putExtra("times", 5);
                        startService(service);
                    }

                    Toast.makeText(MainActivity.this, "Whitsle detection On", Toast.LENGTH_SHORT).show();
                } else {
                    toggle_temp = 0;
                    SharedPreferences sf = getSharedPreferences("whistleapp", MODE_PRIVATE);
                    SharedPreferences.Editor ed = sf.edit();
                    ed.putInt("tooglestatus", toggle_temp);
                    ed.commit();
                    service_toggle.setImageResource(R.drawable.switch_off);
                    // Stopping works the same way on every version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Intent service = new Intent(this, MyForeGroundService.class);
                        stopService(service);

                    } else {
                        Intent service = new Intent(this, MyForeGroundService.class);
                        stopService(service);
                    }

                    Toast.makeText(MainActivity.this, "Whitsle detection Off", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.privacypolicy_ly:
                Intent op_ = new Intent(this, PrivacyPolicyActivity.class);
                startActivity(op_);
                drawer.closeDrawer(Gravity.START);
                break;

            // Ids from rating_layout: rating_view sets this activity as their listener, so these
            // cases are reached only while dialog holds that dialog.
            case R.id.remindmedi:
                // Remind me later closes the dialog and the activity after 50 ms without changing
                // the rate counters.
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        dialog.dismiss();
                        finish();
                    }
                }, 50);
                break;

            case R.id.rate_nowdi:
                new android.os.Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The count is saved under "show_rate", and the second Rate now press also
                        // sets "shownever": stored 0 becomes 1 on the first press, then 1 becomes
                        // 2 on the next, after which onBackPressed stops offering the dialog.
                        counter_ratenow++;
                        SharedPreferences sf = getSharedPreferences("apprater", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sf.edit();
                        editor.putInt("show_rate", counter_ratenow);
                        if (counter_ratenow == 2) {
                            editor.putBoolean("shownever", true);
                        }
                        // apply writes in the background, unlike the commit calls elsewhere,
                        // before the activity finishes.
                        editor.apply();

                        // The store page opens, then the dialog and this activity close.
                        rate_option();
                        dialog.dismiss();
                        finish();
                    }
                }, 50);
                break;
        }
    }

    /**
     * Builds a new dialog on every call; the close button dismisses that same instance through the
     * final local.
     */
    private void help_dialog() {
        final Dialog dia = new Dialog(this);
        dia.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dia.setContentView(R.layout.helpdialog_itemlist);
        ImageView helpCloseBtn = dia.findViewById(R.id.helpCloseBtn);

        helpCloseBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dia.dismiss();
            }
        });
        dia.show();
    }
        /*
        From here we call our custom dialog manu Rateus
         */

    public Dialog manuRateDialog;
    ImageView manuRateNowBtn;

    /**
     * Drawer-menu rating dialog: it can be cancelled and its presses are not counted, unlike the
     * back-press dialog, and its button opens this app's store page.
     */
    public void manuRateusview() {

        manuRateDialog = new Dialog(this);
        manuRateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        manuRateDialog.setCancelable(true);
        // The transparent window background lets the layout's own shape show without the default
        // dialog frame.
        manuRateDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        manuRateDialog.setContentView(R.layout.manu_ratinglayout);
        manuRateNowBtn = manuRateDialog.findViewById(R.id.manuRateNowBtn);

        manuRateNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                manuRateDialog.dismiss();
                Intent i10 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(i10);

            }
        });


        manuRateDialog.show();
    }

    /**
     * Opens this app's store listing; used by the Rate now case of the back-press dialog.
     */
    public void rate_option() {
        Intent i10 = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName()));
        startActivity(i10);
    }


    /**
     * Channels exist only from Android O on; below that only the manager is fetched, so nm is set
     * on every version.
     */
    void createchannel() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            CharSequence name = "Test Channel 1";
            String description = "xyz";
            // Low importance posts the notification without sound.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel id is id1, the same string the notification id is parsed from.
            NotificationChannel mChannel = new NotificationChannel(id1, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setShowBadge(true);
            nm.createNotificationChannel(mChannel);

        } else {

            nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    //Shows the rate-the-app dialog
    private void rating_view() {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancellable, so back and outside taps leave it open; only its two buttons, handled
        // in onClick, close it.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.rating_layout);


        txtlater = dialog.findViewById(R.id.remindmedi);
        txtrate = dialog.findViewById(R.id.rate_nowdi);
        txtrate.setOnClickListener(this);
        txtlater.setOnClickListener(this);
        dialog.show();
    }


    /**
     * While the rate dialog can still be offered, back closes an open drawer first; otherwise
     * about half the presses show the dialog and the rest finish.
     */
    public void onBackPressed() {

        SharedPreferences sf = getSharedPreferences("apprater", MODE_PRIVATE);
        counter_ratenow = sf.getInt("show_rate", 0);
        shownever = sf.getBoolean("shownever", false);
        if (!shownever) {

            // Within this class the count reaches 2 only together with "shownever", so this test
            // passes whenever that flag is false.
            if (counter_ratenow < 2) {
                if (drawer.isDrawerOpen(Gravity.START)) {
                    drawer.closeDrawers();
                } else {
                    Random ran = new Random();
                    // nextInt(100) gives 0 to 99, and the 50 even values show the dialog: 42 shows
                    // it, while 17 finishes the activity.
                    int i3 = ran.nextInt(100);
                    if (i3 % 2 == 0) {
                        rating_view();
                    } else {
                        finish();
                    }
                }
            }

        } else {
            // Once the user has rated twice, back closes the drawer first and otherwise finishes
            // at once.
            if (drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawers();
            } else {
                finish();
            }
        }
    }

}
