package mellano.enjutil.RefDataManager.editor;

/**
 * Constants used by the reference data editor.
 */
public class Constants {

   // Xml dtd constants

   /** XML root title */
   public static final String XML_TITLE = "ReferenceDataRetrieve";

   /** Tag */
   public static final String DOMAIN = "Domain";

   /** Tag */
   public static final String STATIC_VALID_VALUES = "StaticValidValues";

   /** Tag */
   public static final String DYNAMIC_VALID_VALUES = "DynamicValidValues";

   /** Tag */
   public static final String PROPERTIES = "projectProperties";

   /** Tag */
   public static final String LOCALE = "Locale";

   /** Attribute */
   public static final String NAME = "name";

   /** Attribute */
   public static final String DESCRIPTION = "description";

   /** Attribute */
   public static final String TYPE = "type";

   /** Attribute */
   public static final String CLASS_NAME = "className";

   /** Attribute */
   public static final String TABLE = "table";

   /** Attribute */
   public static final String CODE = "code";

   /** Attribute */
   public static final String VALUE = "value";

   /** Attribute */
   public static final String DOMAIN_COLUMN = "domainColumn";

   // Service invocation types
   public static final String WEBLOGIC = "Weblogic";
   /**
    * Display labels for how a service is invoked. Two of them contain a space, so they must be
    * compared as whole strings.
    */
   public static final String PURE_JAVA = "Pure Java";
   public static final String DATA_SOURCE = "Data Source";

   // Node types
   public static final int PROJECT_LEVEL = 0;
   /**
    * Node levels rise with depth: project 0, class 1, method 2.
    */
   public static final int CLASS_LEVEL = 1;
   public static final int METHOD_LEVEL = 2;

   /** Default title for an empty .xml project */
   public static final String UNKNOWN = "Untitled";

   /**
    * Boolean values written as text, matching what Boolean.toString produces.
    */
   public static final String TRUE = "true";
   public static final String FALSE = "false";
   public static final String EMPTY_STRING = "";

   /** Data Layer prefix */
   public static final String DL = "DL";
}
