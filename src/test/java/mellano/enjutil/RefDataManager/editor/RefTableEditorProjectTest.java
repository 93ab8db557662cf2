/*
 * Drives the reference-table editor end to end through its Swing menus and dialogs, then checks
 * the project model, the saved XML and the generated sources. start sets the XML parser factory
 * and user.home before it builds the window, so the editor reads its stored state from a fresh
 * folder. newProject, newLayer, select and domainTab each run GUI work through a task and then
 * wait on it, and the test calls them in the order a user would. The static editor field is the
 * one window every helper reaches into, so the helpers work only after start.
 */
package mellano.enjutil.RefDataManager.editor;

import static mellano.enjutil.RefDataManager.generator.GeneratorTest.fresh;
import static mellano.enjutil.RefDataManager.generator.GeneratorTest.read;
import static mellano.enjutil.SwingDriver.answer;
import static mellano.enjutil.SwingDriver.choose;
import static mellano.enjutil.SwingDriver.click;
import static mellano.enjutil.SwingDriver.later;
import static mellano.enjutil.SwingDriver.now;
import static mellano.enjutil.SwingDriver.path;
import static mellano.enjutil.SwingDriver.waitClosed;
import static mellano.enjutil.SwingDriver.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseListener;
import java.io.File;
import java.util.Arrays;

import mellano.enjutil.SwingDriver.Task;
import mellano.enjutil.RefDataManager.editor.dataModel.DLDomain;
import mellano.enjutil.RefDataManager.editor.dataModel.Project;

import org.junit.Test;

public class RefTableEditorProjectTest {

    /**
     * Set on the event thread by start and read by every helper; it is static so the anonymous
     * tasks can reach it.
     */
    static RefTableEditor editor;

    /** Starts the editor as its main does, crimson reading the projects and the URL history kept in userHome. */
    static RefTableEditor start(File userHome) throws Exception {
        // Both properties are set before the constructor runs, so the editor reads its projects
        // and history from userHome and not from the real home folder.
        System.setProperty("javax.xml.parsers.DocumentBuilderFactory", "org.apache.crimson.jaxp.DocumentBuilderFactoryImpl");
        System.setProperty("user.home", userHome.getAbsolutePath());
        // The editor is built and shown inside a task handed to now, and start returns it after
        // that task has run.
        now(new Task() { public void run() {
            editor = new RefTableEditor();
            editor.setSize(1000, 700);
            editor.setVisible(true);
        } });
        return editor;
    }

    /** File > New project: type, name and location, then the properties step; a CC project stops at its sources step. */
    static void newProject(final String name, final File folder, final boolean cc, final File out) throws Exception {
        click(editor.jMenuItemNewProj);
        // window finds the dialog the menu item opened by its class.
        final NewProjectDialog dialog = window(NewProjectDialog.class);
        now(new Task() { public void run() {
            dialog.jTextProjName.setText(name);
            dialog.jTextLocation.setText(folder.getPath());
            (cc ? dialog.jRadioMultiXML : dialog.jRadioSingleXML).setSelected(true);
            // Calling the key-release handler directly, with no event, runs what typing in the
            // name field would run, before Next is pressed.
            dialog.jTextProjName_keyReleased(null);
        } });
        click(dialog.jButtonNext);
        final ProjectPropertiesDialog props = window(ProjectPropertiesDialog.class);
        now(new Task() { public void run() {
            // The trailing semicolon is typed on purpose: the test expects getPackage to give
            // shop.dl without it.
            props.jTextPackage.setText("shop.dl;");
            props.jTextOutputDir.setText(out.getPath());
            // The test expects this Pure Java choice to be stored in the project as JDBCPool.
            props.jComboConnection.setSelectedItem("Pure Java");
        } });
        // A CC project goes on to its sources step with Next, and the caller handles that step;
        // any other project finishes here. In both cases only the properties dialog is waited for.
        click(cc ? props.jButtonNext : props.jButtonFinish);
        waitClosed(props);
    }

    /** File > New dataLayer > Domain or Entity, named, its return type chosen with Browse in the class tree. */
    static void newLayer(final boolean domain, final String name, String type) throws Exception {
        // The same domain flag picks the menu item, the general tab whose name is typed and the
        // tab whose Browse button is clicked.
        now(new Task() { public void run() {
            (domain ? editor.jMenuItemNewDomain : editor.jMenuItemNewEntity).doClick();
            (domain ? editor.domainGeneralTab : editor.entityGeneralTab).jTextName.setText(name);
        } });
        click((domain ? editor.domainGeneralTab : editor.entityGeneralTab).jButtonBrowseReturnClass);
        final ClassBrowser browser = window(ClassBrowser.class);
        // A dotted class name becomes the chain of tree node names;
        // mellano.enjutil.RefDataManager.beans.Country gives four package nodes and then Country.
        final String[] names = type.split("\\.");
        now(new Task() { public void run() {
            browser.classTree.getTree().setSelectionPath(path(browser.classTree.getTree(), names));
            // Only the browser's own TreeBrowserListener gets mouseReleased, with no event, so the
            // selection set just above is taken as the chosen class; any other mouse listener on
            // the tree is skipped.
            for (MouseListener listener : browser.classTree.getTree().getMouseListeners())
                if (listener instanceof ClassBrowser.TreeBrowserListener) listener.mouseReleased(null);
        } });
        click(browser.jButtonOK);
        waitClosed(browser);
    }

    /** Selects a node of the project tree, as a key on it does. */
    static void select(final String... names) throws Exception {
        // The selection and the key handler are posted with later, and the empty task run through
        // now follows them, so callers read the panels only after the node has been handled.
        later(new Task() { public void run() {
            editor.tree.tree.setSelectionPath(path(editor.tree.tree, names));
            // A new TreeKeyListener on the same tree panel is built only to call keyReleased,
            // which runs what a key press on the tree runs.
            new MainTreePanel.TreeKeyListener(editor.tree).keyReleased(null);
        } });
        now(new Task() { public void run() { } });
    }

    /** Shows a tab of the domain pane; leaving a tab saves it. */
    static void domainTab(final int index) throws Exception {
        // The switch is posted with later because leaving a tab can raise a message box, which the
        // test answers afterwards with answer.
        later(new Task() { public void run() { editor.jTabbedPane1.setSelectedIndex(index); } });
        now(new Task() { public void run() { } });
    }

    /**
     * One long session: a simple project, a static Country domain with US values, a rejected
     * duplicate name and time, a Currency layer that fails generation and is deleted, generation,
     * properties, save, close, reopen and finally a close that is not carried out.
     */
    @Test
    public void simpleProjectWithAStaticDomain() throws Exception {
        // fresh empties the folder, so files from an earlier run cannot leak in; the same folder
        // serves as user.home and as the project location.
        File folder = fresh("rte-simple"), out = new File(folder, "src");
        start(folder);
        newProject("Shop", folder, false, out);
        assertEquals("shop.dl", editor.getProject().getPackage());
        assertEquals("JDBCPool", editor.getProject().getConnectionPool());
        // values[0] of the properties panel shows the project name; values[3] further down shows
        // the package.
        assertEquals("Shop", editor.propertiesPanel.values[0].getText());

        newLayer(true, "Country", "mellano.enjutil.RefDataManager.beans.Country");
        final GeneralTab general = editor.domainGeneralTab;
        // The combo holds the chosen class name with a trailing semicolon.
        assertEquals("mellano.enjutil.RefDataManager.beans.Country;", general.jComboReturnClass.getSelectedItem());
        now(new Task() { public void run() {
            general.jComboCode.setSelectedItem("code");
            general.jComboDecode.setSelectedItem("name");
            general.jTextExpTime.setText("60000");
        } });

        // Static Values: a market, a locale and two valid values
        domainTab(RefTableEditor.STATIC_TAB);
        click(editor.domainStaticTab.jButtonAddMarket);
        final HandleMarketDialog market = window(HandleMarketDialog.class);
        now(new Task() { public void run() { market.jComboMarketName.setSelectedItem("US"); } });
        click(market.jButtonOK);
        waitClosed(market);
        // markets holds one MarketPanel for each added market; the first and only one here is US.
        final MarketPanel panel = (MarketPanel)editor.domainStaticTab.markets.elementAt(0);
        click(panel.jButtonAddLocale);
        final HandleLocaleDialog locale = window(HandleLocaleDialog.class);
        now(new Task() { public void run() {
            // The index is the position of en_US in getCodeDisplayLocales plus one, so the combo's
            // entries are offset by one from that list.
            locale.jComboLocaleName.setSelectedIndex(Arrays.asList(LocaleHandler.getCodeDisplayLocales()).indexOf("en_US") + 1);
        } });
        click(locale.jButtonOK);
        waitClosed(locale);
        now(new Task() { public void run() {
            // Two clicks on the scroll pane give the two rows that are then filled as code and
            // description pairs, 1 France and 2 Spain.
            panel.jScrollPane1_mouseClicked(null);
            panel.jScrollPane1_mouseClicked(null);
            panel.jTable1.setValueAt("1", 0, 0);
            panel.jTable1.setValueAt("France", 0, 1);
            panel.jTable1.setValueAt("2", 1, 0);
            panel.jTable1.setValueAt("Spain", 1, 1);
        } });

        // Leaving Static for Comment, then Comment for Methods, saves each tab into the model
        // before the asserts read it.
        domainTab(RefTableEditor.COMMENT_TAB);
        now(new Task() { public void run() { editor.domainCommentTab.jTextCommentArea.setText("Countries we ship to"); } });
        domainTab(RefTableEditor.METHOD_TAB);
        DLDomain country = (DLDomain)editor.getProject().getDataLayer("Country");
        assertTrue(country.isStatic());
        assertEquals("60000", country.getExpirationTime());
        assertEquals("java.lang.String", country.getDcodeType());
        assertEquals("Countries we ship to", country.getDescription().trim());
        assertEquals(3, editor.domainGeneralMethodsTab.methodsDesc.size());

        // A second layer may not take the first one's name, nor a cache time that is no number
        newLayer(true, "Country", "mellano.enjutil.RefDataManager.beans.Currency");
        domainTab(RefTableEditor.STATIC_TAB);
        // The name is checked when the tab is left, and the message uses the name with the DL
        // prefix.
        assertEquals("DLCountry already exist in your project.", answer("OK"));
        now(new Task() { public void run() {
            editor.domainGeneralTab.jTextName.setText("Currency");
            editor.domainGeneralTab.jTextExpTime.setText("soon");
        } });
        domainTab(RefTableEditor.GENRAL_TAB);
        // The text soon is rejected, and the model keeps an expiration time of 0 for Currency.
        assertEquals("Cache Expiration Time Must Be a Numeric Value", answer("OK"));
        assertEquals("0", editor.getProject().getDataLayer("Currency").getExpirationTime());

        // Currency has no values: generating reports it instead of writing code
        click(editor.jMenuItemGenerateAll);
        // Currency has no values, so Generate All shows an ErrorDialog that names it instead of
        // the success message.
        ErrorDialog errors = window(ErrorDialog.class);
        assertTrue(errors.jTextArea1.getText(), errors.jTextArea1.getText().contains("Currency"));
        click(errors.jButtonClose);
        waitClosed(errors);
        // after the static Country, the Filters tab of Currency (no values) is usable
        select("DLCountry");
        select("DLCurrency");
        assertTrue(editor.domainFiltersTab.jButtonAddFilter.isEnabled());
        // Delete acts on the node selected last, DLCurrency, and only after the confirmation is
        // answered with Yes.
        click(editor.tree.jPopItemDelete);
        assertEquals("DataLayer DLCurrency will be deleted.\n Do you want to proceed?", answer("Yes"));
        assertEquals(Arrays.asList("Country"), Arrays.asList(editor.getProject().getDataLayerNames()));

        click(editor.jMenuItemGenerateAll);
        assertEquals("Generation finished successfully.", answer("OK"));
        // Sources go under the package path shop/dl, and the factory is named after the project,
        // Shop plus DLFactory.
        assertTrue(new File(out, "shop/dl/_DLCountry.java").exists());
        assertTrue(new File(out, "shop/dl/ShopDLFactory.java").exists());
        click(editor.jMenuItemGenerateModified);
        assertEquals("Generation finished successfully.", answer("OK"));
        File file = new File(folder, "Shop.xml");
        // The project file is Shop.xml in the project folder, and it already holds the Spain value
        // before Save is used.
        assertTrue(read(file).contains("<ValidValue code=\"2\" desc=\"Spain\""));

        // Properties, Save, Close and Open
        click(editor.jMenuItemProperty);
        final ProjectPropertiesDialog props = window(ProjectPropertiesDialog.class);
        now(new Task() { public void run() {
            props.jTextPackage.setText("shop.ref;");
            // A relative output folder, which comes back unchanged after the project is reopened.
            props.jTextOutputDir.setText("gen");
        } });
        click(props.jButtonOK);
        waitClosed(props);
        assertEquals("shop.ref", editor.propertiesPanel.values[3].getText());
        click(editor.jMenuItemSave);
        // The empty now task after Save, and the one after Close, let each finish before the file
        // or the project is read.
        now(new Task() { public void run() { } });
        assertTrue(read(file).contains("package=\"shop.ref\""));
        click(editor.jMenuItemClose);
        now(new Task() { public void run() { } });
        assertEquals(null, editor.getProject());

        click(editor.jMenuItemOpen);
        // choose answers the open dialog with Shop.xml.
        choose(file);
        Project project = editor.getProject();
        assertEquals("gen", project.getOutDirectory());
        // The two values come back from the XML under market US and locale en_US.
        assertEquals(2, ((DLDomain)project.getDataLayer("Country")).staticValidValue.getValidValues("US", "en_US").length);
        select("DLCountry");
        assertEquals("Country", editor.domainGeneralTab.jTextName.getText());
        assertFalse(project.isNewProject());

        // removing the only market drops the stored values
        domainTab(RefTableEditor.STATIC_TAB);
        // With only the US market left, Remove Market confirmed with OK removes it.
        click(editor.domainStaticTab.jButtonRemoveMarket);
        final HandleMarketDialog remove = window(HandleMarketDialog.class);
        click(remove.jButtonOK);
        waitClosed(remove);
        // Leaving the tab stores the empty market list in the model.
        domainTab(RefTableEditor.COMMENT_TAB);
        assertTrue(((DLDomain)project.getDataLayer("Country")).staticValidValue.getMarkets().isEmpty());
        click(editor.jMenuItemClose);
        // The unsaved removal brings up the save prompt; answer(null) closes it without picking a
        // button, and the next assert shows the project stayed open.
        assertEquals("Do you want to save Shop.xml first?", answer(null));
        assertEquals(project, editor.getProject());
    }
}
