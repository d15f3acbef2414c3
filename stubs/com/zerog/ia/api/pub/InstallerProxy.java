package com.zerog.ia.api.pub;

import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the host installer's proxy: the installer variables ($NAME$) and the progress bar.
 * The uninstaller, rule and panel proxies of the stand-in share it.
 */
public class InstallerProxy
{
    private static final Pattern VAR = Pattern.compile("\\$([A-Za-z0-9_]+)\\$");

    final Map<String, Object> variables;
    float progress;

    public InstallerProxy(Map<String, Object> variables)
    {
        this.variables = variables;
    }

    /** Replaces each $NAME$ in text by the variable's value; an unset variable gives "". */
    public String substitute(String text)
    {
        Matcher m = VAR.matcher(text);
        StringBuilder out = new StringBuilder();
        while (m.find())
        {
            Object value = variables.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        return m.appendTail(out).toString();
    }

    public void setVariable(String name, Object value)
    {
        variables.put(name.replace("$", ""), value);
    }

    public void setProgressPercentage(float percentage)
    {
        progress = percentage;
    }

    static Map<String, Object> newVariables()
    {
        return new TreeMap<String, Object>();
    }
}
