/*
 * Sorts a Vector in place by recursive quicksort, ordered by the given CompareFunction. It can
 * also apply the same swaps to a second Vector so that paired entries stay aligned.
 */
package mellano.enjutil.general;

import java.util.Vector;

public class QuickSort {

	private CompareFunction _cmp;

	public QuickSort(CompareFunction f) {
		_cmp = f;
	}
	
	/**
	 * Partitions lo0..hi0 inclusive around the middle element's value, then recurses into each
	 * side. A range of one element, or an empty range, returns at once.
	 */
	void QuickSort(Vector a, Vector b, int lo0, int hi0) {

		int lo = lo0;
		int hi = hi0;
		Object mid;
	
		if (hi0 > lo0) {
		
			mid = a.elementAt((lo0 + hi0) / 2);
			while (lo <= hi) {
				
				while ((lo < hi0) && (_cmp.compare(a.elementAt(lo),mid) < 0)) ++lo;
				while ((hi > lo0) && (_cmp.compare(a.elementAt(hi),mid) > 0)) --hi;				

				if (lo <= hi) {
					swap(a, lo, hi);
					if (b != null) {
						swap(b, lo, hi);
					}
					++lo;
					--hi;
				}
			} 
			
			if (lo0 < hi)
				QuickSort(a, b, lo0, hi);
			if (lo < hi0)
				QuickSort(a, b, lo, hi0);
		} 
	}
   
   private void swap(Vector a, int i, int j) {
		Object tmp;
		tmp = a.elementAt(i);
		a.setElementAt(a.elementAt(j),i);
		a.setElementAt(tmp,j);
	}

	public void sort(Vector a) {
		// An empty Vector passes hi0 = -1, so nothing is done.
		QuickSort(a, null, 0, a.size()-1);
	}
	
	public void sort(Vector a, Vector b) {
		// When the sizes differ, the second Vector is left untouched.
		if (a.size() != b.size())
			b = null;
		QuickSort(a, b, 0, a.size()-1);
	}
		
}
