package com.velvadex.android.api;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One node of a parsed mobile API answer: a name, and either a value (the text of a JSON
 * primitive) or children (an object's members by name, an array's elements by index).
 */
public class OutputNode
{
    private final String name;
    private final String value;
    private final List<OutputNode> children = new ArrayList<OutputNode>();

    private OutputNode(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    /**
     * @param json a JSONObject, a JSONArray, or a primitive (JSONObject.NULL gives a null value)
     */
    public static OutputNode fromJson(Object json, String name)
    {
        if (json instanceof JSONObject)
        {
            JSONObject object = (JSONObject) json;
            OutputNode node = new OutputNode(name, null);
            Iterator<String> keys = object.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                node.children.add(fromJson(object.opt(key), key));
            }
            return node;
        }
        if (json instanceof JSONArray)
        {
            JSONArray array = (JSONArray) json;
            OutputNode node = new OutputNode(name, null);
            for (int i = 0; i < array.length(); i++)
            {
                node.children.add(fromJson(array.opt(i), String.valueOf(i)));
            }
            return node;
        }
        return new OutputNode(name, json == null || json == JSONObject.NULL ? null : String.valueOf(json));
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    public List<OutputNode> getChildren()
    {
        return children;
    }

    /**
     * @return the child with this name, or null
     */
    public OutputNode find(String name)
    {
        for (OutputNode child : children)
        {
            if (name.equals(child.name))
            {
                return child;
            }
        }
        return null;
    }
}
