/*
 * Key-value pair kept in NoSyncHashtable's bucket Vectors, with no cached hash.
 */
package mellano.enjutil.general;

/*package*/ class HashtableItem {
  Object key;
  Object value;
}
