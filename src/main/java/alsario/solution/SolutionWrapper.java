/*
 * Keeps a result with its root and generator for recording and report rows.
 */
package alsario.solution;

import alsario.gen.GenWrapper;
import lombok.Value;

// gen is null for random and predefined solutions
@Value
public class SolutionWrapper {
	Solution solution;
	SolutionRoot root;
	GenWrapper gen;
}
