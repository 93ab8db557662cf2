/*
 * QuickSort treats a negative result as "sort first" and a positive result as "sort later".
 */
package mellano.enjutil.general;

public interface CompareFunction {
  public int compare(Object arg1, Object arg2);
}
