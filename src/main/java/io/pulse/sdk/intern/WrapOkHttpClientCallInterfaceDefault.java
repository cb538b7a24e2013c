/*
 * Default OkHttpCallWrapper that creates an InstrumentationData record per call and ties it to the
 * result. execute2 fills the record from the response and wraps the body in
 * InstrumentedResponseBody; enqueue2 hands the record to an InstrumentedCallback around the
 * caller's callback. Failures of synchronous calls are recorded only when the URL can be read from
 * Call's private request field, looked up once by reflection in the static block.
 */
package io.pulse.sdk.intern;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import io.pulse.sdk.impl.SendState;
import io.pulse.sdk.impl.SessionInfo;
import io.pulse.sdk.instr.InstrumentationData;
import io.pulse.sdk.instr.InstrumentationFactory;
import io.pulse.sdk.instr.InstrumentedCallback;
import io.pulse.sdk.instr.InstrumentedResponseBody;
import io.pulse.sdk.registry.Registry;
import io.pulse.sdk.registry.ServiceRegistry;
import io.pulse.sdk.util.Clock;

import java.io.IOException;
import java.lang.reflect.Field;

public class WrapOkHttpClientCallInterfaceDefault implements OkHttpCallWrapper {
    private final Clock clock;
    private final SendState session;
    private final SessionInfo eventSink;

    /**
     * Null, and hasRequestField false, when Call declares no field named request; failed
     * synchronous calls then go unrecorded.
     */
    private static final Field requestField;
    private static final boolean hasRequestField;

    static {
        // Look up the private request field of Call; it may be absent in some OkHttp versions.
        Field field = null;
        try {
            field = Call.class.getDeclaredField("request");
            field.setAccessible(true);
        } catch (NoSuchFieldException ignore) {
        }
        requestField = field;
        hasRequestField = requestField != null;
    }

    /**
     * Resolves the clock, SendState and SessionInfo from the registry once, so the registry must
     * be populated before construction.
     */
    public WrapOkHttpClientCallInterfaceDefault() {
        ServiceRegistry r = Registry.get();
        this.clock = r.get(Clock.class);
        this.session = r.get(SendState.class);
        this.eventSink = r.get(SessionInfo.class);
    }

    /**
     * Returns false when the reflective read throws; returns true when it succeeds even if the
     * field holds no Request, leaving data.url unset.
     */
    private static boolean captureRequestUrl(Call call, InstrumentationData data) {
        try {
            Object request = requestField.get(call);
            if (request instanceof Request) {
                data.url = ((Request) request).urlString();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void populateDataFromResponse(InstrumentationData data, Response response, Clock clock) {
        Request request = response.request();
        data.url = request.urlString();
        data.method = request.method();
        data.statusCode = response.code();
        data.durationMs = clock.elapsed();
    }

    @Override
    public Response execute2(Call call) throws IOException {
        InstrumentationData data = InstrumentationFactory.create(clock, session);
        final Response response;
        try {
            response = call.execute();
        } catch (IOException e) {
            // Both catch blocks record the error only if the URL was readable, then rethrow the
            // same exception so callers see OkHttp's own failure.
            if (hasRequestField && captureRequestUrl(call, data))
                InstrumentationFactory.recordError(data, e, clock, eventSink);
            throw e;
        } catch (RuntimeException e) {
            if (hasRequestField && captureRequestUrl(call, data))
                InstrumentationFactory.recordError(data, e, clock, eventSink);
            throw e;
        }
        // Only reached when execute returned; the exception paths never build a record from a
        // response.
        populateDataFromResponse(data, response, clock);
        // Wrap the response body together with the collected data
        return response.newBuilder()
                .body(new InstrumentedResponseBody(response.body(), data)).build();
    }

    @Override
    public void enqueue2(Call call, Callback responseCallback) {
        InstrumentationData data = InstrumentationFactory.create(clock, session);
        // Nothing is recorded here; results and failures reach data only through
        // InstrumentedCallback.
        call.enqueue(new InstrumentedCallback(responseCallback, data));
    }
}
