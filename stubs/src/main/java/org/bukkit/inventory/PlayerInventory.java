package org.bukkit.inventory;

/**
 * Stand-in for the server API's PlayerInventory: 36 slots, the first of them held in hand.
 */
public class PlayerInventory {
	private final ItemStack[] slots = new ItemStack[36];

	public ItemStack[] getContents() {
		// Live array; Bukkit returns a new one.
		return slots;
	}

	public ItemStack getItemInHand() {
		return slots[0];
	}

	public void setItemInHand(ItemStack item) {
		slots[0] = item;
	}

	/**
	 * Tops up the first like stack, or else takes the first empty slot, even with an amount of 0.
	 */
	public void addItem(ItemStack... items) {
		for(ItemStack item : items) {
			int slot = first(item);
			if(slot >= 0) {
				// No stack cap; Bukkit splits past the max.
				slots[slot].setAmount(slots[slot].getAmount() + item.getAmount());
			} else {
				slots[first(null)] = new ItemStack(item);
			}
		}
	}

	/**
	 * Takes each item's amount away from the like stacks.
	 */
	public void removeItem(ItemStack... items) {
		for(ItemStack item : items) {
			int left = item.getAmount();
			for(int slot = first(item); left > 0 && slot >= 0; slot = first(item)) {
				int taken = Math.min(left, slots[slot].getAmount());
				left -= taken;
				slots[slot].setAmount(slots[slot].getAmount() - taken);
				if(slots[slot].getAmount() == 0) {
					slots[slot] = null;
				}
			}
		}
	}

	/**
	 * Clears every slot that holds a stack equal to this one, amount included.
	 */
	public void remove(ItemStack item) {
		for(int i = 0; i < slots.length; i++) {
			if(item.equals(slots[i])) {
				slots[i] = null;
			}
		}
	}

	private int first(ItemStack like) {
		for(int i = 0; i < slots.length; i++) {
			if(like == null ? slots[i] == null : like.isSimilar(slots[i])) {
				return i;
			}
		}
		return -1;
	}
}
