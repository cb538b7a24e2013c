/*
 * Holds the shared steps for the create, fetch, save, delete, patch and page operations on one
 * resource type. Each public operation wraps its work in a Callable and runs it through
 * Calls.call, which turns any failure into a UaException. Each operation asks an overridable
 * getter for its URL and its AuthenticationType, then goes through send, which opens the
 * connection, signs it, writes the body, checks the status and parses the answer. sendBytes does
 * the same for a raw byte body. A subclass picks the operations it offers by overriding their URL
 * getters.
 */
package com.ua.zenvenix.internal;

import com.ua.zenvenix.EntityList;
import com.ua.zenvenix.EntityListRef;
import com.ua.zenvenix.Reference;
import com.ua.zenvenix.UaException;
import com.ua.zenvenix.authentication.AuthenticationManager;
import com.ua.zenvenix.authentication.AuthenticationType;
import com.ua.zenvenix.internal.net.UrlBuilder;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * The REST operations on one kind of resource. Each runs on the caller's thread and fails only
 * with a UaException. A subclass says where the resource lives; an operation it does not offer
 * throws UnsupportedOperationException from its URL getter.
 */
public abstract class AbstractResourceService<T>
{
    protected final ConnectionFactory connFactory;
    protected final AuthenticationManager authManager;
    protected final UrlBuilder urlBuilder;
    protected final JsonParser<T> jsonParser;
    protected final JsonWriter<T> jsonWriter;
    /**
     * Parser for one page of a list; only fetchPage uses it.
     */
    protected final JsonParser<? extends EntityList<T>> pageParser;

    /**
     * Any parser or writer may be null. An operation that needs a missing one fails its null check
     * with a UaException.
     */
    protected AbstractResourceService(ConnectionFactory connFactory,
                                      AuthenticationManager authManager,
                                      UrlBuilder urlBuilder,
                                      JsonParser<T> jsonParser,
                                      JsonWriter<T> jsonWriter,
                                      JsonParser<? extends EntityList<T>> pageParser)
    {
        this.connFactory = connFactory;
        this.authManager = authManager;
        this.urlBuilder = urlBuilder;
        this.jsonParser = jsonParser;
        this.jsonWriter = jsonWriter;
        this.pageParser = pageParser;
    }

    // A service overrides the URLs of the operations it offers; the others are unsupported.
    protected URL getCreateUrl()
    {
        throw new UnsupportedOperationException();
    }

    protected URL getFetchUrl(Reference ref)
    {
        throw new UnsupportedOperationException();
    }

    protected URL getSaveUrl(T resource)
    {
        throw new UnsupportedOperationException();
    }

    protected URL getDeleteUrl(Reference ref)
    {
        throw new UnsupportedOperationException();
    }

    protected URL getPatchUrl(Reference ref)
    {
        throw new UnsupportedOperationException();
    }

    protected URL getFetchPageUrl(EntityListRef<T> ref)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Every operation signs as the user unless a subclass overrides its getter, for example to
     * return CLIENT when there is no signed-in user yet.
     */
    protected AuthenticationType getCreateAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    protected AuthenticationType getFetchAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    protected AuthenticationType getSaveAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    protected AuthenticationType getDeleteAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    protected AuthenticationType getPatchAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    protected AuthenticationType getFetchPageAuthenticationType()
    {
        return AuthenticationType.USER;
    }

    /**
     * POST to the create URL; expects 201 and the created resource.
     */
    public T create(T resource) throws UaException
    {
        // Null checks on the writer and parser run while the callable is built, before Calls.call.
        // A subclass can reuse getCreateCallable to run a create on a background thread.
        return Calls.call(getCreateCallable(resource));
    }

    /**
     * GET; expects 200.
     */
    public T fetch(final Reference ref) throws UaException
    {
        // This check runs outside the callable, so a missing parser fails before any connection is
        // opened.
        Precondition.isNotNull(jsonParser, "jsonParser");
        return Calls.call(new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                Precondition.isNotNull(ref, "ref");
                // The body is null, so send never uses the writer here; it is passed only to fill
                // the parameter.
                return send(getFetchUrl(ref), "GET", getFetchAuthenticationType(), jsonWriter, null, jsonParser, 200);
            }
        });
    }

    /**
     * PUT of the whole resource; expects 200 and the saved resource.
     */
    public T save(final T resource) throws UaException
    {
        Precondition.isNotNull(jsonParser, "jsonParser");
        Precondition.isNotNull(jsonWriter, "jsonWriter");
        return Calls.call(new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                Precondition.isNotNull(resource, "resource");
                return send(getSaveUrl(resource), "PUT", getSaveAuthenticationType(), jsonWriter, resource, jsonParser, 200);
            }
        });
    }

    /**
     * DELETE; expects 204 or 200.
     */
    public void delete(final Reference ref) throws UaException
    {
        Calls.call(new Callable<Void>()
        {
            @Override
            public Void call() throws Exception
            {
                Precondition.isNotNull(ref, "ref");
                // No parser is given, so any answer body is not read and the result is always
                // null.
                send(getDeleteUrl(ref), "DELETE", getDeleteAuthenticationType(), jsonWriter, null, null, 204, 200);
                return null;
            }
        });
    }

    /**
     * PATCH with the fields of resource; expects 200 and the patched resource.
     */
    public T patch(final T resource, final Reference ref) throws UaException
    {
        Precondition.isNotNull(jsonParser, "jsonParser");
        Precondition.isNotNull(jsonWriter, "jsonWriter");
        return Calls.call(new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                Precondition.isNotNull(resource, "resource");
                Precondition.isNotNull(ref, "ref");
                return send(getPatchUrl(ref), "PATCH", getPatchAuthenticationType(), jsonWriter, resource, jsonParser, 200);
            }
        });
    }

    /**
     * GET of one page; expects 200.
     */
    public EntityList<T> fetchPage(final EntityListRef<T> ref) throws UaException
    {
        Precondition.isNotNull(pageParser, "pageParser");
        return Calls.call(new Callable<EntityList<T>>()
        {
            @Override
            public EntityList<T> call() throws Exception
            {
                Precondition.isNotNull(ref, "ref");
                // The page parser handles the answer, so the result is an EntityList and not a
                // single T.
                return send(getFetchPageUrl(ref), "GET", getFetchPageAuthenticationType(), jsonWriter, null, pageParser, 200);
            }
        });
    }

    /**
     * Builds the create work without running it. The null checks on writer and parser run at once
     * and throw directly, while the check on resource waits until call().
     */
    protected Callable<T> getCreateCallable(final T resource) throws UaException
    {
        Precondition.isNotNull(jsonWriter, "jsonWriter");
        Precondition.isNotNull(jsonParser, "jsonParser");

        return new Callable<T>()
        {
            @Override
            public T call() throws Exception
            {
                Precondition.isNotNull(resource, "resource");
                return send(getCreateUrl(), "POST", getCreateAuthenticationType(), jsonWriter, resource, jsonParser, 201);
            }
        };
    }

    /**
     * One signed exchange: writes body with writer when there is a body, checks the status and
     * parses the answer with parser (none when parser is null).
     */
    protected <B, R> R send(URL url, String method, AuthenticationType authType, JsonWriter<? super B> writer, B body,
                            JsonParser<? extends R> parser, int... expected) throws Exception
    {
        // The connection comes with the factory's timeouts and JSON headers already set.
        Connection conn = connFactory.getSslConnection(url);
        try
        {
            // Signing, the method and the cache flag must all be set before the body is written,
            // because opening the output stream starts the request and headers cannot change after
            // that.
            authManager.sign(conn, authType);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            // When there is no body, doOutput stays unset and the writer is never touched, so
            // callers may pass a null writer.
            if (body != null)
            {
                conn.setDoOutput(true);
                // JsonWriter closes the output stream once the body is written. This finishes the
                // request before the status is read.
                writer.write(body, conn.getOutputStream());
            }
            // Reading the status here waits for the answer. Any status not in expected throws,
            // with the error body attached.
            Precondition.isExpectedResponse(conn, expected);
            return parser == null ? null : parser.parse(conn.getInputStream());
        }
        finally
        {
            // The connection is released on success and on every failure path.
            conn.disconnect();
        }
    }

    /**
     * One signed exchange whose body is the stream's bytes, as they are, of that content type (the
     * stream is closed): checks the status and parses the answer with parser (none when null).
     */
    protected <R> R sendBytes(URL url, String method, AuthenticationType authType, InputStream bytes, String contentType,
                              JsonParser<? extends R> parser, int... expected) throws Exception
    {
        Connection conn = connFactory.getSslConnection(url);
        // Binding the caller's stream to a try-with-resources closes it even when signing or
        // connecting fails.
        try (InputStream in = bytes)
        {
            authManager.sign(conn, authType);
            conn.setRequestMethod(method);
            conn.setUseCaches(false);
            // This replaces the JSON Content-Type the factory set, so the server sees the caller's
            // type.
            conn.setRequestProperty("Content-Type", contentType);
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream())
            {
                // The stream is copied in 8192-byte chunks until read returns -1. Its bytes are
                // never loaded into memory all at once.
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1)
                {
                    out.write(buffer, 0, n);
                }
            }
            Precondition.isExpectedResponse(conn, expected);
            return parser == null ? null : parser.parse(conn.getInputStream());
        }
        finally
        {
            conn.disconnect();
        }
    }
}
