/*
 * newSolution runs on the optimizer's pool threads; only isValid solutions can enter the
 * population.
 */
package alsario.solution;

// The caller's problem; MAESTRO makes all solutions from the one it is handed
public interface Solution {
	// Makes and evaluates a new solution
	public Solution newSolution(SolutionRoot root);
	public boolean isValid();
	// A Double for a numerical objective
	public Comparable getObjectiveValue(int index);
}
