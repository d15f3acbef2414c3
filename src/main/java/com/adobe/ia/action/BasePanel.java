package com.adobe.ia.action;

import com.zerog.ia.api.pub.CustomCodePanel;
import com.zerog.ia.api.pub.CustomCodePanelProxy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Panel;

import javax.swing.JLabel;

/**
 * Base of the custom panels: a heading (GeneralTitle) and a prompt (topLabel, GeneralPrompt at
 * first) above the panel's own bottompanel, which the panel adds at "Center". sTitle names the
 * panel (the host's window shows it).
 */
public class BasePanel extends CustomCodePanel
{
    protected int DefaultHeight = 60;
    protected String GeneralPrompt = "";
    protected String GeneralTitle = "";
    protected String sTitle = "";
    protected JLabel topLabel;

    /** Builds the heading and the prompt on the first call; later visits keep them as they are. */
    @Override
    public boolean setupUI(CustomCodePanelProxy proxy)
    {
        if (topLabel == null)
        {
            setLayout(new BorderLayout());
            JLabel heading = new JLabel();
            heading.setFont(heading.getFont().deriveFont(Font.BOLD, 16f));
            topLabel = new JLabel();
            Panel top = new Panel(new GridLayout(2, 1));
            top.add(heading);
            top.add(topLabel);
            top.setPreferredSize(new Dimension(400, DefaultHeight));
            add("North", top);
            setName(sTitle);
            heading.setText(GeneralTitle);
            topLabel.setText(GeneralPrompt);
        }
        return true;
    }
}
