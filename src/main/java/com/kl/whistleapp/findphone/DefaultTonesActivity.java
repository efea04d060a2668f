/*
 * Lists seventeen bundled raw tones and lets the user preview them one at a time through the
 * shared MediaPlayer mp1. On confirmation it saves the chosen tone to the "whistleapp" preferences
 * and returns to MainActivity. ring_list and ringid_list are parallel arrays indexed by list
 * position, so they must keep the same length and order. selectPosition marks the tone now playing
 * and the saved "selection_pose" marks the chosen one, and getView reads both to pick each row's
 * icon and text colour. An interstitial ad loads at creation and is shown on Back, and a banner
 * loads into adView.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.Arrays;

public class DefaultTonesActivity extends Activity implements View.OnClickListener {
	ListView defsong_list;
	ImageView back;
	ArrayList<String> def_ringlist;
	MediaPlayer mp1;
	LinearLayout play_tonelay;
	/**
	 * Index i here pairs with ringid_list[i]; for example, position 8 shows "jazz" and plays
	 * R.raw.jazz.
	 */
	final String ring_list[] = {"leveling up", "marble down", "telephonic pro", "exclamtrytuning", "gold horney", "charming", "customise ring", "hevvy level", "jazz", "Laser Gun", "lucky spin", "natural", "Rifle Shot Echo", "Tin ringer", "Train Horney", "Waving tune", "winner music"};
	final int ringid_list[] = {R.raw.leveling_up, R.raw.marble_down, R.raw.telephonic_pro, R.raw.exclamtrytuning, R.raw.gold_horney, R.raw.charming, R.raw.customise_ring, R.raw.hevvy_level, R.raw.jazz, R.raw.laser_gun, R.raw.lucky_spin, R.raw.natural, R.raw.rifle_shot_echo, R.raw.tin_ringer, R.raw.train_horney, R.raw.waving_tone, R.raw.winner_music};
	DefRingAdapter defRingAdapter;
	/**
	 * Position of the tone now previewing, or -1 when none; it is reset to -1 when playback
	 * completes.
	 */
	int selectPosition = -1;

	/**
	 * Stays null until a load succeeds and is set back to null when a load fails.
	 */
	private InterstitialAd klInterstitialAd;

	private AdView klAdView;
	String TAG = "Full_ads";


	/**
	 * Loading is asynchronous, so a show soon after onCreate may still find klInterstitialAd null.
	 */
	private void loadInterstitialAdMob() {
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, getString(R.string.id_full), adRequest,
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

	/**
	 * With no loaded ad it only logs, and the caller's navigation still goes ahead.
	 */
	private void showInterstitialAdMob() {
		if (klInterstitialAd != null) {
			klInterstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial ad wasn't ready yet.");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaulttonesactivity);

		loadInterstitialAdMob();

		klAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		klAdView.loadAd(adRequest);

		back = findViewById(R.id.btnback);
		defsong_list = findViewById(R.id.defsonglist);
		def_ringlist = new ArrayList<String>(Arrays.asList(ring_list));
		back.setOnClickListener(this);

		// Constructing the adapter also creates mp1, so a player exists before any row is clicked
		// or onDestroy releases it.
		defRingAdapter = new DefRingAdapter(DefaultTonesActivity.this, def_ringlist);
		defsong_list.setAdapter(defRingAdapter);
		defsong_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			onBackPressed();
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		Intent ii = new Intent(DefaultTonesActivity.this, Ringtone_Activity.class);
		startActivity(ii);
		showInterstitialAdMob();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Leaving the screen, by Back or by choosing a tone, stops the preview.
		mp1.release();
	}




	private class DefRingAdapter extends BaseAdapter {

		LayoutInflater data_Inflater;
		ArrayList<String> ringtonedata;
		Context ctx;
		/**
		 * Overwritten in getView from the saved "selection_pose", so it follows the stored choice.
		 */
		int row_index = -1;

		public DefRingAdapter(DefaultTonesActivity defaultTonesActivity, ArrayList<String> ringtone_list) {
			ctx = defaultTonesActivity;
			ringtonedata = ringtone_list;
			data_Inflater = LayoutInflater.from(ctx);
			mp1 = new MediaPlayer();
		}

		@Override
		public int getCount() {
			return ringtonedata.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position as an Integer, not the tone name, which comes from
			// ringtonedata.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each row's
			// listeners capture their own position.
			View vi =  data_Inflater.inflate(R.layout.defsong_itemlist, null);

			TextView display_song = vi.findViewById(R.id.display_song);
			ImageView song_set = vi.findViewById(R.id.btn_setring);
			ImageView song_btn = vi.findViewById(R.id.songTrackBtn);
			// play_tonelay is an activity field that each new row overwrites; the listener below
			// is attached before the next call replaces it.
			play_tonelay = vi.findViewById(R.id.btn_playtone);
			display_song.setText(ringtonedata.get(position));

			song_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								// Saves the position, the raw resource id, the name and ringer
								// value 9; commit writes synchronously, before MainActivity
								// starts.
								row_index = position;
								String _id = ring_list[position];
								SharedPreferences.Editor editor1 = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
								editor1.putInt("ringer", 9);
								editor1.putInt("defsong_path", ringid_list[position]);
								editor1.putInt("selection_pose", row_index);
								editor1.putString("selection_name", ring_list[position]);
								editor1.commit();
								// The static selectedRingTxt view in MainActivity is updated
								// directly with the chosen name.
								MainActivity.selectedRingTxt.setText(_id);
								dialog.cancel();
								notifyDataSetChanged();
								Intent intent = new Intent(DefaultTonesActivity.this, MainActivity.class);
								startActivity(intent);
								finish();

								break;

							case DialogInterface.BUTTON_NEGATIVE:

								dialog.cancel();
								break;
							}
						}
					};

					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// The buttons and message view exist only after show(), which is why the
					// styling follows this call.
					AlertDialog alert = builder.setMessage("You want this tone for alert ?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener).show();
					TextView messageText = alert.findViewById(android.R.id.message);
					Button positiveButton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
					Button negativeButton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
					messageText.setTextSize(18);
					negativeButton.setTextSize(16);
					positiveButton.setTextSize(16);
					positiveButton.setTextColor(Color.parseColor("#7B24DD"));
					negativeButton.setTextColor(Color.parseColor("#7B24DD"));

				}
			});

			play_tonelay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A playing tone is stopped and released before the next one is created, so
					// only one plays at a time; an idle or finished player is released too.
					if(mp1.isPlaying()){
						selectPosition = position;
						mp1.stop();
						mp1.release();
						mp1 = MediaPlayer.create(DefaultTonesActivity.this, ringid_list[position]);
						mp1.start();
						notifyDataSetChanged();
					}else{
						selectPosition = position;
						mp1.release();
						mp1 = MediaPlayer.create(DefaultTonesActivity.this, ringid_list[position]);
						mp1.start();
						notifyDataSetChanged();
					}
					// The listener goes on the newly created player; when it finishes, mp1 becomes
					// a fresh idle player, so the next click and onDestroy still have one to
					// release.
					mp1.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							selectPosition = -1;
							mp.release();
							mp1 = new MediaPlayer();
							// Redraws the rows so the finished tone's icon goes back to
							// ringtone_press.
							notifyDataSetChanged();
						}
					});
				}
			});

			// The row that is playing shows ringtone_normal, and every other row shows
			// ringtone_press.
			if(selectPosition == position){
				song_btn.setImageResource(R.drawable.ringtone_normal);
			}else{
				song_btn.setImageResource(R.drawable.ringtone_press);
			}

			SharedPreferences preferences = getSharedPreferences("whistleapp", MODE_PRIVATE);
			// The default of 0 means that with nothing saved, the first row, "leveling up", is
			// highlighted.
			row_index = preferences.getInt("selection_pose", 0);
			if (row_index == position) {
				display_song.setTextColor(getResources().getColor(R.color.text_highlight));
			}
			else {
				display_song.setTextColor(getResources().getColor(R.color.text_unhighlight));
			}

			return vi;
		}

	}
}
