/*
 * Swing panel that edits a shared Config in place: each control is built by a lazy getter that
 * reads its start value from cfg and attaches a listener that writes every change straight back,
 * so there is no separate save step. initialize lays the controls out on a GridBagLayout with
 * captions in column 0: rows 0 to 2 hold update interval, auto-connect and protocol; rows 3 to 6
 * the four option boxes; rows 7 and 8 proxy host and port; rows 9 to 11 timeout and log display.
 * Several getters read fields created by earlier ones, so the order of calls in initialize
 * matters. The proxy host field, port field and enable box all feed updateProxy, which validates
 * the entry and pushes it to cfg.
 */
package views;

import general.Config;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Settings extends JPanel {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Shown beside the port field when the proxy box is ticked but the entry fails validation; the
     * path is resolved against the working directory.
     */
    private static final ImageIcon denied = new ImageIcon("ressources/remove.png");
    private static final Insets STD_INSETS = new Insets(5, 5, 5, 5);
    
    /**
     * Holds no buttons of its own: the two log radio buttons join it through their models'
     * setGroup, which is enough to make selecting one deselect the other.
     */
    private ButtonGroup logShow = new ButtonGroup();
    
    private JCheckBox jCHttp11 = null;
    private JCheckBox jCChunkedTransfers = null;
    private JCheckBox jCGzip = null;
    private JCheckBox jCBUpdateInterval = null;
    private JCheckBox jCProxy = null;
    
    private JComboBox jCAutoConnect = null;
    private JComboBox jCProtcol = null;
    
    private JLabel jLUpdInterval = null;
    private JLabel jLHideLogDelay = null;
    private JLabel jLConnectionTimeout = null;
    private JLabel jLPortStatus = null;
    
    private JRadioButton jRLogShowAlway = null;
    private JRadioButton jRLogHide = null;
    
    private JSlider jSLogHideDelay = null;
    private JSlider jSUpdateInterval = null;
    private JSlider jSConnectionTimeout = null;
    
    private JTextField jTHost = null;
    private JTextField jTPort = null;
    
    /**
     * Shared settings object every listener writes into; it must be non-null, since initialize and
     * the getters read it at once.
     */
    private Config cfg = null;

    public Settings(Config cfg) {
        this.cfg = cfg;
        initialize();
    }
    
    /**
     * Builds all constraints first, then creates the three value labels before the getters that
     * write to them. Components are added in an order where each getter finds the fields it reads:
     * the update slider before its checkbox, the show-always radio before the hide-delay slider,
     * and host, port and proxy box before the final updateProxy.
     */
    private void initialize() {
        
        GridBagConstraints gbcAutoConnect = new GridBagConstraints();
        gbcAutoConnect.fill = GridBagConstraints.HORIZONTAL;
        gbcAutoConnect.gridx = 1;
        gbcAutoConnect.gridy = 1;
        gbcAutoConnect.weightx = 1.0;
        gbcAutoConnect.gridwidth = 4;
        gbcAutoConnect.insets = STD_INSETS;
        GridBagConstraints gbcConnectionTimeout = new GridBagConstraints();
        gbcConnectionTimeout.fill = GridBagConstraints.HORIZONTAL;
        gbcConnectionTimeout.gridy = 9;
        gbcConnectionTimeout.weightx = 1.0;
        gbcConnectionTimeout.gridwidth = 3;
        gbcConnectionTimeout.insets = STD_INSETS;
        gbcConnectionTimeout.gridx = 1;
        GridBagConstraints gbcUpdateInterval = new GridBagConstraints();
        gbcUpdateInterval.fill = GridBagConstraints.HORIZONTAL;
        gbcUpdateInterval.gridx = 2;
        gbcUpdateInterval.gridy = 0;
        gbcUpdateInterval.weightx = 1.0;
        gbcUpdateInterval.gridwidth = 2;
        gbcUpdateInterval.insets = STD_INSETS;
        GridBagConstraints gbcLogHideDelay = new GridBagConstraints();
        gbcLogHideDelay.fill = GridBagConstraints.HORIZONTAL;
        gbcLogHideDelay.gridy = 11;
        gbcLogHideDelay.weightx = 1.0;
        gbcLogHideDelay.gridwidth = 2;
        gbcLogHideDelay.insets = STD_INSETS;
        gbcLogHideDelay.gridx = 2;
        GridBagConstraints gbcPort = new GridBagConstraints();
        gbcPort.fill = GridBagConstraints.HORIZONTAL;
        gbcPort.gridy = 8;
        gbcPort.weightx = 1.0;
        gbcPort.insets = STD_INSETS;
        gbcPort.gridwidth = 1;
        gbcPort.gridx = 3;
        GridBagConstraints gbcHost = new GridBagConstraints();
        gbcHost.fill = GridBagConstraints.HORIZONTAL;
        gbcHost.gridy = 7;
        gbcHost.weightx = 1.0;
        gbcHost.insets = STD_INSETS;
        gbcHost.gridwidth = 2;
        gbcHost.gridx = 3;
        GridBagConstraints gbcPortStatus = new GridBagConstraints();
        gbcPortStatus.gridx = 4;
        gbcPortStatus.gridy = 8;
        GridBagConstraints gbcConnectionTimeoutLabel = new GridBagConstraints();
        gbcConnectionTimeoutLabel.gridx = 4;
        gbcConnectionTimeoutLabel.fill = GridBagConstraints.HORIZONTAL;
        gbcConnectionTimeoutLabel.insets = STD_INSETS;
        gbcConnectionTimeoutLabel.gridy = 9;
        GridBagConstraints gbcHideLogDelayLabel = new GridBagConstraints();
        gbcHideLogDelayLabel.gridx = 4;
        gbcHideLogDelayLabel.insets = STD_INSETS;
        gbcHideLogDelayLabel.fill = GridBagConstraints.HORIZONTAL;
        gbcHideLogDelayLabel.gridy = 11;
        GridBagConstraints gbcProtocol = new GridBagConstraints();
        gbcProtocol.fill = GridBagConstraints.HORIZONTAL;
        gbcProtocol.gridx = 1;
        gbcProtocol.gridy = 2;
        gbcProtocol.weightx = 1.0;
        gbcProtocol.gridwidth = 4;
        gbcProtocol.anchor = GridBagConstraints.WEST;
        gbcProtocol.insets = STD_INSETS;
        GridBagConstraints gbcHostLabel = new GridBagConstraints();
        gbcHostLabel.gridx = 1;
        gbcHostLabel.insets = STD_INSETS;
        gbcHostLabel.anchor = GridBagConstraints.WEST;
        gbcHostLabel.gridwidth = 2;
        gbcHostLabel.gridy = 7;
        GridBagConstraints gbcPortLabel = new GridBagConstraints();
        gbcPortLabel.gridx = 1;
        gbcPortLabel.insets = STD_INSETS;
        gbcPortLabel.gridwidth = 2;
        gbcPortLabel.anchor = GridBagConstraints.WEST;
        gbcPortLabel.gridy = 8;
        GridBagConstraints gbcUpdateIntervalCheck = new GridBagConstraints();
        gbcUpdateIntervalCheck.gridx = 1;
        gbcUpdateIntervalCheck.gridy = 0;
        GridBagConstraints gbcLogHide = new GridBagConstraints();
        gbcLogHide.gridx = 1;
        gbcLogHide.gridy = 11;
        GridBagConstraints gbcOptions = new GridBagConstraints();
        gbcOptions.gridx = 1;
        gbcOptions.gridwidth = 4;
        gbcOptions.anchor = GridBagConstraints.WEST;
        gbcOptions.gridy = 3;
        GridBagConstraints gbcLogShowAlways = new GridBagConstraints();
        gbcLogShowAlways.gridx = 1;
        gbcLogShowAlways.gridwidth = 3;
        gbcLogShowAlways.anchor = GridBagConstraints.WEST;
        gbcLogShowAlways.gridy = 10;
        GridBagConstraints gbcUpdIntervalLabel = new GridBagConstraints();
        gbcUpdIntervalLabel.gridx = 4;
        gbcUpdIntervalLabel.insets = STD_INSETS;
        gbcUpdIntervalLabel.gridy = 0;
        GridBagConstraints gbcRLabels = new GridBagConstraints();
        gbcRLabels.gridx = 0;
        gbcRLabels.insets = STD_INSETS;
        gbcRLabels.anchor = GridBagConstraints.EAST;
        gbcRLabels.gridy = 0;
        // Min, max and preferred size are all 65x15, so switching between texts such as aus and
        // 10.0 sec does not resize column 4.
        jLUpdInterval= new JLabel("3.0 sec");
        jLUpdInterval.setHorizontalAlignment(SwingConstants.LEFT);
        jLUpdInterval.setMinimumSize(new Dimension(65, 15));
        jLUpdInterval.setMaximumSize(new Dimension(65, 15));
        jLUpdInterval.setPreferredSize(new Dimension(65, 15));
        jLPortStatus = new JLabel("");
        // Reserves a 16x16 cell so the warning icon can appear without shifting the row.
        jLPortStatus.setPreferredSize(new Dimension(16, 16));
        jLHideLogDelay = new JLabel("");
        // Shows the configured timeout directly in seconds, e.g. 2549 ms gives 2.549 sec; the
        // slider listener later rewrites it in tenth-second steps.
        jLConnectionTimeout = new JLabel(Float.toString(cfg.timeout / 1000.0f) + " sec");
        this.setSize(449, 427);
        this.setLayout(new GridBagLayout());
        this.add(getJSUpdateInterval(), gbcUpdateInterval);
        this.add(getJCAutoConnect(), gbcAutoConnect);
        this.add(getJCProtcol(), gbcProtocol);

        this.add(jLUpdInterval, gbcUpdIntervalLabel);
        this.add(getJCBUpdateInterval(), gbcUpdateIntervalCheck);
        this.add(getJRLogShowAlway(), gbcLogShowAlways);
        this.add(getJRLogHide(), gbcLogHide);
        this.add(getJSLogHideDelay(), gbcLogHideDelay);
        this.add(jLHideLogDelay, gbcHideLogDelayLabel);
        this.add(getJSConnectionTimeout(), gbcConnectionTimeout);
        this.add(jLConnectionTimeout, gbcConnectionTimeoutLabel);
        this.add(new JLabel("Host:"), gbcHostLabel);
        this.add(new JLabel("Port:"), gbcPortLabel);
        this.add(getJTHost(), gbcHost);
        this.add(getJTPort(), gbcPort);
        this.add(jLPortStatus, gbcPortStatus);
        // addJComponents advances gbcRLabels.gridy, so these captions land on rows 0, 1 and 2;
        // GridBagLayout copies the constraints on each add, so earlier components keep their own
        // row.
        addJComponents(new JComponent[] { new JLabel("Update Intervall:"), new JLabel("Automatische Verbindung:"), new JLabel("Verbindung:")  }, gbcRLabels, true, this);
        // Jump to row 9 for the timeout, show-always and hide captions; rows 3 to 6 have no
        // caption, and rows 7 and 8 carry theirs in column 1.
        gbcRLabels.gridy = 9;
        addJComponents(new JComponent[] { new JLabel("Verbindungs-Timeout:"), new JLabel("Log anzeigen:"), new JLabel("Log ausblenden:") }, gbcRLabels, true, this);
        // The four option boxes stack in column 1 on rows 3 to 6; getJCProxy must run here, before
        // updateProxy below reads jCProxy.
        addJComponents(new JComponent[] { getJCHttp11(), getJCChunkedTransfers(), getJCGzip(), getJCProxy() }, gbcOptions, true, this);
        
        // Runs once all proxy fields exist, to set their enabled state, the status icon and cfg's
        // proxy from the initial texts.
        updateProxy();
    }
    
    /**
     * Adds each component with the same constraints, stepping gridy when vertical and gridx
     * otherwise, so gbc is left one cell past the last component. A null array, constraints or
     * target makes it do nothing.
     */
    private static void addJComponents(final JComponent[] jc, final GridBagConstraints gbc, final boolean vertical, final JPanel to) {
        if (jc == null || gbc == null || to == null) {
            return;
        }
        for (int i = 0; i < jc.length; i++) {
            to.add(jc[i], gbc);
            if (vertical) {
                gbc.gridy++;
            } else {
                gbc.gridx++;
            }
        }
    }
    
    /**
     * Index 0 is the no-connection entry, followed by the cfg.connects keys in the map's iteration
     * order.
     */
    private JComboBox getJCAutoConnect() {
        if (jCAutoConnect == null) {
            jCAutoConnect = new JComboBox();
            jCAutoConnect.setPreferredSize(new Dimension(32, 18));
            jCAutoConnect.setMaximumSize(new Dimension(32767, 19));
            jCAutoConnect.setMinimumSize(new Dimension(32, 19));
            
            jCAutoConnect.addItem("Keine Verbindung");
            // x counts keys before the match, e.g. keys A, B, C with connectOnStartup B stop x at
            // 1 and select index 2, since index 0 is the placeholder; with no match index 0 is
            // chosen.
            int x = 0;
            boolean found = false;
            for (String d : cfg.connects.keySet()) {
                jCAutoConnect.addItem(d);
                if (d.equals(cfg.connectOnStartup)) {
                    found = true;
                }
                if (!found) {
                    x++;
                }
            }
            jCAutoConnect.setSelectedIndex(found ? x + 1 : 0);
            // Attached after the initial selection, so filling the list writes nothing back;
            // choosing the placeholder stores an empty string, any other entry its name.
            jCAutoConnect.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.connectOnStartup = jCAutoConnect.getSelectedItem().toString().equals("Keine Verbindung") ? "" : jCAutoConnect.getSelectedItem().toString();
                }
            });
        }
        return jCAutoConnect;
    }
    
    private JComboBox getJCProtcol() {
        if (jCProtcol == null) {
            jCProtcol = new JComboBox();
            jCProtcol.setMaximumSize(new Dimension(32767, 19));
            jCProtcol.setMinimumSize(new Dimension(32, 19));
            jCProtcol.addItem("http");
            jCProtcol.addItem("https");
            // Index 1 is https, matching the addItem order above; the listener stores true only
            // for that entry.
            jCProtcol.setSelectedIndex(cfg.useHTTPS ? 1 : 0);
            jCProtcol.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.useHTTPS = jCProtcol.getSelectedItem().toString().equals("https");
                }
            });
        }
        return jCProtcol;
    }
    
    private JSlider getJSUpdateInterval() {
        if (jSUpdateInterval == null) {
            jSUpdateInterval = new JSlider();
            // Default minimum 0 with maximum 20 gives half-second steps up to 10 s;
            // cfg.globalUpdateDelay is in milliseconds, 500 per step.
            jSUpdateInterval.setMaximum(20);
            // Integer division truncates, e.g. 1200 ms becomes 2 steps, shown as 1.0 sec; values
            // past 10000 are clamped to 20 by the slider model.
            jSUpdateInterval.setValue(cfg.globalUpdateDelay / 500);
            jLUpdInterval.setText(Float.toString(jSUpdateInterval.getValue() / 2.0f) + " sec");
            jSUpdateInterval.addChangeListener(new ChangeListener() {
                public void stateChanged(final ChangeEvent e) {
                    // Step 0 shows aus; otherwise steps / 2 gives seconds, e.g. step 7 shows 3.5
                    // sec and stores 3500 ms.
                    jLUpdInterval.setText((jSUpdateInterval.getValue() == 0) ? "aus" : Float.toString(jSUpdateInterval.getValue() / 2.0f) + " sec");
                    cfg.globalUpdateDelay = jSUpdateInterval.getValue() * 500;
                }
            });
        }
        return jSUpdateInterval;
    }
    
    private JCheckBox getJCBUpdateInterval() {
        if (jCBUpdateInterval == null) {
            jCBUpdateInterval = new JCheckBox();
            jCBUpdateInterval.setSelected(cfg.useGlobalUpdateDelay);
            // jSUpdateInterval and jLUpdInterval must already exist, so this getter has to run
            // after getJSUpdateInterval.
            jSUpdateInterval.setEnabled(jCBUpdateInterval.isSelected());
            jLUpdInterval.setEnabled(jCBUpdateInterval.isSelected());
            jCBUpdateInterval.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.useGlobalUpdateDelay = jCBUpdateInterval.isSelected();
                    // Rewrites the delay from the slider too, so cfg holds a whole-step value,
                    // e.g. a start value of 1200 becomes 1000 once the box is toggled.
                    cfg.globalUpdateDelay = jSUpdateInterval.getValue() * 500;
                    jSUpdateInterval.setEnabled(jCBUpdateInterval.isSelected());
                    jLUpdInterval.setEnabled(jCBUpdateInterval.isSelected());
                }
            });
        }
        return jCBUpdateInterval;
    }
    
    private JRadioButton getJRLogShowAlway() {
        if (jRLogShowAlway == null) {
            JToggleButton.ToggleButtonModel toggleButtonModel = new JToggleButton.ToggleButtonModel();
            toggleButtonModel.setGroup(logShow);
            jRLogShowAlway = new JRadioButton();
            jRLogShowAlway.setText("immer");
            jRLogShowAlway.setModel(toggleButtonModel);
            // Selected before the listener is attached, so the start state fires no handler that
            // would touch jSLogHideDelay before it exists.
            jRLogShowAlway.setSelected(cfg.logShowAlways);
            jRLogShowAlway.addItemListener(new ItemListener() {
                // Item listeners receive both selection and deselection, so cfg.log.show runs
                // whichever way the choice flips; the delay slider and its label are usable only
                // while hiding is chosen.
                public void itemStateChanged(final ItemEvent e) {
                    cfg.logShowAlways = jRLogShowAlway.isSelected();
                    jSLogHideDelay.setEnabled(!jRLogShowAlway.isSelected());
                    jLHideLogDelay.setEnabled(!jRLogShowAlway.isSelected());
                    cfg.log.show();
                }
            });
        }
        return jRLogShowAlway;
    }
    
    private JRadioButton getJRLogHide() {
        if (jRLogHide == null) {
            JToggleButton.ToggleButtonModel toggleButtonModel = new JToggleButton.ToggleButtonModel();
            toggleButtonModel.setGroup(logShow);
            // Has no text of its own; the Log ausblenden caption in column 0 of row 11 labels it.
            jRLogHide = new JRadioButton();
            jRLogHide.setModel(toggleButtonModel);
            jRLogHide.setSelected(!cfg.logShowAlways);
            jRLogHide.addItemListener(new ItemListener() {
                public void itemStateChanged(final ItemEvent e) {
                    cfg.logShowAlways = !jRLogHide.isSelected();
                    // Only the select event starts the delayed close; the deselect event just
                    // updates cfg.
                    if (jRLogHide.isSelected()) {
                        cfg.log.closeAfterDelay();
                    }
                }
            });
        }
        return jRLogHide;
    }
    
    private JSlider getJSLogHideDelay() {
        if (jSLogHideDelay == null) {
            jSLogHideDelay = new JSlider();
            // Set to 6 while the default range 0 to 100 still applies; the range then narrows to 1
            // to 20 steps, 0.5 to 10 s, and the config value replaces it, clamped to that range.
            jSLogHideDelay.setValue(6);
            jSLogHideDelay.setMinimum(1);
            jSLogHideDelay.setMaximum(20);
            jSLogHideDelay.setValue(cfg.logHideDelay / 500);
            // Label comes from cfg directly, e.g. 3000 ms gives 3.0 sec, matching slider step 6.
            jLHideLogDelay.setText(Float.toString(cfg.logHideDelay / 1000.0f) + " sec");
            // Reads jRLogShowAlway, so getJRLogShowAlway must be called first.
            jSLogHideDelay.setEnabled(!jRLogShowAlway.isSelected());
            jLHideLogDelay.setEnabled(!jRLogShowAlway.isSelected());
            jSLogHideDelay.addChangeListener(new ChangeListener() {
                public void stateChanged(final ChangeEvent e) {
                    // Steps / 2 are seconds and steps * 500 are milliseconds, e.g. step 9 shows
                    // 4.5 sec and stores 4500.
                    jLHideLogDelay.setText(Float.toString(jSLogHideDelay.getValue() / 2.0f) + " sec");
                    cfg.logHideDelay = jSLogHideDelay.getValue() * 500;
                }
            });
        }
        return jSLogHideDelay;
    }
    
    private JCheckBox getJCHttp11() {
        if (jCHttp11 == null) {
            jCHttp11 = new JCheckBox();
            jCHttp11.setText("HTTP 1.1 verwenden");
            // Reads cfg.useHTTP11 once here; the listener writes it back on every click, as the
            // other two option boxes do with their flags.
            jCHttp11.setSelected(cfg.useHTTP11);
            jCHttp11.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.useHTTP11 = jCHttp11.isSelected();
                }
            });
        }
        return jCHttp11;
    }
    
    private JCheckBox getJCChunkedTransfers() {
        if (jCChunkedTransfers == null) {
            jCChunkedTransfers = new JCheckBox();
            jCChunkedTransfers.setText("Chunked Transfers verwenden");
            jCChunkedTransfers.setSelected(cfg.useChunkedTransfer);
            jCChunkedTransfers.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.useChunkedTransfer = jCChunkedTransfers.isSelected();
                }
            });
        }
        return jCChunkedTransfers;
    }
    
    private JCheckBox getJCGzip() {
        if (jCGzip == null) {
            jCGzip = new JCheckBox();
            jCGzip.setText("GZip Kompression verwenden");
            jCGzip.setSelected(cfg.useGZipEncoding);
            jCGzip.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    cfg.useGZipEncoding = jCGzip.isSelected();
                }
            });
        }
        return jCGzip;
    }
    
    private JSlider getJSConnectionTimeout() {
        if (jSConnectionTimeout == null) {
            jSConnectionTimeout = new JSlider();
            // Set while the default maximum of 100 applies; the range then widens to 0 to 600
            // tenth-second steps, up to 60 s.
            jSConnectionTimeout.setValue(100);
            jSConnectionTimeout.setMaximum(600);
            // Milliseconds to tenths of a second with rounding, e.g. 2550 ms gives 25.5, rounded
            // to 26; values above 60000 clamp to 600.
            jSConnectionTimeout.setValue(Math.round(cfg.timeout / 100.0f));
            jSConnectionTimeout.addChangeListener(new ChangeListener() {
                public void stateChanged(final ChangeEvent e) {
                    // Stored in milliseconds at 100 per step; step 0 stores 0 and is labelled
                    // unendlich.
                    cfg.timeout = jSConnectionTimeout.getValue() * 100;
                    jLConnectionTimeout.setText((jSConnectionTimeout.getValue() == 0) ? "unendlich" : Float.toString(jSConnectionTimeout.getValue() / 10.0f) + " sec");
                }
            });
        }
        return jSConnectionTimeout;
    }
    
    private JCheckBox getJCProxy() {
        if (jCProxy == null) {
            jCProxy = new JCheckBox();
            // Initial state comes from cfg; a click reruns the full validation rather than only
            // toggling the flag.
            jCProxy.setSelected(cfg.isProxyEnabled());
            jCProxy.setText("Proxy benutzen");
            jCProxy.addActionListener(new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    updateProxy();
                }
            });
        }
        return jCProxy;
    }
    
    /**
     * Must only run once jTHost, jTPort, jCProxy and jLPortStatus exist, since it reads all four
     * without null checks.
     */
    private void updateProxy() {
        jTHost.setEnabled(jCProxy.isSelected());
        jTPort.setEnabled(jCProxy.isSelected());
        // The entry is valid only with a port of one to five digits from 1 to 65535, plus a
        // non-empty host. An invalid entry sets the proxy to null and port 0, while the enabled
        // flag still follows the box.
        boolean ok = jTPort.getText().matches("\\d{1,5}") && Integer.valueOf(jTPort.getText()) > 0 && Integer.valueOf(jTPort.getText()) <= 65535 && jTHost.getText().length() > 0;
        cfg.setProxy(ok ? jTHost.getText() : null, ok ? Integer.valueOf(jTPort.getText()) : 0);
        cfg.setProxyEnabled(jCProxy.isSelected());
        // The warning appears only when the box is ticked and the entry is invalid, e.g. port text
        // 70000 or an empty host; with the proxy off no warning shows.
        jLPortStatus.setIcon((!ok && jCProxy.isSelected()) ? denied : null);
        jLPortStatus.setToolTipText((!ok && jCProxy.isSelected()) ? "Port-Angabe ist ungültig" : "");
    }
    
    private JTextField getJTHost() {
        if (jTHost == null) {
            jTHost = new JTextField();
            jTHost.setText(cfg.getProxyHost());
            // Attached after setText, so the start text triggers no update before jCProxy exists;
            // a caret listener also fires on plain cursor moves, which rerun validation too.
            jTHost.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    updateProxy();
                }
            });
        }
        return jTHost;
    }
    
    private JTextField getJTPort() {
        if (jTPort == null) {
            jTPort = new JTextField();
            // A configured port of 0 shows as the text 0, which fails validation and shows the
            // warning when the proxy box is ticked.
            jTPort.setText(Integer.toString(cfg.getProxyPort()));
            jTPort.addCaretListener(new CaretListener() {
                public void caretUpdate(final CaretEvent e) {
                    updateProxy();
                }
            });
        }
        return jTPort;
    }
    
}
