/*
 * Checks the static item registry's group start indexes, and that registering another item appends
 * it without moving them. It then drives one InventorySlots through consuming a round, picking up
 * items by category, switching weapons and clearing slots.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class InventoryTest {

    private static Item item(int index) {
        return (Item) InventorySlots.entries.elementAt(index);
    }

    @Test
    public void registerKeepsTheFirstItemOfEachGroup() {
        assertEquals(0, InventorySlots.primaryIndex);
        assertEquals(2, InventorySlots.secondaryIndex);
        assertEquals(4, InventorySlots.specialIndex);
        assertEquals(5, InventorySlots.tertiaryIndex);
        Item rifle = new Item(12, 30, 90, 0);
        InventorySlots.register(rifle);
        assertEquals(7, rifle.index);
        assertEquals(0, InventorySlots.primaryIndex);
        // The registry is static, so the added rifle is removed to leave the seven entries the
        // other tests expect.
        InventorySlots.entries.removeElement(rifle);
    }

    @Test
    public void assignFillsASlotByCategoryAmmunitionAddsAClipAndEmptySlotsCannotBeChosen() {
        Emulator.startGame();
        InventorySlots slots = new InventorySlots();
        slots.refresh();
        slots.consume();
        assertEquals(89, slots.getActiveCount());
        slots.assignItem(item(4));
        // Ammunition adds a clip to its slot's count: the rifle slot goes from 89 to 119.
        assertEquals(119, slots.slotCounts[0]);
        slots.assignItem(item(5));
        assertEquals(72, slots.slotCounts[1]);
        slots.assignItem(item(6));
        assertEquals(100, slots.armour);

        // Slot numbers and activeSlot start at 1, while slotItems and slotCounts start at 0, so
        // slot 2 is slotCounts[1]. Assigning a primary item makes slot 1 active even when slot 2
        // was selected.
        slots.selectSlot(2);
        slots.assignItem(item(1));
        assertEquals(1, slots.activeSlot);
        assertEquals(11, slots.getActiveItem().type);
        assertEquals(30, slots.getActiveCount());

        slots.clearSlot(3);
        assertFalse(slots.selectSlot(3));
        assertEquals(1, slots.activeSlot);

        slots.clearSlot(2);
        slots.assignItem(item(5));
        assertEquals("no pistol, no pistol ammunition", 0, slots.slotCounts[1]);
    }
}
