/*
 * Installer panel that lists every ColdFusion instance in a drop-down choice and, when any exist,
 * shows the already locked-down instances as a list. When the user continues, it stores the chosen
 * instance in $APP_SERVER_INSTANCE$. The panel is built only on the first call to setupUI; later
 * calls just make it visible again, so the lists are not refreshed.
 */
package com.adobe.ia.action;

import com.zerog.ia.api.pub.CustomCodePanelProxy;
import com.zerog.ia.api.pub.GUIAccess;

import java.awt.Choice;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;

public class ServerConfigPanel extends BasePanel implements ItemListener
{

    GridBagLayout gb;

    Panel bottompanel = null;
    CustomCodePanelProxy panelProxy = null;

    String panelMessage = Constants.SERVER_CONFIG_HEADING;
    String panelTitle = Constants.SERVER_CONFIG_HEADING;

    GUIAccess gui = null;
    Choice appServerInstance;

    String selectedInstance;

    // Constants for GridBagConstraints
    private static final Insets WEST_INSETS = new Insets(5, 0, 5, 5);
    private static final Insets EAST_INSETS = new Insets(5, 5, 5, 0);

    @Override
    public boolean setupUI(CustomCodePanelProxy panelProxy)
    {
        // First visit only: builds all the components. A later visit takes the else branch and
        // reuses them unchanged.
        if (this.bottompanel == null)
        {

            this.gb = new GridBagLayout();
            this.bottompanel = new Panel(gb);
            this.panelProxy = panelProxy;
            this.gui = (GUIAccess) panelProxy.getService(GUIAccess.class);
            DefaultHeight = 100;
            GeneralPrompt = panelMessage;
            GeneralTitle = panelTitle;
            sTitle = GeneralTitle;
            // sTitle keeps the SERVER_CONFIG_HEADING title, while GeneralTitle is switched to
            // CF_CONFIG before super.setupUI runs.
            GeneralTitle = Constants.CF_CONFIG;
            super.setupUI(panelProxy);
            this.bottompanel.setLayout(new GridBagLayout());
            add("Center", this.bottompanel);

            JLabel label = new JLabel(Constants.AVAILABLE_INSTANCES);
            Font boldFont = new Font(this.topLabel.getFont().getName(), Font.BOLD, this.topLabel.getFont().getSize());
            label.setFont(boldFont);

            this.bottompanel.add(label, createGbc(0, 0));
            if (appServerInstance == null)
            {
                appServerInstance = new Choice();
            }

            // Adds every known instance, in list order, to the choice.
            for (int i = 0; i < StaticVars.allColdFusionInstances.size(); i++)
            {
                appServerInstance.add(StaticVars.allColdFusionInstances.get(i));
            }
            // Requires at least one instance; an empty allColdFusionInstances list makes get(0)
            // throw.
            this.selectedInstance = StaticVars.allColdFusionInstances.get(0);
            this.bottompanel.add(appServerInstance, createGbc(1, 0));

            // The locked-down row is added only when that list is non-null and has entries.
            if (StaticVars.allLockedDownColdFusionInstances != null
                    && StaticVars.allLockedDownColdFusionInstances.size() > 0)
            {
                label = new JLabel(Constants.LOCKDOWN_INSTANCES);
                this.bottompanel.add(label, createGbc(0, 1));
                JList lockedDownInstances = new JList(StaticVars.allLockedDownColdFusionInstances.toArray());
                this.bottompanel.add(lockedDownInstances, createGbc(1, 1));
            }
            this.topLabel.setText(Constants.CHOOSE_TO_LOCKDOWN);

            this.bottompanel.setVisible(true);
            return true;
        }
        else
        {
            this.bottompanel.setVisible(true);
            return true;
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e)
    {

    }

    /**
     * Column 0 anchors west, fills both ways and has weightx 0.1; any other column anchors east,
     * fills horizontally and has weightx 1.0. This lets the choice or list take the spare width
     * beside its label.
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
    public boolean okToContinue()
    {
        // Choice starts with its first item selected, so unless the user picks another this is
        // allColdFusionInstances.get(0).
        selectedInstance = this.appServerInstance.getItem(this.appServerInstance.getSelectedIndex());
        // PostInstallAction reads this variable to decide which instance keeps its lockdown
        // folder.
        panelProxy.setVariable("$APP_SERVER_INSTANCE$", selectedInstance);
        return true;
    }
}
