package oss.Drawdle.System;

import oss.Common.ISoundAPI;

/** The game's sound effects and music on top of the generic sound controls. */
public interface IDrawdleSoundAPI extends ISoundAPI
{
	void PlayBalloonBreakSound(float intensity);

	void PlayBalloonCollisionSound(float intensity);

	void PlayShardCollisionSound(float intensity);

	void PlayDoodleDrawSound(float angleDiff);

	void PlayDoodlePaintSound();

	void PlayEssenceShatterSound(float mass);

	void PlayHardCollisionSound(float distance, float strength);

	void PlayIntroMusic();

	void PlayNameWriteSound();

	void PlayLevelClickedSound();

	void PlayMusic1();

	void PlayMusic2();

	void PlayMusic3();

	void PlayRubberBandSnapSound();

	void PlayEssenceThrowSound(float distance, float strength);

	void PlayUpdateScore1Sound();

	void PlayUpdateScore2Sound();

	void PlayUpdateScore3Sound();

	/** 0 for the intro music, -1 before any music has played. */
	int GetCurrentMusicNumber();
}
