/*
 * Loads a RefDataManager project from XML into its properties and a list of DLDescriptor layers,
 * and writes them back in the same shape. readProject fills the state and picks the simple or CC
 * form by whether a DLList element exists. For the CC form, findDL and the directory helpers place
 * each DL file in the first matching source path. Setters and list changes raise the shared static
 * hasChange, and a complete read or write clears it. writeProject validates every layer and
 * records whether all are generated, and generate runs the layer generators before the factory.
 */
package mellano.enjutil.RefDataManager.editor.dataModel;

import mellano.enjutil.RefDataManager.RDMConversion;
import mellano.enjutil.RefDataManager.generator.DLFactoryGen;
import mellano.enjutil.RefDataManager.generator.GenerationException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.crimson.tree.XmlDocument;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A RefDataManager project: the properties of the code it generates and its data layers. A simple
 * project keeps its layers inside the project file; a "CC" (new) project lists them in a DLList
 * and keeps each one in DL<name>.xml in one of its source paths (separated by the path
 * separator in the sourcePath attribute), as RDMConversion writes it.
 */
public class Project
{
    /**
     * Set by the model whenever something that is saved changes; reading or writing a project
     * clears it.
     */
    public static boolean hasChange = false;

    /**
     * Element and attribute names that reading and writing share, so changing one changes the file
     * format in both directions.
     */
    private static final String ROOT = "RefDataManager";
    private static final String PACKAGE = "package";
    private static final String FACTORY_NAME = "factoryName";
    private static final String CONNECTION_POOL = "connectionPool";
    private static final String OUTPUT_DIR = "outputDir";
    private static final String DEFAULT_MARKET = "defaultMarket";
    private static final String DEFAULT_LOCALE = "defaultLocale";
    private static final String GENERATED = "generated";
    private static final String SOURCE_PATH = "sourcePath";
    private static final String DL_LIST = "DLList";
    private static final String DATA_LAYER = "DataLayer";
    private static final String DL_NAME = "dlName";
    private static final String DL_TYPE = "dlType";
    private static final String DL_DOMAIN = "DLDomain";
    private static final String DL_ENTITY = "DLEntity";

    /** DTD of a simple project: the layers are the root's children. */
    private static final String SINGLE_DTD = "<!ELEMENT RefDataManager (DLDomain | DLEntity)*> " +
        "<!ATTLIST RefDataManager package CDATA #REQUIRED factoryName CDATA #REQUIRED " +
        "connectionPool CDATA #REQUIRED outputDir CDATA #REQUIRED defaultMarket CDATA #IMPLIED " +
        "defaultLocale CDATA #IMPLIED generated (true | false) #REQUIRED xml:space CDATA #REQUIRED> " +
        DLDescriptor.DL_DTD;

    /**
     * A null market or locale means the attribute is absent: readProject maps "" to null, and
     * writeProject writes them only when non-null.
     */
    private String packageName = "";
    private String factoryName = "";
    private String outDirectory = "";
    private String connectionPool = "";
    private String market = null;
    private String locale = null;
    private boolean newProject = false;
    private Vector sourcePaths = new Vector();
    /**
     * Holds DLDescriptor objects in the order they were added or read, and getDataLayerNames
     * reports them in that order.
     */
    private Vector dataLayers = new Vector();

    public String getPackage()
    {
        return packageName;
    }

    public void setPackage(String packageName)
    {
        // Null becomes "", so setPackage(null) on a project whose package is already "" leaves
        // hasChange as it was. The |= only ever raises the flag.
        packageName = (packageName == null) ? "" : packageName;
        hasChange |= !packageName.equals(this.packageName);
        this.packageName = packageName;
    }

    public String getFactoryName()
    {
        return factoryName;
    }

    public void setFactoryName(String factoryName)
    {
        // same() allows null on either side, so setting a value equal to the current one, null
        // included, does not mark a change.
        hasChange |= !same(factoryName, this.factoryName);
        this.factoryName = factoryName;
    }

    public String getOutDirectory()
    {
        return outDirectory;
    }

    public void setOutDirectory(String outDirectory)
    {
        hasChange |= !same(outDirectory, this.outDirectory);
        this.outDirectory = outDirectory;
    }

    public String getConnectionPool()
    {
        return connectionPool;
    }

    public void setConnectionPool(String connectionPool)
    {
        hasChange |= !same(connectionPool, this.connectionPool);
        this.connectionPool = connectionPool;
    }

    public String getMarket()
    {
        return market;
    }

    public void setMarket(String market)
    {
        hasChange |= !same(market, this.market);
        this.market = market;
    }

    public String getLocale()
    {
        return locale;
    }

    public void setLocale(String locale)
    {
        hasChange |= !same(locale, this.locale);
        this.locale = locale;
    }

    public boolean isNewProject()
    {
        return newProject;
    }

    public void setNewProject(boolean newProject)
    {
        this.newProject = newProject;
    }

    public Vector getSourcePaths()
    {
        return sourcePaths;
    }

    public void setSourcePaths(Vector sourcePaths)
    {
        // Keeps the given vector itself, and getSourcePaths returns that same vector, so a caller
        // editing it edits the project. Neither this setter nor setNewProject touches hasChange.
        this.sourcePaths = (sourcePaths == null) ? new Vector() : sourcePaths;
    }

    private static boolean same(String a, String b)
    {
        return (a == null) ? b == null : a.equals(b);
    }

    public String[] getDataLayerNames()
    {
        String[] names = new String[dataLayers.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = ((DLDescriptor)dataLayers.elementAt(i)).getName();
        return names;
    }

    /**
     * The layer now named so (layers may be renamed directly), or null.
     */
    public DLDescriptor getDataLayer(String name)
    {
        for (int i = 0; i < dataLayers.size(); i++)
            if (((DLDescriptor)dataLayers.elementAt(i)).getName().equals(name))
                return (DLDescriptor)dataLayers.elementAt(i);
        return null;
    }

    public DLDomain addDLDomain(String name) throws ModelException
    {
        return (DLDomain)add(new DLDomain(this), name);
    }

    public DLEntity addDLEntity(String name) throws ModelException
    {
        return (DLEntity)add(new DLEntity(this), name);
    }

    private DLDescriptor add(DLDescriptor dl, String name) throws ModelException
    {
        // The check runs before setName, so a duplicate leaves the list unchanged and the new
        // layer unnamed.
        if (getDataLayer(name) != null)
            throw new ModelException("DataLayer " + name + " already exists in the project");
        dl.setName(name);
        dataLayers.addElement(dl);
        hasChange = true;
        return dl;
    }

    public void removeDataLayer(String name)
    {
        // Removes the layer only from the list. Its DL file stays until deleteDL is called, and an
        // unknown name does nothing.
        DLDescriptor dl = getDataLayer(name);
        if (dl != null) {
            dataLayers.removeElement(dl);
            hasChange = true;
        }
    }

    /**
     * Deletes the layer's DL<name>.xml from the first source path that holds it.
     */
    public void deleteDL(String name)
    {
        // Nothing happens when no source path holds the file.
        File file = findDL(name);
        if (file != null)
            file.delete();
    }

    /**
     * Reads DL<name>.xml from the first source path that holds it into a new layer, read-only when
     * the file cannot be written.
     */
    public void readDL(String name) throws ModelException
    {
        File file = findDL(name);
        if (file == null)
            throw new ModelException("DL" + name + ".xml is not in the project's source paths");
        Element root = parse(file.getPath()).getDocumentElement();
        NodeList domains = root.getElementsByTagName(DL_DOMAIN);
        // A file that has any DLDomain element becomes a domain layer read from the first one;
        // otherwise the first DLEntity is read.
        DLDescriptor dl = (domains.getLength() > 0) ? (DLDescriptor)new DLDomain(this) : new DLEntity(this);
        dl.readProject((Element)((domains.getLength() > 0) ? domains.item(0) : root.getElementsByTagName(DL_ENTITY).item(0)));
        // Recording the folder makes writeProject write the layer back where it was found, and a
        // layer that cannot be written is skipped there.
        dl.setLocation(file.getParent());
        dl.setReadOnly(!file.canWrite());
        // Neither duplicates nor hasChange are checked here; refreshSourcePath calls this only for
        // names the project lacks.
        dataLayers.addElement(dl);
    }

    /**
     * The names of the DL<name>.xml files in the source paths; a name in an earlier path hides the
     * same name in a later one.
     */
    public String[] getDataLayerNamesFromSourcePath()
    {
        Vector names = new Vector();
        for (int i = 0; i < sourcePaths.size(); i++) {
            // list() returns null for a path that is not a readable directory, which the loop
            // guard treats as no files.
            String[] files = dir((String)sourcePaths.elementAt(i)).list();
            for (int j = 0; files != null && j < files.length; j++) {
                if (files[j].startsWith("DL") && files[j].endsWith(".xml")) {
                    // Strips the two-character "DL" prefix and the four-character ".xml" suffix,
                    // so "DLCountry.xml" gives "Country". The shortest match, "DL.xml", gives "".
                    String name = files[j].substring(2, files[j].length() - 4);
                    if (!names.contains(name))
                        names.addElement(name);
                }
            }
        }
        String[] ret = new String[names.size()];
        names.toArray(ret);
        return ret;
    }

    /**
     * Reads every layer of the source paths that the project does not hold yet.
     */
    public void refreshSourcePath() throws ModelException
    {
        // Layers are matched by their current names, so only names that no held layer carries are
        // read.
        String[] names = getDataLayerNamesFromSourcePath();
        for (int i = 0; i < names.length; i++)
            if (getDataLayer(names[i]) == null)
                readDL(names[i]);
    }

    private static File dir(String path)
    {
        // An empty path means the current directory, which is the "" path readProject adds when
        // sourcePath is empty.
        return new File(path.length() == 0 ? "." : path);
    }

    private File findDL(String name)
    {
        // Paths are tried in order and the first existing file wins, the same precedence
        // getDataLayerNamesFromSourcePath uses.
        for (int i = 0; i < sourcePaths.size(); i++) {
            File file = new File(dir((String)sourcePaths.elementAt(i)), "DL" + name + ".xml");
            if (file.exists())
                return file;
        }
        return null;
    }

    private static Document parse(String file) throws ModelException
    {
        try {
            // Any parser or I/O failure is wrapped in a ModelException that names the file.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(file));
        } catch (Exception e) {
            throw new ModelException("Failed to read xml file: " + file, e);
        }
    }

    public void readProject(String file) throws ModelException
    {
        Element root = parse(file).getDocumentElement();
        // DOM getAttribute returns "" for a missing attribute, so absent package, factory, pool or
        // output directory values read as "".
        packageName = root.getAttribute(PACKAGE);
        factoryName = root.getAttribute(FACTORY_NAME);
        connectionPool = root.getAttribute(CONNECTION_POOL);
        outDirectory = root.getAttribute(OUTPUT_DIR);
        market = root.getAttribute(DEFAULT_MARKET);
        if (market.equals("")) market = null;
        locale = root.getAttribute(DEFAULT_LOCALE);
        if (locale.equals("")) locale = null;
        NodeList dlList = root.getElementsByTagName(DL_LIST);
        // getElementsByTagName searches all descendants, so a DLList anywhere under the root marks
        // a CC project.
        newProject = dlList.getLength() > 0;
        // Earlier state is dropped first. If readDL throws part way, the layers read so far stay
        // and hasChange is not reset.
        dataLayers.clear();
        sourcePaths = new Vector();
        if (newProject) {
            // StringTokenizer skips empty tokens, so "a::b" with ':' as the separator gives two
            // paths. An attribute with no tokens falls back to the single path "" below.
            StringTokenizer paths = new StringTokenizer(root.getAttribute(SOURCE_PATH), File.pathSeparator);
            while (paths.hasMoreTokens())
                sourcePaths.addElement(paths.nextToken());
            if (sourcePaths.isEmpty())
                sourcePaths.addElement("");
            NodeList layers = ((Element)dlList.item(0)).getElementsByTagName(DATA_LAYER);
            for (int i = 0; i < layers.getLength(); i++)
                readDL(((Element)layers.item(i)).getAttribute(DL_NAME));
        } else {
            // Only direct children of the root count, in document order; whitespace text and other
            // nodes are passed over.
            for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
                if (DL_DOMAIN.equals(node.getNodeName()) || DL_ENTITY.equals(node.getNodeName())) {
                    DLDescriptor dl = DL_DOMAIN.equals(node.getNodeName()) ? (DLDescriptor)new DLDomain(this) : new DLEntity(this);
                    dl.readProject((Element)node);
                    dataLayers.addElement(dl);
                }
            }
        }
        // A complete read is not a change, even if the layer readers or setters raised the flag on
        // the way.
        hasChange = false;
    }

    /**
     * Saves the project, and for a CC project each writable layer to its DL file, even when the
     * layers do not validate; the validation messages go into errors.
     */
    public void writeProject(String file, Vector errors) throws ModelException
    {
        Document doc = null;
        try {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new ModelException("Failed to create DocumentBuilder for xml file: " + file, e);
        }
        ((XmlDocument)doc).setDoctype(null, null, newProject ? RDMConversion.PROJECT_DTD : SINGLE_DTD);
        Element root = doc.createElement(ROOT);
        doc.appendChild(root);
        root.setAttribute(PACKAGE, packageName);
        // String.valueOf turns a null value into the text "null", so setFactoryName(null) is saved
        // as factoryName="null".
        root.setAttribute(FACTORY_NAME, String.valueOf(factoryName));
        root.setAttribute(CONNECTION_POOL, String.valueOf(connectionPool));
        root.setAttribute(OUTPUT_DIR, String.valueOf(outDirectory));
        if (market != null) root.setAttribute(DEFAULT_MARKET, market);
        if (locale != null) root.setAttribute(DEFAULT_LOCALE, locale);
        // Every layer is validated and its messages added to errors, whatever the others report.
        // generated is the AND of all layers' flags, and true when there are no layers.
        boolean generated = true;
        for (int i = 0; i < dataLayers.size(); i++) {
            DLDescriptor dl = (DLDescriptor)dataLayers.elementAt(i);
            dl.validate(errors);
            generated &= dl.generated;
        }
        root.setAttribute(GENERATED, String.valueOf(generated));
        // Both DTDs declare xml:space as #REQUIRED, so it is always written.
        root.setAttribute("xml:space", "preserve");
        if (newProject) {
            StringBuffer paths = new StringBuffer();
            // The inverse of the tokenizing in readProject: the single path "" is written as an
            // empty attribute and reads back as "".
            for (int i = 0; i < sourcePaths.size(); i++)
                paths.append(i == 0 ? "" : File.pathSeparator).append(sourcePaths.elementAt(i));
            root.setAttribute(SOURCE_PATH, paths.toString());
            Element dlList = doc.createElement(DL_LIST);
            root.appendChild(dlList);
            for (int i = 0; i < dataLayers.size(); i++) {
                DLDescriptor dl = (DLDescriptor)dataLayers.elementAt(i);
                Element entry = doc.createElement(DATA_LAYER);
                entry.setAttribute(DL_NAME, dl.getName());
                entry.setAttribute(DL_TYPE, (dl instanceof DLDomain) ? DL_DOMAIN : DL_ENTITY);
                dlList.appendChild(entry);
                // Read-only layers stay listed in DLList, but their files are not rewritten.
                if (dl.isReadOnly())
                    continue;
                // A layer that has no location yet is written to the first source path, or to the
                // current directory when there is none. The location is then kept for later saves.
                if (dl.getLocation() == null)
                    dl.setLocation((String)(sourcePaths.isEmpty() ? "" : sourcePaths.elementAt(0)));
                String dlFile = new File(dir(dl.getLocation()), "DL" + dl.getName() + ".xml").getPath();
                // Each layer type has its own writer that takes a file name.
                if (dl instanceof DLDomain)
                    ((DLDomain)dl).writeProject(dlFile);
                else
                    ((DLEntity)dl).writeProject(dlFile);
            }
        } else {
            for (int i = 0; i < dataLayers.size(); i++) {
                DLDescriptor dl = (DLDescriptor)dataLayers.elementAt(i);
                // In a simple project each layer is written as a child element of the root instead
                // of its own file.
                Element element = doc.createElement((dl instanceof DLDomain) ? DL_DOMAIN : DL_ENTITY);
                root.appendChild(element);
                dl.writeProject(element);
            }
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The stream is closed even when writing fails, and any failure is wrapped with the
            // file name.
            try {
                ((XmlDocument)doc).write(out);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            throw new ModelException("Failed to write to xml file: " + file, e);
        }
        // Cleared only after the file has been written, so a failed save leaves the change
        // pending.
        hasChange = false;
    }

    /**
     * Generates every layer, then the factory when no layer reported an error.
     */
    public void generateAll(Vector errors) throws GenerationException
    {
        generate(errors, true);
    }

    /**
     * Generates the layers changed since they were last generated, then the factory.
     */
    public void toGenerate(Vector errors) throws GenerationException
    {
        generate(errors, false);
    }

    private void generate(Vector errors, boolean all) throws GenerationException
    {
        for (int i = 0; i < dataLayers.size(); i++) {
            DLDescriptor dl = (DLDescriptor)dataLayers.elementAt(i);
            // With all false, only layers whose generated flag is false are generated.
            if (all || !dl.generated)
                dl.toGenerate(errors);
        }
        // errors must be empty, including any entries the caller added before this call; one
        // earlier message is enough to skip the factory.
        if (errors.isEmpty())
            new DLFactoryGen(this);
    }
}
