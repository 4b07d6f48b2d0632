/*
 * An Entity subtype that only passes its four constructor arguments on to Entity.
 */
package unnamed;

public class Unit extends Entity
{
	public Unit(final int id, final String name, final int team, final int category) {
		super(id, name, team, category);
	}
}
