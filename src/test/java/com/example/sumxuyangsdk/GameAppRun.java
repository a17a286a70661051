package com.example.sumxuyangsdk;

import static com.example.sumxuyangsdk.GameAppTest.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.widget.TextView;

import com.belvenor.sdk.UserExtraData;
import com.belvenor.sdk._65SDK;
import com.sum.wsdk.WsdkManger;

import gameserver.GameServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the game app from its launcher with the game's server stand-in and prints what the app shows
 * and what the game receives (README, "Game app"):  mvn -B -q test -Dtest=GameAppRun
 */
@RunWith(RobolectricTestRunner.class)
public class GameAppRun {

    private int printed;

    @Test
    public void run() throws Exception {
        GameServer server = startServer(WsdkManger.CHANNEL_KEY);
        try {
            say("launcher " + app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()).getComponent().getClassName()
                    + " shows the channel splash, then opens the game");
            MainActivity game = launch();
            TextView tips = game.findViewById(app().getResources().getIdentifier("tipsTest", "id", app().getPackageName()));
            say("app shows " + game.getClass().getSimpleName() + ": " + tips.getText());
            Dialog consent = ShadowDialog.getLatestDialog();
            say("app shows the privacy dialog: " + text(consent, "xy_privacyandservice_content_tx").trim() + " "
                    + text(consent, "xy_privacyagree_tx") + " " + text(consent, "xy_serviceagree_tx"));
            say("user taps " + text(consent, "xy_privacyagree_agree_tx"));
            view(consent, "xy_privacyagree_agree_tx").performClick();
            await(() -> codes().contains(4) ? true : null);
            received();

            say("game pays order run-1, 6 yuan (the channel stand-in answers unpaid)");
            _65SDK.getInstance().pay(order("run-1", 6));
            await(() -> codes().contains(11) ? true : null);
            received();

            say("user switches to account bob in the channel; the game signs in again");
            WsdkManger.getInstance(app()).switchAccount("bob");
            await(() -> codes().size() == 6 ? true : null);
            received();

            UserExtraData role = new UserExtraData();
            role.setServerID(1);
            role.setServerName("一区");
            role.setRoleID("r-1");
            role.setRoleName("玩家");
            role.setRoleLevel("1");
            _65SDK.getInstance().submitExtraData(role);
            say("channel keeps the role " + WsdkManger.getInstance(app()).getRoleInfo() + "; server keeps "
                    + await(() -> server.roleOf(_65SDK.getInstance().getUid())));

            game.onBackPressed();
            AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
            say("user presses Back; app shows \"" + shadowOf(exit).getMessage() + "\" and the user confirms");
            click(AlertDialog.BUTTON_POSITIVE);
            say("game finishing: " + game.isFinishing());
        } finally {
            server.stop();
        }
    }

    private void received() {
        List<String> results = results();
        for (; printed < results.size(); printed++) {
            say("game receives " + results.get(printed));
        }
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static void say(String line) {
        System.out.println("[game app] " + line);
    }
}
