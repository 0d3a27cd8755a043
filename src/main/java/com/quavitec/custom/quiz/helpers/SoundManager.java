/*
 * Plays short sound effects through one shared SoundPool. Callers get the singleton, call init to
 * build the pool, load resources by ID and then play them by the same IDs. loadSounds and
 * playSounds use the pool, so init must come first. Each loaded resource is tracked as a Sound
 * that pairs its resource ID with the pool's sound ID and collects the stream IDs returned by
 * play, and a sound-off flag makes playSounds skip playback.
 */
package com.quavitec.custom.quiz.helpers;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.text.Html;
import android.util.TypedValue;
import android.widget.Toast;

import java.util.ArrayList;

public class SoundManager {

    private static SoundManager soundManager;
    private Context context;
    private boolean isSoundOn = true;
    private SoundPool mSoundPool;
    private float leftVolume;
    private float rightVolume;
    private ArrayList<Sound> listOfSounds;

    private SoundManager(Context context) {
        this.context = context;
        listOfSounds = new ArrayList<>();
    }

    public static SoundManager getInstance(Context context) {
        // The first caller's context is kept and used to load sounds and read resources.
        if (soundManager == null) soundManager = new SoundManager(context);
        return soundManager;
    }

    public void init(int numOfMaxStreams) {
        buildSoundPool(numOfMaxStreams);
    }

    private SoundPool buildSoundPool(int maxStreams) {
        // The pool is built only once; later init calls keep the first pool and its stream limit.
        if (mSoundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                final AudioAttributes audioAttributes
                        = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                mSoundPool = new SoundPool.Builder()
                        .setMaxStreams(maxStreams)
                        .setAudioAttributes(audioAttributes)
                        .build();
                // On this path both channels play at full volume.
                rightVolume = 1.0f;
                leftVolume = 1.0f;
            } else {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // Older devices play on the music stream at its current level; for example, level
                // 7 of 15 gives about 0.47 for both channels. The ratio is taken once, when the
                // pool is built.
                float curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                rightVolume = leftVolume = curVolume / maxVolume;
                mSoundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
            }
            mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                }
            });
        }
        return mSoundPool;
    }

    public void loadSounds(int... soundResIDs) {
        for (int resID : soundResIDs) {
            // Resource IDs already present with a sound ID above -1 are skipped, so repeated calls
            // do not load them twice.
            if (!isSoundLoaded(resID))
                soundManager.listOfSounds.add(new Sound(resID, soundManager.mSoundPool.load(soundManager.context, resID, 1)));
        }
    }

    public void setSoundState(boolean isSoundOn) {
        this.isSoundOn = isSoundOn;
    }

    private boolean isSoundLoaded(int resID) {
        Sound soundTemp = getSoundByResID(resID);
        return soundTemp != null && soundTemp.soundID > -1;
    }

    private boolean soundNotLoaded(int resID) {
        if (!HelperManager.checkFromGooglePlay(context)) {
            TypedValue value = new TypedValue();
            context.getResources().getValue(resID, value, true);
            String valueName = value.string.toString();
            Toast.makeText(context, Html.fromHtml("<big>Ton<br/>****<big>") + valueName + Html.fromHtml("****<br><big><b>nije loadovan</b></big>"),
                    Toast.LENGTH_LONG).show();
        }
        // Always returns false; the toast naming the resource appears only when
        // HelperManager.checkFromGooglePlay returns false.
        return false;
    }

    public boolean playSounds(int... soundResIDs) {
        boolean allSoundsPlayedSuccessfully = true;
        // With sound off nothing plays and the method returns true.
        if (isSoundOn)
            for (int resID : soundResIDs) {
                // Resources not yet loaded go to soundNotLoaded, which returns false. After one
                // such resource the result stays false, because later successes never set it back.
                if (isSoundLoaded(resID)) {
                    Sound soundTemp = getSoundByResID(resID);
                    // Plays at priority 1, with no loop and at normal rate; each new stream ID is
                    // appended to the sound's list.
                    soundTemp.streamID.add(mSoundPool.play(soundTemp.soundID, leftVolume, rightVolume, 1, 0, 1.0f));
                } else
                    allSoundsPlayedSuccessfully = soundNotLoaded(resID);
            }
        return allSoundsPlayedSuccessfully;
    }

    private Sound getSoundByResID(int resID) {
        // Linear search that returns the first Sound with the resource ID, or null when none
        // matches.
        Sound soundTemp = null;
        if (soundManager.listOfSounds != null && soundManager.listOfSounds.size() > 0)
            for (int i = 0; i < soundManager.listOfSounds.size(); i++) {
                if (soundManager.listOfSounds.get(i).resID == resID) {
                    soundTemp = soundManager.listOfSounds.get(i);
                    break;
                }
            }
        return soundTemp;
    }

    /**
     * soundID holds the value SoundPool.load returned, and isSoundLoaded treats values above -1 as
     * loaded.
     */
    class Sound {
        int resID;
        int soundID;
        ArrayList<Integer> streamID;

        Sound(int resID, int soundID) {
            this.resID = resID;
            this.soundID = soundID;
            streamID = new ArrayList<>();
        }
    }

}
