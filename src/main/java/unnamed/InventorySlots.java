/*
 * Keeps a static registry of Item definitions, each indexed by its position in registration order,
 * plus per-player state for three slots, the active slot and armour. The methods take slot numbers
 * from 1 to 3, stored at array positions 0 to 2; each slot holds an item index (-1 means empty)
 * and a count. The static initializer asks Settings to register items, and register also remembers
 * the first item of each of four type groups. refresh loads the slots from the loadout or the
 * defaults. assignItem, consume, selectSlot and clearSlot then change them during play.
 */
package unnamed;

import java.util.Vector;

public final class InventorySlots
{
	/**
	 * Shared by all instances, and slotItems holds positions in this Vector.
	 */
	public static Vector entries;
	/**
	 * These four stay -1 until a matching item registers. Only the first match in each group is
	 * kept.
	 */
	public static int primaryIndex;
	public static int secondaryIndex;
	public static int specialIndex;
	public static int tertiaryIndex;
	public int[] slotItems;
	public int[] slotCounts;
	public int activeSlot;
	public int armour;
	
	static 
	{
		InventorySlots.entries = new Vector();
		InventorySlots.primaryIndex = -1;
		InventorySlots.secondaryIndex = -1;
		InventorySlots.specialIndex = -1;
		InventorySlots.tertiaryIndex = -1;
		// Runs after the fields above are reset, so any items registered here land in the fresh
		// Vector.
		Settings.getImpl().registerItems();
	}
	
	public InventorySlots() {
		this.slotItems = new int[] { -1, -1, -1 };
		this.slotCounts = new int[3];
		this.armour = 0;
	}
	
	public static void register(final Item item)
	{
		InventorySlots.entries.addElement(item);
		// The item's index is its position in entries, which is the value slotItems and the group
		// indices store.
		item.index = InventorySlots.entries.indexOf(item);
		// Integer division groups the types: type 15 gives 1 and type 23 gives 2. Because of
		// else-if, one item sets at most one group index.
		if (InventorySlots.primaryIndex == -1 && item.type / 10 == 1)
		{
			InventorySlots.primaryIndex = item.index;
		}
		else if (InventorySlots.secondaryIndex == -1 && item.type / 10 == 2)
		{
			InventorySlots.secondaryIndex = item.index;
		}
		else if (InventorySlots.specialIndex == -1 && item.type == 50)
		{
			InventorySlots.specialIndex = item.index;
		}
		else if (InventorySlots.tertiaryIndex == -1 && item.type == 51)
		{
			InventorySlots.tertiaryIndex = item.index;
		}
	}
	
	public final void refresh()
	{
		if (Settings.getImpl().usesLoadout())
		{
			// With a loadout, counts are the item's ammo times 3 for slot 1 and times 5 for slots
			// 2 and 3; for example, ammo 30 in slot 1 gives 90. Slot 1 then becomes active.
			this.slotItems[0] = GameScreen.getInstance().primaryItem;
			this.slotCounts[0] = ((Item)InventorySlots.entries.elementAt(this.slotItems[0])).ammo * 3;
			this.slotItems[1] = GameScreen.getInstance().secondaryItem;
			this.slotCounts[1] = ((Item)InventorySlots.entries.elementAt(this.slotItems[1])).ammo * 5;
			this.slotItems[2] = GameScreen.getInstance().grenadeItem;
			this.slotCounts[2] = ((Item)InventorySlots.entries.elementAt(this.slotItems[2])).ammo * 5;
			this.selectSlot(1);
		}
		else
		{
			// Without a loadout, only slot 2 is filled, with the first registered group-2 item at
			// its full capacity, and slot 2 becomes active.
			this.slotItems[0] = -1;
			this.slotCounts[0] = 0;
			this.slotItems[1] = InventorySlots.secondaryIndex;
			this.slotCounts[1] = ((Item)InventorySlots.entries.elementAt(this.slotItems[1])).capacity;
			this.slotItems[2] = -1;
			this.slotCounts[2] = 0;
			this.selectSlot(2);
		}
		this.armour = 0;
	}
	
	public final void consume()
	{
		// activeSlot is 1-based, so slot 1 decrements slotCounts[0].
		--this.slotCounts[this.activeSlot - 1];
	}
	
	public final boolean selectSlot(final int slot)
	{
		// An empty slot is refused: activeSlot stays as it was and the method returns false.
		if (this.slotItems[slot - 1] != -1)
		{
			this.activeSlot = slot;
			return true;
		}
		return false;
	}
	
	public final int getActiveCount()
	{
		return this.slotCounts[this.activeSlot - 1];
	}
	
	public final Item getActiveItem()
	{
		return (Item) InventorySlots.entries.elementAt(this.slotItems[this.activeSlot - 1]);
	}
	
	/**
	 * The category is type / 10, so type 23 fills slot 2. Category 5 adds the ammo of the item
	 * already in slot 1 (type 50) or slot 2 (type 51). Type 60 sets armour to 100.
	 */
	public final void assignItem(final Item item)
	{
		int category;
		if ((category = item.type / 10) == 1 || category == 2 || category == 3)
		{
			// The slot is replaced and its count reset to the item's capacity, not added to.
			this.slotItems[category - 1] = item.index;
			this.slotCounts[category - 1] = item.capacity;
			this.selectSlot(category);
			return;
		}
		if (category == 5)
		{
			int slotIndex = 0;
			if (item.type == 51)
			{
				slotIndex = 1;
			}
			// An empty slot has no weapon to load.
			if (this.slotItems[slotIndex] != -1)
			{
				this.slotCounts[slotIndex] += ((Item)InventorySlots.entries.elementAt(this.slotItems[slotIndex])).ammo;
			}
		}
		else if (category == 6 && item.type == 60)
		{
			// Armour is set to 100 whatever it was before.
			this.armour = 100;
		}
	}
	
	public final void clearSlot(final int slot)
	{
		// activeSlot is not changed; ItemEffects, for example, calls selectSlot(2) after clearing
		// slot 3.
		this.slotItems[slot - 1] = -1;
		this.slotCounts[slot - 1] = 0;
	}
	
	public final void releaseArrays()
	{
		this.slotItems = null;
		this.slotCounts = null;
	}
	
	public static void releaseAll()
	{
		InventorySlots.entries = null;
	}
}
