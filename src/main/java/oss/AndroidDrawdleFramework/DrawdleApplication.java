/*
 * Starts ACRA crash reporting when the app process starts. The annotation sets notification mode,
 * in which a crash raises a status-bar notification and then a dialog, using the listed string and
 * icon resources.
 */
package oss.AndroidDrawdleFramework;

import android.app.Application;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "YOUR_FORM_KEY",
	mode = ReportingInteractionMode.NOTIFICATION,
	resNotifTickerText = R.string.crash_notif_ticker_text,
	resNotifTitle = R.string.crash_notif_title,
	resNotifText = R.string.crash_notif_text,
	resNotifIcon = android.R.drawable.stat_notify_error,
	resDialogText = R.string.crash_dialog_text,
	resDialogIcon = android.R.drawable.ic_dialog_info,
	resDialogTitle = R.string.crash_dialog_title,
	resDialogOkToast = R.string.crash_dialog_ok_toast
) 
public class DrawdleApplication extends Application {
	
	@Override
    public void onCreate() {
        // The following line triggers the initialization of ACRA
        ACRA.init(this);
        // ACRA is set up before the base onCreate runs.
        super.onCreate(); 
    }
}
