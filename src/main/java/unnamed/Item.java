package unnamed;

/**
 * An inventory entry. type: 10-19 primary weapons, 20-29 pistols, 30 grenade, 50 and 51 ammunition
 * for slot 1 and slot 2, 60 armour. ammo is one clip, capacity what a newly assigned weapon holds.
 */
public final class Item {
    public int index;
    public int type;
    public int ammo;
    public int capacity;
    public int cost;

    public Item(int type, int ammo, int capacity, int cost) {
        this.type = type;
        this.ammo = ammo;
        this.capacity = capacity;
        this.cost = cost;
    }
}
