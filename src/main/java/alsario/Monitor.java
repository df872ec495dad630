package alsario;

/**
 * Callback interface passed to Optimizer through the MAESTRO constructor.
 */
public interface Monitor {
	
	// Called when the population has been updated
	public void populationUpdated();
		
	// Called when the optimization should be terminated, with a message
	public void terminate(String message);
	
	// Called to reset the monitor's state
	public void reset();

}
