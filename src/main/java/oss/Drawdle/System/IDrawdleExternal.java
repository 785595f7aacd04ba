package oss.Drawdle.System;

/** What the game asks of the platform outside itself. */
public interface IDrawdleExternal
{
	void GoToPurchasePage();

	void GoToRatePage();

	boolean IsTrialVersion();

	/** May be called from any thread. */
	void DisplayMessage(String message);

	/** True on devices too slow for background trinkets. */
	boolean AlwaysDisableTrinkets();
}
