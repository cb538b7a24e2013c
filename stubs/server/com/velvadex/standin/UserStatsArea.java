package com.velvadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.temporal.TemporalAdjusters;
import java.util.List;
import java.util.Locale;

/**
 * User stats, computed from the user's workouts in the store.
 * GET /v1/users/{id}/stats?period=day|week|month|year&include_summaries=true&start_date=yyyy-MM-dd
 * 200 {"user_id", "period", "summaries": [{"start_date", "distance", "duration", "activity_count",
 * "energy"}, ...]}: one summary per period (weeks start on Monday, UTC) from the one holding
 * start_date (default: the day the user joined) to the current one, zeros where there were no
 * workouts. "summaries" is left out unless include_summaries is true.
 */
final class UserStatsArea implements Area
{
    private enum Period
    {
        DAY, WEEK, MONTH, YEAR;

        LocalDate start(LocalDate date)
        {
            switch (this)
            {
                case DAY:
                    return date;
                case WEEK:
                    return date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                case MONTH:
                    return date.withDayOfMonth(1);
                default:
                    return date.withDayOfYear(1);
            }
        }

        LocalDate next(LocalDate start)
        {
            switch (this)
            {
                case DAY:
                    return start.plusDays(1);
                case WEEK:
                    return start.plusWeeks(1);
                case MONTH:
                    return start.plusMonths(1);
                default:
                    return start.plusYears(1);
            }
        }
    }

    @Override
    public void register(Router router)
    {
        router.add("GET", "/v1/users/{id}/stats", call ->
        {
            call.requireUserId();
            JsonObject user = UsersArea.existing(call);
            String userId = user.get("id").getAsString();
            Period period = period(call.query("period"));

            JsonObject stats = new JsonObject();
            stats.addProperty("user_id", userId);
            stats.addProperty("period", period.name().toLowerCase(Locale.US));
            if ("true".equals(call.query("include_summaries")))
            {
                LocalDate from = call.query("start_date") != null
                        ? date(call.query("start_date"))
                        : Instant.parse(user.get("date_joined").getAsString()).atZone(ZoneOffset.UTC).toLocalDate();
                stats.add("summaries", summaries(call.store().workouts(userId), period, from));
            }
            call.send(200, stats);
        });
    }

    private static JsonArray summaries(List<JsonObject> workouts, Period period, LocalDate from)
    {
        JsonArray summaries = new JsonArray();
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        for (LocalDate start = period.start(from); !start.isAfter(today); start = period.next(start))
        {
            LocalDate end = period.next(start);
            double distance = 0;
            double duration = 0;
            double energy = 0;
            int count = 0;
            for (JsonObject workout : workouts)
            {
                LocalDate day = Instant.parse(workout.get("start_datetime").getAsString()).atZone(ZoneOffset.UTC).toLocalDate();
                if (day.isBefore(start) || !day.isBefore(end))
                {
                    continue;
                }
                JsonObject aggregates = workout.has("aggregates") ? workout.getAsJsonObject("aggregates") : new JsonObject();
                distance += number(aggregates, "distance_total");
                duration += number(aggregates, "active_time_total");
                energy += number(aggregates, "metabolic_energy_total");
                count++;
            }
            JsonObject summary = new JsonObject();
            summary.addProperty("start_date", start.toString());
            summary.addProperty("distance", distance);
            summary.addProperty("duration", duration);
            summary.addProperty("activity_count", count);
            summary.addProperty("energy", energy);
            summaries.add(summary);
        }
        return summaries;
    }

    private static Period period(String text)
    {
        try
        {
            return text == null ? Period.WEEK : Period.valueOf(text.toUpperCase(Locale.US));
        }
        catch (IllegalArgumentException e)
        {
            throw Call.reject(400, "bad_request", "Unknown period " + text);
        }
    }

    private static LocalDate date(String text)
    {
        try
        {
            return LocalDate.parse(text);
        }
        catch (RuntimeException e)
        {
            throw Call.reject(400, "bad_request", "start_date must be yyyy-MM-dd, not " + text);
        }
    }

    private static double number(JsonObject object, String name)
    {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsDouble() : 0;
    }
}
