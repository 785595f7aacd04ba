/*
 * Serves the game's external-services interface on Android: requests to open a store page, a
 * social profile, a blog or a share screen each become an Intent started from the held Activity,
 * while feature queries return fixed answers. Messages become a Toast posted on the UI thread, and
 * disabling trinkets depends on the device's product code. Each launching method uses the Activity
 * directly, so it must still be alive when that method is called.
 */
package oss.AndroidDrawdleFramework;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.widget.Toast;

import com.oss.AndroidBase.Facebook.PostToFacebookActivity;

import oss.Common.Intro;
import oss.Drawdle.System.IDrawdleExternal;

public class DrawdleExternal implements IDrawdleExternal {

    /**
     * Set once in the constructor, this Activity is the Context for every Intent, Toast and
     * explicit class target below.
     */
    private Activity mActivity;

    public DrawdleExternal(Activity activity) {
        mActivity = activity;
    }

    /**
     * The market scheme lets the store app handle the view; purchase and rate open the same
     * details page for this package.
     */
    public void GoToPurchasePage() {
        Intent purchaseIntent = new Intent(Intent.ACTION_VIEW);
        purchaseIntent.setData(Uri.parse("market://details?id=oss.AndroidDrawdleFramework"));
        mActivity.startActivity(purchaseIntent);
    }

    public void GoToRatePage() {
        Intent ratingIntent = new Intent(Intent.ACTION_VIEW);
        ratingIntent.setData(Uri.parse("market://details?id=oss.AndroidDrawdleFramework"));
        mActivity.startActivity(ratingIntent);
    }

    public boolean IsTrialVersion() {
        return false;
    }

    /**
     * The caller may be off the UI thread, such as a game loop, so the Toast is posted through
     * runOnUiThread; text is final so the Runnable can capture it.
     */
    public void DisplayMessage(final String text) {
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns true only when Build.PRODUCT exactly and case-sensitively equals one of the nine
     * listed codes; every other device, including near variants, gets false.
     */
    public boolean AlwaysDisableTrinkets() {
        String product = Build.PRODUCT;

        return product.equals("htc_mecha") || product.equals("htc_vivow") || product.equals("htc_bravo") ||
                product.equals("htc_bravoc") || product.equals("htc_saga") || product.equals("htc_ace") ||
                product.equals("libra_ace") || product.equals("htc_desirehd") || product.equals("htc_desirec");
    }

    public boolean ShowMoreGamesButton() {
        return false;
    }

    public void GoToMoreGames() {

    }

    public Intro PublisherIntro() {
        return null;
    }

    /**
     * The post details travel as string extras under the keys appId, message, link and pictureUrl
     * to an activity started by explicit class rather than by action.
     */
    @Override
    public void ShareOnFacebook() {
        Intent i = new Intent();
        Bundle bun = new Bundle();
        bun.putString("appId", "YOUR_FACEBOOK_APP_ID");
        bun.putString("message", "Playing Drawdle on my Android, check it out");
        bun.putString("link", "https://play.google.com/store/apps/details?id=oss.AndroidDrawdleFramework");
        bun.putString("pictureUrl", "https://lh5.ggpht.com/21zMDWBxz8pZ4DeS7G5B0ghRcNPurHeQjwsiw-Wdm7UfJFquy0PVNwL12LIMm85cIhKz=w124");
        i.setClass(mActivity, PostToFacebookActivity.class);
        i.putExtras(bun);
        mActivity.startActivity(i);
    }

    public void ShareOnTwitter() {

    }

    /**
     * The HTML body is turned into styled text by Html.fromHtml before it goes into EXTRA_TEXT,
     * and createChooser asks the user to pick the sending app on each call.
     */
    public void ShareViaEmail() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/html");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Drawdle");
        String shareBody = "<p>Hey, I'm playing Drawdle on my Android and thought you should check it out." +
                "<BR>" +
                "<BR><b>Drawdle for iPhone/iPad</b>: <a href=\"http://bit.ly/Hzj9vy\">http://bit.ly/Hzj9vy</a>" +
                "<BR><b>Drawdle for Android</b>: <a href=\"http://bit.ly/HluuCm\">http://bit.ly/HluuCm</a>" +
                "</p>";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareBody));
        mActivity.startActivity(Intent.createChooser(sharingIntent, "Share using"));
    }

    public void GoToTwitter() {
        Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
        feedbackIntent.setData(Uri.parse("https://twitter.com/#!/examplestudio"));
        mActivity.startActivity(feedbackIntent);
    }

    public void GoToBlog() {
        Intent feedbackIntent = new Intent(Intent.ACTION_VIEW);
        feedbackIntent.setData(Uri.parse("http://blog.example/"));
        mActivity.startActivity(feedbackIntent);
    }

    /**
     * Fixed flags: the rate button is shown, the sharing buttons are hidden and the
     * cross-promotion button is shown.
     */
    public boolean RateButtonEnabled() {
        return true;
    }

    public boolean ShowSharingButtons() {
        return false;
    }

    public boolean ShowSuperPaperPoolButton() {
        return true;
    }

    /**
     * Unlike the purchase and rate pages, this opens the store page of a different package.
     */
    public void GoToSuperPaperPool() {
        Intent sppIntent = new Intent(Intent.ACTION_VIEW);
        sppIntent.setData(Uri.parse("market://details?id=com.oss.SuperPaperPool"));
        mActivity.startActivity(sppIntent);
    }
}
