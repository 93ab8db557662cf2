/*
 * Edits the static valid values of a domain descriptor as a tabbed pane that holds one MarketPanel
 * per market, with buttons to add and remove markets through HandleMarketDialog. The markets
 * vector lists the real market panels in the same order as their tabs. When no real market exists,
 * a disabled "Untitled" placeholder tab is shown but is kept out of markets. initTab or
 * getDetailsFromDL fills the tabs from the project market or from the descriptor's stored values,
 * and saveDLDetails writes every panel's values back into the descriptor's StaticValidValue.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.StaticValidValue;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class StaticValidValuesTab extends JPanel {
  GridBagLayout gridBagLayout1 = new GridBagLayout();
  GridBagLayout gridBagLayout2 = new GridBagLayout();
  GridBagLayout gridBagLayout3 = new GridBagLayout();
  JScrollPane    jScrollPane1;
  TableModel     keyModel;
  JTable         jTable1;
  JLabel         jLabelLocale = new JLabel();
  JComboBox      jComboLocale = new JComboBox();
  String[]       localesDisplay;
  Border         border1;
  JPanel         jPanel1 = new JPanel();
  JPanel         jPanel2 = new JPanel();
  JButton        jButtonAddMarket = new JButton();
  JButton        jButtonRemoveMarket = new JButton();
  JTabbedPane    jTabbedPane1 = new JTabbedPane();
  /**
   * Mode flag passed to showMarketDialog and HandleMarketDialog; any other value, such as the 0
   * used when adding, selects add mode.
   */
  static final int REMOVE = 1;
  Vector values = new Vector();
  Vector titles = new Vector();
  /**
   * Holds only real MarketPanel tabs, so index i here is tab index i whenever the placeholder is
   * absent; the placeholder never enters this vector.
   */
  Vector markets = new Vector();
  RefTableEditor parent;


  /**
   * A failure while building the widgets is only printed, which leaves the panel partly built.
   */
  public StaticValidValuesTab(RefTableEditor parent) {
    this.parent = parent;
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }


  private void jbInit() throws Exception
  {
    this.setLayout(gridBagLayout1);
    border1 = new EtchedBorder(EtchedBorder.RAISED,Color.white,new Color(142, 142, 142));
    jPanel1.setLayout(gridBagLayout2);
    jPanel1.setBorder(border1);
    jPanel2.setLayout(gridBagLayout3);
    jButtonAddMarket.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonAddMarket.setText("Add Market");
    jButtonAddMarket.addActionListener(new java.awt.event.ActionListener()
    {
    public void actionPerformed(ActionEvent e)
    {
      jButtonAddMarket_actionPerformed(e);
    }
    });
    jButtonRemoveMarket.setBorder(BorderFactory.createRaisedBevelBorder());
    jButtonRemoveMarket.setText("Remove Market");
    jButtonRemoveMarket.addActionListener(new java.awt.event.ActionListener()
    {
    public void actionPerformed(ActionEvent e)
    {
      jButtonRemoveMarket_actionPerformed(e);
    }
    });
    // The button panel sits in row 0 and the tabbed pane in row 1, and both span the two grid
    // columns.
    this.add(  jTabbedPane1,
                      new GridBagConstraints(0, 1, 2, 1, 0.1, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 10), 200, 60));
    jPanel2.add(jButtonAddMarket,
                      new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 0, 15, 25), 30, 7));
jPanel2.add(jButtonRemoveMarket,
                      new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0
                            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 25, 15, 0), 22, 7));
    this.add(jPanel2,
                      new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0
                           ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(7, 0, 0, 0), 73, 0));
  }

  void jButtonAddMarket_actionPerformed(ActionEvent e) {
    String market = showMarketDialog(0,0);
    // A cancelled or blank entry adds nothing.
    if(market == null || market.length()==0)
       return;
    // A name that already has a tab just selects that tab; while the placeholder is showing,
    // markets is empty, so this loop does not run.
    for(int i=0;i<markets.size();i++) {
        if(((MarketPanel)markets.elementAt(i)).marketName.equals(market)) {
          jTabbedPane1.setSelectedIndex(i);
          return;
        }
    }
    MarketPanel marketPanel = new MarketPanel(parent,parent.defaultLocale,market);
    // After this add, the tab count equals markets.size() only when one tab is not in markets,
    // which is the placeholder: with it there is 1 tab and 1 market, while with markets A and B
    // already present there are 2 tabs against 3 markets, so nothing is removed.
    markets.addElement(marketPanel);
    // The placeholder tab is replaced by the first real market
    if(jTabbedPane1.getTabCount()==markets.size()&&jTabbedPane1.getTabCount()>0&&((String)jTabbedPane1.getTitleAt(0)).equals("Untitled"))
      jTabbedPane1.removeTabAt(0);
    jTabbedPane1.add(marketPanel, market);
    jTabbedPane1.setSelectedComponent(marketPanel);
    // The placeholder is gone by now, so tab 0 is a real market; make sure it is enabled.
    jTabbedPane1.setEnabledAt(0,true);
    parent.setSaveEnabled(true);
  }

  void jButtonRemoveMarket_actionPerformed(ActionEvent e) {
    int tabInFocus = jTabbedPane1.getSelectedIndex();
    String marketToRemove = showMarketDialog(REMOVE,tabInFocus);
    // A null or unmatched name from the dialog removes nothing; the match index is used for both
    // markets and the tab because the two run in parallel.
    for(int i=0;i<markets.size();i++) {
        if(((MarketPanel)markets.elementAt(i)).marketName.equals(marketToRemove)) {
          markets.removeElementAt(i);
          jTabbedPane1.removeTabAt(i);
          break;
        }
    }
    // Removing the last market restores the disabled Untitled placeholder outside markets, the
    // same state initTab builds when there is no project market.
    if(jTabbedPane1.getTabCount()==0) 
    {
        MarketPanel marketPanel = new MarketPanel(parent,parent.defaultLocale,"Untitled");
        jTabbedPane1.add(marketPanel, "Untitled");
        marketPanel.enableScreen(false);
        jTabbedPane1.setEnabledAt(0,false);
    }
    // Save is enabled whether or not a market was actually removed.
    parent.setSaveEnabled(true);   
  }

  /**
   * Shows the dialog, calling disableEditMarket first in REMOVE mode, and returns the dialog's
   * marketName as read after setVisible returns.
   */
  private String showMarketDialog(int removeFlag, int tabInFocus) {
    HandleMarketDialog marketDialog = new HandleMarketDialog(parent,markets,tabInFocus,removeFlag );
    if(removeFlag == REMOVE)
       marketDialog.disableEditMarket();
    marketDialog.setSize(450,200);
    marketDialog.setLocation(130,80);
    marketDialog.setVisible(true);
    return marketDialog.marketName;
  }

  void saveDLDetails() {
    // With no markets, stored static values are cleared too, so removing every market drops them.
    if(markets.size()>0){
      // A lone default project market that is empty and unchanged is not written, so the
      // descriptor's stored values are left as they were.
      if(markets.size()==1 && 
          (((MarketPanel)markets.elementAt(0)).isEmpty() && ((MarketPanel)markets.elementAt(0)).isDefaultMarket)
           && !((MarketPanel)markets.elementAt(0)).hasChanged)
           return;
      DLDescriptor dlDesc = parent.getDL();
      if(dlDesc == null)
        return;
      // The descriptor is cast to DLDomain here, so it must be one.
      StaticValidValue staticValidValue = ((DLDomain)parent.getDL()).staticValidValue;
      // Stored values are wiped before each panel adds its own, so markets removed from the tabs
      // also disappear from the descriptor.
      staticValidValue.removeAll();
      for(int i=0;i<markets.size();i++)
        ((MarketPanel)markets.elementAt(i)).setValidValues( staticValidValue);
    } else if(parent.getDL() != null && ((DLDomain)parent.getDL()).isStatic())
      ((DLDomain)parent.getDL()).staticValidValue.removeAll();
  }
  void getDetailsFromDL(DLDescriptor dlDomain) {
    if(dlDomain == null || !(dlDomain instanceof DLDomain))
      return ;
    // initTab runs before the static check, so a non-static domain still leaves the default
    // project market or the placeholder tab showing.
    initTab();
    StaticValidValue staticValidValue = ((DLDomain)dlDomain).staticValidValue;
    if(!((DLDomain)dlDomain).isStatic())
      return ;
    Enumeration marketEnum = staticValidValue.getMarkets().keys();
    String currentMarket = null;
    Hashtable marketData = null;
    // The initTab result is discarded only when stored markets exist: all tabs, including the
    // default one, are removed and rebuilt, one per stored market in key enumeration order, and
    // these panels are not flagged isDefaultMarket.
    if(marketEnum.hasMoreElements()) {
        int size = jTabbedPane1.getTabCount();
        for(int i=size; i>0 ;i--)
           jTabbedPane1.removeTabAt(i-1);
        markets.clear();
        while(marketEnum.hasMoreElements()) {
            currentMarket = (String)marketEnum.nextElement();
            marketData = staticValidValue.getLocales(currentMarket);
            MarketPanel marketPanel = new MarketPanel(parent,currentMarket, marketData);
            markets.addElement(marketPanel);
            jTabbedPane1.add(marketPanel, currentMarket);
        } 
    }
  }

  void initTab() {
    markets.clear();
    int size = jTabbedPane1.getTabCount();
    // Tabs are removed from the last index down, so the indices still to be removed stay valid.
    for(int i=size; i>0 ;i--)
      jTabbedPane1.removeTabAt(i-1);
    String marketName = parent.getProject().getMarket();
    if(marketName == null)
      marketName = "Untitled";
    MarketPanel market = new MarketPanel(parent,parent.defaultLocale,marketName);
    jTabbedPane1.add(market, marketName);
    // A real project market becomes the default market, which saveDLDetails may skip; without one,
    // the tab is a disabled placeholder outside markets.
    if(!marketName.equals("Untitled")) {
      markets.addElement(market);
      market.isDefaultMarket = true;
    } else {
      jTabbedPane1.setEnabledAt(0,false);
      market.enableScreen(false);
    }
  }
  void enableScreen(boolean flag) {
    jButtonAddMarket.setEnabled(flag);
    jButtonRemoveMarket.setEnabled(flag);
    // Only panels in markets are toggled, so the placeholder stays disabled.
    for(int i=0;i<markets.size();i++)
        ((MarketPanel)markets.elementAt(i)).enableScreen(flag);
  }
}
