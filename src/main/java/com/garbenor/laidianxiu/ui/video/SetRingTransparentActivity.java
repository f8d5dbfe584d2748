/*
 * Invisible screen that takes an audio file path from its intent, registers the file in the media
 * store as a ringtone, and applies it either as the device's default ringtone or as the custom
 * ringtone of the listed contacts. onCreate reads the extras, falling back to the intent's data
 * URI when the path extra is missing, then calls afterSavingRingtone. That method measures the
 * file's length and playback duration, inserts the media row, reports the new row's URI as the
 * activity result and finishes. Every path through onCreate ends in finish().
 */
package com.garbenor.laidianxiu.ui.video;

import android.content.ContentValues;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.manager.Constant;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SetRingTransparentActivity extends AppCompatActivity {

    /**
     * Mode value meaning the file becomes the device default ringtone; also the fallback mode when
     * the intent carries none.
     */
    public static final int TYPE_SET_DEFAULT = 10;
    /**
     * Mode value meaning the file is set on each contact id in CONTACT_ID_LIST.
     */
    public static final int TYPE_SET_ASSIGN = 20;
    public static final String CONTACT_ID_LIST = "CONTACT_ID_LIST";
    public static final String TYPE_CONTACT_SET = "TYPE_CONTACT_SET";
    public static final String AUDIO_PATH = "AUDIO_PATH";
    String filename;
    private String mFilePath;
    private int mContactType;
    private ArrayList<Integer> mIDs;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            finish();
        }

        loadGui();
        Intent intent = getIntent();


        try {
            mFilePath = intent.getStringExtra(AUDIO_PATH);
            // A missing AUDIO_PATH extra makes mFilePath null, and this call then throws
            // NullPointerException, which switches to the data-URI branch below.
            this.filename = mFilePath.replaceFirst("file://", "").replaceAll("%20", " ");
            this.mContactType = intent.getIntExtra(TYPE_CONTACT_SET, TYPE_SET_DEFAULT);

            if (mContactType == TYPE_SET_ASSIGN) {
                mIDs = intent.getIntegerArrayListExtra(CONTACT_ID_LIST);
            }

        } catch (NullPointerException e) {
            try {

                // Fallback title and file path from the intent's data URI.
                mFilePath = this.filename = intent.getData().toString()
                        .replaceFirst("file://", "").replaceAll("%20", " ");
            } catch (NullPointerException n) {
            }
        }

        // A null filename means neither the extra nor the data URI gave a path, so nothing is
        // registered.
        if (this.filename != null) {
            try {
                // The raw mFilePath, not the cleaned filename, is what gets stored as the file
                // path; any exception during registration just closes the screen.
                afterSavingRingtone(this.filename, mFilePath);
            } catch (Exception e) {
                finish();
            }

        } else {
            finish();
        }

    }

    private void loadGui() {
        setContentView(R.layout.activity_set_ring_transparent);
    }


    /**
     * Registers the audio file in the media store and sets it as the default ringtone
     * or as the ringtone of the selected contacts.
     *
     * @param newFilename the title of the new ringtone
     * @param newFilePath the file path of the new ringtone
     */
    private void afterSavingRingtone(CharSequence newFilename, String newFilePath) {
        File outFile = new File(newFilePath);
        // File.length() returns 0 for a missing file, so a bad path still reaches the insert with
        // size 0.
        long length = outFile.length();
        int checkTime = getAudioFileVoiceTime(mFilePath);

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, newFilePath);
        values.put(MediaStore.MediaColumns.TITLE, newFilename.toString());
        values.put(MediaStore.MediaColumns.SIZE, length);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mpeg");
        values.put(MediaStore.Audio.Media.ARTIST, "LaiDianDaren");
        values.put(MediaStore.Audio.Media.DURATION, checkTime);
        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
        values.put(MediaStore.Audio.Media.IS_ALARM, false);
        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

        //Insert it into the database
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(newFilePath);
        final Uri ringtoneUri = this.getContentResolver().insert(uri, values);
        // Not registered: nothing is set and the caller gets no RESULT_OK.
        if (ringtoneUri == null) {
            finish();
            return;
        }

        // The result is set before the ringtone is applied, so the caller gets RESULT_OK with the
        // URI even if applying it is refused below.
        setResult(RESULT_OK, new Intent().setData(ringtoneUri));

        try {
            // Any other mode value registers the file but applies it nowhere.
            if (mContactType == TYPE_SET_DEFAULT) {
                RingtoneManager.setActualDefaultRingtoneUri(
                        SetRingTransparentActivity.this, RingtoneManager.TYPE_RINGTONE,
                        ringtoneUri);
            } else if (mContactType == TYPE_SET_ASSIGN) {

                ContentValues v = new ContentValues();
                v.put(ContactsContract.Contacts.CUSTOM_RINGTONE, ringtoneUri.toString());

                // Each contact id is appended to the contacts URI, for example 42 gives a Contacts
                // URI ending in "/42", and that one row is updated.
                for (int i = 0; i < mIDs.size(); i++) {
                    Uri update = Uri.withAppendedPath(
                            ContactsContract.Contacts.CONTENT_URI,
                            mIDs.get(i).toString());
                    getContentResolver().update(update, v, null, null);
                }

            }
        } catch (SecurityException ignored) {

        }

        finish();
    }

    /**
     * 得到一个音频文件的时长。
     */
    public int getAudioFileVoiceTime(String filePath) {
        // Stays 0 for a null or empty path or when the file cannot be prepared; otherwise it holds
        // MediaPlayer's duration in milliseconds.
        int time = 0;
        if (filePath != null && !filePath.isEmpty()) {
            MediaPlayer mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(filePath);
                mediaPlayer.prepare();
                time = mediaPlayer.getDuration();
            } catch (IOException e) {
                Log.i(Constant.TAG, e.getMessage());
            }
            // The player is stopped, reset and released on both the success and the IOException
            // path so it does not hold native resources.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }


        return time;
    }
}
