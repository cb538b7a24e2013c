package com.velvadex.standin;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's web pages (stand-in for its web site), one small HTML page for each page the app opens
 * in its web window. GET {page}: 200 text/html with the page's title, who is signed in (from the
 * bearer token, if one came) and one link of each kind the window treats specially: mailto:,
 * market:, a store link on play.google.com, external:, and client: commands (set the header,
 * close).
 */
final class WebPagesArea implements Area
{
    /**
     * Path of each page, and its title.
     */
    private static final Map<String, String> PAGES = new LinkedHashMap<>();

    static
    {
        PAGES.put("/terms-and-conditions-of-use/", "Terms and conditions of use");
        PAGES.put("/user-privacy-policy/", "User privacy policy");
        PAGES.put("/hc/en-us/articles/203326420", "What the terms mean for you");
        PAGES.put("/hc/en-us", "Help centre");
        PAGES.put("/hc/en-us/entries/21538749-Android-GPS", "GPS on Android");
        PAGES.put("/d/mobile/appstore/", "More apps");
        PAGES.put("/training-plans/app/", "Training plans");
        PAGES.put("/nutrition/", "Nutrition");
        PAGES.put("/nutrition/log-food/", "Log food");
        PAGES.put("/dealer-locator/", "Dealer locator");
        PAGES.put("/gear/shop/", "Gear shop");
    }

    @Override
    public void register(Router router)
    {
        for (Map.Entry<String, String> page : PAGES.entrySet())
        {
            router.add("GET", page.getKey(), call -> call.send(200, "text/html; charset=utf-8",
                    html(call, page.getKey(), page.getValue()).getBytes(StandardCharsets.UTF_8)));
        }
    }

    private static String html(Call call, String path, String title)
    {
        String userId = call.userId();
        JsonObject user = userId == null ? null : call.store().user(userId);
        String who = user == null ? "Not signed in" : "Signed in as " + user.get("username").getAsString();
        String encodedTitle = URLEncoder.encode(title, StandardCharsets.UTF_8);
        return "<html><head><title>" + title + "</title></head><body>\n"
                + "<h1>" + title + "</h1>\n"
                + "<p id=\"user\">" + who + "</p>\n"
                + "<a id=\"mailto\" href=\"mailto:support@velvadex.example?subject=" + encodedTitle + "\">E-mail support</a>\n"
                + "<a id=\"market\" href=\"market://details?id=com.velvadex.android\">Rate the app</a>\n"
                + "<a id=\"store\" href=\"https://play.google.com/store/apps/details?id=com.velvadex.android\">The app in the store</a>\n"
                + "<a id=\"external\" href=\"external:" + call.baseUrl() + path + "\">Open in the browser</a>\n"
                + "<a id=\"setHeader\" href=\"client:setHeader?title=" + encodedTitle + "\">Use this page's title</a>\n"
                + "<a id=\"close\" href=\"client:close\">Close</a>\n"
                + "</body></html>\n";
    }
}
