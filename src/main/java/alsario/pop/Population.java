/*
 * Keeps at most capacity solutions ranked by Pareto dominance on the objectives list it shares
 * with its owner. Dominance counts are recomputed over all members on every call, and insertion
 * trims by repeatedly dropping a member with the most dominators.
 */
package alsario.pop;

import java.util.*;
import java.util.stream.IntStream;

import alsario.Objective;
import alsario.solution.SolutionWrapper;
import lombok.*;

@RequiredArgsConstructor
public class Population {
	private final ArrayList<Objective> objectives;
	@Getter private final ArrayList<SolutionWrapper> solutions = new ArrayList<>();

	/**
	 * One result per objective, in list order, positive where a is better.
	 */
	private IntStream compare(SolutionWrapper a, SolutionWrapper b) { return objectives.stream().mapToInt(o -> o.compare(a.getSolution(), b.getSolution())); }
	// a dominates b: no worse on every objective, better on one
	private long dominators(SolutionWrapper b) { return solutions.stream().filter(a -> compare(a, b).allMatch(c -> c >= 0) && compare(a, b).anyMatch(c -> c > 0)).count(); }

	public ArrayList<SolutionWrapper> getFirstFront() { return new ArrayList<>(solutions.stream().filter(s -> dominators(s) == 0).toList()); }

	// Drops one of the most dominated while over capacity; returns whether the new one stayed
	public boolean insert(SolutionWrapper wrapper, int capacity, boolean allowEqPerformers) {
		if (!allowEqPerformers && solutions.stream().anyMatch(s -> compare(s, wrapper).allMatch(c -> c == 0))) return false;
		solutions.add(wrapper);
		while (solutions.size() > capacity) {
			var shuffled = new ArrayList<>(solutions);
			Collections.shuffle(shuffled);
			// Shuffling first leaves to chance which of several equally dominated members goes.
			solutions.remove(Collections.max(shuffled, Comparator.comparingLong(this::dominators)));
		}
		// False when the newcomer itself was the one dropped.
		return solutions.contains(wrapper);
	}
}
