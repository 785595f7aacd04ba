/*
 * Robolectric tests of AndroidDrawdleSound that read which raw resources its SoundPool played
 * through the pool's shadow. They check that effects are muted until SoundOn, that the doodle-draw
 * sound is throttled by a delay that Update counts down, and that music goes through play, pause,
 * resume, toggle and release.
 */
package oss.AndroidDrawdleFramework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AndroidDrawdleSoundTest
{
	private AndroidDrawdleSound mSound;
	private ShadowSoundPool mPool;

	@Before
	public void SetUp()
	{
		// Gives every media source a 60-second duration, so the shadow MediaPlayer can prepare and
		// play the music.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		mSound = new AndroidDrawdleSound(RuntimeEnvironment.getApplication());
		// The pool is private, so it is read by reflection; its shadow records each played
		// resource.
		mPool = shadowOf((SoundPool)ReflectionHelpers.getField(mSound, "mSoundPool"));
	}

	@Test
	public void EffectsStaySilentUntilSoundOn()
	{
		mSound.PlayRubberBandSnapSound();
		assertFalse(mPool.wasResourcePlayed(R.raw.snap));
		mSound.SoundOn();
		mSound.PlayRubberBandSnapSound();
		assertTrue(mPool.wasResourcePlayed(R.raw.snap));
	}

	@Test
	public void DoodleDrawSoundPlaysAgainOnlyAfterUpdateRunsTheDelayDown()
	{
		mSound.SoundOn();
		mSound.PlayDoodleDrawSound(0);
		mSound.Update(0.05f);
		mSound.PlayDoodleDrawSound(0);
		assertEquals(1, mPool.getResourcePlaybacks(R.raw.write).size());
		// After 0.05 seconds the second call was still blocked. A further 0.06 seconds (0.11 in
		// total) lets the third call play.
		mSound.Update(0.06f);
		mSound.PlayDoodleDrawSound(0);
		assertEquals(2, mPool.getResourcePlaybacks(R.raw.write).size());
	}

	@Test
	public void MusicStartsPausesResumesTogglesAndIsReleased()
	{
		mSound.ToggleMusic();
		MediaPlayer music = mSound.mCurrentMusic;
		assertTrue(music.isPlaying());
		assertEquals(0, mSound.GetCurrentMusicNumber());
		mSound.PauseMusic();
		assertFalse(mSound.MusicPlaying());
		mSound.ResumeMusic();
		assertTrue(mSound.MusicPlaying());
		mSound.ToggleMusic();
		assertFalse(mSound.MusicPlaying());
		mSound.ToggleMusic();
		assertTrue(mSound.MusicPlaying());
		mSound.Destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}
}
