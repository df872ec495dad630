/*
 * Serves as problem, monitor and generator in one for tests. setUp registers d with values "0" to
 * "2", x in [-2, 4], f1 minimized, f2 as the custom objective and itself as the only generator;
 * main runs 1000 evaluations and writes every report. The trade-off front is d = 0 with x between
 * 0 and 2.
 */
package alsario;

import java.util.*;

import alsario.gen.Generator;
import alsario.solution.*;

// Minimizes d + x^2, maximizes -d - (x - 2)^2 as a custom objective; its generator moves x
public class Example implements Solution, Monitor, Generator {
	double[] f;
	String message;

	static SolutionRoot root(int d, double x) { return new SolutionRoot(new ArrayList<>(List.of(d)), new ArrayList<>(List.of(x))); }

	public Solution newSolution(SolutionRoot root) {
		var e = new Example();
		double x = root.getContValues().get(0), d = root.getDiscValues().get(0);
		e.f = new double[] { d + x * x, -d - (x - 2) * (x - 2) };
		return e;
	}
	/**
	 * E.g. d = 2, x = 4 gives f1 = 18, which is invalid.
	 */
	public boolean isValid() { return f[0] < 16; }
	public Comparable getObjectiveValue(int index) { return f[index]; }
	public void populationUpdated() {}
	public void terminate(String message) { System.out.println(this.message = message); }
	public void reset() {}
	public String getId() { return "move"; }
	public String getShortId() { return "m"; }
	public SolutionRoot generate(Optimizer optimizer) {
		var p = optimizer.selectParent().getRoot();
		// Keeps the parent's d, shifts x by up to half either way and clamps it to x's range so
		// the root passes validation.
		return root(p.getDiscValues().get(0), Math.max(-2, Math.min(4, p.getContValues().get(0) + Math.random() - .5)));
	}

	MAESTRO setUp() {
		MAESTRO m = new MAESTRO("example", 1, this, this, true, true);
		m.addDiscVar("d", 0, 3, true);
		m.addContVar("x", -2, 4);
		m.addNumericalObjective(0, "f1", false);
		m.addCustomObjective(1, "f2");
		m.addGenerator(this);
		return m;
	}

	public static void main(String[] args) throws Exception {
		MAESTRO m = new Example().setUp();
		m.startOptimization(0, 1000, 0);
		m.writeReport(true, "report", true, true, true, true, true);
	}
}
