/*
 * Names a continuous variable and its range, min to max, both ends allowed.
 */
package alsario;

import lombok.Value;

@Value
public class ContVar {
	String name;
	double min, max;
}
