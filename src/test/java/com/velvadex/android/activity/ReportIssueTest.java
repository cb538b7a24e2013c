package com.velvadex.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvadex.android.R;
import com.velvadex.android.activity.core.HostActivity;
import com.velvadex.android.activity.login.TourFragment;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Report a problem: a ticket with the log at the stand-in help desk, or an e-mail.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportIssueTest
{
    /**
     * Shared by the class. Reading the first ticket works because the other tests send none here:
     * one sends to a stopped server, the other sends by e-mail.
     */
    private static StandInServer server;

    @BeforeClass
    public static void startServer()
    {
        server = Screens.startServer();
    }

    @AfterClass
    public static void stopServer()
    {
        Screens.stopServer(server);
    }

    @Test
    public void ticketWithTheLogReachesTheHelpDesk() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "ann");
        HostActivity screen = openReportIssue();
        Button send = (Button) screen.findViewById(R.id.sendEmail);
        // Send stays disabled until the problem text is entered.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.issueText)).setText("The map stays blank");
        send.performClick();
        AlertDialog dialog = awaitDialog();

        // The ticket list is read with this Authorization header, and get fails unless the answer
        // is 200.
        String tickets = Screens.get(server.getBaseUrl() + "/helpdesk/tickets", Collections.singletonMap("Authorization", "Basic eDp5"));
        JsonObject ticket = new JsonParser().parse(tickets).getAsJsonObject().getAsJsonArray("tickets").get(0).getAsJsonObject();
        assertEquals("The map stays blank", ticket.get("subject").getAsString());
        JsonObject log = ticket.getAsJsonArray("attachments").get(0).getAsJsonObject();
        assertEquals(new File(MmfLogger.getInstance().getLatestLogFilePath()).getName(), log.get("filename").getAsString());
        // The attached file is the latest log, and it holds the problem text under the ReportIssue
        // heading.
        assertTrue(log.get("content").getAsString().contains("==ReportIssue== \nProblem:\nThe map stays blank"));

        assertEquals(screen.getString(R.string.reportIssueSuccess), shadowOf(dialog).getMessage().toString());
        // OK on the success dialog closes the screen once the looper has run the click.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void failureDialogWhenTheHelpDeskIsDown() throws Exception
    {
        Screens.signUp(server.getBaseUrl(), "bob");
        HostActivity screen = openReportIssue();
        // Starting a server on a free port and then stopping it gives a URL that nothing answers
        // on.
        StandInServer stopped = StandInServer.start(0);
        stopped.stop();
        // Pointed there only after the screen opened, so opening still used the live server.
        System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, stopped.getBaseUrl());
        try
        {
            ((EditText) screen.findViewById(R.id.issueText)).setText("Sync fails");
            screen.findViewById(R.id.sendEmail).performClick();
            AlertDialog dialog = awaitDialog();
            assertEquals(screen.getString(R.string.reportIssueFailed), shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            // OK here closes only the dialog, not the screen.
            assertFalse(screen.isFinishing());
        }
        finally
        {
            System.setProperty(AppConfig.SERVER_BASE_URL_PROPERTY, server.getBaseUrl());
        }
    }

    @Test
    public void signedOutReportGoesByEmailWithTheLog() throws Exception
    {
        // HostActivity keeps signed-out users off screens that need a sign-in, so the screen is put
        // on a screen a guest can see.
        HostActivity.show(RuntimeEnvironment.getApplication(), TourFragment.class, TourFragment.createArgs(), false);
        HostActivity screen = Screens.next(null);
        // commitNow adds the fragment at once, so its views can be found on the next line.
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.host_content, new ReportIssue()).commitNow();

        ((EditText) screen.findViewById(R.id.issueText)).setText("Cannot sign in");
        screen.findViewById(R.id.sendEmail).performClick();

        // The screen starts a chooser, and the ACTION_SEND Intent inside it is read from
        // EXTRA_INTENT.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith(screen.getString(R.string.emailLogFile)));
        Uri log = email.getParcelableExtra(Intent.EXTRA_STREAM);
        // The log is shared as a content URI, and the file behind it is read from log-export under
        // the files directory.
        assertEquals("content://com.velvadex.android.files/log_export/log.txt", log.toString());
        String exported = new String(Files.readAllBytes(new File(screen.getFilesDir(), "log-export/log.txt").toPath()), StandardCharsets.UTF_8);
        assertTrue(exported.contains("Problem:\nCannot sign in"));
        // The screen finishes as soon as the e-mail is handed off.
        assertTrue(screen.isFinishing());
    }

    private static HostActivity openReportIssue()
    {
        // Shown from the application context, so Screens.next(null) takes the Intent from the
        // application and starts it resumed.
        HostActivity.show(RuntimeEnvironment.getApplication(), ReportIssue.class, ReportIssue.createArgs(), false);
        return Screens.next(null);
    }

    private static AlertDialog awaitDialog() throws InterruptedException
    {
        // The dialog follows the send's answer, so the looper is run until a dialog exists.
        Screens.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
