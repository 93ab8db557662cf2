/*
 * Builds a Swing panel that edits a data layer descriptor's name, return class, code and decode
 * attributes and cache settings, and copies values between these widgets and the DLDescriptor held
 * by the RefTableEditor parent. getDetailsFromDL first resets the panel through initTab and then
 * loads a descriptor into it, saveDLDetails writes the widgets back, and enableScreen switches
 * editing on or off. Choosing a return class, in the combo or through the class browser, updates
 * classReturnType and calls setCodeDecode. setCodeDecode uses reflection and bean introspection to
 * fill the code and decode combos. classReturnType is the shared state that stops a reselection of
 * the same class from rebuilding those combos, and entity panels hide the code and decode rows.
 */
package mellano.enjutil.RefDataManager.editor;

import mellano.enjutil.RefDataManager.editor.dataModel.DLDescriptor;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class GeneralTab extends JPanel {
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    TitledBorder titledBorder1;
    TitledBorder titledBorder2;
    TitledBorder titledBorder3;
    JPanel jPanelGeneral = new JPanel();
    JPanel jPanelReturnClass = new JPanel();
    JPanel jPanelCache = new JPanel();
    JLabel jLabelName = new JLabel();
    JLabel jLabelReturnClass = new JLabel();
    JLabel jLabelCode = new JLabel();
    JLabel jLabelDecode = new JLabel();
    JLabel jLabelUseCache = new JLabel();
    JLabel jLabelCacheExp = new JLabel();
    JLabel jLabelMilliSec = new JLabel();
    JTextField jTextName = new JTextField();
    JComboBox jComboReturnClass = new JComboBox();
    JTextField jTextExpTime = new JTextField();
    JComboBox jComboCode = new JComboBox();
    JComboBox jComboDecode = new JComboBox();
    JCheckBox jCheckBoxCache = new JCheckBox();
    JButton jButtonBrowseReturnClass = new JButton();

    /**
     * Compared against the constructor's type argument; only ENTITY changes anything, by hiding
     * the code and decode rows in jbInit.
     */
    private final int DOMAIN=0;
    private final int ENTITY=1;
    RefTableEditor parent;
    String dlName;
    /**
     * Starts as the empty string, the same as the blank first entry of the return-class combo, so
     * selecting that entry counts as no change and skips setCodeDecode.
     */
    String classReturnType="";
    int type=0;

    /**
     * type is stored before jbInit because jbInit reads it to choose which rows to show; an
     * exception while building the layout is printed and the panel keeps whatever was built so
     * far.
     */
    public GeneralTab(RefTableEditor parent, int type) {
        this.parent=parent;
        this.type = type;
        try {
            jbInit();
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        titledBorder1 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"General");
        titledBorder2 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Return Class");
        titledBorder3 = new TitledBorder(BorderFactory.createEtchedBorder(Color.white,new Color(142, 142, 142)),"Cache");
        this.setLayout(gridBagLayout1);
        jLabelName.setHorizontalTextPosition(SwingConstants.LEFT);
        jLabelName.setText("Name:");
        jPanelGeneral.setLayout(gridBagLayout1);
        jLabelReturnClass.setText("Type:");
        jPanelReturnClass.setLayout(gridBagLayout1);
        jLabelCode.setText("Code Attribute:");
        jLabelDecode.setText("Decode Attribute:");
        jButtonBrowseReturnClass.setText("Browse...");
        jButtonBrowseReturnClass.addActionListener(new java.awt.event.ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    jButtonBrowseReturnClass_actionPerformed(e);
                }
            });
        jComboDecode.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboDecode_itemStateChanged(e);
                }
            });
        jComboCode.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboCode_itemStateChanged(e);
                }
            });
        jPanelGeneral.setBorder(titledBorder1);
        jPanelReturnClass.setBorder(titledBorder2);
        jComboReturnClass.setEditable(false);
        jComboReturnClass.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jComboReturnClass_itemStateChanged(e);
                }
            });
        jTextName.addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusLost(FocusEvent e) {
                    jTextName_focusLost(e);
                }
            });
        Dimension size = new Dimension(20,25);
        this.jTextName.setPreferredSize(size);
        this.jComboReturnClass.setPreferredSize(size);
        size.setSize(150,25);
        this.jComboCode.setPreferredSize(size);
        this.jComboDecode.setPreferredSize(size);
        jPanelCache.setBorder(titledBorder3);
        jPanelCache.setLayout(gridBagLayout1);
        jLabelUseCache.setText("Use Cache:");
        jLabelCacheExp.setText("Expiration Time:");
        jLabelMilliSec.setText("min.");
        jTextExpTime.setText("0");
        jCheckBoxCache.setSelected(true);
        jCheckBoxCache.addItemListener(new java.awt.event.ItemListener() {
                public void itemStateChanged(ItemEvent e) {
                    jCheckBoxCache_itemStateChanged(e);
                }
            });
        // The three titled panels stack in one column, General at row 0, Return Class at row 1 and
        // Cache at row 2, each stretched horizontally and anchored north, with a 5-pixel top gap
        // above the lower two.
        this.add(jPanelReturnClass,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
        jPanelReturnClass.add(jLabelReturnClass,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,5,8,65),0,0));
        jPanelReturnClass.add(jLabelCode,new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,8,0),0,0));
        jPanelReturnClass.add(jLabelDecode,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,5,8,5),0,0));
        jPanelReturnClass.add(jComboReturnClass,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(8,0,8,9),160,0));
        jPanelReturnClass.add(jComboCode,new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,8,0),0,0));
        jPanelReturnClass.add(jComboDecode,new GridBagConstraints(1,2,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,0,8,0),0,0));
        jPanelReturnClass.add(jButtonBrowseReturnClass,new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,0,8,7),0,-4));
        this.add(jPanelCache,new GridBagConstraints(0,2,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(5,0,0,0),0,0));
        jPanelCache.add(jLabelUseCache,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,11,5,15),0,0));
        jPanelCache.add(jCheckBoxCache,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,7,0,0),0,0));
        jPanelCache.add(jLabelCacheExp,new GridBagConstraints(2,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,100,5,19),0,0));
        jPanelCache.add(jTextExpTime,new GridBagConstraints(3,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,5,0),45,0));
        jPanelCache.add(jLabelMilliSec,new GridBagConstraints(4,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(5,0,5,119),0,0));
        this.add(jPanelGeneral,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.NORTH,GridBagConstraints.HORIZONTAL,new Insets(0,0,0,0),0,0));
        jPanelGeneral.add(jLabelName,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,8,8,58),0,0));
        jPanelGeneral.add(jTextName,new GridBagConstraints(1,0,1,1,0.0,0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(8,0,8,102),160,0));
        // GridBagLayout ignores invisible components, so hiding these four widgets removes the
        // code and decode rows from the Return Class panel without changing its other constraints.
        if(this.type==ENTITY) {
            this.jLabelCode.setVisible(false);
            this.jLabelDecode.setVisible(false);
            this.jComboCode.setVisible(false);
            this.jComboDecode.setVisible(false);
        }
    }

    /**
     * Selecting a new item inside browseClasses already fires jComboReturnClass_itemStateChanged,
     * which updates classReturnType and rebuilds the combos; the equality check below then returns
     * early, so one browse causes at most one rebuild.
     */
    void jButtonBrowseReturnClass_actionPerformed(ActionEvent e) {
        browseClasses(this.jComboReturnClass,false);
        this.jComboReturnClass.setToolTipText((String)this.jComboReturnClass.getSelectedItem());
        if(this.classReturnType.equals((String)this.jComboReturnClass.getSelectedItem()))
            return;
        classReturnType = (String)this.jComboReturnClass.getSelectedItem();
        this.setCodeDecode();
    }

    /**
     * The browser gets the parent's classpath, and its selection is read right after setVisible; a
     * null selection leaves the combo as it was. A name already in the list is reselected, not
     * added twice; otherwise it is appended and then selected.
     */
    private void browseClasses(JComboBox fieldToSet,boolean isOnlyDir){
        Vector results=this.parent.getClasspath();
        ClassBrowser cTree;
        cTree= new ClassBrowser(this.parent,results,isOnlyDir,false,true);
        cTree.setLocation(300,120);
        cTree.setSize(200,300);
        cTree.setVisible(true);
        if (cTree.getSelectedType()!=null){
            for (int i=0;i<fieldToSet.getItemCount();i++){
                if (((String)fieldToSet.getItemAt(i)).equals(cTree.getSelectedType())){
                    fieldToSet.setSelectedIndex(i);
                    return;
                }
           }
           fieldToSet.addItem(cTree.getSelectedType());
           fieldToSet.setSelectedItem(cTree.getSelectedType());
        }
    }

    /**
     * Runs only for DLDomain descriptors. Both combos are rebuilt with a blank first entry, so
     * index 0 always means no attribute; a trailing semicolon is stripped, turning "a.b.Foo;" into
     * "a.b.Foo" before Class.forName resolves it through this class's loader.
     */
    void setCodeDecode() {
        if(this.parent.getDL() == null || !(this.parent.getDL() instanceof DLDomain))
            return;
        String className = (String)this.jComboReturnClass.getSelectedItem();
        jComboCode.removeAllItems();
        jComboDecode.removeAllItems();
        //add empty first item
        jComboCode.addItem("");
        jComboDecode.addItem("");
        if(className!=null && className.length()>0){
            try{
              if(className.endsWith(";"))
                  className = className.substring(0,className.length()-1);
              Class classType= Class.forName(className);
              // getFields returns only public fields, inherited ones included; they go into both
              // combos unchanged.
              java.lang.reflect.Field[] fields=classType.getFields();
              PropertyDescriptor[] privateFields=getPrivateFields(classType);
              for (int i=0; i<fields.length; i++){
                  jComboCode.addItem(fields[i].getName());
                  jComboDecode.addItem(fields[i].getName());
              }
              // Each read/write bean property is added unless an entry with exactly its name
              // already exists, for instance a public field with the same name. Its first letter
              // is lowercased when added, so a property named "URL" is listed as "uRL".
              boolean exist=false;
              for (int j=0;j<privateFields.length;j++){
                   exist=false;
                   for (int k=0; k<jComboCode.getItemCount();k++){
                       if (jComboCode.getItemAt(k).equals(privateFields[j].getName())){
                           exist=true;
                           break;
                       }
                   }
                   if (!exist){
                       jComboCode.addItem(Character.toLowerCase(privateFields[j].getName().charAt(0))+privateFields[j].getName().substring(1));
                       jComboDecode.addItem(Character.toLowerCase(privateFields[j].getName().charAt(0))+privateFields[j].getName().substring(1));
                   }
              }
            }
            catch(ClassNotFoundException ex){
                // After the error the return combo goes back to blank index 0. That fires the item
                // listener, which sets classReturnType to "" and calls setCodeDecode again,
                // leaving both combos holding only the blank entry.
                JOptionPane.showMessageDialog(this,
                                          "Class " + jComboReturnClass.getSelectedItem() + " not Found in your classpath, or not a valid class name",
                                          "Class Not Found",
                                          JOptionPane.ERROR_MESSAGE);
                this.jComboReturnClass.setSelectedIndex(0);
                return;
            }
        }
    }

    /**
     * Collects the return type of every data layer in the parent's project, skipping duplicates
     * through Vector.contains, and reloads the return-class combo with a blank first entry
     * followed by those types in project order.
     */
    void setReturnTypeHistory() {
        Vector returnTypes = new Vector();
        if(this.parent.getProject()!=null) {
            String names[] = this.parent.getProject().getDataLayerNames();
            for(int i=0;i<names.length;i++) {
                DLDescriptor dl = this.parent.getProject().getDataLayer(names[i]);
                if(dl!=null) {
                    String rt = dl.getReturnType();
                    if(!returnTypes.contains(rt))
                      returnTypes.addElement(rt);
                }
            }
        }
        this.jComboReturnClass.removeAllItems();
        this.jComboReturnClass.addItem("");
        for(int i=0;i<returnTypes.size();i++)
            this.jComboReturnClass.addItem((String)returnTypes.elementAt(i));
    }

    /**
     * The tooltip mirrors the selected attribute name so it can still be read when the combo shows
     * it cut off.
     */
    void jComboCode_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.SELECTED){
            this.jComboCode.setToolTipText((String)e.getItem());
        }
    }
    void jComboDecode_itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == e.SELECTED){
            this.jComboDecode.setToolTipText((String)e.getItem());
        }
    }

    /**
     * The expiration field follows the checkbox only while the checkbox is enabled, so calls to
     * setSelected made while enableScreen(false) is in effect leave the field disabled.
     */
    void jCheckBoxCache_itemStateChanged(ItemEvent e) {
      if(this.jCheckBoxCache.isEnabled()) {
        if(e.getStateChange()==e.SELECTED)
            this.jTextExpTime.setEnabled(true);
        if (e.getStateChange()==e.DESELECTED)
            this.jTextExpTime.setEnabled(false);
      }
    }

    /**
     * The name is sent to the parent on every focus loss when the text is non-empty; an empty
     * field leaves the parent's name unchanged.
     */
    void jTextName_focusLost(FocusEvent e) {
        dlName = this.jTextName.getText();
        if(dlName != null && dlName.length()>0 && !dlName.equals(""))
          parent.setDLName(dlName);
    }

    /**
     * Only SELECTED events count, so the DESELECTED event for the previous item is ignored and one
     * change causes one rebuild.
     */
    void jComboReturnClass_itemStateChanged(ItemEvent e) {
        if(e.getStateChange()==e.SELECTED) {
            if(this.classReturnType.equals((String)this.jComboReturnClass.getSelectedItem()))
                return;
            classReturnType = (String)this.jComboReturnClass.getSelectedItem();
            this.setCodeDecode();
        }
    }

    /**
     * Looks up the attribute as a public field first and returns its type name, for example "int"
     * or "java.lang.String". Otherwise it searches read/write bean properties ignoring case, so
     * the lowercased entries added by setCodeDecode still match. It returns "" when nothing
     * matches or the class cannot be loaded.
     */
    private String getFieldType(String className,String field){
        String fieldType="";
        Class classType=null;
        try{
            classType= Class.forName(className);
            fieldType=classType.getField(field).getType().getName();
        }
        catch(ClassNotFoundException e){
            // An unknown class resets both combos to their blank entry before returning "".
            this.jComboCode.setSelectedIndex(0);
            this.jComboDecode.setSelectedIndex(0);
            return fieldType;
        }
        catch(NoSuchFieldException ex){
            try{
                PropertyDescriptor[] privateFields=getPrivateFields(classType);
                for (int i=0;i<privateFields.length;i++){
                    if (privateFields[i].getName().equalsIgnoreCase(field))
                        return privateFields[i].getPropertyType().getName();
                }
                return fieldType;
            }
            catch(Exception e){
                String message="Attribute \"" + field + "\" is not valid.\n" +
                               "Either it is not 'public' attribute,\n" +
                               "or the class " + className + " does not contain a default Constructor.";
                JOptionPane.showMessageDialog(this,
                                          message,
                                          "Return Type Validation Error",
                                          JOptionPane.ERROR_MESSAGE);
                this.jComboCode.setSelectedIndex(0);
                this.jComboDecode.setSelectedIndex(0);
                return fieldType;
            }
        }
        return fieldType;
    }

    /**
     * Keeps only properties that have both a getter and a setter. Introspector also reports the
     * read-only "class" property from getClass, which is dropped because it has no setter. An
     * IntrospectionException is rethrown unchecked.
     */
    private PropertyDescriptor[] getPrivateFields(Class returnClass){
        Vector methods=new Vector();
        PropertyDescriptor[] ret=null;
        try {
            BeanInfo beanInfo=Introspector.getBeanInfo(returnClass);
            PropertyDescriptor[] propertyDescriptor=beanInfo.getPropertyDescriptors();
            for (int i=0;i<propertyDescriptor.length;i++){
                if (propertyDescriptor[i].getReadMethod()!=null &&
                    propertyDescriptor[i].getWriteMethod()!=null)
                     methods.addElement(propertyDescriptor[i]);
            }
        }
        catch(IntrospectionException e){
            throw new RuntimeException("Class: " + returnClass.getName() + " can not be introspect");
        }
        ret=new PropertyDescriptor[methods.size()];
        methods.toArray(ret);
        return ret;
    }

    /**
     * classReturnType is reset to "" before the return combo is rebuilt, so selecting its blank
     * entry looks unchanged and does not call setCodeDecode. The code and decode combos are left
     * with no items at all, not even the blank one, until setCodeDecode fills them.
     */
    void initTab() {
        dlName = null;
        classReturnType = "";
        this.jTextName.setText("");
        this.setReturnTypeHistory();
        this.jComboReturnClass.setSelectedIndex(0);
        this.jTextExpTime.setText("0");
        this.jComboCode.removeAllItems();
        this.jComboDecode.removeAllItems();
        this.jComboCode.setToolTipText("");
        this.jComboDecode.setToolTipText("");
        this.jCheckBoxCache.setSelected(true);
    }

    void saveDLDetails() {
        DLDescriptor dl = parent.getDL();
        if (dl==null)
            return;
        // The parent is renamed only when the text is non-empty and differs from the descriptor's
        // current name; the name field is then cleared.
        dlName = this.jTextName.getText();
        if(!dl.getName().equals(dlName) && dlName != null && dlName.length()>0)
            parent.setDLName(this.jTextName.getText());
        dlName = "";
        this.jTextName.setText(dlName);
        // A missing selection is stored as an empty return type, and a trailing semicolon is
        // stripped as in setCodeDecode.
        String returnType = (String)this.jComboReturnClass.getSelectedItem();
        if(returnType==null)
            returnType = "";
        if(returnType.endsWith(";"))
            returnType = returnType.substring(0,returnType.length()-1);
        if(dl instanceof DLDomain)
            saveReturnTypeDetails((DLDomain)dl,returnType);
        else
            dl.setReturnType(returnType);
        // The return type is saved before the cache check, so a bad expiration value does not undo
        // it. With caching on, the text must parse as an Integer: "15" is stored as "15", while
        // "abc" shows an error, stores "0" and returns before the final setExpirationTime.
        if (this.jCheckBoxCache.isSelected()){
            dl.setCache("true");
            try {
                new Integer(this.jTextExpTime.getText()).intValue();
            }
            catch(NumberFormatException e){
                String message = "Cache Expiration Time Must Be a Numeric Value";
                JOptionPane.showMessageDialog(this,
                                          message,
                                          "DL" + dlName,
                                          JOptionPane.ERROR_MESSAGE);
                dl.setExpirationTime("0");
                return;
            }
        }
        else
            dl.setCache("false");
        // With caching off the expiration text is stored without being checked.
        dl.setExpirationTime(this.jTextExpTime.getText());
    }

    /**
     * Code and decode names and types are stored only when a return type is set. getFieldType can
     * reset both combos to blank when a lookup fails, so a failed code lookup makes the decode
     * name read next come out blank.
     */
    void saveReturnTypeDetails(DLDomain dlDomain, String returnType) {
        dlDomain.setReturnType(returnType);
        if(returnType.length()>0) {
            dlDomain.setCodeName((String)this.jComboCode.getSelectedItem());
            if(dlDomain.getCodeName().length()>0)
                dlDomain.setCodeType(getFieldType(returnType,dlDomain.getCodeName()));
            dlDomain.setDcodeName((String)this.jComboDecode.getSelectedItem());
            if(dlDomain.getDcodeName().length()>0)
                dlDomain.setDcodeType(getFieldType(returnType,dlDomain.getDcodeName()));
        }
    }

    /**
     * The panel is reset before loading. A missing cache flag is treated as "true" and written
     * back to the descriptor, and a missing expiration time shows as "0".
     */
    void getDetailsFromDL(DLDescriptor dl) {
        if (dl==null)
            return;
        initTab();
        this.dlName = dl.getName();
        this.jTextName.setText(this.dlName);
        if (dl.getCache()==null)
            dl.setCache("true");
        if (dl.getCache().equals("false")) {
            jCheckBoxCache.setSelected(false);
            jTextExpTime.setText("0");
        } else {
            jCheckBoxCache.setSelected(true);
            String expTime=dl.getExpirationTime();
            if (expTime==null)
                expTime="0";
            jTextExpTime.setText(expTime);
        }
        // classReturnType is set before the combo selection so the item listener sees no change
        // and does not rebuild. A non-editable JComboBox ignores setSelectedItem for values not in
        // its list, so a return type missing from the history leaves the blank entry selected.
        this.classReturnType = dl.getReturnType();
        this.jComboReturnClass.setSelectedItem(dl.getReturnType());
        if(dl instanceof DLDomain) {
            // For domains the combos are rebuilt explicitly before the saved code and decode names
            // are reselected, because the listener was kept from doing it above.
            this.setCodeDecode();
            this.jComboCode.setSelectedItem(((DLDomain)dl).getCodeName());
            this.jComboDecode.setSelectedItem(((DLDomain)dl).getDcodeName());
        }
    }

    /**
     * Turns every input on this panel on or off together; the checkbox's enabled state also
     * decides whether later checkbox changes toggle the expiration field.
     */
    void enableScreen(boolean flag) {
        this.jTextName.setEnabled(flag);
        this.jTextExpTime.setEnabled(flag);
        this.jComboReturnClass.setEnabled(flag);
        this.jComboCode.setEnabled(flag);
        this.jComboDecode.setEnabled(flag);
        this.jCheckBoxCache.setEnabled(flag);
        this.jButtonBrowseReturnClass.setEnabled(flag);
    }
}
