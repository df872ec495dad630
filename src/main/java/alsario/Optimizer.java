/*
 * Runs a multi-objective search: startOptimization evaluates roots on a thread pool, predefined
 * ones first, then random ones or ones from a generator chosen by its past success, and record
 * feeds each result to the population, the generator's counts, the history and the hall of fame.
 * Generators call selectParent back from generate on the caller's thread. Results are written as
 * tab-separated rows.
 */
package alsario;

import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.*;
import java.util.stream.*;

import alsario.gen.*;
import alsario.pop.Population;
import alsario.solution.*;
import lombok.*;
import lombok.experimental.Accessors;

// newSolution runs on threadCount threads, all else on the caller's
public class Optimizer {
	@Getter @Setter String problem;
	@Getter @Setter int runIndex;
	@Getter Solution solution;
	Monitor monitor;
	/**
	 * keepHistory stores every recorded result, valid or not; keepHallOfFame stores each result
	 * that sat on the first front right after it entered.
	 */
	boolean keepHistory, keepHallOfFame;
	@Getter @Setter ArrayList<DiscVar> discVars = new ArrayList<>();
	@Getter @Setter ArrayList<ContVar> contVars = new ArrayList<>();
	@Getter ArrayList<Objective> objectives = new ArrayList<>();
	@Getter ArrayList<GenWrapper> generators = new ArrayList<>();
	/**
	 * Shares the objectives list itself, so objectives added later are compared too.
	 */
	@Getter Population population = new Population(objectives);
	ArrayList<SolutionRoot> predefined = new ArrayList<>();
	@Getter ArrayList<SolutionWrapper> allSolutions = new ArrayList<>(), hallOfFame = new ArrayList<>();
	@Getter String hallOfFameFile;
	PrintWriter hallOfFameWriter;

	@Getter @Setter int threadCount = 1, absGenMin = 10, populationCapacity = 100;
	@Getter @Setter Boolean concurrentUpdates = true;
	@Setter @Accessors(fluent = true) boolean allowEqPerformers;
	/**
	 * randomSolutionRatio is the chance of a random root even when a generator could be used.
	 */
	@Getter @Setter double genRatio = 0.5, genMin = 0.1, weightPop = 1, weightFront1 = 1, randomSolutionRatio = 0.1;
	// In ms, 0 for none
	@Getter @Setter long evaluationTimeLimit;
	@Getter long timeLimit, startTime;
	/**
	 * evalCount counts every taken result, including failed or late evaluations; validCount counts
	 * only valid solutions.
	 */
	@Getter int evaluationLimit, validSolutionLimit, evalCount, validCount;

	public Optimizer(String problem, int runIndex, Solution solution, Monitor monitor, boolean keepHistory, boolean keepHallOfFame) {
		this.problem = problem;
		this.runIndex = runIndex;
		this.solution = solution;
		this.monitor = monitor;
		this.keepHistory = keepHistory;
		this.keepHallOfFame = keepHallOfFame;
	}

	public boolean areEqPerformersAllowed() { return allowEqPerformers; }
	public ArrayList<SolutionWrapper> getFirstFront() { return population.getFirstFront(); }
	public ArrayList<SolutionWrapper> getSolutionsInPopulation() { return population.getSolutions(); }

	public void addDiscVar(String name, int min, int count, boolean scalar) {
		var values = new ArrayList<String>();
		// Values are the strings min to min + count - 1, e.g. min 0, count 3 gives "0", "1", "2";
		// a count of 0 or less gives none.
		for (int i = min; i < min + count; i++) values.add("" + i);
		addDiscVar(name, values, scalar);
	}
	public void addDiscVar(String name, ArrayList<String> values, boolean scalar) { discVars.add(new DiscVar(name, values, scalar)); }
	public void addContVar(String name, double min, double max) { contVars.add(new ContVar(name, min, max)); }
	public String getDiscVarName(int index) { return discVars.get(index).getName(); }
	public String getDiscValueID(int varIndex, int value) { return discVars.get(varIndex).getValues().get(value); }
	public String getContVarName(int index) { return contVars.get(index).getName(); }

	// IllegalArgumentException unless each variable has one value in range
	public void validateDiscValues(ArrayList<Integer> discValues) { validate(discValues, discVars.size(), i -> discValues.get(i) >= 0 && discValues.get(i) < discVars.get(i).getValues().size()); }
	public void validateContValues(ArrayList<Double> contValues) { validate(contValues, contVars.size(), i -> contVars.get(i).getMin() <= contValues.get(i) && contValues.get(i) <= contVars.get(i).getMax()); }
	private static void validate(List<?> values, int count, IntPredicate inRange) {
		// The size test comes first so inRange never reads past either list.
		if (values.size() != count || !IntStream.range(0, count).allMatch(inRange)) throw new IllegalArgumentException("Out of range: " + values);
	}

	public void addNumericalObjective(int index, String id, boolean maximization) { objectives.add(new Objective(index, id, maximization)); }
	public void addCustomObjective(int index, String id) { objectives.add(new Objective(index, id, true)); }

	public void addGenerator(Generator generator) { generators.add(new GenWrapper(generator)); }
	/**
	 * Wraps each one anew, so used and success start at zero.
	 */
	public void setGenerators(ArrayList<Generator> generators) { this.generators.clear(); generators.forEach(this::addGenerator); }
	public String getGeneratorId(int genIndex) { return generators.get(genIndex).getGenerator().getId(); }
	public String getGeneratorShortId(int genIndex) { return generators.get(genIndex).getGenerator().getShortId(); }

	public void addPredefinedSolution(SolutionRoot root) { validate(root); predefined.add(root); }
	private void validate(SolutionRoot root) { validateDiscValues(root.getDiscValues()); validateContValues(root.getContValues()); }

	// A limit of 0 or less is none; failed or late evaluations are dropped
	public void startOptimization(long timeLimit, int evaluationLimit, int validSolutionLimit) {
		this.timeLimit = timeLimit;
		this.evaluationLimit = evaluationLimit;
		this.validSolutionLimit = validSolutionLimit;
		startTime = System.currentTimeMillis();
		evalCount = validCount = 0;
		monitor.reset();
		var pool = Executors.newFixedThreadPool(threadCount);
		var done = new ExecutorCompletionService<SolutionWrapper>(pool);
		// A new iterator each run, so predefined roots are used again, in order, by every run.
		var seeds = predefined.iterator();
		String message;
		int running = 0;
		try {
			// Limits are checked once per taken result, so the time limit can be overrun by the
			// wait for the next evaluation.
			while ((message = limitReached()) == null) {
				// Without concurrentUpdates, whole batches
				if (concurrentUpdates || running == 0)
					for (; running < threadCount; running++) {
						// No generator while predefined roots remain, when none is registered, or
						// while the population is empty, since selectParent needs a member to draw
						// from.
						GenWrapper gen = seeds.hasNext() || generators.isEmpty() || population.getSolutions().isEmpty() || Math.random() < randomSolutionRatio ? null : chooseGenerator();
						SolutionRoot root = seeds.hasNext() ? seeds.next() : gen != null ? gen.getGenerator().generate(this) : randomRoot();
						// Runs on the caller's thread, so an out-of-range root from a generator
						// throws here and ends the run with its message.
						validate(root);
						done.submit(() -> {
							long start = System.currentTimeMillis();
							var wrapper = new SolutionWrapper(solution.newSolution(root), root, gen);
							// Checked only after newSolution returns; a slow evaluation is not cut
							// short, its result is dropped through the TimeoutException.
							if (evaluationTimeLimit > 0 && System.currentTimeMillis() - start > evaluationTimeLimit) throw new TimeoutException();
							return wrapper;
						});
					}
				// Counted before the take, so dropped evaluations still use up evaluationLimit.
				running--;
				evalCount++;
				try {
					// take returns whichever evaluation finishes first; an ExecutionException,
					// from a timeout or a failure in newSolution, skips record.
					record(done.take().get());
				} catch (ExecutionException e) {}
			}
		} catch (Exception e) {
			message = e.getMessage();
		}
		// Tries to interrupt evaluations still running; their results are never recorded.
		pool.shutdownNow();
		monitor.terminate(message);
	}

	private String limitReached() {
		if (timeLimit > 0 && System.currentTimeMillis() - startTime >= timeLimit) return "Time limit reached";
		if (evaluationLimit > 0 && evalCount >= evaluationLimit) return "Evaluation limit reached";
		if (validSolutionLimit > 0 && validCount >= validSolutionLimit) return "Valid solution limit reached";
		return null;
	}

	private SolutionRoot randomRoot() {
		SolutionRoot root = new SolutionRoot(new ArrayList<>(), new ArrayList<>());
		for (DiscVar v : discVars) root.getDiscValues().add((int) (Math.random() * v.getValues().size()));
		for (ContVar v : contVars) root.getContValues().add(v.getMin() + Math.random() * (v.getMax() - v.getMin()));
		return root;
	}

	// success/used counts as 1 until absGenMin results
	private double weight(GenWrapper g) { return Math.max(genMin, 1 - genRatio + genRatio * (g.getUsed() < absGenMin ? 1 : (double) g.getSuccess() / g.getUsed())); }

	/**
	 * Roulette choice in proportion to weight: with genRatio 0.5 and genMin 0.1, 5 successes in 20
	 * uses give 0.5 + 0.5 * 0.25 = 0.625, fewer than absGenMin uses give 1. Counts change only on
	 * this thread, so the sum and the loop see the same weights.
	 */
	private GenWrapper chooseGenerator() {
		double x = Math.random() * generators.stream().mapToDouble(this::weight).sum();
		// E.g. weights 1 and 0.625 with x = 1.2: 1.2 - 1 = 0.2, then 0.2 - 0.625 < 0 picks the
		// second.
		for (GenWrapper g : generators) if ((x -= weight(g)) < 0) return g;
		// Reached only if rounding leaves x at or above zero after the last weight.
		return generators.get(0);
	}

	private void record(SolutionWrapper wrapper) {
		if (keepHistory) allSolutions.add(wrapper);
		// Only valid solutions try to enter; entered means the solution is still there after the
		// population was trimmed.
		boolean valid = wrapper.getSolution().isValid(), entered = valid && population.insert(wrapper, populationCapacity, allowEqPerformers);
		if (valid) validCount++;
		// Random and predefined solutions have no gen, so only generated ones change weights.
		if (wrapper.getGen() != null) wrapper.getGen().record(entered);
		// The hall of fame only grows: a member stays even after later solutions dominate it.
		if (entered && keepHallOfFame && getFirstFront().contains(wrapper)) {
			hallOfFame.add(wrapper);
			if (hallOfFameWriter != null) hallOfFameWriter.println(row(wrapper));
		}
		if (entered) monitor.populationUpdated();
	}

	// For generators
	public SolutionWrapper selectParent() {
		// A nonempty population always has an undominated member, so whichever list is drawn is
		// nonempty when a generator runs.
		var from = Math.random() * (weightPop + weightFront1) < weightFront1 ? getFirstFront() : getSolutionsInPopulation();
		return from.get((int) (Math.random() * from.size()));
	}

	public void setHallOfFameFile(String hallOfFameFile) throws IOException {
		// FileWriter replaces any existing file; only results recorded after this call are
		// written, each flushed on println.
		hallOfFameWriter = new PrintWriter(new FileWriter(hallOfFameFile), true);
		this.hallOfFameFile = hallOfFameFile;
	}

	private String row(SolutionWrapper w) {
		// Columns: the generator's short id or "-", each discrete value's string, each continuous
		// value, then each objective value in registration order.
		String row = w.getGen() == null ? "-" : w.getGen().getGenerator().getShortId();
		for (int i = 0; i < discVars.size(); i++) row += "\t" + getDiscValueID(i, w.getRoot().getDiscValues().get(i));
		for (double v : w.getRoot().getContValues()) row += "\t" + v;
		for (Objective o : objectives) row += "\t" + w.getSolution().getObjectiveValue(o.getIndex());
		return row;
	}

	private void store(String file, List<SolutionWrapper> list) throws IOException { Files.write(Path.of(file), list.stream().map(this::row).toList()); }

	public void storePopulation(String populationFile) throws IOException { store(populationFile, getSolutionsInPopulation()); }

	public void writeReport(boolean smartname, String reportDir, boolean repstat, boolean reppop, boolean repgen, boolean repfame, boolean repallsol) throws IOException {
		Files.createDirectories(Path.of(reportDir));
		// With smartname, problem "example" and run 1 give names such as example_1_stat.txt.
		String prefix = reportDir + "/" + (smartname ? problem + "_" + runIndex + "_" : "");
		if (repstat) Files.write(Path.of(prefix + "stat.txt"), List.of("" + evalCount, "" + validCount, "" + (System.currentTimeMillis() - startTime)));
		if (reppop) store(prefix + "population.txt", getSolutionsInPopulation());
		if (repgen) Files.write(Path.of(prefix + "generators.txt"), generators.stream().map(g -> g.getGenerator().getId() + "\t" + g.getUsed() + "\t" + g.getSuccess()).toList());
		if (repfame) store(prefix + "halloffame.txt", hallOfFame);
		if (repallsol) store(prefix + "allsolutions.txt", allSolutions);
	}
}
