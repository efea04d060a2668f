/*
 * Queries the audio rows flagged as music, sorted by title, and binds their titles to the list
 * through a cursor adapter. The cursor stays open for the activity's life, because onItemClick
 * reads the tapped row from it by position. A tap stores the choice in the whistleapp preferences,
 * puts the title on the main screen and goes back there; back leads to Ringtone_Activity instead.
 * onDestroy closes the cursor.
 */
package com.kl.whistleapp.findphone;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * Lists the device's songs from the media store; the one tapped becomes the alert (ringer 7,
 * played by MyForeGroundService from song_path).
 */
public class DisplaySongActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	Cursor songs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.defaulttonesactivity);
		findViewById(R.id.btnback).setOnClickListener(this);

		// The _ID column is required by a cursor adapter, and it is also the id that onItemClick
		// receives.
		songs = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE},
				MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
		ListView song_list = findViewById(R.id.defsonglist);
		song_list.setAdapter(new SimpleCursorAdapter(this, R.layout.defsong_itemlist, songs,
				new String[]{MediaStore.Audio.Media.TITLE}, new int[]{R.id.display_song}, 0));
		song_list.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Adapter position and cursor row match, because the adapter shows rows in cursor order.
		songs.moveToPosition(position);
		String title = songs.getString(songs.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
		SharedPreferences.Editor editor = getSharedPreferences("whistleapp", MODE_PRIVATE).edit();
		editor.putInt("ringer", 7);
		// The stored value is a content URI built from the row's _ID, not a file path.
		editor.putString("song_path", ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString());
		editor.putInt("selection_pose", -1);
		editor.putString("selection_name", title);
		// commit writes before returning, so the main screen started next reads the new values.
		editor.commit();
		// selectedRingTxt is static on MainActivity, so this needs a main screen created earlier
		// in the process.
		MainActivity.selectedRingTxt.setText(title);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (songs != null) {
			songs.close();
		}
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, Ringtone_Activity.class));
		finish();
	}
}
