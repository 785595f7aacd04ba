/*
 * Supplies the game's platform hooks on Android through the Activity given at construction. Store
 * pages open as ACTION_VIEW intents with market URIs, and messages show as toasts posted to the UI
 * thread. The trial check is a fixed answer, and one check compares the device product name
 * against a list.
 */
package oss.AndroidDrawdleFramework.OpenGL;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import oss.Drawdle.System.IDrawdleExternal;

public class DrawdleExternal implements IDrawdleExternal
{
	private Activity mActivity;

	public DrawdleExternal(Activity activity)
	{
		mActivity = activity;
	}

	@Override
	public void GoToPurchasePage()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=oss.AndroidDrawdleFramework"));
		mActivity.startActivity(intent);
	}

	@Override
	public void GoToRatePage()
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=com.oss.DrawdleLite"));
		mActivity.startActivity(intent);
	}

	@Override
	public boolean IsTrialVersion()
	{
		return false;
	}

	@Override
	public void DisplayMessage(String message)
	{
		final String m = message;
		// Toasts need the UI thread, and this may be called from the game thread, so the toast is
		// posted with runOnUiThread; m is final so the anonymous Runnable can capture it.
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Toast.makeText(mActivity, m, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public boolean AlwaysDisableTrinkets()
	{
		String s = Build.PRODUCT;
		// True only when Build.PRODUCT exactly equals one of the nine listed product strings; any
		// other value, including a case variant, gives false.
		return s.equals("htc_mecha") || s.equals("htc_vivow") || s.equals("htc_bravo") || s.equals("htc_bravoc") || s.equals("htc_saga") || s.equals("htc_ace") || s.equals("libra_ace") || s.equals("htc_desirehd") || s.equals("htc_desirec");
	}

}
