/*
 * Serves Vector-backed data to a JTable, where each row is either a Vector of cell values or, for
 * a single column, one String. The caller's vectors are kept as they are, so rows added or deleted
 * here change them too. Editing is limited to the columns set by setEditableColumnIndex. Each
 * accepted setValueAt records the old and new value for getUpdateName.
 */
package mellano.enjutil.RefDataManager.editor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class TableModel extends AbstractTableModel
{
    Vector data;
    Vector columnNames;

    /**
     * Slot 0 holds the value before the last edit and slot 1 the value after it; every edit
     * overwrites the same array.
     */
    private Object[] beforeAndAfter = new Object[2];

    protected int[] editableColumns = null;

    protected int nextEmptyRow = 0;

    public TableModel(Vector values, Vector titles)
    {
      data = values;
      columnNames = titles;
    }

    public int getColumnCount() {
        return columnNames.size();
    }

    public int getRowCount() {
        return data.size();
    }

    public String getColumnName(int col) {
        return (String) columnNames.elementAt(col);
    }

    public Object getValueAt(int row, int col) {
        // A non-Vector row is returned whatever col is, and it must be a String or the cast fails.
        if (data.elementAt(row) instanceof Vector)
            return ( (Vector) data.elementAt(row)).elementAt(col);
        else
            return (String) data.elementAt(row);
    }

    /**
     * Takes the class from row 0, so at least one row with a non-null value in column c must
     * exist.
     */
    public Class getColumnClass(int c) {
        return getValueAt(0, c).getClass();
    }

    public boolean isCellEditable(int row, int col) {
    	// With no editable columns set, every cell is read-only.
    	if (editableColumns == null)
    		return false;
    	for(int i=0; i<editableColumns.length; i++)
    		if(editableColumns[i] == col)
    			return true;
    	return false;
    }
    
    void setEditableColumnIndex(int[] columnIndex){
    	this.editableColumns = columnIndex;
    }

    public void setValueAt(Object value, int row, int col) {
    	// Rows out of range, and columns beyond a Vector row's size, are ignored and fire no
    	// event.
    	if (row >= data.size())
	       return;
        if (data.elementAt(row) instanceof Vector) {
            if(col >= ( (Vector) data.elementAt(row)).size())
                return;            
            beforeAndAfter[0] = ( (Vector) data.elementAt(row)).elementAt(col);

            ( (Vector) data.elementAt(row)).setElementAt(value, col);
        } else {
            beforeAndAfter[0] = data.elementAt(row);

            data.setElementAt(value, row);
        }
        beforeAndAfter[1] = getValueAt(row, col);
        fireTableCellUpdated(row, col);
    }
    
    public void addRow() {
        int index = -1;
        int columns = getColumnCount();
        // Example: three columns give a row Vector of three empty strings, while one column gives
        // a bare empty string, which matches the two row shapes getValueAt reads.
        if (columns > 1) {
            Vector newLine = new Vector(getColumnCount());
            for (int i = 0; i < columns; i++)
                newLine.addElement("");
            data.addElement(newLine);
        }
        else
            data.addElement("");
        nextEmptyRow++;
        index = data.size() - 1;
        fireTableRowsInserted(index, index);
    }

    public void deleteRow(int row) {
        data.removeElementAt(row);
        fireTableRowsDeleted(row, row);
    
    
    }
    public Object[] getUpdateName() {

        return beforeAndAfter;
    }}
