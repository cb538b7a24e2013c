package com.velvadex.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sends each request to the route whose method and path template match; a template names its
 * path parameters in braces, e.g. "/v1/users/{id}". No path gives 404, a path without the method
 * 405.
 */
public final class Router implements HttpHandler
{
    /**
     * Answers one request.
     */
    public interface Handler
    {
        void handle(Call call) throws IOException;
    }

    private static final class Route
    {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler)
        {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    private static final Pattern PARAM = Pattern.compile("\\{([a-z_]+)\\}");

    private final Store store;
    private final List<Route> routes = new ArrayList<>();

    Router(Store store)
    {
        this.store = store;
    }

    public void add(String method, String template, Handler handler)
    {
        List<String> names = new ArrayList<>();
        StringBuilder regex = new StringBuilder();
        Matcher m = PARAM.matcher(template);
        int last = 0;
        while (m.find())
        {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException
    {
        Call call = new Call(exchange, store);
        try
        {
            String path = exchange.getRequestURI().getPath();
            boolean pathKnown = false;
            for (Route route : routes)
            {
                Matcher m = route.pattern.matcher(path);
                if (!m.matches())
                {
                    continue;
                }
                pathKnown = true;
                if (route.method.equals(call.method()))
                {
                    for (int i = 0; i < route.names.size(); i++)
                    {
                        call.setParam(route.names.get(i), m.group(i + 1));
                    }
                    route.handler.handle(call);
                    return;
                }
            }
            throw pathKnown ? Call.reject(405, "method_not_allowed", call.method() + " " + path)
                            : Call.reject(404, "not_found", path);
        }
        catch (Call.Reject r)
        {
            call.send(r.status, r.body);
        }
        catch (RuntimeException e)
        {
            e.printStackTrace();
            call.send(500, Call.error("server_error", String.valueOf(e)));
        }
        finally
        {
            exchange.close();
        }
    }
}
