package org.bukkit.material;

/**
 * Stand-in for the server API's MaterialData: a type id and a data byte.
 */
public class MaterialData {
	private final int type;
	private final byte data;

	public MaterialData(int type, byte data) {
		this.type = type;
		this.data = data;
	}

	public int getItemTypeId() {
		return type;
	}

	public byte getData() {
		return data;
	}
}
