/*
 * Checks RDMConversion, which turns a single-file project into a project file plus one DL file per
 * data layer. It converts into a separate folder, then into a folder where a layer file cannot be
 * written, then in place. Finally it checks the usage message printed for no arguments.
 */
package mellano.enjutil.RefDataManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Vector;

import mellano.enjutil.RefDataManager.editor.dataModel.Project;
import mellano.enjutil.RefDataManager.editor.dataModel.ProjectTest;
import mellano.enjutil.RefDataManager.generator.GeneratorTest;

import org.junit.Test;

public class RDMConversionTest {

    static File singleFileProject(File dir) throws Exception {
        dir.mkdirs();
        // Deletes the folder's earlier files so that the layer files checked later come from this
        // run.
        for (File old : dir.listFiles()) old.delete();
        File file = new File(dir, "shop.xml");
        ProjectTest.shop(false, "out").writeProject(file.getPath(), new Vector());
        return file;
    }

    static void assertSplit(File project, File layers) throws Exception {
        // Each layer needs its own DL<name>.xml beside the converted project, for example
        // DLOrder.xml for Order.
        for (String name : new String[] { "Country", "Currency", "Order" })
            assertTrue(name, new File(layers, "DL" + name + ".xml").exists());
        Project read = new Project();
        read.readProject(project.getPath());
        assertTrue(read.isNewProject());
        assertArrayEquals(new String[] { "Order", "Country", "Currency" }, read.getDataLayerNames());
        assertEquals("shop.dl", read.getPackage());
        assertEquals("ShopFactory", read.getFactoryName());
    }

    @Test
    public void splitsASingleFileProjectIntoLayerFiles() throws Exception {
        File old = singleFileProject(new File("rdm-convert"));
        File out = new File("rdm-convert-out");
        out.mkdirs();
        File converted = new File(out, "shop.xml").getAbsoluteFile();
        RDMConversion.main(new String[] { old.getAbsolutePath(), converted.getPath() });
        assertSplit(converted, out);

        File blocked = new File("rdm-convert-blocked");
        // A directory named DLCurrency.xml stands in the way of that layer file. The result must
        // still hold a DLDomain element, showing that the layers stayed inside the project file.
        new File(blocked, "DLCurrency.xml").mkdirs(); // a folder stands where the layer file goes
        File kept = new File(blocked, "shop.xml").getAbsoluteFile();
        RDMConversion.main(new String[] { old.getAbsolutePath(), kept.getPath() });
        assertTrue(GeneratorTest.read(kept).contains("<DLDomain"));

        File inPlace = singleFileProject(new File("rdm-convert-in-place")).getAbsoluteFile();
        // With one argument the file is converted over itself, so its layer files land in its own
        // folder.
        RDMConversion.main(new String[] { inPlace.getPath() });
        assertSplit(inPlace, inPlace.getParentFile());

        PrintStream stdout = System.out;
        ByteArrayOutputStream usage = new ByteArrayOutputStream();
        // System.out is swapped for a buffer to catch the usage text, and the finally block puts
        // it back even if main throws.
        System.setOut(new PrintStream(usage, true));
        try {
            RDMConversion.main(new String[0]);
        } finally {
            System.setOut(stdout);
        }
        assertEquals(" wrong parameters to conversion program\n Type: oldFullFileName newFullFileName]\n", usage.toString());
    }
}
