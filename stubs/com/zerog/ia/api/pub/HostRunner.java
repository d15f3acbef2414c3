package com.zerog.ia.api.pub;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Stand-in runner of the host installer: loads the variables of a file ($NAME$=value lines), then
 * for each named class in turn calls install or uninstall (actions, as the word before it says) or
 * evaluateRule (rules) as the host would, and prints the variables afterwards. Names may leave out
 * "com.adobe.ia.action.". With -Dshow=CLASS it also prints that class's public static fields. Usage: HostRunner VARIABLES_FILE install|uninstall CLASS... [install|uninstall CLASS...]
 */
public class HostRunner
{
    public static void main(String[] args) throws Exception
    {
        Map<String, Object> variables = InstallerProxy.newVariables();
        for (String line : Files.readAllLines(Paths.get(args[0])))
        {
            int eq = line.indexOf('=');
            if (line.startsWith("$") && eq > 0)
            {
                variables.put(line.substring(0, eq).replace("$", ""), line.substring(eq + 1));
            }
        }
        boolean ok = true;
        boolean uninstall = false;
        for (int i = 1; i < args.length; i++)
        {
            if (args[i].equals("install") || args[i].equals("uninstall"))
            {
                uninstall = args[i].equals("uninstall");
            }
            else
            {
                ok &= run(variables, uninstall, args[i]);
            }
        }
        variables.forEach((name, value) -> System.out.println("$" + name + "$=" + value));
        if (System.getProperty("show") != null)
        {
            for (java.lang.reflect.Field field : Class.forName(System.getProperty("show")).getFields())
            {
                System.out.println(field.getName() + "=" + field.get(null));
            }
        }
        System.exit(ok ? 0 : 1);
    }

    /** Runs the classes in turn over the variables; false when one threw InstallException. */
    public static boolean run(Map<String, Object> variables, boolean uninstall, String... classNames) throws Exception
    {
        boolean ok = true;
        for (String name : classNames)
        {
            Class<?> type;
            try
            {
                type = Class.forName(name);
            }
            catch (ClassNotFoundException e)
            {
                type = Class.forName("com.adobe.ia.action." + name);
            }
            Object code = type.getDeclaredConstructor().newInstance();
            try
            {
                if (code instanceof CustomCodeRule)
                {
                    System.out.println(name + ".evaluateRule: " + evaluate((CustomCodeRule) code, variables));
                }
                else if (uninstall)
                {
                    CustomCodeAction action = (CustomCodeAction) code;
                    action.uninstallerProxy = new UninstallerProxy(variables);
                    action.uninstall(action.uninstallerProxy);
                }
                else
                {
                    CustomCodeAction action = (CustomCodeAction) code;
                    action.installerProxy = new InstallerProxy(variables);
                    action.install(action.installerProxy);
                }
            }
            catch (InstallException e)
            {
                System.out.println(name + ": " + e);
                ok = false;
            }
        }
        return ok;
    }

    public static boolean evaluate(CustomCodeRule rule, Map<String, Object> variables)
    {
        rule.ruleProxy = new InstallerProxy(variables);
        return rule.evaluateRule();
    }
}
