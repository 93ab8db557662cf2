package mellano.enjutil.RefDataManager.editor.dataModel;

import java.text.MessageFormat;
import java.util.Vector;

import org.w3c.dom.Element;

/**
 * Code and decode attribute names and types plus an optional dlType, saved as the DLDomainDesc
 * element next to DLDescriptor. Each setter clears generated and marks the project changed only
 * when the value really differs.
 */
public abstract class DLDomainDesc extends DLDescriptor {

  /** DLDescriptor tag name */
  private static final String DL_DESCRIPTOR = "DLDescriptor";

  /** DLDomainDesc tag name */
  private static final String DL_DOMAIN_DESC = "DLDomainDesc";

  /** attrCodeName attribute name */
  private static final String ATTR_CODE_NAME = "attrCodeName";

  /** attrCodeType attribute name */
  private static final String ATTR_CODE_TYPE = "attrCodeType";

  /** attrDcodeName attribute name */
  private static final String ATTR_DCODE_NAME = "attrDcodeName";

  /** attrDcodeType attribute name */
  private static final String ATTR_DCODE_TYPE = "attrDcodeType";

  /** dlType attribute name */
  private static final String DL_TYPE = "dlType";

  /**
   * dataLayer attrCodeName error
   */
  private static final String ATTR_CODE_NAME_ERR = "Code Name is missing in dataLayer:{0}";

  /**
   * dataLayer attrDcodeName error
   */
  private static final String ATTR_DCODE_NAME_ERR = "Dcode Name is missing in dataLayer:{0}";

  /**
   * A Domain property that holds its attrCodeName attribute.
   */
  protected String attrCodeName = "";

  /**
   * A Domain property that holds its attrCodetype attribute.
   */
  protected String attrCodeType = "";

  /**
   * A Domain property that holds its attrDcodeName attribute.
   */
  protected String attrDcodeName = "";

  /**
   * A Domain property that holds its attrDcodeType attribute.
   */
  protected String attrDcodeType = "";

  /**
   * A Domain property that holds its type attribute.
   */
  protected String dlType = null;

  /**
   * A Domain property that holds a DLFilters object.
   */
  public DLFilters dlFilters = new DLFilters(this);

  /**
   * A Domain property that holds a StaticValidValue object.
   */
  public StaticValidValue staticValidValue = new StaticValidValue(
      this);

  /**
   * Set Code Name .
   * 
   * @param attrCodeName
   *          attrCodeName property.
   */
  public void setCodeName(String attrCodeName) {
    // An unchanged value leaves the generated flag and the project change flag as they are; the
    // other setters here follow the same rule.
    if (!this.attrCodeName.equals(attrCodeName)) {
      this.attrCodeName = attrCodeName;
      generated = false;
      Project.hasChange = true;
    }
  } // end of setCodeName

  /**
   * Get Code Name object
   * 
   * @return Code Name attrCodeName property
   */
  public String getCodeName() {
    return attrCodeName;
  } // end of getCodeName

  /**
   * Set CodeType.
   * 
   * @param attrCodeType
   *          attrCodeType property.
   */
  public void setCodeType(String attrCodeType) {
    if (!this.attrCodeType.equals(attrCodeType)) {
      this.attrCodeType = attrCodeType;
      generated = false;
      Project.hasChange = true;
    }
  } // end of setCodeType

  /**
   * Get CodeType object
   * 
   * @return Code Type attrCodeType property
   */
  public String getCodeType() {
    return attrCodeType;
  } // end of getCodeType

  /**
   * Set Dcode Name .
   * 
   * @param attrDcodeName
   *          attrDcodeName property.
   */
  public void setDcodeName(String attrDcodeName) {
    if (!this.attrDcodeName.equals(attrDcodeName)) {
      this.attrDcodeName = attrDcodeName;
      generated = false;
      Project.hasChange = true;
    }
  } // end of setDcodeName

  /**
   * Get Dcode Name.
   * 
   * @return Dcode Name attrDcodeName property
   */
  public String getDcodeName() {
    return attrDcodeName;
  } // end of getDcodeName

  /**
   * Set Dcode type .
   * 
   * @param attrDcodeType
   *          attrDcodeName type
   */
  public void setDcodeType(String attrDcodeType) {
    if (!this.attrDcodeType.equals(attrDcodeType)) {
      this.attrDcodeType = attrDcodeType;
      generated = false;
      Project.hasChange = true;
    }
  } // end of setDcodeType

  /**
   * Get Dcode type
   * 
   * @return the property of attrDcodeType
   */
  public String getDcodeType() {
    return attrDcodeType;
  } // end of getDcodeType

  /**
   * Set dlType.
   * 
   * @param dlType
   *          dlType of the Domain.
   */
  public void setType(String dlType) {
    // dlType is the only field here that may be null: null to null is no change, and a non-null
    // value replaced by null fails equals and is stored as a change.
    if (this.dlType == null) {
      if (dlType == null) {
        return;
      }
      this.dlType = dlType;
      generated = false;
      Project.hasChange = true;
    } // end if
    else if (!this.dlType.equals(dlType)) {
      this.dlType = dlType;
      generated = false;
      Project.hasChange = true;
    } // end else
  } // end of setType

  /**
   * Get dlType
   * 
   * @return The dlType property of the Domain.
   */
  public String getType() {
    return dlType;
  } // end of getType

  protected void readProject(Element dominDescElement) {
    // The DLDescriptor is looked up as a sibling under the parent, so the element passed in must
    // already be attached.
    Element parent = (Element) dominDescElement.getParentNode();
    super.readProject((Element) (parent.getElementsByTagName(DL_DESCRIPTOR)
        .item(0)));
    attrCodeName = dominDescElement.getAttribute(ATTR_CODE_NAME);
    attrCodeType = dominDescElement.getAttribute(ATTR_CODE_TYPE);
    attrDcodeName = dominDescElement.getAttribute(ATTR_DCODE_NAME);
    attrDcodeType = dominDescElement.getAttribute(ATTR_DCODE_TYPE);
    // A missing attribute reads as an empty string; it is turned back into null so that
    // writeProject leaves it out again.
    dlType = dominDescElement.getAttribute(DL_TYPE);
    if (dlType.equals(""))
      dlType = null;
  } // end of readProject

  protected void writeProject(Element dlDescElement) {
    // The descriptor is written first, then DLDomainDesc is appended to the same parent so it
    // follows DLDescriptor; dlDescElement must already have a parent.
    super.writeProject(dlDescElement);
    Element parent = (Element) dlDescElement.getParentNode();
    Element dominDescElement = parent.getOwnerDocument().createElement(
        DL_DOMAIN_DESC);
    parent.appendChild(dominDescElement);
    dominDescElement.setAttribute(ATTR_CODE_NAME, attrCodeName);
    dominDescElement.setAttribute(ATTR_CODE_TYPE, attrCodeType);
    dominDescElement.setAttribute(ATTR_DCODE_NAME, attrDcodeName);
    dominDescElement.setAttribute(ATTR_DCODE_TYPE, attrDcodeType);
    // dlType is #IMPLIED in the DTD, so it is written only when set.
    if (dlType != null)
      dominDescElement.setAttribute(DL_TYPE, dlType);
  } // end of writeProject

  /**
   * This method validates a DLDomain object.
   * 
   * @param errors
   *          A container for error messages.
   */
  protected void validate(Vector errors) {
    super.validate(errors);
    // With an empty name, the code and decode name checks are skipped.
    if (dlName.equals(""))
      return;
    // For dlName "Country" with no code name, the message is "Code Name is missing in
    // dataLayer:Country".
    String[] args = new String[1];
    args[0] = dlName;
    if (attrCodeName.equals(""))
      errors.addElement(MessageFormat.format(ATTR_CODE_NAME_ERR, args));
    if (attrDcodeName.equals(""))
      errors.addElement(MessageFormat.format(ATTR_DCODE_NAME_ERR, args));
  } // end of validate

  /**
   * This method returns true if the Data Layer is a Static Domain One.
   * 
   * @return true if the Data Layer is a static domain.
   */
  public boolean isStatic() {
    // A domain with both markets and mapped fields counts as dynamic, as does one with neither.
    if (!staticValidValue.markets.isEmpty()
        && dlMapping.getMappedFields().length == 0) {
      return true;
    }
    return false;
  } // end of isStatic()

  protected void createDefaultMethods(Vector vector) {
    // Builds getList, getValue and validate in that order; each later method names the one before
    // as its parent, and getValue and validate share a single code Param.
    Method[] methods = new Method[3];
    methods[0] = new Method(this);
    methods[0].setName("getList");
    // A returnType of "Country" gives "Country[]".
    methods[0]
        .setReturnType(new StringBuffer(String.valueOf(returnType)).append("[]")
            .toString());
    Param param = new Param(this);
    param.setName("code");
    param.setType(attrCodeType);
    methods[1] = new Method(this);
    methods[1].setName("getValue");
    methods[1].parentMethodName = "getList";
    methods[1].setReturnType(returnType);
    methods[1].params.addElement(param);
    // getMethods calls this only for static domains, so there this branch is skipped; otherwise
    // attrCodeName must name a mapped field, and a column CODE gives " where CODE = '{code}'".
    if (!isStatic()) {
      methods[1].setSqlStatment(new StringBuffer(" where ").append(
          dlMapping.getMappedField(attrCodeName).columnName).append(
          " = '{code}'").toString());
    }
    methods[2] = new Method(this);
    methods[2].setName("validate");
    methods[2].parentMethodName = "getValue";
    methods[2].setReturnType("boolean");
    methods[2].params.addElement(param);
    if (!isStatic())
      methods[2].setSqlStatment(new StringBuffer(" where ").append(
          dlMapping.getMappedField(attrCodeName).columnName).append(
          " = '{code}'").toString());
    for (int i = 0; i < methods.length; i++) {
      vector.addElement(methods[i]);
    }
  } // end of createDefaultMethods
} // end of DLDomainDesc
