/*
 * onExecute runs off the main thread: it uploads the log file when there is one, puts the token it
 * gets back into the comment's uploads array, and posts the ticket. Both requests go through post,
 * which streams a body under basic authorization and parses the JSON answer. upload reads the
 * token from that answer, and onExecute ignores the ticket's answer beyond its status.
 */
package com.velvadex.android.support;

import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velvadex.android.common.MmfLogger;
import com.velvadex.android.config.AppConfig;
import com.velvadex.android.dal.ExecutorTask;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Files a ticket at the help-desk server (under the server_base_url setting, signed with the
 * zendesk_auth setting): the log file goes up first, then the ticket with the log attached.
 * The result is TRUE when the server took the ticket, FALSE on any failure.
 */
public class CreateZendeskTicketRequest extends ExecutorTask<Void, Void, Boolean>
{
    /**
     * Applied separately to connecting and to reading, so one request can take longer than 30 s in
     * all.
     */
    private static final int TIMEOUT_MS = 30 * 1000;

    private final AppConfig appConfig;
    private final String userName;
    private final String userEmail;
    private final String ticketTag;
    private final String subject;
    private final String body;
    private final String logFilePath;

    /**
     * @param logFilePath the file to attach; null or a missing file sends the ticket alone
     */
    public CreateZendeskTicketRequest(AppConfig appConfig, String userName, String userEmail, String ticketTag, String subject, String body, String logFilePath)
    {
        this.appConfig = appConfig;
        this.userName = userName;
        this.userEmail = userEmail;
        this.ticketTag = ticketTag;
        this.subject = subject;
        this.body = body;
        this.logFilePath = logFilePath;
    }

    @Override
    protected Boolean onExecute(Void... params)
    {
        try
        {
            JsonArray uploads = new JsonArray();
            // With no file the uploads array stays empty and the ticket goes alone.
            if (logFilePath != null && new File(logFilePath).isFile())
            {
                uploads.add(upload(new File(logFilePath)));
            }

            JsonObject requester = new JsonObject();
            requester.addProperty("name", userName);
            requester.addProperty("email", userEmail);
            JsonObject comment = new JsonObject();
            comment.addProperty("body", body);
            comment.add("uploads", uploads);
            JsonArray tags = new JsonArray();
            tags.add(ticketTag);
            JsonObject ticket = new JsonObject();
            ticket.add("requester", requester);
            ticket.addProperty("subject", subject);
            ticket.add("comment", comment);
            ticket.add("tags", tags);
            JsonObject request = new JsonObject();
            request.add("ticket", ticket);

            // Only the status of this answer matters; a non-2xx answer throws and ends as FALSE.
            post("/helpdesk/tickets", "application/json; charset=utf-8", new ByteArrayInputStream(request.toString().getBytes("UTF-8")));
            return Boolean.TRUE;
        }
        catch (Exception e)
        {
            // Any exception ends as a logged FALSE, including a failed upload, a malformed answer
            // or a missing token.
            MmfLogger.error("The help-desk ticket could not be filed", e);
            return Boolean.FALSE;
        }
    }

    /**
     * @return the token the server gave the uploaded file
     */
    private String upload(File file) throws IOException
    {
        // The file name is form-encoded for the query, e.g. a space becomes "+".
        String path = "/helpdesk/uploads?filename=" + URLEncoder.encode(file.getName(), "UTF-8");
        JsonObject answer;
        try (InputStream in = new FileInputStream(file))
        {
            answer = post(path, "text/plain; charset=utf-8", in);
        }
        // A missing "upload" object or "token" field throws, and onExecute turns that into FALSE.
        return answer.getAsJsonObject("upload").get("token").getAsString();
    }

    /**
     * @return the answer's JSON; an answer other than 2xx throws
     */
    private JsonObject post(String path, String contentType, InputStream content) throws IOException
    {
        HttpURLConnection conn = (HttpURLConnection) new URL(appConfig.getServerBaseUrl() + path).openConnection();
        try
        {
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // NO_WRAP keeps the Base64 text on one line, as a header value must be.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(appConfig.getZendeskAuth().getBytes("UTF-8"), Base64.NO_WRAP));
            try (OutputStream out = conn.getOutputStream())
            {
                byte[] buffer = new byte[8192];
                // Copies the body in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = content.read(buffer)) > 0; )
                {
                    out.write(buffer, 0, n);
                }
            }
            int status = conn.getResponseCode();
            // Integer division tests the status class, e.g. 201 passes while 404 and 500 throw.
            if (status / 100 != 2)
            {
                throw new IOException("The help-desk server answered " + status + " to " + path);
            }
            try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8"))
            {
                return new JsonParser().parse(reader).getAsJsonObject();
            }
        }
        finally
        {
            // Runs on success and on failure, so the connection is released either way.
            conn.disconnect();
        }
    }
}
