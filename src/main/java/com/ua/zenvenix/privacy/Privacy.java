/*
 * Holds one unchanging visibility level for an entity, chosen from PRIVATE, FRIENDS or PUBLIC when
 * built.
 */
package com.ua.zenvenix.privacy;

/**
 * Who may see an entity.
 */
public class Privacy
{
    public enum Level
    {
        PRIVATE,
        FRIENDS,
        PUBLIC
    }

    private final Level level;

    public Privacy(Level level)
    {
        this.level = level;
    }

    public Level getLevel()
    {
        return level;
    }
}
