/*
 * Drives the editor through a project that keeps each data layer in a file of its own. The test
 * chooses and orders the project's source folders and saves. It then removes one layer and adds it
 * back from its file, and deletes another layer together with its file.
 */
package mellano.enjutil.RefDataManager.editor;

import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.domainTab;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.editor;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.newLayer;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.newProject;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.select;
import static mellano.enjutil.RefDataManager.editor.RefTableEditorProjectTest.start;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.fresh;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.read;
import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.choose;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.path;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import mellano.enjutil.SwingDriver.Task;

import org.junit.Test;

public class RefTableEditorCCProjectTest {

    /** Selects a row of the sources box, as a click on it does. */
    static void row(final SourcesBox box, final int row) throws Exception {
        now(new Task() { public void run() {
            // The listener is called with a null event, so it must work from the table's selection
            // alone.
            box.jTableSources.setRowSelectionInterval(row, row);
            new SourcesBox.PathsTableKeyListener(box).keyReleased(null);
        } });
    }

    @Test
    public void ccProjectKeepsALayerAFile() throws Exception {
        File folder = fresh("rte-cc"), a = new File(folder, "a"), b = new File(folder, "b");
        a.mkdir();
        b.mkdir();
        start(folder);
        newProject("Shop", folder, true, new File(folder, "src"));
        // The sources step offers the project's folder; a and b are added, b moved up, the first removed
        final SourcesBox box = window(SourcesBox.class);
        // The box starts with the project folder as row 0, so after this loop the rows are folder,
        // a, b.
        for (File path : new File[] { a, b }) {
            click(box.jButtonAdd);
            choose(path);
        }
        // Row 2 is b. Moving it up gives folder, b, a, and removing row 0 after the Yes answer
        // leaves b, a, as the next assert expects.
        row(box, 2);
        click(box.jButtonUp);
        row(box, 0);
        click(box.jButtonRemove);
        answer("Yes");
        click(box.jButtonFinish);
        waitClosed(box);
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), editor.getProject().getSourcePaths());
        // Entry 8 of the properties panel shows the source path list in its toString form.
        assertEquals(editor.getProject().getSourcePaths().toString(), editor.propertiesPanel.values[8].getText());
        assertTrue(editor.getProject().isNewProject());

        newLayer(true, "Country", "mellano.enjutil.RefDataManager.beans.Country");
        newLayer(true, "Currency", "mellano.enjutil.RefDataManager.beans.Currency");
        domainTab(RefTableEditor.STATIC_TAB);
        // The save is expected to report errors in a dialog, yet still write Currency into
        // Shop.xml as a DLDomain layer.
        click(editor.jMenuItemSave);
        ErrorDialog errors = window(ErrorDialog.class);
        assertEquals("Project file was saved with the following errors:", errors.jLabelTitle.getText());
        click(errors.jButtonClose);
        waitClosed(errors);
        assertTrue(read(new File(folder, "Shop.xml")).contains("<DataLayer dlName=\"Currency\" dlType=\"DLDomain\""));
        // Layer files are looked for in b, the first source path after the reordering; currency is
        // kept to check its deletion at the end.
        File country = new File(b, "DLCountry.xml"), currency = new File(b, "DLCurrency.xml");
        assertTrue(country.exists());

        // Remove takes the layer out of the project, its file stays for Add datalayer
        select("DLCountry");
        click(editor.tree.jPopItemRemove);
        // answer clicks Yes on the confirmation and returns its text, which is checked here.
        assertEquals("DataLayer DLCountry will be removed from project.\n Do you want to proceed?", answer("Yes"));
        assertEquals(Arrays.asList("Currency"), Arrays.asList(editor.getProject().getDataLayerNames()));
        click(editor.buttonAddDL);
        final DlsBrowser browser = window(DlsBrowser.class);
        assertEquals(2, browser.root.getChildCount());
        now(new Task() { public void run() {
            // Selects the DLCountry.xml node, then runs the browser's mouse listener by hand with
            // a null event, as a click on the node would.
            browser.tree.setSelectionPath(path(browser.tree, "DLCountry.xml"));
            new DlsBrowser.MouseListener(browser).mouseReleased(null);
        } });
        click(browser.jButtonAdd);
        waitClosed(browser);
        // The return type is read back from DLCountry.xml, which Remove left in place.
        assertEquals("mellano.enjutil.RefDataManager.beans.Country", editor.getProject().getDataLayer("Country").getReturnType());

        // Delete takes its file too
        select("DLCurrency");
        // Delete, unlike Remove, takes DLCurrency.xml off the disk while DLCountry.xml stays.
        click(editor.tree.jPopItemDelete);
        answer("Yes");
        assertFalse(currency.exists());
        assertTrue(country.exists());
        assertEquals(Arrays.asList("Country"), Arrays.asList(editor.getProject().getDataLayerNames()));
    }
}
