/*
 * Compares two solutions on the objective value at index by natural order, negating it when
 * minimizing so that a smaller value wins.
 */
package alsario;

import alsario.solution.Solution;
import lombok.Value;

// A custom objective maximizes: the better value is last in natural order
@Value
public class Objective {
	int index;
	String id;
	boolean maximization;

	// Positive when a is better
	public int compare(Solution a, Solution b) {
		int c = a.getObjectiveValue(index).compareTo(b.getObjectiveValue(index));
		return maximization ? c : -c;
	}
}
