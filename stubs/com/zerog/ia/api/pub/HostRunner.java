package com.zerog.ia.api.pub;

import java.awt.BorderLayout;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Stand-in runner of the host installer: loads the variables of a file ($NAME$=value lines), then
 * for each named class in turn calls install or uninstall (actions, as the word before it says) or
 * evaluateRule (rules) or shows the panel (panels, see show) as the host would, and prints the variables afterwards. Names may leave out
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
                if (code instanceof CustomCodePanel)
                {
                    System.out.println(name + ".okToContinue: " + show((CustomCodePanel) code, variables));
                }
                else if (code instanceof CustomCodeRule)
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

    /**
     * Calls setupUI, shows the panel in a window with a Next button and, once Next is pressed (or
     * with -Dnext=SECONDS after that many seconds), calls okToContinue and closes the window.
     */
    public static boolean show(CustomCodePanel panel, Map<String, Object> variables) throws Exception
    {
        CountDownLatch next = new CountDownLatch(1);
        JFrame frame = new JFrame();
        SwingUtilities.invokeAndWait(() -> {
            panel.setupUI(new CustomCodePanelProxy(variables));
            JButton button = new JButton("Next");
            button.addActionListener(e -> next.countDown());
            frame.setTitle(panel.getName());
            frame.add(panel);
            frame.add(button, BorderLayout.SOUTH);
            frame.pack();
            frame.setVisible(true);
        });
        next.await(Long.getLong("next", Long.MAX_VALUE), TimeUnit.SECONDS);
        boolean[] ok = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ok[0] = panel.okToContinue();
            frame.dispose();
        });
        return ok[0];
    }

    public static boolean evaluate(CustomCodeRule rule, Map<String, Object> variables)
    {
        rule.ruleProxy = new InstallerProxy(variables);
        return rule.evaluateRule();
    }
}
