/*
 * Shows one bordered row per website in StaticVars.IIS_WEBSITES_TO_LOCKDOWN, each holding that
 * website's webroot from StaticVars.allWebroots in a read-only text field, and on continue writes
 * the shown values back into allWebroots. setupUI builds the text fields in website order, and
 * okToContinue later reads them by the same index. This means the website list must keep its size
 * and order between the two calls. Installer variables carry the rest of the state:
 * $INSTANCE_LIST$ and $UPDABLE_INSTANCES$ are read on entry, and $WEBROOT_NAME$ is written on
 * continue.
 */
package com.adobe.ia.action;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * To choose root of selected sites
 *
 */
public class IISWebsiteWebrootPanel extends BasePanel implements ItemListener
{
    GridBagLayout gb;
    GridBagConstraints c;

    Panel bottompanel = null;
    CustomCodePanelProxy panelProxy = null;
    /**
     * One text field per website, at the same index as the website in IIS_WEBSITES_TO_LOCKDOWN;
     * okToContinue pairs them by that index.
     */
    ArrayList<JTextField> webrootNameInput;
    JScrollPane scrollPane;

    String panelMessage = Constants.WEBROOT_MESSAGE;
    String panelTitle = Constants.WEBROOT_MESSAGE;

    GUIAccess gui = null;

    // Constants for GridBagConstraints
    private static final Insets WEST_INSETS = new Insets(5, 0, 5, 5);
    private static final Insets EAST_INSETS = new Insets(5, 5, 5, 0);

    /**
     * Runs every time the panel is shown. The fields are built again on each call, for the
     * websites chosen then. When the earlier window left $INSTANCE_LIST$ empty, it is
     * first filled from $UPDABLE_INSTANCES$.
     */
    @Override
    public boolean setupUI(CustomCodePanelProxy panelProxy)
    {
        this.panelProxy = panelProxy;
        String updatableInstances = this.panelProxy.substitute("$UPDABLE_INSTANCES$");
        String instFromPrewindow = this.panelProxy.substitute("$INSTANCE_LIST$");

        if (instFromPrewindow.isEmpty())
        {
            this.panelProxy.setVariable("$INSTANCE_LIST$", updatableInstances);
        }
        
        gui = (GUIAccess) panelProxy.getService(GUIAccess.class);

        // These prompt and title fields are all set before super.setupUI runs. sTitle keeps the
        // WEBROOT_MESSAGE title, while GeneralTitle is then switched to WEBSERVER_WEBROOT.
        DefaultHeight = 100;
        GeneralPrompt = panelMessage;
        GeneralTitle = panelTitle;
        sTitle = GeneralTitle;
        GeneralTitle = Constants.WEBSERVER_WEBROOT;

        super.setupUI(panelProxy);

        gb = new GridBagLayout();
        c = new GridBagConstraints();
        c.anchor = GridBagConstraints.WEST;
        c.gridheight = GridBagConstraints.RELATIVE;
        c.gridx = 0;
        c.gridy = 0;
        c.weighty = 0.2;
        c.weightx = 0.3;

        // On a repeat visit the old fields are removed and built again below, since the chosen
        // websites may have changed.
        if (this.bottompanel != null)
        {
            remove(this.bottompanel);
        }

        this.bottompanel = new Panel(gb);
        this.bottompanel.setVisible(true);

        bottompanel.setLayout(new GridBagLayout());

        add("Center", bottompanel);
        
        webrootNameInput = new ArrayList<JTextField>();
        
        
        // create container panel for scrolling
        JPanel webrootPanelOutside = new JPanel();
        webrootPanelOutside.setLayout(new GridBagLayout());
        
        // create scroller
        scrollPane = new JScrollPane(webrootPanelOutside);
        // The vertical scroll bar appears only when the website rows are taller than the visible
        // area.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // One bordered panel per website, holding its webroot
        for (int i = 0; i < StaticVars.IIS_WEBSITES_TO_LOCKDOWN.size(); i++)
        {
            JPanel webrootPanel = new JPanel();       
            webrootPanel.setLayout(new GridBagLayout());
            // The border caption is the website name, in a bold 13-point font of the same family
            // as topLabel.
            TitledBorder webrootPanelBorder = BorderFactory.createTitledBorder(null, StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(i), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.TOP, new Font(this.topLabel.getFont().getName(), Font.BOLD, 13));
            CompoundBorder compoundBorder = BorderFactory.createCompoundBorder(webrootPanelBorder, BorderFactory.createEmptyBorder(5, 5, 5, 5));
            webrootPanel.setBorder(compoundBorder);
            webrootPanel.setMinimumSize(new Dimension(200, 50));
            
            JLabel label = new JLabel(Constants.WEBROOT_FOR);
            GridBagConstraints gbc = createGbc(0, 0);               
            webrootPanel.add(label, gbc);
            // The webroot is looked up by website name. A website with no entry in allWebroots
            // gets a null text, which JTextField shows as an empty field.
            JTextField textField = new JTextField(StaticVars.allWebroots.get(StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(i)));
            textField.setSize(100, 25);
            // Disabled, so the user cannot edit it; okToContinue reads back exactly the looked-up
            // value, or "" for a website with no entry.
            textField.setEnabled(false);
            webrootNameInput.add(textField);
            gbc = createGbc(1, 0);
            webrootPanel.add(textField, gbc);
            
            this.c.gridy = i; 
            webrootPanel.setBackground(Color.WHITE);
            // Rows go on even grid rows, so website 2 lands on gridy 4. GridBagLayout gives the
            // skipped odd rows no height, so the rows still stack one under another.
            webrootPanelOutside.add(webrootPanel, createGbc(0, i*2));
        }
        
        webrootPanelOutside.setBorder(new EmptyBorder(10, 10, 10, 10));
        bottompanel.setBackground(Color.WHITE);
        scrollPane.setBackground(Color.WHITE);
        webrootPanelOutside.setBackground(Color.WHITE);
        
        this.bottompanel.validate();

        // Column 0 from createGbc fills both ways, so the scroll pane stretches over the bottom
        // panel.
        this.bottompanel.add(scrollPane, createGbc(0, 1));
        this.topLabel.setText(Constants.WEBROOT_TEXTBOX);
        return true;
    }

    /**
     * Builds a one-cell constraint. Column 0 anchors west, fills both ways and has weightx 0.1;
     * any other column anchors east, fills horizontally and has weightx 1.0. For a label at (0,0)
     * and a field at (1,0), the field therefore takes most of the spare width.
     */
    private GridBagConstraints createGbc(int x, int y) 
    {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = x;
        gbc.gridy = y;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = (x == 0) ? GridBagConstraints.WEST : GridBagConstraints.EAST;
        gbc.fill = (x == 0) ? GridBagConstraints.BOTH : GridBagConstraints.HORIZONTAL;
        gbc.insets = (x == 0) ? WEST_INSETS : EAST_INSETS;
        gbc.weightx = (x == 0) ? 0.1 : 1.0;
        gbc.weighty = 1.0;
        return gbc;
    }
    
    @Override
    public void itemStateChanged(ItemEvent e)
    {
    }

    @Override
    public boolean okToContinue()
    {
        // Maps each website name to its text field's text, walking both lists by the same index.
        HashMap<String, String> allWebrootsSelected = new HashMap<String ,String>();
        for (int i = 0; i < StaticVars.IIS_WEBSITES_TO_LOCKDOWN.size(); i++)
        {
            allWebrootsSelected.put(StaticVars.IIS_WEBSITES_TO_LOCKDOWN.get(i), webrootNameInput.get(i).getText());
            // $WEBROOT_NAME$ is overwritten on each pass, so it ends up holding the last website's
            // webroot. With no websites it is not set at all.
            panelProxy.setVariable("$WEBROOT_NAME$", webrootNameInput.get(i).getText());
        }
        // Make a copy so we don't destroy this value.
        StaticVars.allWebroots.clear();
        // Clearing first empties the old map object for anything else still holding it;
        // allWebroots then points to a fresh copy holding only the websites shown here.
        StaticVars.allWebroots = new HashMap<String, String>(allWebrootsSelected);
        return true;
    }
}
