/*
 * Names a discrete variable and its values; roots refer to values by index.
 */
package alsario;

import java.util.ArrayList;

import lombok.Value;

@Value
public class DiscVar {
	String name;
	ArrayList<String> values;
	boolean scalar;
}
