package unnamed;

/**
 * Entity subtype that adds no state or behaviour.
 */
public class Unit extends Entity
{
	public Unit(final int id, final String name, final int kind, final int value) {
		super(id, name, kind, value);
	}
}
