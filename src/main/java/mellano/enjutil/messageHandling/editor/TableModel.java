package mellano.enjutil.messageHandling.editor;

import mellano.enjutil.messageHandling.MessageDescriptor;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Shows the editor's messages, one Vector of MessageDescriptor per facility, as one row per
 * message in that order (the order MessageEditor.findIndex maps back). The pattern is the one of
 * the open repository's locale.
 */
public class TableModel extends AbstractTableModel {
  static final String[] COLUMNS = {"Code", "Message Id", "Severity", "User Flag", "Pattern"};
  Vector messages;

  public TableModel(Vector messages) {
    this.messages = messages;
  }

  public int getColumnCount() {
    return COLUMNS.length;
  }

  public String getColumnName(int column) {
    return COLUMNS[column];
  }

  public int getRowCount() {
    int rows = 0;
    for (int i = 0; i < messages.size(); i++) rows += ((Vector) messages.elementAt(i)).size();
    return rows;
  }

  public Object getValueAt(int row, int column) {
    int[] index = MessageEditor.findIndex(row, messages);
    if (index[0] == -1) return null;
    MessageDescriptor msg = (MessageDescriptor) ((Vector) messages.elementAt(index[0])).elementAt(index[1]);
    switch (column) {
      case 0: return msg.getCode();
      case 1: return msg.getId();
      case 2: return msg.getSeverityStr(msg.getSeverity());
      case 3: return msg.getUserFlag();
      default: return msg.getPattern(MessageEditor.resourceLocale);
    }
  }
}
