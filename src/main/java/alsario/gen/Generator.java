/*
 * Supplies roots for the optimizer; the short id heads each report row it produced.
 */
package alsario.gen;

import alsario.Optimizer;
import alsario.solution.SolutionRoot;

public interface Generator {
	public String getId();
	public String getShortId();
	// Takes its parents from optimizer.selectParent()
	public SolutionRoot generate(Optimizer optimizer);
}
