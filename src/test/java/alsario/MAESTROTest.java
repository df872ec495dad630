/*
 * Checks range validation, a full run near the known front and the report files, each test on its
 * own MAESTRO from a fresh Example, as JUnit builds a new instance per test.
 */
package alsario;

import static org.junit.Assert.*;

import java.nio.file.*;
import java.util.*;

import org.junit.Test;

import alsario.solution.SolutionRoot;

public class MAESTROTest {
	Example example = new Example();
	MAESTRO m = example.setUp();

	@Test public void valuesOutOfRangeAreRefused() {
		m.addDiscVar("c", new ArrayList<>(List.of("red", "blue")), false);
		// Variable 0 is d, whose index 2 is "2"; the added c is variable 1, whose index 1 is
		// "blue".
		assertEquals("2 blue", m.getDiscValueID(0, 2) + " " + m.getDiscValueID(1, 1));
		assertThrows(IllegalArgumentException.class, () -> m.validateDiscValues(new ArrayList<>(List.of(0, 2))));
		// Two values for the one continuous variable fail on size alone.
		assertThrows(IllegalArgumentException.class, () -> m.validateContValues(new ArrayList<>(List.of(0.0, 1.0))));
		assertThrows(IllegalArgumentException.class, () -> m.addPredefinedSolution(Example.root(0, 5)));
		var bad = new Example() { public SolutionRoot generate(Optimizer o) { return Example.root(0, 9); } };
		bad.setUp().startOptimization(0, 99, 0);
		// The generator's x = 9 fails validation during the run, and that message reaches
		// terminate.
		assertEquals("Out of range: [9.0]", bad.message);
	}

	@Test public void runEndsAtItsLimitNearTheOptimum() {
		m.startOptimization(0, 500, 0);
		assertEquals("Evaluation limit reached", example.message);
		// Every first-front member must have d = 0 and x within 1.3 of 1, the middle of the front.
		for (var w : m.getFirstFront()) assertTrue(w.getRoot().getDiscValues().get(0) == 0 && Math.abs(w.getRoot().getContValues().get(0) - 1) < 1.3);
		var g = m.getGenerators().get(0);
		assertTrue(g.getSuccess() > 0 && g.getUsed() > g.getSuccess());
		var w = m.getSolutionsInPopulation().get(0);
		// w ties itself on every objective, so without allowEqPerformers it is refused.
		assertFalse(m.getPopulation().insert(w, 100, false));
		assertTrue(m.getPopulation().insert(w, 101, true));
		// Holds only if the run had filled the default capacity of 100.
		assertEquals(101, m.getSolutionsInPopulation().size());
	}

	@Test public void filesHoldARowEach() throws Exception {
		m.setHallOfFameFile("target/fame");
		m.startOptimization(0, 99, 0);
		m.storePopulation("target/pop");
		m.writeReport(true, "target/r", false, true, false, false, false);
		assertEquals(m.getHallOfFame().size(), Files.readAllLines(Path.of("target/fame")).size());
		assertEquals(m.getSolutionsInPopulation().size(), Files.readAllLines(Path.of("target/pop")).size());
		// Only the population report was asked for, named with the example_1_ prefix.
		assertEquals("[target/r/example_1_population.txt]", Files.list(Path.of("target/r")).toList().toString());
	}
}
