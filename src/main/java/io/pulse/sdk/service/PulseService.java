/*
 * Background IntentService that drains locally stored events, samples and traces to the gateway in
 * compressed batches. Each intent first checks disabled state, backoff and network, then opens the
 * event database and loops: prune old or excess rows, stop when too few remain, otherwise send one
 * batch and sleep five seconds. A batch is a protobuf Batch of Envelopes, deflated and framed with
 * two varints before GatewayClient.send. The gateway's response decides whether sent rows are
 * deleted, the send is retried with exponential backoff, or sending stops through Pulse.disable.
 * Backoff and sequence numbers live in the shared SendStatus.
 */
package io.pulse.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import io.pulse.sdk.Pulse;
import io.pulse.sdk.impl.DisabledState;
import io.pulse.sdk.impl.GatewayClient;
import io.pulse.sdk.impl.SendState;
import io.pulse.sdk.impl.SendStatus;
import io.pulse.sdk.impl.db.EventDao;
import io.pulse.sdk.impl.db.EventDatabaseHelper;
import io.pulse.sdk.impl.db.EventRow;
import io.pulse.sdk.logging.LogFactory;
import io.pulse.sdk.registry.Registry;
import io.pulse.sdk.registry.ServiceRegistry;
import io.pulse.sdk.util.Clock;

import pulse.schema.sdk_protocol.v1.event.Event;
import pulse.schema.sdk_protocol.v1.message.Batch;
import pulse.schema.sdk_protocol.v1.message.BatchResponse;
import pulse.schema.sdk_protocol.v1.message.Envelope;
import pulse.schema.sdk_protocol.v1.sample.Sample;
import pulse.schema.sdk_protocol.v1.sample.SampleBatch;
import pulse.schema.sdk_protocol.v1.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.Deflater;

public class PulseService extends IntentService {

    private static final Logger logger = LogFactory.getLogger(PulseService.class);
    /**
     * Upper bound on rows read per batch and per trimming pass.
     */
    private static final int batchSize = 20;
    /**
     * Soft limit on raw row bytes per batch: rows are added while the running total is at most
     * this, so one row may push it past.
     */
    private static final int maxMessageSize = 4 * 1024;
    private static final int maxStorageSize = 1 * 1024 * 1024; // 1MB
    /**
     * Without a flush, more than this many stored rows are needed before any batch is sent.
     */
    private static final int minSendSize = 10;

    private final SendState networkMonitor;
    private final GatewayClient gatewayClient;
    /**
     * Shared mutable bookkeeping: delayUntil, failureCount, nextMessageId, sessionId and clientId
     * are read and written directly on it.
     */
    private final SendStatus sendState;
    private final DisabledState disabledState;
    private final Clock clock;
    private SQLiteDatabase database; // non-null if we have opened the database

    /**
     * Sends the extra as true, exactly like requestSend(context, true), so any stored events go out.
     */
    public static void requestFlush(Context context) {
        requestSend(context, true);
    }

    /**
     * flush becomes the "pulsio.flush" extra. When it is true, any non-zero event count is
     * sent instead of waiting for more than minSendSize.
     */
    public static void requestSend(Context context, boolean flush) {
        // IntentService queues each intent and handles them one at a time on its worker thread, so
        // repeated requests run in sequence.
        Intent intent = new Intent(context, PulseService.class);
        intent.putExtra("pulsio.flush", flush);
        context.startService(intent);
    }

    public PulseService() {
        super("Pulse Service");
        ServiceRegistry registry = Registry.get();
        networkMonitor = registry.get(SendState.class);
        gatewayClient = registry.get(GatewayClient.class);
        sendState = registry.get(SendStatus.class);
        disabledState = registry.get(DisabledState.class);
        clock = registry.get(Clock.class);
    }

    /**
     * Returns true, after logging why, when the SDK is disabled, the backoff time is still ahead,
     * or the network is down; checks run in that order and the first match wins.
     */
    private boolean shouldSkipSend() {
        long now = clock.now();
        if (disabledState.isDisabled()) {
            logger.fine("SDK is disabled");
        } else if (sendState.delayUntil > now) {
            if (logger.isLoggable(Level.FINE))
                logger.fine("Delaying send due to gateway NACK or fail: " + (sendState.delayUntil - now) + "ms");
        } else if (!networkMonitor.isNetworkAvailable()) {
            logger.fine("Network unavailable");
        } else {
            return false;
        }
        return true;
    }

    /**
     * Opens the writable database lazily and keeps it for the service's lifetime, so later intents
     * reuse it.
     */
    private void openDatabase() {
        if (database == null) {
            ServiceRegistry registry = Registry.get();
            EventDatabaseHelper helper = registry.get(EventDatabaseHelper.class);
            database = helper.getWritableDatabase();
        }
    }

    /*
     * Remove events older than 14 days and trim storage to its size limit.
     * Returns the number of remaining events.
     */
    private int pruneOldEvents() {
        int count;
        // 14 days is 1,209,600,000 ms, subtracted from the current clock time to get the cutoff.
        long deleteBefore = clock.now() - 14 * 24 * 60 * 60 * 1000L;
        count = EventDao.deleteOlderThan(database, deleteBefore);
        if (count > 0 && logger.isLoggable(Level.FINEST))
            logger.finest("Deleted " + count + " old events");

        // Delete events while we're past our size limit
        count = 0;
        // size is read once; the loop then subtracts the length of each row it actually deletes
        // instead of querying again.
        int size = EventDao.sizeBytes(database);
        if (size > maxStorageSize) {
            List<EventRow> rows;
            do {
                // For example, 1,060,000 bytes of 2,000-byte rows: one pass of 20 deletions leaves
                // 1,020,000, below 1,048,576, so the loop stops.
                rows = EventDao.getEvents(database, batchSize);
                for (EventRow row : rows) {
                    if (EventDao.deleteEvent(database, row.id)) {
                        count++;
                        size -= row.data.length;
                    }
                }
            } while (size > maxStorageSize);
        }
        if (count > 0 && logger.isLoggable(Level.FINEST))
            logger.finest("Deleted " + count + " excess events");
        // Counts again after both deletions; onHandleIntent compares this with minSendSize.
        return EventDao.count(database);
    }

    /*
     * Attempts sending a small number of events (rows are added until their data exceeds maxMessageSize).
     * @throws Exception if an error occurs
     * @throws NackException if the service has sent a reject command or a disable command
     */
    private void sendBatch() throws Exception {
        // sendList records every row considered, including ones that fail to parse or have an
        // unknown type, so a successful send deletes them too.
        List<EventRow> rows = EventDao.getEvents(database, batchSize);
        ArrayList<EventRow> sendList = new ArrayList<>(batchSize);
        ArrayList<Envelope> messages = new ArrayList<>(batchSize);
        int messagesSize = 0;
        for (EventRow row : rows) {
            // Checked before adding, so with 3,000-byte rows the first two go in (totals 0, then
            // 3,000, both at most 4,096) and the third stops the loop at 6,000.
            if (messagesSize > maxMessageSize)
                break;
            try {
                Envelope msg = null;
                // Row types: 0 = event, 1 = sample, 2 = trace
                if (row.type == 0) {
                    Event event = Event.parseFrom(row.data);
                    msg = new Envelope();
                    msg.type = 2;
                    msg.event = event;
                } else if (row.type == 1) {
                    Sample sample = Sample.parseFrom(row.data);
                    SampleBatch sampleBatch = new SampleBatch();
                    sampleBatch.kind = 1;
                    sampleBatch.samples = new Sample[]{sample};
                    msg = new Envelope();
                    msg.type = 3;
                    msg.sample = sampleBatch;
                } else if (row.type == 2) {
                    Trace trace = Trace.parseFrom(row.data);
                    msg = new Envelope();
                    msg.type = 1;
                    msg.trace = trace;
                } else {
                    logger.warning("Unexpected row type " + row.type);
                }
                // Only built envelopes take a sequence number from nextMessageId, drawn as rows
                // are batched and kept even if the send later fails.
                if (msg != null) {
                    if (logger.isLoggable(Level.FINEST))
                        logger.finest("Batching msg id=" + row.id + " type=" + row.type);
                    // Sequence number managed by SendStatus
                    msg.sequence = sendState.nextMessageId++;
                    messages.add(msg);
                    messagesSize += row.data.length;
                }
            } catch (InvalidProtocolBufferNanoException e) {
                logger.log(Level.WARNING, "Error deserializing queued event", e);
            }
            // Reached for parsed, unknown-type and unparsable rows alike.
            sendList.add(row);
        }

        if (logger.isLoggable(Level.FINE))
            logger.fine("Message batch size=" + messages.size() + " bytes=" + messagesSize);

        Batch batch = new Batch();
        batch.sessionId = sendState.sessionId;
        batch.clientId = sendState.clientId;
        batch.messages = messages.toArray(new Envelope[messages.size()]);

        byte[] batchData = MessageNano.toByteArray(batch);

        // Compress batch data
        Deflater deflater = new Deflater();
        // Deflates the whole serialized batch with default settings, draining 8 KB chunks until
        // finished; end releases the deflater's native state.
        deflater.setInput(batchData);
        deflater.finish();
        ByteArrayOutputStream bos = new ByteArrayOutputStream(batchData.length + 64);
        byte[] buf = new byte[8 * 1024];
        while (!deflater.finished()) {
            int count = deflater.deflate(buf);
            bos.write(buf, 0, count);
        }
        bos.close();
        deflater.end();

        byte[] compressedData = bos.toByteArray();

        // frame compressed data
        int count = CodedOutputByteBufferNano.computeRawVarint32Size(1) + CodedOutputByteBufferNano.computeRawVarint32Size(compressedData.length);
        // The header is varint 1 followed by the compressed length as a varint; for 300 compressed
        // bytes that is 1 + 2 bytes, so messageData is 303 bytes.
        byte[] frameHdrData = new byte[count];
        CodedOutputByteBufferNano out = CodedOutputByteBufferNano.newInstance(frameHdrData);
        out.writeRawVarint32(1);
        out.writeRawVarint32(compressedData.length);
        out.checkNoSpaceLeft();

        byte[] messageData = new byte[frameHdrData.length + compressedData.length];
        System.arraycopy(frameHdrData, 0, messageData, 0, frameHdrData.length);
        System.arraycopy( bos.toByteArray(), 0, messageData, frameHdrData.length, compressedData.length);

        // send batch data
        byte[] resultData = gatewayClient.send(messageData);

        // Parse and handle the response
        boolean deleteAll = false;
        // A response that fails to parse throws here and is handled by onHandleIntent as a
        // retryable error.
        BatchResponse response = BatchResponse.parseFrom(resultData);
        logger.info(messages.size() + " messages sent to service, response type = " + response.responseType);
        switch (response.responseType) {
            // Type 1 throws a plain Exception, leading to backoff and retry; types 2 and 3 throw
            // NackException, which stops sending; any other value counts as success.
            case 1:
                throwNack();
                break;
            case 2:
                handleRejectResponse();
                break;
            case 3:
                handleDisableResponse();
                break;
            default: // success
                resetBackoff();
                deleteAll = true;
                break;
        }

        // Not reached when a response type throws, so rejected or failed batches stay in the
        // database.
        if (deleteAll) {
            // As we assume the service ACKed the batch so we need to
            // to delete from the db exactly the ones we sent.
            for (EventRow row : sendList) {
                if (logger.isLoggable(Level.FINEST))
                    logger.finest("Deleting message from db " + row.id);
                EventDao.deleteEvent(database, row.id);
            }
        }
    }

    /*
     * Reset the failure count and the backoff timer.
     */
    private void resetBackoff() {
        // Called only on a successful response, ending any backoff started by earlier failures.
        sendState.failureCount = 0;
        sendState.delayUntil = 0L;
    }

    private void throwNack() throws Exception {
        throw new Exception("NACK");
    }

    /**
     * Stores the disabled flag through DisabledState before throwing; the reject path leaves it
     * untouched.
     */
    private void handleDisableResponse() throws NackException {
        disabledState.setDisabled(true);
        throw new NackException();
    }

    private void handleRejectResponse() throws NackException {
        throw new NackException();
    }

    private void increaseBackoff() {
        // Delay is floor(1.7^n × 10) seconds: n=1 gives 17 s, n=2 gives 28 s (28.9 truncated), n=4
        // gives 83 s, and from n=5 (141 s) the 2-minute cap applies.
        sendState.failureCount++;

        // Backoff after errors with an exponentially increasing delay
        long delayMs = (long) (Math.pow(1.7, sendState.failureCount) * 10.0) * 1000L;
        final long maxDelayMs = 2 * 60 * 1000L; // 2 minutes
        delayMs = Math.min(delayMs, maxDelayMs);
        sendState.delayUntil = clock.now() + delayMs;
    }

    /*
     * Sends multiple message batches until the cache drains or we can't connect.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null)
            return;

        if (logger.isLoggable(Level.FINEST))
            logger.finest("onHandleIntent " + intent);

        // Lowest priority keeps background sending from competing with the app's other threads.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LOWEST);

        /*
         * Check whether we can try to send anything before opening the databse or
         * preparing messages.
         */
        if (shouldSkipSend())
            return;

        openDatabase();

        // Emit a debug log if enabled by Intent extra
        boolean needsFlush = intent.getBooleanExtra("pulsio.flush", false);
        // The same extra also lowers the send threshold in the loop below.
        if (needsFlush)
            logger.finest("Flushing events to gateway");

        /*
         * Send messages until we're short of a batch of events or an error occurs.
         */
        try {
            loop: while (true) {
                int storageCount = pruneOldEvents();
                // Sends when flushing with at least one row, or when more than minSendSize rows
                // remain: 10 rows without flush stops, 11 sends, and with flush 1 row sends.
                if (!(needsFlush && storageCount > 0) && storageCount <= minSendSize) {
                    logger.fine("Not enough events available to batch");
                    break loop;
                }
                // Each pass prunes and counts again, so the loop ends when too few rows remain or
                // any send throws.
                sendBatch();
                // An interrupt during this sleep lands in the generic catch and triggers backoff.
                Thread.sleep(5 * 1000L); // sleep 5 sec between batches
            }
            // Reached only when the loop breaks normally, never after an exception.
            gatewayClient.flush();
        } catch (NackException e) {
            // Disable sending
            sendState.delayUntil = Long.MAX_VALUE;
            // delayUntil is now Long.MAX_VALUE, ahead of any clock reading, so shouldSkipSend
            // returns true from then on.
            Pulse.disable();
        } catch (Exception e) {
            // Retryable error
            increaseBackoff();
            // failureCount keeps growing with each consecutive failure until a successful response
            // calls resetBackoff.
            logger.log(Level.WARNING, "Couldn't send message batch, will retry in "
                    + (sendState.delayUntil - clock.now()), e);
        }
    }
}
