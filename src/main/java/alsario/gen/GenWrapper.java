/*
 * Counts a generator's recorded results and population entries, which set its choosing weight.
 */
package alsario.gen;

import lombok.*;

// success: its evaluated solutions that entered the population
@Getter
@RequiredArgsConstructor
public class GenWrapper {
	private final Generator generator;
	private int used, success;

	public void record(boolean entered) { used++; if (entered) success++; }
}
