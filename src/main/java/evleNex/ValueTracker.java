/*
 * Ring buffer of the last n values, with their sum and mean. next wraps round and overwrites the
 * oldest value, while ct stops at n.
 */
package evleNex;

/**
 * Keeps the last n values registered.
 */
public class ValueTracker {
	double[] vals;
	int ct = 0;    //values kept
	int next = 0;  //slot of the next value

	public ValueTracker(int n) {
		vals = new double[n];
	}

	public void registerValue(double v) {
		vals[next] = v;
		next = (next + 1) % vals.length;
		if(ct < vals.length) ct++;
	}

	public double sum() {
		double s = 0.0;
		// Slots 0 to ct-1 hold the kept values both before and after the buffer fills, so slot
		// order does not matter to the sum.
		for(int i = 0; i < ct; i++) s += vals[i];
		return s;
	}

	public double averageVal() {
		// An empty tracker gives 0.0 instead of dividing by zero.
		if(ct == 0) return 0.0;
		return sum() / ct;
	}
}
