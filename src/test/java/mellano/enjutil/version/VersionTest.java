/*
 * Builds small JAR files, most holding a version XML under META-INF and one without it, joins them
 * into a path and runs the Version tool's main on it while capturing what it prints. The output
 * holds one block of name=value lines for each valid JAR, a not-found message for the JAR with no
 * version file, and both a mandatory-field and a format error for the JAR lacking product_name.
 * VersionTemplateCreatorTest reuses jar and run.
 */
package mellano.enjutil.version;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

public class VersionTest {

    /**
     * The inline DTD requires product_name and version_number and makes subProduct_name,
     * patch_number and date optional, in that order.
     */
    static final String DTD = "<!DOCTYPE VersionObject [<!ELEMENT VersionObject (product_name,(subProduct_name)?,"
        + "version_number,(patch_number)?,(date)?)><!ELEMENT product_name (#PCDATA)><!ELEMENT subProduct_name (#PCDATA)>"
        + "<!ELEMENT version_number (#PCDATA)><!ELEMENT patch_number (#PCDATA)><!ELEMENT date (#PCDATA)>]>";

    public static File jar(File dir, String name, String versionXml) throws Exception {
        File file = new File(dir, name);
        JarOutputStream out = new JarOutputStream(new FileOutputStream(file));
        // With null XML the JAR gets only an unrelated entry, so it has no version file at all.
        out.putNextEntry(new JarEntry(versionXml == null ? "readme.txt" : "META-INF/" + Version.xmlFileName));
        out.write((versionXml == null ? "no version here" : versionXml).getBytes("UTF-8"));
        out.close();
        return file;
    }

    public static String run(String classPath) throws Exception {
        // Xerces is chosen as the JAXP parser factory before the tool parses; the property is
        // JVM-wide, so it stays set afterwards.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.xerces.jaxp.DocumentBuilderFactoryImpl");
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // System.out is swapped for an autoflushing buffer and restored in finally, so a failing
        // main still hands the console back.
        System.setOut(new PrintStream(buffer, true));
        try {
            Version.main(new String[] { classPath });
        } finally {
            System.setOut(old);
        }
        return buffer.toString();
    }

    @Test
    public void printsEachProductAndReportsBadJars() throws Exception {
        File dir = new File("version-jars");
        dir.mkdirs();
        String sep = File.pathSeparator;
        // Four JARs are joined with the platform path separator, the form main takes as its single
        // argument.
        String path = jar(dir, "billing.jar", DTD + "<VersionObject><product_name>Billing</product_name>"
                + "<version_number>2.1</version_number><patch_number>3</patch_number></VersionObject>")
            + sep + jar(dir, "crm.jar", DTD + "<VersionObject><product_name>CRM</product_name>"
                + "<subProduct_name>Core</subProduct_name><version_number>1.0</version_number></VersionObject>")
            + sep + jar(dir, "plain.jar", null)
            + sep + jar(dir, "broken.jar", DTD + "<VersionObject><version_number>9</version_number></VersionObject>");
        String out = run(path);
        assertTrue(out, out.contains("product_name=Billing\nversion_number=2.1\npatch_number=3"));
        // Only the elements present are printed, in document order: subProduct_name appears for
        // CRM and not for Billing.
        assertTrue(out, out.contains("product_name=CRM\nsubProduct_name=Core\nversion_number=1.0"));
        assertTrue(out, out.contains("could not be found in JAR file " + new File(dir, "plain.jar")));
        assertTrue(out, out.contains("Could not find MANDATORY field product_name"));
        assertTrue(out, out.contains("is not formated corectly in JAR file " + new File(dir, "broken.jar").getAbsolutePath()));
    }
}
