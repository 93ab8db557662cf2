package mellano.enjutil.RefDataManager.editor.dataModel;

import mellano.enjutil.RefDataManager.generator.EntityGen;
import mellano.enjutil.RefDataManager.generator.GenerationException;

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

/**
 * A data layer with a descriptor, a class mapping and user-defined methods, saved as a DLEntity
 * element under DataLayer.
 */
public class DLEntity extends DLDescriptor {

  /** DLDescriptor tag name */
  private static final String DL_DESCRIPTOR = "DLDescriptor";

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
  protected DLEntity(Project project) { // CTOR
    this.project = project;
  } // end of CTOR

  /**
   * Set a new return type.
   * 
   * @param returnType
   *          class name to be set as a return type.
   */
  public void setReturnType(String returnType) {
    // Only a real change is passed on, keeping the descriptor and the mapping on the same return
    // type.
    if (!(this.returnType.equals(returnType))) {
      super.setReturnType(returnType);
      dlMapping.setReturnType(returnType);
    }
  } // end of setReturnType

  protected void readProject(Element entityElement) {
    // The DLDescriptor child is passed directly, since an entity has no DLDomainDesc element.
    super.readProject((Element) (entityElement
        .getElementsByTagName(DL_DESCRIPTOR).item(0)));
    // Only "true", in any case, reads as true; a missing attribute reads as false.
    generated = new Boolean(entityElement.getAttribute(GENERATED));
    dlMapping.readProject(entityElement);
    dlMethods.readProject(entityElement);
  } // end of readProject

  protected void writeProject(Element entityElement) {
    Element dlDescElement = entityElement.getOwnerDocument().createElement(
        DL_DESCRIPTOR);
    // Appending the descriptor first keeps DLDescriptor ahead of ClassMap and Method elements, the
    // order the DTD requires.
    entityElement.appendChild(dlDescElement);
    super.writeProject(dlDescElement);
    entityElement
        .setAttribute(GENERATED, (new Boolean(generated)).toString());
    dlMapping.writeProject(entityElement);
    dlMethods.writeProject(entityElement);
  } // end of writeProject

  /**
   * This method save the project object's data to the DLEntity xml file.
   * 
   * @param dlFullFileName
   *          The dataLayer full name
   * @exception ModelException
   *              In case of any error it throws ModelException..
   */
  protected void writeProject(String dlFullFileName) throws ModelException {
    // Builds a new document with an internal DTD, wraps this entity in a DataLayer root and writes
    // it to the named file, replacing its contents.
    Document xmlDocument = null;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      DocumentBuilder builder = factory.newDocumentBuilder();
      // This cast and the one at write time require the default builder to produce a Crimson
      // XmlDocument.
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
    Element element = xmlDocument.createElement("DLEntity");
    writeProject(element);
    dlRoot.appendChild(element);
    // xml:space is required on DataLayer by the DTD.
    xmlDocument.getDocumentElement().setAttribute("xml:space",
        "non-preserve");
    FileOutputStream fos = null;
    // A close failure in the finally block also becomes ModelException and replaces any exception
    // already thrown.
    try {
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
   * This method invokes the Entity Generation Process.
   * 
   * @param errors
   *          A container for error messages.
   * 
   * @exception GenerationException
   *              In case of any error it throws GenerationException..
   */
  public void toGenerate(Vector errors) throws GenerationException {
    // Any message already in errors, or added by validation, stops generation.
    validate(errors);
    if (!errors.isEmpty())
      return;
    new EntityGen(this);
    // Reached only when the EntityGen constructor returns without throwing.
    generated = true;
  } // end of toGenerate

  /**
   * This method validates a DLEntity object.
   * 
   * @param errors
   *          A container for error messages.
   */
  protected void validate(Vector errors) {
    super.validate(errors);
    dlMapping.validate(errors);
    dlMethods.validate(errors);
  } // end of validate

  /**
   * This method return a list of the DLEntity methods to be configured in the
   * Testing and Demo tool.
   * 
   * @return An array of Method objects that represent the DLEntity methods.
   */
  public Method[] getMethods() {
    // An entity that fails validation yields null, not an empty array.
    Vector errors = new Vector();
    this.validate(errors);
    if (!errors.isEmpty()) {
      return null;
    } // end if
    // The array holds the same Method objects as dlMethods, in the same order.
    Method[] ret = new Method[dlMethods.methods.size()];
    dlMethods.methods.toArray(ret);
    return ret;
  } // end of getMethods

} // end of DLEntity
