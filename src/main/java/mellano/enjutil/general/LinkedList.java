/*
 * Bucket of EntrySyncHashtable: head of its node chain and the bucket's lock.
 */
package mellano.enjutil.general;

/*package*/ class LinkedList {
  HashtableElement firstElement = null;
  public LinkedList() {
  }
}
