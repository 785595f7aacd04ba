/*
 * Plays the game's sound effects through one SoundPool and its looping background music through
 * one MediaPlayer. The constructor loads eight clips and keeps their sample ids. Every effect
 * method first checks mPlaySound, which starts false, so nothing plays until SoundOn or
 * ToggleSound turns it on. The caller must call Update each frame so the countdown that limits the
 * pen-writing sound keeps running. PlayIntroMusic replaces the current player, the pause, resume
 * and toggle methods act on it, and Destroy releases both the pool and the player.
 */
package oss.AndroidDrawdleFramework;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.Random;

import oss.Drawdle.System.IDrawdleSoundAPI;

public class AndroidDrawdleSound implements IDrawdleSoundAPI {
	
	/**
	 * At most five effects play at once in the pool.
	 */
	private final static int MAX_STREAMS = 5;
	/**
	 * One generator, shared by all instances, gives the small random pitch changes so repeated
	 * effects don't sound the same.
	 */
	private final static Random sRand = new Random();
	
	private SoundPool mSoundPool;
	
	private int mHighlightSound;
	private int mBalloonPopSound;
	private int mShatterSound;
	private int mSnapSound;
	private int mWriteSound;
	private int mWhackSound;
	private int mBloopSound;
	private int mBongSound;
	
	/**
	 * A countdown in the same units as Update's elapsed; while it is at or above zero the write
	 * sound is held back.
	 */
	private float mWriteDelay;
	
	MediaPlayer mCurrentMusic;
	private int mMusicNumber;
	
	private Context mContext;
	
	/**
	 * Starts false by Java default, so effects stay silent until SoundOn or ToggleSound.
	 */
	private boolean mPlaySound;
	
	public AndroidDrawdleSound(Context context){
		
		mSoundPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
		
		// SoundPool.load returns the sample id at once and decodes in the background; these ids
		// are what the play calls below pass.
		mHighlightSound = mSoundPool.load(context, R.raw.chime, 0);
		mBalloonPopSound = mSoundPool.load(context, R.raw.balloon_pop, 0);
		mShatterSound = mSoundPool.load(context, R.raw.shatter, 0);		
		mSnapSound = mSoundPool.load(context, R.raw.snap, 0);
		mWriteSound = mSoundPool.load(context, R.raw.write, 0);
		mWhackSound = mSoundPool.load(context, R.raw.whack, 0);
		mBloopSound = mSoundPool.load(context, R.raw.bloop, 0);
		mBongSound = mSoundPool.load(context, R.raw.bong, 0);
		
		mContext = context;
		// -1 means no music has been started yet; GetCurrentMusicNumber reports it.
		mMusicNumber = -1;
		
		// Starting below zero lets the first PlayDoodleDrawSound play without waiting.
		mWriteDelay = -1.0f;
	}
	
	@Override
	public void PlayBalloonBreakSound(float intensity) {
		if(mPlaySound){
			// nextFloat is in [0,1), so the offset is in [-0.1,0.1) and the pitch is in (0.9,1.1];
			// for example 0.75 gives an offset of 0.05 and a pitch of 0.95.
			float pitch = 1.0f - (sRand.nextFloat()*0.2f - 0.1f);
			// The arguments are sample, left and right volume, priority, loop count 0 (play once)
			// and playback rate, so intensity sets the loudness on both channels.
			mSoundPool.play(mBalloonPopSound, intensity, intensity, 1, 0, pitch);
		}
	}

	@Override
	public void PlayBalloonCollisionSound(float intensity) {
		if(mPlaySound){
			float pitch = 1.0f - (sRand.nextFloat()*0.2f - 0.1f);
			mSoundPool.play(mBongSound, intensity, intensity, 1, 0, pitch);
		}
	}

	@Override
	public void PlayShardCollisionSound(float intensity) {}

	@Override
	public void PlayDoodleDrawSound(float angleDiff) {
		// After a write sound plays, Update counts mWriteDelay down from 0.1. With elapsed at 0.04
		// the value goes 0.06, 0.02, then below zero, where it is reset to -1, so the next stroke
		// can play the sound on the third frame.
		if(mPlaySound && mWriteDelay < 0.0f){
			float pitch = 1.0f - (sRand.nextFloat()*0.3f - 0.15f);
			mSoundPool.play(mWriteSound, 0.5f, 0.5f, 1, 0, pitch);
			mWriteDelay = 0.1f;
		}
	}
	
	@Override
	public void Update(float elapsed){
		
		mWriteDelay -= elapsed;
		
		if(mWriteDelay < 0.0f){
			// Clamping to -1 keeps the value from growing ever more negative while no writing
			// happens.
			mWriteDelay = -1.0f;
		}
	}

	@Override
	public void PlayDoodlePaintSound() {
		if(mPlaySound){
			// The rate is in [1,3), so the bloop is always at or above its normal pitch.
			float pitch = 1.0f + (sRand.nextFloat()*2.0f);
			mSoundPool.play(mBloopSound, 0.125f, 0.125f, 1, 0, pitch);
		}
	}

	@Override
	public void PlayEssenceShatterSound(float mass) {
		if(mPlaySound){
			// Heavier shards sound lower: mass 0 gives 1.5, mass 0.5 gives 1.0.
			float pitch = 1.5f - 1.0f*mass;
			mSoundPool.play(mShatterSound, 0.5f, 0.5f, 1, 0, pitch);
		}
	}

	@Override
	public void PlayHardCollisionSound(float distance, float strength) {
		if(mPlaySound){
			// Strength 0 gives rate 0.5 and strength 1 gives 2.0; distance is used directly as the
			// volume of both channels.
			float pitch =.5f + 1.5f*strength;
			mSoundPool.play(mWhackSound, distance, distance, 1, 0, pitch);
		}
	}

	@Override
	public void PlayIntroMusic() {
		// The old player is stopped and released first, so only one MediaPlayer is held at a time.
		DestroyCurrentMusic();
		CreateAndStartMusic(R.raw.music1);
		//0 for music1
		mMusicNumber = 0;
	}
	
	private void CreateAndStartMusic(int resource){
		mCurrentMusic = MediaPlayer.create(mContext, resource);
		
		int loopCheck = 0;
		
		// MediaPlayer.create can fail transiently; retry a limited number of times
		while(mCurrentMusic == null && loopCheck < 20){
			try {
				Thread.sleep(20);
			}
			catch (InterruptedException e) {
				assert(false);
			}
			mCurrentMusic = MediaPlayer.create(mContext, resource);
			loopCheck++;
		}
		
		// If every attempt fails, mCurrentMusic stays null and no music plays; a later ToggleMusic
		// then calls PlayIntroMusic again.
		if(mCurrentMusic != null){
			mCurrentMusic.setLooping(true);
			mCurrentMusic.seekTo(0);
			mCurrentMusic.start();
		}
	}
	
	private void DestroyCurrentMusic(){
		if(mCurrentMusic != null){
			if(mCurrentMusic.isPlaying()){
				mCurrentMusic.stop();
			}
			
			mCurrentMusic.release();
		}
	}

	@Override
	public void PlayMenuClickSound() {}
	
	@Override
	public void PlayNameWriteSound() {}

	@Override
	public void PlayLevelClickedSound() {}
	
	@Override
	public void PlayMusic1() {}
	
	@Override
	public void PlayMusic2() {}
	
	@Override
	public void PlayMusic3() {}

	@Override
	public void PlayRubberBandSnapSound() {
		if(mPlaySound){
			mSoundPool.play(mSnapSound, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
	@Override
	public void PlayEssenceThrowSound(float distance, float strength) {}

	@Override
	public void PlayUpdateScore1Sound() {
		if(mPlaySound){
			mSoundPool.play(mHighlightSound, 0.5f, 0.5f, 1, 0, 1.0f);
		}
	}
	@Override
	public void PlayUpdateScore2Sound() {}

	@Override
	public void PlayUpdateScore3Sound() {}

	@Override
	public void SoundOff() {
		mPlaySound = false;
	}

	@Override
	public void SoundOn() {
		mPlaySound = true;
	}
	@Override
	public void SetMusicVolume(float vol) {}

	@Override
	public void ToggleMusic() {
		if(mCurrentMusic != null){
			if(mCurrentMusic.isPlaying()){
				mCurrentMusic.pause();
			}
			else{
				mCurrentMusic.start();
			}
		}
		else{
			PlayIntroMusic();
		}
	}

	@Override
	public void ToggleSound() {
		// Only the effects gate flips; the music is left as it is.
		mPlaySound = !mPlaySound;
	}

	@Override
	public void PauseMusic() {
		if(mCurrentMusic != null && mCurrentMusic.isPlaying()){
			mCurrentMusic.pause();
		}
	}

	@Override
	public void ResumeMusic() {
		// Only resumes a player that already exists; it never creates one.
		if(mCurrentMusic != null && !mCurrentMusic.isPlaying()){
			mCurrentMusic.start();
		}
	}
	
	public boolean MusicPlaying(){
		// Lets a caller note whether the music was playing before pausing it, so it knows whether
		// to resume later.
		return mCurrentMusic != null && mCurrentMusic.isPlaying();
	}

	public void Destroy() {
		// Releases the effects pool and then the music player; neither should be used after this.
		mSoundPool.release();
		DestroyCurrentMusic();
	}

	@Override
	public int GetCurrentMusicNumber() {
		return mMusicNumber;
	}
}
