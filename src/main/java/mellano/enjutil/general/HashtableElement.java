/*
 * Chain node for EntrySyncHashtable: cached key hash, key, value and next link.
 */
package mellano.enjutil.general;

/*package*/ class HashtableElement {
  int hash;
  public Object key;
  public Object value;
  public HashtableElement next;
}
