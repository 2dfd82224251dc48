/*
 * Adds a "SnoTel" entry to the application's import menu. Choosing it checks that a DSS file is
 * selected, open and writable, and only then opens a SnoTelControlFrame on that file with the list
 * registered as its observer. A failed check shows a warning and opens nothing, and importFiles
 * always returns false.
 */
package hec.dssgui.plugins.snotel;

import hec.dssgui.CombinedDataManager;
import hec.dssgui.ListSelection;
import hec.dssgui.plugins.ImportPlugin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

public class SnoTelPlugin extends ImportPlugin {

    public SnoTelPlugin() {
        super();
    }

    public static void main(Object[] args) {
        // Disabled text fields take the inactive background colour, for the whole look and feel.
        UIManager.put("TextField.disabledBackground", UIManager.get("TextField.inactiveBackground"));
        // args[0] must be the ListSelection; it is held final so the menu listener can use it on
        // each click.
        final ListSelection listSelection = (ListSelection)args[0];
        JMenuItem importMenu = new JMenuItem( "SnoTel" );
        importMenu.addActionListener(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // The checks run on every click, so they apply to whichever file is selected
                    // at that moment.
                    String dssFilename = listSelection.getDSSFilename();
                    if (dssFilename!=null && dssFilename.length()!=0) {
                        CombinedDataManager dataManager = listSelection.getDataManager();
                        if (!dataManager.fileAccessible()) {
                            JOptionPane.showMessageDialog(listSelection, "HEC-DSS file not open.", "Unable to Write", JOptionPane.WARNING_MESSAGE);
                        }
                        else if(!dataManager.writeAccess()) {
                            JOptionPane.showMessageDialog(listSelection, "No write access to file.", "Unable to Write", JOptionPane.WARNING_MESSAGE);
                        } else {
                            SnoTelControlFrame controlFrame = new SnoTelControlFrame(listSelection);
                            controlFrame.setCurrentDirectory(dssFilename);
                            controlFrame.addObserver(listSelection);
                            controlFrame.setVisible(true);
                        }
                    } else {
                        JOptionPane.showMessageDialog(listSelection, "Please select a DSS File", "No File Selected", JOptionPane.WARNING_MESSAGE);
                    }

                }
            }
        );
        listSelection.registerImportPlugin(null, importMenu, null );
    }

    @Override
    public boolean importFiles(File[] files) {
        // Always false: no files are imported through this entry point.
        return false;
    }
}
