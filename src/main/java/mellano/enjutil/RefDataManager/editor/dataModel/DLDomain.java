package mellano.enjutil.RefDataManager.editor.dataModel;

import mellano.enjutil.RefDataManager.generator.DynamicDomainGen;
import mellano.enjutil.RefDataManager.generator.GenerationException;
import mellano.enjutil.RefDataManager.generator.StaticDomainGen;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This class represents a Domain data layer.
 * 
 */
public class DLDomain extends DLDomainDesc {

  /** DLDescriptor tag name */
  private static final String DL_DESCRIPTOR = "DLDescriptor";

  /** DLDomainDesc tag name */
  private static final String DL_DOMAIN_DESC = "DLDomainDesc";

  /** StaticValidValue tag name */
  private static final String STATIC_VALID_VALUE = "StaticValidValue";

  /** generated attribute name */
  private static final String GENERATED = "generated";

  /** A reference to a Project object */
  public Project project = null;

  /**
   * CTOR A protected CTOR.
   * 
   * @param project
   *          A reference to a Project object.
   */
  protected DLDomain(Project project) { // CTOR
    this.project = project;
  } // end of CTOR

  /**
   * Set a new return type.
   * 
   * @param returnType
   *          class name to be set as a return type.
   */
  public void setReturnType(String returnType) {
    // Only a real change is passed on, so the descriptor and the mapping always receive the same
    // new return type together.
    if (!(this.returnType.equals(returnType))) {
      super.setReturnType(returnType);
      dlMapping.setReturnType(returnType);
    }
  } // end of setReturnType

  /**
   * Reads a DLDomain element: the descriptor and domain description first, then either the static
   * valid values or the mapping and filters.
   */
  protected void readProject(Element domainElement) {
    // The DLDomainDesc child is passed up, and DLDomainDesc.readProject climbs to its parent to
    // find the DLDescriptor sibling, so both must sit directly under this element.
    super
        .readProject((Element) (domainElement.getElementsByTagName(DL_DOMAIN_DESC).item(0)));
    // Only "true", in any case, reads as true; a missing attribute reads as an empty string and so
    // as false.
    generated = new Boolean(domainElement.getAttribute(GENERATED));
    NodeList dlStaticDomains = domainElement
        .getElementsByTagName(STATIC_VALID_VALUE);
    // On read, a StaticValidValue child marks the domain as static and only the first one is read;
    // the mapping is given the return type here because its own readProject is skipped.
    if (dlStaticDomains.getLength() != 0) {
      dlMapping.setReturnType(returnType);
      staticValidValue
          .readProject((Element) (dlStaticDomains.item(0)));
    } else {
      dlMapping.readProject(domainElement);
      dlFilters.readProject(domainElement);
    } // end else
  } // end of readProject

  /**
   * Children are written in the order the DTD requires: DLDescriptor, DLDomainDesc, then
   * StaticValidValue or ClassMap with filters.
   */
  protected void writeProject(Element domainElement) {
    Element dlDescElement = domainElement.getOwnerDocument().createElement(
        DL_DESCRIPTOR);
    // The descriptor must be attached before the super call, because DLDomainDesc.writeProject
    // appends the DLDomainDesc element to this descriptor's parent.
    domainElement.appendChild(dlDescElement);
    super.writeProject(dlDescElement);
    domainElement.setAttribute(GENERATED, new Boolean(generated).toString());
    Element element = null;
    // On write the kind comes from isStatic(), not from what was read: static only with markets
    // and no mapped fields.
    if (isStatic()) {
      element = domainElement.getOwnerDocument().createElement(
          STATIC_VALID_VALUE);
      domainElement.appendChild(element);
      staticValidValue
          .writeProject(element);
    } else { // dynamic domain
      dlMapping.writeProject(domainElement);
      dlFilters.writeProject(domainElement);
    } // end else
  } // end of writeProject

  /**
   * This method save the project object's data to the DLDomain .xml file.
   * 
   * @param dlFullFileName
   *          The dataLayer full name.
   * 
   * @exception ModelException
   *              In case of any error it throws ModelException..
   */
  protected void writeProject(String dlFullFileName) throws ModelException {
    // Builds a new document with an internal DTD, wraps this domain in a DataLayer root and writes
    // it to the named file, replacing its contents.
    Document xmlDocument = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      // This cast and the one at write time require the default builder to produce a Crimson
      // XmlDocument, or a ClassCastException is thrown.
      xmlDocument = builder.newDocument();
      ((XmlDocument) xmlDocument).setDoctype(null, null,
          "<!ELEMENT DataLayer (DLDomain | DLEntity)> <!ATTLIST DataLayer xml:space          CDATA #REQUIRED><!ELEMENT DLDomain (DLDescriptor, DLDomainDesc, (StaticValidValue | ClassMap), Filter*)> <!ATTLIST DLDomain generated\t(true | false) #REQUIRED> <!ELEMENT DLEntity (DLDescriptor, ClassMap, Method*)> <!ATTLIST DLEntity generated\t(true | false) #REQUIRED> <!ELEMENT DLDescriptor EMPTY> <!ATTLIST DLDescriptor dlName \tCDATA \t#REQUIRED returnType\tCDATA\t#REQUIRED useCache \t(true | false) \t#IMPLIED expirationTime CDATA       #IMPLIED dlDescription  CDATA \t#IMPLIED> <!ELEMENT DLDomainDesc EMPTY> <!ATTLIST DLDomainDesc attrCodeName\tCDATA #REQUIRED attrCodeType\tCDATA #REQUIRED attrDcodeName\tCDATA #REQUIRED attrDcodeType\tCDATA #REQUIRED dlType \t\tCDATA #IMPLIED> <!ELEMENT ClassMap (TableMap*, FieldMap*, PureSqlStmnt)> <!ELEMENT TableMap EMPTY> <!ATTLIST TableMap name\tCDATA #REQUIRED> <!ELEMENT FieldMap EMPTY> <!ATTLIST FieldMap attrName\tCDATA #REQUIRED attrType\tCDATA #REQUIRED tableName\tCDATA #REQUIRED columnName\tCDATA #REQUIRED xPath\tCDATA #REQUIRED directAccess CDATA #IMPLIED><!ELEMENT PureSqlStmnt EMPTY> <!ATTLIST PureSqlStmnt sql\tCDATA #REQUIRED> <!ELEMENT StaticValidValue (Market*)> <!ELEMENT Market (Locale+)> <!ATTLIST Market name\tCDATA #REQUIRED> <!ELEMENT Locale (ValidValue*)> <!ATTLIST Locale name \tCDATA #REQUIRED> <!ELEMENT ValidValue EMPTY> <!ATTLIST ValidValue code\tCDATA #REQUIRED desc \tCDATA #REQUIRED> <!ELEMENT Filter (Param*)> <!ATTLIST Filter name\t    CDATA #REQUIRED listMethod\t    (yes | no) #REQUIRED valueMethod    (yes | no) #REQUIRED validateMethod (yes | no) #REQUIRED sqlStatment    CDATA #REQUIRED filterDescription  CDATA #IMPLIED> <!ELEMENT Method (Param*)> <!ATTLIST Method name           CDATA #REQUIRED returnType\t    CDATA #REQUIRED sqlStatment    CDATA #REQUIRED methodDescription  CDATA #IMPLIED> <!ELEMENT Param EMPTY> <!ATTLIST Param name   CDATA #REQUIRED type   CDATA #REQUIRED>");
    } catch (ParserConfigurationException pce) {
      String message = new StringBuffer(
          "Failed to create DocumentBuilder for xml file: ").append(
          dlFullFileName).toString();
      throw new ModelException(message, pce);
    } // end catch
    Element dlRoot = xmlDocument.createElement("DataLayer");
    xmlDocument.appendChild(dlRoot);
    Element element = xmlDocument.createElement("DLDomain");
    writeProject(element);
    dlRoot.appendChild(element);
    // The DTD declares xml:space as required on DataLayer, so it is set on every save.
    xmlDocument.getDocumentElement().setAttribute("xml:space",
        "non-preserve");
    FileOutputStream fos = null;
    try {
      // Open and write failures become ModelException; a close failure in the finally block also
      // becomes ModelException and replaces any exception already on its way out.
      try {
        fos = new FileOutputStream(dlFullFileName);
        ((XmlDocument) xmlDocument).write(fos);
      } catch (FileNotFoundException e) {
        String message = new StringBuffer("File: ").append(dlFullFileName)
            .append(" not found").toString();
        throw new ModelException(message, e);
      } catch (IOException ex) {
        String message = new StringBuffer(
            "Failed to write to xml file: ").append(dlFullFileName).toString();
        throw new ModelException(message, ex);
      } // end catch
    } finally {
      try {
        if (fos != null)
          fos.close();
      } catch (IOException exp) {
        String message = new StringBuffer(
            "Failed to close xml file: ").append(dlFullFileName).toString();
        throw new ModelException(message, exp);
      } // end catch
    } // end finally
  } // end of writeProject(String)

  /**
   * This method invokes the Domain Generation Process.
   * 
   * @param errors
   *          A container for error messages.
   * 
   * @exception GenerationException
   *              In case of any error it throws GenerationException..
   */
  public void toGenerate(Vector errors) throws GenerationException {
    // The errors vector is not cleared, so any message already in it, or added by validation,
    // stops generation.
    validate(errors);
    if (!errors.isEmpty()) {
      return;
    }
    if (isStatic()) {
      // Only the generator constructor is called; the instance is not kept.
      new StaticDomainGen(this);
    } // end if
    else {
      new DynamicDomainGen(this);
    }
    // Reached only when the generator constructor returns without throwing.
    generated = true;
  } // end of toGenerate

  /**
   * This method validates a DLDomain object.
   * 
   * @param errors
   *          A container for error messages.
   */
  protected void validate(Vector errors) {
    // The static or dynamic split matches the one used by readProject and writeProject.
    super.validate(errors);
    if (isStatic()) {
      staticValidValue.validate(errors);
    } // end if
    else {
      dlMapping.validate(errors);
      dlFilters.validate(errors);
    }
  } // end of validate

  /**
   * This method return a list of the DLDomain methods to be configured in teh
   * Testing and Demo tool.
   * 
   * @return An array of Method objects that represent the DLDomain methods.
   */
  public Method[] getMethods() {
    // A domain that fails validation yields null, not an empty array.
    Vector errors = new Vector();
    this.validate(errors);
    if (!errors.isEmpty()) {
      return null;
    } // end if
    Vector methods = new Vector();
    // Static domains get the three default methods; dynamic ones get only the methods built from
    // their filters.
    if (isStatic()) {
      this.createDefaultMethods(methods);
    } // end if
    else {
      dlFilters.createFilterMethods(methods);
    }
    Method[] ret = new Method[methods.size()];
    methods.toArray(ret);
    return ret;
  } // end of getMethods

} // end of DLDomain
