/*
 * Sends utility messages to NotificationCenter as the native side would and checks their effects:
 * file save, load and lookup, vibration, links, the settings screen, analytics logging, alert
 * dialogs and the score-marker texture. File messages answer in the message object itself before
 * the call returns. Device actions are checked only after idle(), and the dialog answer is read
 * from recorder as message 26.
 */
package com.ixmedex.doodlejumpandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInGL10;

public class UtilityTest extends GameTestBase
{
    /**
     * The handler writes status, text and text_size into the object passed in, so returning it
     * gives the answer.
     */
    private static Messages.MsgLoadTextFileData loadText(String filename)
    {
        Messages.MsgLoadTextFileData load = new Messages.MsgLoadTextFileData();
        load.filename = filename;
        NotificationCenter.receiveMessageFromNative(18, load, 0, 0);
        return load;
    }

    /**
     * The answer is written into file_exists on the same object.
     */
    private static boolean fileExists(String filename)
    {
        Messages.MsgDoesFileExistData exists = new Messages.MsgDoesFileExistData();
        exists.filename = filename;
        NotificationCenter.receiveMessageFromNative(27, exists, 0, 0);
        return exists.file_exists;
    }

    @Test
    public void gameFilesAreSavedLoadedAndFoundInAssets()
    {
        launch();
        Messages.MsgSaveTextFileData save = new Messages.MsgSaveTextFileData();
        save.filename = "scores.txt";
        save.text = "best 1200\nlast 800";
        NotificationCenter.receiveMessageFromNative(17, save, 0, 0);
        assertEquals(1, save.status);

        // Lines are joined without their line breaks.
        Messages.MsgLoadTextFileData saved = loadText("scores.txt");
        assertEquals(1, saved.status);
        assertEquals("best 1200last 800", saved.text);
        // "best 1200last 800" has 9 + 8 = 17 characters, so text_size must be 17.
        assertEquals(saved.text.length(), saved.text_size);

        // levels.txt was never saved, so this load is served from the app's assets.
        Messages.MsgLoadTextFileData asset = loadText("levels.txt");
        assertEquals(1, asset.status);
        assertEquals("level onelevel two", asset.text);

        Messages.MsgLoadTextFileData missing = loadText("nowhere.txt");
        // A missing file gives status 0 and leaves text null.
        assertEquals(0, missing.status);
        assertNull(missing.text);

        assertTrue(fileExists("tone.ogg"));
        // scores.txt was saved just above yet is not found, so this lookup checks assets only, not
        // saved files.
        assertFalse(fileExists("scores.txt"));
    }

    @Test
    public void vibrateOpenALinkAndOpenTheSettings()
    {
        MainActivity activity = launch();
        Messages.MsgVibrateData vibrate = new Messages.MsgVibrateData();
        vibrate.milliseconds = 250;
        NotificationCenter.receiveMessageFromNative(19, vibrate, 0, 0);
        // The vibration is read only after idle(), so the handler's work reaches the device
        // through the main looper, not during the call.
        idle();
        Application application = RuntimeEnvironment.getApplication();
        assertEquals(250, shadowOf((Vibrator) application.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Messages.MsgNavigateUrlData link = new Messages.MsgNavigateUrlData();
        link.url = "http://games.example/more";
        NotificationCenter.receiveMessageFromNative(47, link, 0, 0);
        idle();
        // The link is started from the activity, but the settings screen below is read from the
        // application's shadow.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://games.example/more", view.getDataString());

        NotificationCenter.receiveMessageFromNative(-9, null, 0, 0);
        idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(application).getNextStartedActivity().getAction());
    }

    @Test
    public void analyticsEventsAreLoggedWithAndWithoutParameters()
    {
        launch();
        Messages.MsgFlurryLogEventData withPairs = new Messages.MsgFlurryLogEventData();
        withPairs.event = "Game Over";
        // Parameters come as alternating keys and values, so these four strings make two entries.
        withPairs.params = new String[] { "score", "1200", "mode", "easter" };
        NotificationCenter.receiveMessageFromNative(20, withPairs, 0, 0);
        Messages.MsgFlurryLogEventData plain = new Messages.MsgFlurryLogEventData();
        plain.event = "Menu";
        plain.params = new String[0];
        NotificationCenter.receiveMessageFromNative(20, plain, 0, 0);
        idle();

        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FlurryAgent"))
            log.add(item.msg);
        assertTrue(log.toString(), log.contains("event: Game Over {mode=easter, score=1200}"));
        // An empty params array must give the plain event line, with no map after the name.
        assertTrue(log.toString(), log.contains("event: Menu"));
    }

    @Test
    public void alertDialogButtonsAnswerWithTheirFlagAndTheDialogsIds() throws Exception
    {
        launch();
        Messages.MsgShowAlertDialogData ask = new Messages.MsgShowAlertDialogData();
        ask.title = "Rate";
        ask.message = "Rate the game?";
        ask.positive_button_text = "Yes";
        ask.negative_button_text = "Later";
        ask.alert_dialog_id = 7;
        ask.user_data = 99L;
        NotificationCenter.receiveMessageFromNative(25, ask, 0, 0);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Rate the game?", shadowOf(dialog).getMessage());
        // Clicking Later must answer with the negative flag set and echo the dialog id 7 and user
        // data 99.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        Object result = recorder.last(26);
        assertEquals(false, field(result, "positive_button_selected"));
        assertEquals(true, field(result, "negative_button_selected"));
        assertEquals(7, field(result, "alert_dialog_id"));
        assertEquals(99L, field(result, "user_data"));

        // With no button text the dialog falls back to Ok, which only closes it.
        Messages.MsgShowAlertDialogData notice = new Messages.MsgShowAlertDialogData();
        notice.message = "Saved";
        NotificationCenter.receiveMessageFromNative(25, notice, 0, 0);
        idle();
        AlertDialog fallback = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Ok", fallback.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // Counting recorder ids before and after the Ok click shows that it sends no answer.
        int answers = recorder.ids.size();
        fallback.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(answers, recorder.ids.size());
    }

    /**
     * getDeclaredField reads private fields too, but only those declared on the object's own
     * class, not on its superclasses.
     */
    private static Object field(Object target, String name) throws Exception
    {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    @Test
    public void scoreMarkerTextureIsDrawnAndUploaded() throws Exception
    {
        OpenGL10Renderer renderer = renderer(launch().glView);
        // A surface is created first so the renderer has a GL10; its glGenTextures hands out ids
        // from 1, so a non-zero texture_id shows a texture was allocated.
        renderer.onSurfaceCreated(StandInGL10.create(), null);
        Messages.MsgGenerateScoremarkerTextureData marker = new Messages.MsgGenerateScoremarkerTextureData();
        marker.local_names = new String[] { "ann", "bob" };
        marker.recent_names = new String[] { "cat" };
        marker.width = 512;
        marker.height = 256;
        marker.texture_multiplier = 2.0f;
        NotificationCenter.receiveMessageFromNative(21, marker, 0, 0);
        assertEquals(1, marker.status);
        assertNotEquals(0, marker.texture_id);
    }
}
