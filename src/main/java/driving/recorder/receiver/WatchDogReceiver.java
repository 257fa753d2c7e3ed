package driving.recorder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.UserPrefs;

import driving.recorder.ui.App;
import driving.recorder.ui.settings.login.LoginActivity;

/**
 * Ends the session: on the "ACTION_LOGOUT" broadcast that Repository sends on HTTP 401, and when
 * the user logs out from the settings screen.
 */
public class WatchDogReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if ("ACTION_LOGOUT".equals(intent.getAction())) {
            logout();
        }
    }

    /**
     * Static, so the settings screen can end the session directly without sending a broadcast.
     */
    public static void logout() {
        Context context = App.Companion.requireContext();
        UserPrefs.Companion.obtain(context).clear();
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TASK drops
        // every screen of the ended session, so Back cannot return to them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
