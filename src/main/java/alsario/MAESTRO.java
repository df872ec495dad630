/*
 * Gives callers one entry point to an optimization run by forwarding each call to a single
 * Optimizer built in the constructor, so all state lives in that Optimizer and none here. A caller
 * first declares variables, objectives and generators, may add predefined solutions and change
 * settings, then calls startOptimization with its limits. Progress counters, fronts and the hall
 * of fame can be read afterwards, and the population or reports can be written to files. Only
 * startOptimization is synchronized on this object.
 */
package alsario;

import java.io.IOException;
import java.util.ArrayList;

import alsario.gen.GenWrapper;
import alsario.gen.Generator;
import alsario.pop.Population;
import alsario.solution.Solution;
import alsario.solution.SolutionRoot;
import alsario.solution.SolutionWrapper;

public class MAESTRO {
	/**
	 * Created once in the constructor and never replaced here, so every getter and setter acts on
	 * the same Optimizer for the whole lifetime of this object.
	 */
	private Optimizer optimizer;
	
	/**
	 * All six arguments go to the Optimizer unchanged, in the same order; no checks are made here.
	 */
	public MAESTRO(String problem, int runNumber, Solution solution, Monitor monitor, boolean keepHistory, boolean keepHallOfFame) {
		optimizer = new Optimizer(problem, runNumber, solution, monitor, keepHistory, keepHallOfFame);
		
	}
	
	public String getProblem() { return optimizer.getProblem(); }
	public void setProblem(String problem) { optimizer.setProblem(problem); }
	public int getRunIndex() { return optimizer.getRunIndex(); }
	public void setRunIndex(int runIndex) { optimizer.setRunIndex(runIndex); }
	public ArrayList<DiscVar> getDiscVars() { return optimizer.getDiscVars(); }
	public ArrayList<ContVar> getContVars() { return optimizer.getContVars(); }
	public ArrayList<Objective> getObjectives() { return optimizer.getObjectives(); }

	public Solution getSolution() { return optimizer.getSolution(); }
	public Population getPopulation() { return optimizer.getPopulation(); }
	

	// Configuration methods
	public int getThreadCount() { return optimizer.getThreadCount(); }
	/**
	 * Setters in this group do no range checks of their own; whatever limits apply are enforced,
	 * if at all, by the Optimizer.
	 */
	public void setThreadCount(int threadCount) { optimizer.setThreadCount(threadCount); }
	public boolean getConcurrentUpdates() { return optimizer.getConcurrentUpdates(); }
	public void setConcurrentUpdates(boolean concurrentUpdates) { optimizer.setConcurrentUpdates(concurrentUpdates); }
	public double getGenRatio() { return optimizer.getGenRatio(); }
	public void setGenRatio(double genRatio) { optimizer.setGenRatio(genRatio); }
	public double getGenMin() { return optimizer.getGenMin(); }
	public void setGenMin(double genMin) { optimizer.setGenMin(genMin); }
	public int getAbsGenMin() { return optimizer.getAbsGenMin(); }
	public void setAbsGenMin(int absGenMin) { optimizer.setAbsGenMin(absGenMin); }
	public double getWeightPop() { return optimizer.getWeightPop(); }
	public void setWeightPop(double weightPop) { optimizer.setWeightPop(weightPop); }
	public double getWeightFront1() { return optimizer.getWeightFront1(); }
	public void setWeightFront1(double weightFront1) { optimizer.setWeightFront1(weightFront1); }
	public int getPopulationCapacity() { return optimizer.getPopulationCapacity(); }
	public void setPopulationCapacity(int capacity) { optimizer.setPopulationCapacity(capacity); }
	public boolean areEqPerformersAllowed() { return optimizer.areEqPerformersAllowed(); }
	public void allowEqPerformers(boolean allowEqPerformers) { optimizer.allowEqPerformers(allowEqPerformers); }
	public long getEvaluationTimeLimit() { return optimizer.getEvaluationTimeLimit(); }
	public void setEvaluationTimeLimit(long evaluationTimeLimit) { optimizer.setEvaluationTimeLimit(evaluationTimeLimit); }
	public double getRandomSolutionRatio() { return optimizer.getRandomSolutionRatio(); }
	public void setRandomSolutionRatio(double randomSolutionRatio) { optimizer.setRandomSolutionRatio(randomSolutionRatio); }
	
	// Returns time limit configured for the actual optimization process
	public long getTimeLimit() { return optimizer.getTimeLimit(); }
	
	// Returns evaluation limit configured for the actual optimization process
	public int getEvaluationLimit() { return optimizer.getEvaluationLimit(); }
	
	// Returns valid solution limit configured for the actual optimization process
	public int getValidSolutionLimit() { return optimizer.getValidSolutionLimit(); }
	
	// Returns the actual start time of the optimization process
	public long getStartTime() { return optimizer.getStartTime(); }
	
	// Returns the actual number of solutions encountered in the optimization process
	public int getSolutionCount() { return optimizer.getEvalCount(); }
	
	// Returns the actual number of valid solutions encountered in the optimization process
	public int getValidCount() { return optimizer.getValidCount(); }
	
	
	
	/**
	 * The list is whatever the Optimizer returns; this method makes no copy, so changing it may
	 * affect the Optimizer's own data.
	 */
	public ArrayList<SolutionWrapper> getFirstFront() { return optimizer.getFirstFront(); }
	
	// Returns the solutions in population
	public ArrayList<SolutionWrapper> getSolutionsInPopulation() { return optimizer.getSolutionsInPopulation(); }
	
	// Returns all solutions found
	public ArrayList<SolutionWrapper> getAllSolutions() { return optimizer.getAllSolutions(); }
	
	public ArrayList<SolutionWrapper> getHallOfFame() { return optimizer.getHallOfFame(); }
	public String getHallOfFameFile() { return optimizer.getHallOfFameFile(); }
	/**
	 * Any IOException from the Optimizer is passed straight to the caller.
	 */
	public void setHallOfFameFile(String hallOfFameFile) throws IOException { optimizer.setHallOfFameFile(hallOfFameFile); }

	// Problem setup methods
	public void addDiscVar(String name, int min, int count, boolean scalar) {
		// Declares a discrete variable from a starting value and a count of values, in contrast to
		// the overload below, which takes its values as named strings.
		optimizer.addDiscVar(name, min, count, scalar);
	}
	
	public void addDiscVar(String name, ArrayList<String> values, boolean scalar) {
		optimizer.addDiscVar(name, values, scalar);
	}
	
	/**
	 * Hands the whole list to the Optimizer, in contrast to the add methods, which declare one
	 * variable per call.
	 */
	public void setDiscVars(ArrayList<DiscVar> discVars) {
		optimizer.setDiscVars(discVars);
	}
	
	public void addContVar(String name, double min, double max) {
		optimizer.addContVar(name, min, max);
	}
	
	public void setContVars(ArrayList<ContVar> contVars) {
		optimizer.setContVars(contVars);
	}

	public String getDiscVarName(int index) { return optimizer.getDiscVarName(index); }
	public String getDiscValueID(int varIndex, int value) { return optimizer.getDiscValueID(varIndex, value); }
	public String getContVarName(int index) { return optimizer.getContVarName(index); }

	
	/**
	 * Returns nothing, so the check can only report a problem through the Optimizer, for example
	 * by throwing.
	 */
	public void validateDiscValues(ArrayList<Integer> discValues) {
		optimizer.validateDiscValues(discValues);
	}
	
	public void validateContValues(ArrayList<Double> contValues) {
		optimizer.validateContValues(contValues);
	}

	/**
	 * The maximization flag sets the direction of this objective, and the index places it among
	 * the objectives.
	 */
	public void addNumericalObjective(int index, String id, boolean maximization) {
		optimizer.addNumericalObjective(index, id, maximization);
	}
	
	public void addCustomObjective(int index, String id) {
		optimizer.addCustomObjective(index, id);
	}
	
	public void addGenerator(Generator generator) {
		optimizer.addGenerator(generator);
	}
	
	/**
	 * The getter returns GenWrapper objects while the setter takes plain Generator objects, so a
	 * list read here cannot be passed back to setGenerators as it is.
	 */
	public ArrayList<GenWrapper> getGenerators() { return optimizer.getGenerators(); }
	public void setGenerators(ArrayList<Generator> generators) { optimizer.setGenerators(generators); }
	public String getGeneratorId(int genIndex) { return optimizer.getGeneratorId(genIndex); }
	public String getGeneratorShortId(int genIndex) { return optimizer.getGeneratorShortId(genIndex); }
	
	public void addPredefinedSolution(SolutionRoot root) {
		optimizer.addPredefinedSolution(root);
	}
	
	/**
	 * A second caller on the same MAESTRO waits until the first run returns. The unsynchronized
	 * getters are not held by this lock, so another thread can read counters or fronts while a run
	 * is in progress.
	 */
	public synchronized void startOptimization(long timeLimit, int evaluationLimit, int validSolutionLimit) {
		optimizer.startOptimization(timeLimit, evaluationLimit, validSolutionLimit);
	}

	/**
	 * Any IOException raised while writing the population file is passed to the caller.
	 */
	public void storePopulation(String populationFile) throws IOException {
		optimizer.storePopulation(populationFile);
	}

	/**
	 * The report flags are passed to the Optimizer in the same order as declared, so callers must
	 * keep that order.
	 */
	public void writeReport(boolean smartname, String reportDir, boolean repstat, boolean reppop, boolean repgen, boolean repfame, boolean repallsol) throws IOException {
		optimizer.writeReport(smartname, reportDir, repstat, reppop, repgen, repfame, repallsol);
	}
	
}
