package oss.Common;

/** Effects stay silent until SoundOn or ToggleSound. */
public interface ISoundAPI
{
	void SoundOn();

	void SoundOff();

	void ToggleSound();

	void ToggleMusic();

	void PauseMusic();

	void ResumeMusic();

	void SetMusicVolume(float volume);

	/** Called once a frame with the seconds passed. */
	void Update(float elapsed);

	void PlayMenuClickSound();
}
