/*
 * Carries the values that validation checks and newSolution builds a solution from.
 */
package alsario.solution;

import java.util.ArrayList;

import lombok.Value;

// An index into each discrete variable's values, a value for each continuous one
@Value
public class SolutionRoot {
	ArrayList<Integer> discValues;
	ArrayList<Double> contValues;
}
