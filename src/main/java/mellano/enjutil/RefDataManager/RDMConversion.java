package mellano.enjutil.RefDataManager;

import java.io.File;
import java.io.FileOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* A Conversion program to break up big RDM project documents into smaller 
   ones
   reads the big document into a Document object and changes it back
   into 2 different types of document objects
   the Project file and the Data Layer files
*/
public class RDMConversion
{
    private Document projectDoc = null;
    private Document dlDoc = null;
    private String dlName = null;
    private String oldFileName = null;
    private String newFileName = null;
    private String oldFilePath = null;
    private String newFilePath = null;
    private String xmlFullFileName = null;
    private DocumentBuilderFactory factory = null;
    private DocumentBuilder builder = null;
    private Element projectRoot = null;
    private Element dlList = null;

    /* DTD declarations for the project document :
     xml contains a list of DL elements:
     every DL element contains a DL name and
     an attribute that indicates whether the DL is Entity or Domain;
     the root holds the source path that the DL definitions are stored in
    */
    public static final String PROJECT_DTD =
    "<!ELEMENT RefDataManager (DLList)> " +
    "<!ATTLIST RefDataManager package \t\tCDATA \t#REQUIRED " +
    "factoryName \tCDATA \t#REQUIRED " +
    "connectionPool \tCDATA \t#REQUIRED " +
    "outputDir \t\tCDATA \t#REQUIRED " +
    "defaultMarket \tCDATA \t#IMPLIED " +
    "defaultLocale\tCDATA \t#IMPLIED " +
    "generated \t\t(true | false) \t#REQUIRED " +
	"xml:space          CDATA #REQUIRED " +
	"sourcePath         CDATA #REQUIRED> " +
    "<!ELEMENT DLList (DataLayer)*> " +
    "<!ELEMENT DataLayer  EMPTY> " +
    "<!ATTLIST DataLayer dlName CDATA \t#REQUIRED " +
    "dlType (DLDomain | DLEntity)  #REQUIRED> " ;

    /* DTD declarations for the data layer documents :
    */
    private static final String DL_DTD =
    "<!ELEMENT DataLayer (DLDomain | DLEntity)> " +
    "<!ELEMENT DLDomain (DLDescriptor, DLDomainDesc, " +
    "(StaticValidValue | ClassMap), Filter*)> " +
    "<!ATTLIST DLDomain generated\t(true | false) #REQUIRED> " +
    "<!ELEMENT DLEntity (DLDescriptor, ClassMap, Method*)> " +
    "<!ATTLIST DLEntity generated\t(true | false) #REQUIRED> " +
    "<!ELEMENT DLDescriptor EMPTY> " +
    "<!ATTLIST DLDescriptor dlName \tCDATA \t#REQUIRED " +
    "returnType\tCDATA\t#REQUIRED " +
    "useCache \t(true | false) \t#IMPLIED " +
    "expirationTime CDATA       #IMPLIED " +
    "dlDescription  CDATA \t#IMPLIED> " +
    "<!ELEMENT DLDomainDesc EMPTY> " +
    "<!ATTLIST DLDomainDesc attrCodeName\tCDATA #REQUIRED " +
    "attrCodeType\tCDATA #REQUIRED " +
    "attrDcodeName\tCDATA #REQUIRED " +
    "attrDcodeType\tCDATA #REQUIRED " +
    "dlType \t\tCDATA #IMPLIED> " + 
    "<!ELEMENT ClassMap (TableMap*, FieldMap*, PureSqlStmnt)> " +
    "<!ELEMENT TableMap EMPTY> " +
    "<!ATTLIST TableMap name\tCDATA #REQUIRED> " +
    "<!ELEMENT FieldMap EMPTY> " +
    "<!ATTLIST FieldMap attrName\tCDATA #REQUIRED " +
    "attrType\tCDATA #REQUIRED " +
    "tableName\tCDATA #REQUIRED " +
    "columnName\tCDATA #REQUIRED " +
    "xPath\tCDATA #REQUIRED " +
    "directAccess CDATA #IMPLIED>" +
    "<!ELEMENT PureSqlStmnt EMPTY> " +
    "<!ATTLIST PureSqlStmnt sql\tCDATA #REQUIRED> " +
    "<!ELEMENT StaticValidValue (Market*)> " +
    "<!ELEMENT Market (Locale+)> " +
    "<!ATTLIST Market name\tCDATA #REQUIRED> " +
    "<!ELEMENT Locale (ValidValue*)> " +
    "<!ATTLIST Locale name \tCDATA #REQUIRED> " +
    "<!ELEMENT ValidValue EMPTY> " +
    "<!ATTLIST ValidValue code\tCDATA #REQUIRED " +
    "desc \tCDATA #REQUIRED> " +
    "<!ELEMENT Filter (Param*)> " +
    "<!ATTLIST Filter name\t    CDATA #REQUIRED " +
    "listMethod\t    (yes | no) #REQUIRED " +
    "valueMethod    (yes | no) #REQUIRED " +
    "validateMethod (yes | no) #REQUIRED " +
    "sqlStatment    CDATA #REQUIRED " +
    "filterDescription  CDATA #IMPLIED> " +
    "<!ELEMENT Method (Param*)> " +
    "<!ATTLIST Method name           CDATA #REQUIRED " +
    "returnType\t    CDATA #REQUIRED " +
    "sqlStatment    CDATA #REQUIRED " +
    "methodDescription  CDATA #IMPLIED> " +
    "<!ELEMENT Param EMPTY> " +
    "<!ATTLIST Param name   CDATA #REQUIRED " +
    "type   CDATA #REQUIRED>";

/*****************************************************************/
    public RDMConversion(String oldFullFileName,
                         String newFullFileName )
    {

       int index = 0;
       // setup to work with the file paths and file names
       index = oldFullFileName.lastIndexOf(File.separator);
       // With no separator, lastIndexOf gives -1, so the whole string is the name and the path is
       // empty. For /data/proj.xml the path is /data/ and the name is proj.xml.
       oldFileName = oldFullFileName.substring(index+1);
       oldFilePath = oldFullFileName.substring(0,index+1);
       if (newFullFileName != null)
       {
             index = newFullFileName.lastIndexOf(File.separator);
             newFileName = newFullFileName.substring(index+1);
             newFilePath = newFullFileName.substring(0,index+1);
       }
       else
       {
           newFileName = oldFileName;
           // index still refers to the old name here, so output goes beside the input and
           // writeProjectFile overwrites the input file.
           newFilePath = oldFullFileName.substring(0,index+1);
       }
    }

    public void init()
    {
      // init the document factory and other variables
      factory = DocumentBuilderFactory.newInstance();
      //validate
      factory.setValidating(true);

      try
      {
          // This needs the Crimson parser, because the XmlDocument casts fail otherwise. Errors
          // here are only printed, and convert then stops.
          builder = factory.newDocumentBuilder();
          xmlFullFileName = oldFilePath + oldFileName;
          projectDoc = builder.parse( xmlFullFileName );
          // replace the huge DTD with an RDM project Doc Type
          ((XmlDocument)projectDoc).setDoctype(null,null,PROJECT_DTD);
          projectRoot = projectDoc.getDocumentElement();
          // put a new attribute of Source Path to the project document
          String sp = newFilePath; //create a new source path
          // The new file's directory becomes the required sourcePath, which is also where the
          // per-DL files are written.
          projectRoot.setAttribute("sourcePath",sp);

          // make a DL list element and keep a handle on it
          dlList = projectDoc.createElement("DLList");
          // DLList is appended after the existing children, and one DataLayer reference per
          // converted DL is added to it.
          projectRoot.appendChild(dlList);
      }
      catch (Exception e)
      {
          System.out.println("ERROR "+e);
      }
    }

    public void convertDLType(String dlType)
    {
       NodeList nlDL = projectDoc.getElementsByTagName(dlType);
       // getElementsByTagName returns a live list, and each pass removes its node from the
       // document. The nodes are copied out first so indices stay stable.
       Node[] dlNodes = new Node[nlDL.getLength()];
       for (int n = 0; n < nlDL.getLength(); n++)
       {
           dlNodes[n] = nlDL.item(n);
       }
       // Each DL element must be a direct child of the project root, because removeChild on the
       // root is called for it at the end of the pass.
       for ( int i = 0; i < dlNodes.length; i++)
       {
         Node node = dlNodes[i];
         // create a new DL document
         dlDoc =  builder.newDocument();
         ((XmlDocument)dlDoc).setDoctype(null,null,DL_DTD);
         Element dlRoot = dlDoc.createElement("DataLayer");
         dlDoc.appendChild(dlRoot);

         // This is a deep copy into the new document; the original stays in the project document
         // until it is removed below.
         Element dataLayer = (Element) dlDoc.importNode(node, true);
         dlRoot.appendChild(dataLayer);

         // get the DL name
         Node dlDescriptor = ((Element)dataLayer).getElementsByTagName ("DLDescriptor").item(0);
         // This takes the first DLDescriptor below the element. If there is none, it throws
         // NullPointerException, which nothing here catches.
         dlName = ((Element)dlDescriptor).getAttribute("dlName");

         // write down the DL document
         xmlFullFileName =  newFilePath + "DL" + dlName + ".xml" ;
         // With path /out/ and dlName Rate the file is /out/DLRate.xml. Two DLs with the same name
         // write the same file, and the later one replaces the earlier.
         try
         {
             FileOutputStream xmlFileOut  = new FileOutputStream(xmlFullFileName);
             try
             {
                 if (dlDoc instanceof XmlDocument)
                 {
                     ((XmlDocument) dlDoc).write(xmlFileOut);
                 }
             }
             finally
             {
                 xmlFileOut.close();
             }
         }
         catch (Exception e) {
             System.out.println("ERROR "+e);
             continue;
         }

         // add the DLName to the project file
         Element newDL = projectDoc.createElement("DataLayer");
         // dlType records which tag the DL came from, matching the DLDomain | DLEntity choice in
         // PROJECT_DTD.
         newDL.setAttribute("dlName",dlName);
         newDL.setAttribute("dlType",dlType);
         dlList.appendChild(newDL);
         // delete the DL from the project Doc
         projectRoot.removeChild(node);
        }//end for
    }//end DL type conversion

    /* write the project document back to an xml file
    */
    public void writeProjectFile()
    {
        xmlFullFileName =  newFilePath + newFileName;
        try
        {
             FileOutputStream xmlFileOut  = new FileOutputStream(xmlFullFileName);
             try
             {
                 // write the document into an xml file
                 if (projectDoc instanceof XmlDocument)
                 {
                     ((XmlDocument) projectDoc).write(xmlFileOut);
                 }
             }
             finally
             {
                 xmlFileOut.close();
             }
         }
         catch (Exception e) {
             System.out.println("ERROR "+e);
         }
    } //end ProjectWrite

    public void convert()
    {
        init();
        if (dlList == null)
            return;
        // Entities are split out before domains, so entity entries come first in DLList.
        convertDLType("DLEntity");
        convertDLType("DLDomain");
        writeProjectFile();
    }

/*********** main ****************************************************/

   public static void main(String[] args )
   {
      RDMConversion converter = null;
      // With one argument the conversion runs in place, writing the project file over the
      // original.
      if ( args.length == 1)
        converter = new RDMConversion(args[0],null);
      else if ( args.length == 2)
        converter = new RDMConversion(args[0],args[1]);
      else
      {
        System.out.println(" wrong parameters to conversion program");
        System.out.println(" Type: oldFullFileName newFullFileName]");
        return;
      }
      converter.convert();
   } // end of main

} //end file
