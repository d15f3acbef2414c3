package com.adobe.ia.action;

import com.zerog.ia.api.pub.InstallerProxy;

/**
 * Moves the host's progress bar (of an installer or an uninstaller proxy) towards 99 % while an
 * action runs, until stopProgressThread.
 */
public class ProgressbarStep implements Runnable
{
    private final InstallerProxy proxy;
    private volatile boolean running = true;

    public ProgressbarStep(InstallerProxy proxy)
    {
        this.proxy = proxy;
    }

    @Override
    public void run()
    {
        for (int percent = 0; running && percent < 100; percent++)
        {
            proxy.setProgressPercentage(percent);
            try
            {
                Thread.sleep(300);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }

    public void stopProgressThread()
    {
        running = false;
        proxy.setProgressPercentage(100);
    }
}
